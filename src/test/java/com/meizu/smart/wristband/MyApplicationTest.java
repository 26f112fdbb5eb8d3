/*
 * Boots the application under Robolectric and lets its startup work run, then checks what startup
 * left registered: the band service, the upgrade screen list, the phone-state listener, one
 * receiver per broadcast action, one SMS content observer and a start of the music control
 * service.
 */
package com.meizu.smart.wristband;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.meizu.smart.wristband.meizuUI.main.MainActivity;
import com.meizu.smart.wristband.servers.MusicControlService;
import com.tencent.bugly.beta.Beta;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app starts with the real Bugly and the ShareSDK stand-in, and joins the band link and the phone events once. */
@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    @Test
    public void startsAndJoinsThePhoneEvents() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        // Runs the work that startup posted to the main looper before anything is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(app.getBleService());
        assertTrue(Beta.canShowUpgradeActs.contains(MainActivity.class));

        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        assertNotNull(shadowOf(telephony).getListener());
        // A count of exactly 1 also fails when a receiver or observer is registered twice.
        assertEquals(1, shadowOf(app).getReceiversForIntent(new Intent("android.provider.Telephony.SMS_RECEIVED")).size());
        assertEquals(1, shadowOf(app.getContentResolver()).getContentObservers(Uri.parse("content://sms/")).size());
        assertEquals(1, shadowOf(app).getReceiversForIntent(new Intent("broadcast_notify_message")).size());
        assertEquals(1, shadowOf(app).getReceiversForIntent(new Intent("com.meizu.smart.wristband.servers.SoundPoolServer")).size());
        Intent started;
        // Pops started services until the music control one appears. The loop body is empty
        // because the condition both fetches and tests, and started ends null if the queue runs
        // out first.
        while ((started = shadowOf(app).getNextStartedService()) != null
                && !MusicControlService.class.getName().equals(started.getComponent().getClassName())) {
        }
        assertNotNull(started);
    }
}

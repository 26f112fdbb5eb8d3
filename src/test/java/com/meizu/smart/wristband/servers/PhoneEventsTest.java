/*
 * Sends phone events through the receivers and services the app registers under Robolectric: call
 * state changes, an SMS broadcast, a posted notification, a band music command and a player state
 * change. It tells whether each event got as far as the band check by looking for a log line under
 * the tag "wristband". The caller, sms and music settings in Other are switched between "00" and
 * "01" to show that an event is dropped or passed on. The main looper must be idled before the
 * logs are read, since the handlers run on it.
 */
package com.meizu.smart.wristband.servers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import com.meizu.smart.wristband.models.database.entity.Other;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Phone events reach the band through the components the app registers at start (MyApplication); with no
 * band connected they end where the code checks it. The code's own log line before that check tells.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneEventsTest {
    private Application app;

    @Before
    public void signIn() throws Exception {
        app = RuntimeEnvironment.getApplication();
        DataTestSupport.login(app, "13800000101");
        // The adapter reports Bluetooth as enabled in every test.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // Runs whatever start-up work is queued on the main looper, then clears the log so that
        // only each test's own lines are checked.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowLog.clear();
    }

    /**
     * Idles the main looper first so that queued receivers and handlers have run. It then matches
     * log lines by prefix, and clears the log so the next check starts empty.
     */
    private static boolean logged(String text) {
        shadowOf(Looper.getMainLooper()).idle();
        boolean found = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("wristband")) {
            // Keeps scanning after a match, and a match on any entry makes the result true.
            found |= item.msg.startsWith(text);
        }
        ShadowLog.clear();
        return found;
    }

    @Test
    public void theDriverIsTheBoundBandsAndNoneWithoutABand() {
        // Starts with no cached driver instance.
        BleServer.releaseInstance();
        assertNull(BleServer.getBleInstance(app));
        // Binding a device named B521 makes getBleInstance return a BleServerB52 that is not
        // connected; unbinding the main device makes it return null again.
        DBDeviceApi.addDevice(app, "B521", "C0:FF:EE:00:00:03");
        BleServer server = BleServer.getBleInstance(app);
        assertTrue(server instanceof BleServerB52);
        assertFalse(server.isConnected());
        DBDeviceApi.unBindDevice(app, DBDeviceApi.getMainDevice(app));
        assertNull(BleServer.getBleInstance(app));
    }

    @Test
    public void anIncomingCallOrSmsReachesTheBandCheckOnlyWhenItsAlertIsOn() {
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // an SMS-DELIVER PDU from +31641600986
        byte[] pdu = new java.math.BigInteger("07911326040000F0040B911346610089F60000208062917314080CC8F71D14969741F977FD07", 16)
                .toByteArray();
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", new Object[]{pdu});

        // With both alerts set to "00", neither the ringing log line nor the number log line may
        // appear.
        DBUserApi.setOtherInfo(app, Other.Type.caller, "00");
        DBUserApi.setOtherInfo(app, Other.Type.sms, "00");
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "10086");
        assertFalse(logged("CALL_STATE_RINGING"));
        app.sendBroadcast(sms);
        assertFalse(logged("number:"));

        // Returns to idle between the two rings.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
        DBUserApi.setOtherInfo(app, Other.Type.caller, "01");
        DBUserApi.setOtherInfo(app, Other.Type.sms, "01");
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "10086");
        assertTrue(logged("CALL_STATE_RINGING"));
        app.sendBroadcast(sms);
        // The number logged is the sender address carried in the PDU.
        assertTrue(logged("number:+31641600986"));
    }

    @Test
    public void aPostedNotificationWithTextReachesTheBandCheck() {
        // Built through Robolectric's service lifecycle, so onCreate has run before any
        // notification is posted.
        NotificationReceiverService listener = Robolectric.buildService(NotificationReceiverService.class).create().get();
        Notification message = new Notification.Builder(app, "chat").setContentTitle("Mike").setContentText("hello").build();
        listener.onNotificationPosted(new StatusBarNotification("com.tencent.mm", "com.tencent.mm", 1, null,
                Process.myUid(), 0, message, Process.myUserHandle(), null, 0));
        // A notification with a title and text is logged with its package name.
        assertTrue(logged("onNotificationPosted pkg = com.tencent.mm"));

        // A notification with no title or text yields no such log line.
        Notification empty = new Notification.Builder(app, "chat").build();
        listener.onNotificationPosted(new StatusBarNotification("com.tencent.mm", "com.tencent.mm", 2, null,
                Process.myUid(), 0, empty, Process.myUserHandle(), null, 0));
        assertFalse(logged("onNotificationPosted pkg = "));
    }

    @Test
    public void aMusicCommandFromTheBandPressesAMediaKeyWhenMusicControlIsOn() {
        // The service is created before the broadcasts, which it is expected to handle.
        Robolectric.buildService(MusicControlService.class).create();
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // The command text ends in CR LF.
        Intent command = new Intent("broadcast_notify_message").putExtra("broadcast_notify_message_data", "NT+MUSICON\r\n");

        DBUserApi.setOtherInfo(app, Other.Type.music, "00");
        app.sendBroadcast(command);
        shadowOf(Looper.getMainLooper()).idle();
        // With music control at "00", no media key is dispatched.
        assertEquals(0, shadowOf(audio).getDispatchedMediaKeyEvents().size());

        DBUserApi.setOtherInfo(app, Other.Type.music, "01");
        app.sendBroadcast(command);
        shadowOf(Looper.getMainLooper()).idle();
        // With music control at "01", two key events are dispatched, and the second is MEDIA_PLAY.
        assertEquals(2, shadowOf(audio).getDispatchedMediaKeyEvents().size());
        assertEquals(KeyEvent.KEYCODE_MEDIA_PLAY, shadowOf(audio).getDispatchedMediaKeyEvents().get(1).getKeyCode());
    }

    @Test
    public void aPlayersStateChangeWithNoBandLeavesTheAppRunning() {
        // With no cached driver and no band, the state change must be handled without one;
        // getBleInstance still returns null afterwards.
        BleServer.releaseInstance();
        Robolectric.buildService(MusicControlService.class).create();
        app.sendBroadcast(new Intent("com.android.music.playstatechanged").putExtra("playing", true));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(BleServer.getBleInstance(app));
    }
}

/*
 * Opens the About and battery screens under Robolectric. About is checked for its fixed version
 * line and tip text. The battery screen, with a user signed in and no band, shows a full ring and
 * a blank level after five seconds of looper time. Once a band row exists, opening the screen
 * again is expected to throw a LinkageError from the battery request, and the BleServer instance
 * is released afterwards.
 */
package com.meizu.smart.wristband.meizuUI.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.meizu.smart.wristband.R;
import com.meizu.smart.wristband.meizuUI.setting.about_l1.AboutActivity;
import com.meizu.smart.wristband.meizuUI.setting.about_l1.PowerActivity;
import com.meizu.smart.wristband.meizuUI.sport.SportTestSupport;
import com.meizu.smart.wristband.meizuUI.sport.widget.RoundProgressBar;
import com.meizu.smart.wristband.servers.BleServer;
import com.meizu.smart.wristband.servers.DBDeviceApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** J26 About and J27 battery. */
@RunWith(RobolectricTestRunner.class)
public class AboutAndPowerTest {

    @Test
    public void aboutShowsTheVersion() {
        AboutActivity about = Robolectric.setupActivity(AboutActivity.class);
        assertEquals("Wristband 1.0.0", ((TextView) about.findViewById(R.id.version)).getText().toString());
        assertEquals(about.getString(R.string.app_version_tip),
                ((TextView) about.findViewById(R.id.updateInfo)).getText().toString());
    }

    @Test
    public void batteryShowsNoLevelWithoutABandAndAsksTheBoundBand() throws Exception {
        SportTestSupport.login(RuntimeEnvironment.getApplication());
        PowerActivity power = Robolectric.setupActivity(PowerActivity.class);
        // Lets the screen's delayed work run. With no band no reading arrives, so the ring keeps
        // its initial 100 and the level text stays empty.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(100, ((RoundProgressBar) power.findViewById(R.id.power_progress)).getProgress());
        assertEquals("", ((TextView) power.findViewById(R.id.tv_power)).getText().toString());

        // From here the screen finds a main device, so it sends the battery request as it opens.
        DBDeviceApi.addDevice(power, "B521", "C0:11:22:33:44:56");
        try {
            Robolectric.setupActivity(PowerActivity.class);
            fail("the battery was not asked for");
        } catch (LinkageError expected) {
            // the band's battery command stops at FBBleApi1's hidden UUIDs
        } finally {
            // Runs whether or not the expected error came, so the BleServer instance made for this
            // band does not outlive the test.
            BleServer.releaseInstance();
        }
    }
}

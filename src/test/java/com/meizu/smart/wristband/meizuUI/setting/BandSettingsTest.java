/*
 * Opens the date-and-time, vibration, heart-rate, raise-to-wake and sedentary screens and checks
 * what DBUserApi holds afterwards. Each choice is made in a freshly built activity and read back
 * in another one, so the screens are shown to load their state from storage. When a band is bound,
 * every step that sends a command is expected to throw a LinkageError, which the helper absorbs.
 * Without a band, clicks leave the stored defaults unchanged. The BleServer instance is released
 * after each test.
 */
package com.meizu.smart.wristband.meizuUI.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Context;
import android.widget.CheckBox;
import android.widget.TextView;

import com.meizu.smart.wristband.R;
import com.meizu.smart.wristband.meizuUI.product521.DateAndTimeActivity;
import com.meizu.smart.wristband.meizuUI.product521.VibrationIntensityActivity;
import com.meizu.smart.wristband.meizuUI.product521.hands_up.HandUpActivity;
import com.meizu.smart.wristband.meizuUI.product521.heartrate_monitor.HeartRateMonitorActivity;
import com.meizu.smart.wristband.meizuUI.product521.long_sit.LongSitActivity;
import com.meizu.smart.wristband.meizuUI.sport.SportTestSupport;
import com.meizu.smart.wristband.servers.BleServer;
import com.meizu.smart.wristband.servers.DBDeviceApi;
import com.meizu.smart.wristband.servers.DBUserApi;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * J19-J23: each band-setting screen stores its choice through the band's driver, whose command then
 * stops at the hidden UUIDs, and shows it when it opens again; with no band bound there is no
 * driver, and nothing is stored.
 */
@RunWith(RobolectricTestRunner.class)
public class BandSettingsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Releasing the BleServer instance keeps a driver built for one test's band out of the next
     * test.
     */
    @After
    public void releaseDriver() {
        BleServer.releaseInstance();
    }

    private static CheckBox box(Activity activity, int id) {
        return (CheckBox) activity.findViewById(id);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Builds and runs the full lifecycle to resumed, which is where a screen reads its stored
     * setting.
     */
    private static <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    /** The band command of a step stops at FBBleApi1's blank (hidden) UUIDs: the class fails to load. */
    private static void stopsAtTheHiddenCommand(Runnable step) {
        try {
            step.run();
            // Reached only if the step returned normally, meaning no command failed.
            fail("a band command went out");
        } catch (LinkageError expected) {
            // ExceptionInInitializerError the first time, NoClassDefFoundError after
        }
    }

    @Test
    public void withABoundBandEachChoiceIsStoredAndShownAgain() throws Exception {
        // Both the user and a main band row must exist; the band row is what makes the screens
        // send commands.
        SportTestSupport.login(context);
        DBDeviceApi.addDevice(context, "B521", "C0:11:22:33:44:55");

        stopsAtTheHiddenCommand(() -> box(open(DateAndTimeActivity.class), R.id.checkbox_date).performClick());
        // The stored value changes even though the command then fails, so storing happens before
        // the command is sent. "1" is what this checkbox stores, and "0" is the default checked in
        // the no-band test.
        assertEquals("1", DBUserApi.getDateDisplayString(context));
        assertTrue(box(open(DateAndTimeActivity.class), R.id.checkbox_date).isChecked());

        // "4" for high, against "3" as the default.
        stopsAtTheHiddenCommand(() -> box(open(VibrationIntensityActivity.class), R.id.checkbox_high).performClick());
        assertEquals("4", DBUserApi.getVibrationIntensity(context));
        assertTrue(box(open(VibrationIntensityActivity.class), R.id.checkbox_high).isChecked());

        // "0" for manual, against "1" (auto) as the default.
        stopsAtTheHiddenCommand(() -> box(open(HeartRateMonitorActivity.class), R.id.checkbox_manual).performClick());
        assertEquals("0", DBUserApi.getHeartRateMonitingString(context));
        assertTrue(box(open(HeartRateMonitorActivity.class), R.id.checkbox_manual).isChecked());

        // raise-to-wake and sedentary store and send what they show as they open
        DBUserApi.saveHandupString(context, "7,0830,2130", false);
        // This screen sends its command while it is being set up, so setup itself is the step
        // expected to fail. The controller still holds the partly set-up activity, whose views are
        // read below.
        ActivityController<HandUpActivity> handUp = Robolectric.buildActivity(HandUpActivity.class);
        stopsAtTheHiddenCommand(handUp::setup);
        assertEquals("08:30", text(handUp.get(), R.id.start_time));
        assertEquals("21:30", text(handUp.get(), R.id.end_time));
        assertEquals(context.getString(R.string.mz_high), text(handUp.get(), R.id.level));
        // The stored string is read back unchanged: "7,0830,2130" gives 08:30 to 21:30 and the
        // high level.
        assertEquals("7,0830,2130", DBUserApi.getHandupString(context));

        // "090,1000,1700,1" is shown as 90 minutes, 10:00 as the start, and the checkbox checked
        // by the trailing 1.
        DBUserApi.saveLongSitString(context, "090,1000,1700,1", false);
        ActivityController<LongSitActivity> longSit = Robolectric.buildActivity(LongSitActivity.class);
        stopsAtTheHiddenCommand(longSit::setup);
        assertTrue(box(longSit.get(), R.id.checkbox).isChecked());
        assertEquals("90 min", text(longSit.get(), R.id.target_time));
        assertEquals("10:00", text(longSit.get(), R.id.start_time));
        assertEquals("090,1000,1700,1", DBUserApi.getLongSitString(context));
    }

    @Test
    public void withNoBandNothingIsStored() throws Exception {
        SportTestSupport.login(context);

        // With no band there is no driver, so each click neither fails nor stores. A reopened
        // screen shows the old choice, for example the time checkbox rather than the date one.
        box(open(DateAndTimeActivity.class), R.id.checkbox_date).performClick();
        assertTrue(box(open(DateAndTimeActivity.class), R.id.checkbox_time).isChecked());
        box(open(VibrationIntensityActivity.class), R.id.checkbox_high).performClick();
        assertTrue(box(open(VibrationIntensityActivity.class), R.id.checkbox_middle).isChecked());
        box(open(HeartRateMonitorActivity.class), R.id.checkbox_manual).performClick();
        assertTrue(box(open(HeartRateMonitorActivity.class), R.id.checkbox_auto).isChecked());
        box(open(HandUpActivity.class), R.id.checkbox).performClick();
        assertTrue(box(open(HandUpActivity.class), R.id.checkbox).isChecked());
        // The sedentary default ends in 0, so the reopened box stays unchecked.
        box(open(LongSitActivity.class), R.id.checkbox).performClick();
        assertFalse(box(open(LongSitActivity.class), R.id.checkbox).isChecked());

        // All five settings still hold their defaults after the clicks.
        assertEquals("0", DBUserApi.getDateDisplayString(context));
        assertEquals("3", DBUserApi.getVibrationIntensity(context));
        assertEquals("1", DBUserApi.getHeartRateMonitingString(context));
        assertEquals("4,0800,2200", DBUserApi.getHandupString(context));
        assertEquals("060,0900,1800,0", DBUserApi.getLongSitString(context));
    }
}

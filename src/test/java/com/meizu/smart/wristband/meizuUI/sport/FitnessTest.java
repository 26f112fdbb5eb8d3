/*
 * Drives SportFitnessActivity in Robolectric, with fake band notifications sent as app broadcasts
 * on the action "broadcast_notify_message", and tests RunSettingActivity. open() shows the session
 * screen. start() clicks start and idles the main looper until the pause slider appears. band()
 * delivers one notification, and finish() pauses, finishes and confirms in the dialog. The tests
 * check what DBSportApi and DBHeartRateApi hold afterwards, the five-minute minimum, that the band
 * receiver is registered and removed, and that changed settings persist and drive the voice
 * warning.
 */
package com.meizu.smart.wristband.meizuUI.sport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.meizu.smart.wristband.R;
import com.meizu.smart.wristband.meizuUI.sport.meizu.SportFitnessActivity;
import com.meizu.smart.wristband.meizuUI.sport.widget.RunSettingActivity;
import com.meizu.smart.wristband.meizuUI.userinfo.wheelView.MyWheelView;
import com.meizu.smart.wristband.meizuUI.widget.SlideUnlockView;
import com.meizu.smart.wristband.models.database.entity.HeartRate;
import com.meizu.smart.wristband.models.database.entity.SportReal;
import com.meizu.smart.wristband.servers.DBHeartRateApi;
import com.meizu.smart.wristband.servers.DBSportApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

/** J15: a fitness session fed by the band's heart-rate and calorie notifications, and its settings. */
@RunWith(RobolectricTestRunner.class)
public class FitnessTest {

    /**
     * Set in setUp. band() and the database queries use it.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Every test starts with a user logged in through SportTestSupport.
        SportTestSupport.login(app);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Moves the main looper's clock forward by millis and runs whatever falls due, such as
     * countdown steps and duration ticks.
     */
    private static void idle(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static SportFitnessActivity open() {
        // setup() runs create, start and resume, and visible() attaches the window, so views get
        // real sizes. finish() relies on this, because it swipes across the slider's width.
        return Robolectric.buildActivity(SportFitnessActivity.class).setup().visible().get();
    }

    /** Start, then the 3-2-1-GO countdown until the pause slider shows. */
    private static SportFitnessActivity start(SportFitnessActivity fitness) {
        fitness.findViewById(R.id.tv_start1).performClick();
        // Waits at most 100 steps of 100 ms (10 seconds) and stops as soon as the pause slider
        // shows. The assertion after the loop catches a countdown that never ends.
        for (int i = 0; i < 100 && fitness.findViewById(R.id.tv_pause1).getVisibility() != View.VISIBLE; i++) {
            idle(100);
        }
        assertEquals(View.VISIBLE, fitness.findViewById(R.id.tv_pause1).getVisibility());
        return fitness;
    }

    /** A notification from the band, as BleOrderQueue broadcasts it. */
    private void band(String message) {
        // Each message gets a trailing CRLF, like the broadcasts it stands for.
        app.sendBroadcast(new Intent("broadcast_notify_message").putExtra("broadcast_notify_message_data", message + "\r\n"));
        // Idling makes the receiver run before the caller asserts on the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Slide to pause, finish, confirm. */
    private static void finish(SportFitnessActivity fitness) {
        SlideUnlockView slider = fitness.findViewById(R.id.tv_pause1);
        // Swiping from x=1 across the whole slider width triggers the pause, which reveals the
        // finish button.
        SportTestSupport.swipe(slider, 1, slider.getWidth());
        fitness.findViewById(R.id.tv_finish1).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).findViewById(R.id.rl_enter).performClick();
        // Idling lets the save and any posted follow-up work finish before the tests query the
        // database.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void heartRateAndCaloriesFromTheBandAreSavedWithTheSession() {
        SportFitnessActivity fitness = start(open());
        // Sends five readings: 100, 110, 120, 130 and 140.
        for (int value = 100; value <= 140; value += 10) {
            band("NT+HEART:" + value);
        }
        band("NT+CAL:12.5");
        // The screen shows the latest reading.
        assertEquals("140", text(fitness, R.id.content_heartrate));
        // Ticks the clock up to 400 seconds until the duration reads five minutes, because shorter
        // sessions are not saved.
        for (int i = 0; i < 400 && !"00:05:00".equals(text(fitness, R.id.content_duration)); i++) {
            idle(1000);
        }
        assertEquals("12.5", text(fitness, R.id.content_calorie));

        finish(fitness);
        List<SportReal> sports = DBSportApi.getAllRunSport(app);
        assertEquals(1, sports.size());
        SportReal saved = sports.get(0);
        // Fitness sessions are stored with type 2.
        assertEquals(2, saved.getType().intValue());
        // The 12.5 shown on screen is stored multiplied by 1000.
        assertEquals(12500f, saved.getCalorie(), 0f);
        // every fifth reading is kept: here the fifth, 140
        assertEquals(140, saved.getAvgHeart().intValue());
        // Fetches the heart rates that fall between the session's start and end. Only one of the
        // five readings was kept.
        List<HeartRate> rates = DBHeartRateApi.getRunHeartRate(app, saved.getStartTime(), saved.getEndTime());
        assertEquals(1, rates.size());
        assertEquals(140, rates.get(0).getValue().intValue());
    }

    @Test
    public void sessionUnderFiveMinutesIsNotSaved() {
        SportFitnessActivity fitness = start(open());
        band("NT+HEART:120");
        // Ten seconds, far under five minutes.
        idle(10000);
        finish(fitness);
        // The toast says the session was too short and no history was saved.
        assertEquals("运动的时间太短，未保存历史记录", ShadowToast.getTextOfLatestToast());
        assertTrue(DBSportApi.getAllRunSport(app).isEmpty());
    }

    /** Receivers registered for the band's notifications. */
    private int bandReceivers() {
        // Counts every receiver in the app whose filter has the band action, not only the session
        // screen's receivers.
        int count = 0;
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            if (wrapper.getIntentFilter().hasAction("broadcast_notify_message")) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void closedScreenStopsListeningToTheBand() {
        // Other tests' activities may leave receivers behind, so the counts are checked relative
        // to this baseline.
        int before = bandReceivers();
        ActivityController<SportFitnessActivity> controller = Robolectric.buildActivity(SportFitnessActivity.class).setup();
        // Creating the screen adds exactly one band receiver.
        assertEquals(before + 1, bandReceivers());
        // Destroying the screen removes that receiver again.
        controller.pause().stop().destroy();
        assertEquals(before, bandReceivers());
    }

    /** Opens the maximum heart rate wheel, selects the given row and confirms. */
    private static void pickMaxHeartRate(RunSettingActivity settings, int row) {
        // The row opens an AlertDialog that holds the wheel. The row index passed to setSeletion
        // is the offset from the wheel's first value.
        settings.findViewById(R.id.max_heart_rate_ly).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((MyWheelView) dialog.findViewById(R.id.wheel_view_wv)).setSeletion(row);
        dialog.findViewById(R.id.btn_ok).performClick();
    }

    @Test
    public void settingsAreStoredAndReloaded() {
        SportFitnessActivity fitness = open();
        fitness.findViewById(R.id.map_view_setting).performClick();
        Intent open = shadowOf(fitness).getNextStartedActivityForResult().intent;
        RunSettingActivity settings = Robolectric.buildActivity(RunSettingActivity.class, open).setup().visible().get();
        // With nothing stored yet, the maximum shows 150.
        assertEquals("150", text(settings, R.id.max_heart_rate));
        // the wheel holds 100..239: a row past its end gives 239
        pickMaxHeartRate(settings, 200);
        assertEquals("239", text(settings, R.id.max_heart_rate));
        // Row 30 gives 100 + 30 = 130.
        pickMaxHeartRate(settings, 30);
        assertEquals("130", text(settings, R.id.max_heart_rate));
        ((CheckBox) settings.findViewById(R.id.timely_heart_rate_cb)).setChecked(false);
        settings.findViewById(R.id.run_setting_back).performClick();
        // Back stores the settings and returns RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        // Passes the result back to the session screen, so it picks up the new settings before the
        // session starts.
        shadowOf(fitness).receiveResult(open, Activity.RESULT_OK, null);

        // A new settings screen, opened with no intent, must show the stored values.
        RunSettingActivity again = Robolectric.buildActivity(RunSettingActivity.class).setup().get();
        assertEquals("130", text(again, R.id.max_heart_rate));
        assertTrue(!((CheckBox) again.findViewById(R.id.timely_heart_rate_cb)).isChecked());

        // the session warns by voice from the new maximum on
        start(fitness);
        // 135 is above the new maximum of 130, so the warning "your heart rate has exceeded the
        // maximum, reduce the intensity" is spoken.
        band("NT+HEART:135");
        assertEquals("您的心率已经超过最高心率值，请减少运动强度",
                shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
    }
}

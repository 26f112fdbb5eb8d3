/*
 * Exercises MainActivity against the test cloud server and the local database. Each test runs in a
 * default time zone where it is late morning, and signs in the user made by
 * SportTestSupport.login. Data is seeded through the app's own servers before the window opens,
 * and start() waits for its first refresh. Checks then read the pages' text views, the dialogs and
 * editor activities started from them, and the drawer's rows. tearDown restores the zone and
 * releases the Bluetooth singletons, so the tests do not leak state into one another.
 */
package com.meizu.smart.wristband.meizuUI.main;

import static com.meizu.smart.wristband.Screens.until;
import static com.meizu.smart.wristband.meizuUI.sport.SportTestSupport.at;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meizu.smart.wristband.CloudServerRule;
import com.meizu.smart.wristband.R;
import com.meizu.smart.wristband.bluetooth.BleManager;
import com.meizu.smart.wristband.constant.SystemContant;
import com.meizu.smart.wristband.meizuUI.heartRate.HeartRateActivity;
import com.meizu.smart.wristband.meizuUI.product521.DateAndTimeActivity;
import com.meizu.smart.wristband.meizuUI.product521.PermissonsHelpActivity;
import com.meizu.smart.wristband.meizuUI.product521.UnbundActivity;
import com.meizu.smart.wristband.meizuUI.product521.VibrationIntensityActivity;
import com.meizu.smart.wristband.meizuUI.product521.hands_up.HandUpActivity;
import com.meizu.smart.wristband.meizuUI.product521.heartrate_monitor.HeartRateMonitorActivity;
import com.meizu.smart.wristband.meizuUI.product521.long_sit.LongSitActivity;
import com.meizu.smart.wristband.meizuUI.setting.WechatSportActivity;
import com.meizu.smart.wristband.meizuUI.setting.about_l1.AboutActivity;
import com.meizu.smart.wristband.meizuUI.setting.about_l1.PowerActivity;
import com.meizu.smart.wristband.meizuUI.setting.alarm.AlarmActivity;
import com.meizu.smart.wristband.meizuUI.sport.RunActivity;
import com.meizu.smart.wristband.meizuUI.sport.explain.AerobicExplainActivity;
import com.meizu.smart.wristband.meizuUI.sport.SportTestSupport;
import com.meizu.smart.wristband.meizuUI.userinfo.RegesitInfoActivity;
import com.meizu.smart.wristband.meizuUI.widget.CycleWheelView;
import com.meizu.smart.wristband.models.database.entity.Other;
import com.meizu.smart.wristband.models.database.entity.User;
import com.meizu.smart.wristband.models.database.servers.SleepServer;
import com.meizu.smart.wristband.models.database.servers.SportServer;
import com.meizu.smart.wristband.models.newwork.response.SleepListdata;
import com.meizu.smart.wristband.servers.BleServer;
import com.meizu.smart.wristband.servers.DBDeviceApi;
import com.meizu.smart.wristband.servers.DBSportApi;
import com.meizu.smart.wristband.servers.DBUserApi;
import com.meizu.smart.wristband.servers.DataTestSupport;
import com.meizu.smart.wristband.servers.ModelDataManager;
import com.meizu.smart.wristband.servers.ModelUserManager;
import com.meizu.smart.wristband.utils.StringFormatUtil;

import dolphin.tools.util.DensityUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/** J7-J9: the main window's sport and sleep pages, their aims, the sleep time editor and the tip. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public CloudServerRule cloud = new CloudServerRule();

    /**
     * The zone at construction time, restored in tearDown because setUp replaces the JVM-wide
     * default.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private Application app;
    private User user;

    @Before
    public void setUp() throws Exception {
        // late morning, whenever the test runs
        TimeZone.setDefault(HomeTestSupport.zoneAt(11));
        app = RuntimeEnvironment.getApplication();
        user = SportTestSupport.login(app);
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
        // Both Bluetooth singletons are released so the next test builds fresh ones for its own
        // application.
        BleServer.releaseInstance();
        BleManager.instance(app).release();
    }

    /**
     * Reads a TextView's current text; the caller must pass the id of a TextView.
     */
    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /** The main window once its first refresh (the band sync) has ended. */
    private static MainActivity start() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        // the layout's "0 km" until the refresh fills the page
        until("first refresh", () -> !text(main, R.id.totalDis).equals("0 km"));
        return main;
    }

    @Test
    public void todaysStepsDistanceAndCaloriesAgainstTheAimAndTheTipOnce() throws Exception {
        // The signed-in user's id is registered on the test server, so the page's refresh has an
        // account to talk to.
        CloudServerRule.await(ModelUserManager.register(app, user.getId(), "secret1"));
        SportServer server = new SportServer(app);
        // The test treats at(0, ...) as today and at(1, ...) as yesterday. Only 3000 + 1500 = 4500
        // steps count for today; yesterday's 9000 are ignored.
        server.createSport(user, at(0, 8, 0), at(0, 8, 30), 3000, 2, false);
        server.createSport(user, at(0, 9, 0), at(0, 9, 20), 1500, 2, false);
        server.createSport(user, at(1, 9, 0), at(1, 9, 20), 9000, 2, false);

        MainActivity main = start();
        until("steps", () -> text(main, R.id.totalStep).equals("4500"));
        // The expected distance and calories are computed with DBSportApi from a height of 170 and
        // a weight of 60, so they follow any change in those formulas.
        float distance = DBSportApi.getDistanceByStep(4500, 170);
        assertEquals(StringFormatUtil.formatDistanceToString(app, distance) + " km", text(main, R.id.totalDis));
        assertEquals(StringFormatUtil.formatCalorieToString(app, DBSportApi.getCalorie(60, distance)) + " kcal",
                text(main, R.id.totalCalorie));
        assertEquals("10000", text(main, R.id.tvAim));
        // With the default aim of 10000, the tip reports 10000 - 4500 = 5500 steps still to go.
        assertEquals(String.format(app.getString(R.string.aim_tip), 5500), text(main, R.id.aim_tip));
        // no band yet: the bind prompt, and the refresh uploads what the phone holds
        assertEquals(View.VISIBLE, main.findViewById(R.id.bindLayout).getVisibility());
        until("upload", () -> {
            try {
                // getUnSyncSport becomes empty once the refresh has uploaded the three local
                // walks; its checked SQLException is rethrown so the lambda compiles.
                return server.getUnSyncSport(user).isEmpty();
            } catch (SQLException e) {
                throw new AssertionError(e);
            }
        });

        // the tip shows until it is closed, then no more
        Intent tip = shadowOf(main).getNextStartedActivity();
        assertEquals(TipActivity.class.getName(), tip.getComponent().getClassName());
        TipActivity tipActivity = Robolectric.buildActivity(TipActivity.class, tip).setup().get();
        tipActivity.findViewById(R.id.tipOk).performClick();
        assertEquals(true, tipActivity.isFinishing());
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void editingTheAimStoresItAndUpdatesThePage() throws Exception {
        CloudServerRule.await(ModelUserManager.register(app, user.getId(), "secret1"));
        // Bluetooth is on and a band is stored, so the page shows the retry text instead of the
        // bind prompt; the stored band never answers.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        DBDeviceApi.addDevice(app, "Meizu H1", "C0:FF:EE:00:00:09");
        MainActivity main = start();
        // the band is stored but does not answer: the retry text
        assertEquals(View.GONE, main.findViewById(R.id.bindLayout).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.tvRetry).getVisibility());

        main.findViewById(R.id.idEditAim).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // 20 ticks of 100 steps to the left
        SportTestSupport.swipe(dialog.findViewById(R.id.horizontalScaleSport), 300, 140);
        assertEquals("12000", ((TextView) dialog.findViewById(R.id.ivSportAim)).getText().toString());
        dialog.findViewById(R.id.btn_done).performClick();
        until("aim", () -> text(main, R.id.tvAim).equals("12000"));
        assertEquals("12000", DBUserApi.getSportAim(app));
        // No steps are recorded in this test, so the tip's remainder is the whole aim, 12000.
        assertEquals(String.format(app.getString(R.string.aim_tip), 12000), text(main, R.id.aim_tip));

        // an aim set elsewhere (the profile) reaches the page by its broadcast
        DBUserApi.setOtherInfo(app, Other.Type.sportAim, "6000");
        app.sendBroadcast(new Intent("ACTION_AIM"));
        until("aim", () -> text(main, R.id.tvAim).equals("6000"));
    }

    @Test
    public void lastNightsSleepAndAnEditedSleepTime() throws Exception {
        // the band's night from 23:00: 1 h light, 2 h deep, 4 h light sleep
        int[] codes = new int[42];
        Arrays.fill(codes, 1);
        Arrays.fill(codes, 6, 18, 0);
        CloudServerRule.await(ModelDataManager.saveSyncData(app, user,
                Arrays.asList(HomeTestSupport.sleepBlock(at(1, 23, 0), codes))));

        MainActivity main = start();
        assertEquals("7", text(main, R.id.sleepHour));
        assertEquals("00", text(main, R.id.sleepMin));
        assertEquals("2", text(main, R.id.DeepSleepHour));
        // Light sleep is shown as one total: 1 h + 4 h = 5.
        assertEquals("5", text(main, R.id.LowSleepHour));
        assertEquals(SystemContant.timeFormat0.format(at(1, 23, 0)), text(main, R.id.tv_sleep_start));
        assertEquals(SystemContant.timeFormat0.format(at(0, 6, 0)), text(main, R.id.tv_sleep_end));

        // woke at 05:00 really: the end is set an hour earlier
        main.findViewById(R.id.SleepTimeEdit).performClick();
        Intent edit = shadowOf(main).getNextStartedActivity();
        SleepTimeEditActivity editor = Robolectric.buildActivity(SleepTimeEditActivity.class, edit).setup().visible().get();
        editor.findViewById(R.id.rl_end_time).performClick();
        // A 30-pixel downward drag on the hour wheel is expected to move the end back one hour, to
        // 05:00.
        HomeTestSupport.drag(editor.findViewById(R.id.wheel_hour), 60, 90);
        editor.findViewById(R.id.save_set).performClick();
        assertEquals(true, editor.isFinishing());
        // Robolectric does not deliver activity results by itself, so the editor's result is
        // handed to the main window by hand.
        shadowOf(main).receiveResult(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());

        assertEquals("6", text(main, R.id.sleepHour));
        assertEquals("00", text(main, R.id.sleepMin));
        assertEquals("2", text(main, R.id.DeepSleepHour));
        // Cutting the last hour removes light sleep only: 7 h becomes 6 h total, with 2 h deep and
        // 4 h light.
        assertEquals("4", text(main, R.id.LowSleepHour));
        assertEquals(SystemContant.timeFormat0.format(at(0, 5, 0)), text(main, R.id.tv_sleep_end));
    }

    @Test
    public void aNightWithNoTotalYetShowsNoSleepTime() throws Exception {
        SleepListdata night = DataTestSupport.night(at(1, 23, 0), 120, 300);
        // Clearing gtime leaves a night with a start but no total; the page shows 0 h 00 and still
        // shows the start time.
        night.setGtime(null);
        new SleepServer(app).saveFromNetworkResponse(user, night);

        MainActivity main = start();
        assertEquals("0", text(main, R.id.sleepHour));
        assertEquals("00", text(main, R.id.sleepMin));
        assertEquals(SystemContant.timeFormat0.format(at(1, 23, 0)), text(main, R.id.tv_sleep_start));
    }

    @Test
    public void theSleepEditorPutsATimeBeforeYesterdayOnTheFirstDay() {
        // 23:00 on the last day of last year: yesterday at the latest, never a later day
        Calendar start = Calendar.getInstance();
        // The year wraps here: the night starts on the last day of the previous year and ends 7
        // hours later, on New Year's Day.
        start.set(start.get(Calendar.YEAR) - 1, Calendar.DECEMBER, 31, 23, 0, 0);
        Intent edit = new Intent(app, SleepTimeEditActivity.class)
                .putExtra("starttime", start.getTimeInMillis())
                .putExtra("endtime", start.getTimeInMillis() + 7 * 3600000L);
        SleepTimeEditActivity editor = Robolectric.buildActivity(SleepTimeEditActivity.class, edit).setup().get();
        // The day wheel must select its first position and the hour wheel 23, placing the start no
        // later than yesterday.
        assertEquals(0, ((CycleWheelView) editor.findViewById(R.id.wheel_day)).getSelection());
        assertEquals(23, ((CycleWheelView) editor.findViewById(R.id.wheel_hour)).getSelection());
    }

    /**
     * Counts the application's receivers whose filter has the band's step message action, to
     * detect a receiver left registered.
     */
    private int stepReceivers() {
        int count = 0;
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            count += wrapper.getIntentFilter().hasAction("broadcast_notify_message") ? 1 : 0;
        }
        return count;
    }

    @Test
    public void aClosedMainWindowLeavesNoReceiverOfTheBandsSteps() throws Exception {
        int before = stepReceivers();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(before + 1, stepReceivers());
        controller.pause().stop().destroy();
        // Idling lets any unregistering posted during destroy run before the count is read again.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before, stepReceivers());
    }

    @Test
    public void theDrawersLowerLayerOpensEachScreenAndUnbindsOnlyABoundBand() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup().visible();
        MainActivity main = controller.get();
        shadowOf(main).clearNextStartedActivities();
        // a drag up from the lower layer's edge below the pages shrinks them to 155 dp
        View pages = (View) main.findViewById(R.id.main_viewpager).getParent();
        View drawer = (View) pages.getParent();
        // The drag starts 10 px above the drawer's bottom edge and moves 40 px up.
        HomeTestSupport.drag(drawer, drawer.getHeight() - 10, drawer.getHeight() - 50);
        // The wait ends once the pages' container has shrunk to exactly 155 dp.
        until("lower layer", () -> pages.getHeight() == DensityUtil.dip2px(app, 155));

        ViewGroup rows = (ViewGroup) main.findViewById(R.id.menu_info).getParent();
        List<String> opened = new ArrayList<>();
        // Every visible row is clicked in layout order, and the class of each screen it starts is
        // recorded.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (rows.getChildAt(i).getVisibility() == View.VISIBLE) {
                rows.getChildAt(i).performClick();
                opened.add(shadowOf(main).getNextStartedActivity().getComponent().getClassName());
            }
        }
        List<String> screens = new ArrayList<>();
        for (Class<?> screen : new Class<?>[]{RegesitInfoActivity.class, HeartRateActivity.class, RunActivity.class,
                AerobicExplainActivity.class, AlarmActivity.class, DateAndTimeActivity.class,
                VibrationIntensityActivity.class, HeartRateMonitorActivity.class, HandUpActivity.class,
                LongSitActivity.class, WechatSportActivity.class, AboutActivity.class, PowerActivity.class,
                PermissonsHelpActivity.class}) {
            screens.add(screen.getName());
        }
        // The order matters, and the unbind screen is absent, because with no band stored its row
        // is hidden.
        assertEquals(screens, opened);

        // with a bound band the unbind row shows, and its screen answers this window
        DBDeviceApi.addDevice(app, "Meizu H1", "C0:FF:EE:00:00:09");
        // Pausing and resuming makes the window read the newly added band, which shows the unbind
        // row.
        controller.pause().resume();
        main.findViewById(R.id.menu_unbund).performClick();
        // The unbind screen is started for a result, so the main window is the one that receives
        // its answer.
        assertEquals(UnbundActivity.class.getName(),
                shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }
}

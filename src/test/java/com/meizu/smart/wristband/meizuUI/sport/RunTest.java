/*
 * Drives NewRunInMapActivity in Robolectric with simulated GPS fixes and checks the distance
 * count, the pause rule, the five-minute minimum and the saved SportReal and Location1 rows. The
 * run test also checks how the saved run's SportRecordActivity draws its map overlays. setUp logs
 * in, grants fine location, and clears LocationRecordingTools' static instance, so every test
 * starts with a fresh recorder. The last test walks the start path from RunActivity. With GPS off
 * it goes through NoticeActivity, and with GPS on through the RunPreActivity countdown, and the
 * run type must survive both paths.
 */
package com.meizu.smart.wristband.meizuUI.sport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.meizu.smart.wristband.R;
import com.meizu.smart.wristband.meizuUI.sport.meizu.NewRunInMapActivity;
import com.meizu.smart.wristband.meizuUI.sport.runrecord.SportRecordActivity;
import com.meizu.smart.wristband.meizuUI.widget.SlideUnlockView;
import com.meizu.smart.wristband.models.database.entity.Location1;
import com.meizu.smart.wristband.models.database.entity.SportReal;
import com.meizu.smart.wristband.servers.DBLocationApi;
import com.meizu.smart.wristband.servers.DBSportApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** J14: a run or ride outdoors, from its start screen to the saved record with its track. */
@RunWith(RobolectricTestRunner.class)
public class RunTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        SportTestSupport.login(app);
        // Grants fine location, so the map screen can receive the simulated fixes.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // the recorder is one per process; each test is a new process here
        Field instance = LocationRecordingTools.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Delivers one GPS fix through the shadow LocationManager, stamped with the current wall time.
     * It then idles, so listeners handle the fix before the caller goes on.
     */
    private static void gps(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void runIsRecordedSavedAndShownOnItsRecord() throws Exception {
        NewRunInMapActivity run = Robolectric.buildActivity(NewRunInMapActivity.class,
                new Intent().putExtra("type", 0)).setup().visible().get();
        // three fixes 0.001 degree (111 m) apart, northwards
        gps(22.540, 113.940);
        gps(22.541, 113.940);
        gps(22.542, 113.940);
        // five minutes counted (the shown changes move Robolectric's clock too, so count, not time)
        for (int i = 0; i < 400 && !"00:05:00".equals(text(run, R.id.content_duration)); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertEquals("00:05:00", text(run, R.id.content_duration));
        // Two gaps of about 111 m make 222 m, shown as "0.22" km.
        assertEquals("0.22", text(run, R.id.content_distance));

        // Pauses by sliding, then finishes and confirms, as FitnessTest does for fitness sessions.
        SlideUnlockView slider = run.findViewById(R.id.tv_pause1);
        SportTestSupport.swipe(slider, 1, slider.getWidth());
        run.findViewById(R.id.tv_finish1).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.findViewById(R.id.rl_enter).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Finishing starts the record screen, with the saved session's id under
        // "KEY_REALSPORT_ID".
        Intent recordIntent = shadowOf(run).getNextStartedActivity();
        assertEquals(SportRecordActivity.class.getName(), recordIntent.getComponent().getClassName());
        SportReal saved = DBSportApi.getRunSport(app, recordIntent.getIntExtra("KEY_REALSPORT_ID", 0));
        assertEquals(0, saved.getType().intValue());
        // Checks the 222 m to within 2 m.
        assertEquals(222, saved.getDistance(), 2);
        assertEquals(0, saved.getAvgHeart().intValue()); // the history row shows "0 bpm"
        // All three fixes lie between the saved start and end times.
        List<Location1> track = DBLocationApi.getLocations(app, saved.getStartTime(), saved.getEndTime());
        assertEquals(3, track.size());
        assertTrue(run.isFinishing());

        // Runs only create() first, so the overlays can be counted before the map has laid out.
        ActivityController<SportRecordActivity> controller = Robolectric.buildActivity(SportRecordActivity.class, recordIntent);
        SportRecordActivity record = controller.create().get();
        assertEquals("0.22", text(record, R.id.tv_dis));
        // start and end markers as the screen is created, then the track line once the map has laid out
        List<?> overlays = SportTestSupport.field(((MapView) record.findViewById(R.id.baiduMap)).getMap(), "overlays");
        assertEquals(2, overlays.size());
        // Idling after the rest of the lifecycle lets the layout callback add the track line as
        // the third overlay.
        controller.start().postCreate(null).resume().visible();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, overlays.size());
    }

    @Test
    public void gapCoveredWhilePausedIsNotCounted() {
        NewRunInMapActivity run = Robolectric.buildActivity(NewRunInMapActivity.class,
                new Intent().putExtra("type", 0)).setup().visible().get();
        // These two fixes count as 111 m.
        gps(22.540, 113.940);
        gps(22.541, 113.940);
        SlideUnlockView slider = run.findViewById(R.id.tv_pause1);
        SportTestSupport.swipe(slider, 1, slider.getWidth());
        // a kilometre walked while paused, then 111 m more after continuing
        gps(22.546, 113.940);
        run.findViewById(R.id.tv_continue1).performClick();
        gps(22.550, 113.940);
        gps(22.551, 113.940);
        assertEquals("0.22", text(run, R.id.content_distance));
    }

    @Test
    public void shortSessionIsNotSaved() {
        // A ride (type 1) this time.
        NewRunInMapActivity run = Robolectric.buildActivity(NewRunInMapActivity.class,
                new Intent().putExtra("type", 1)).setup().visible().get();
        gps(22.540, 113.940);
        gps(22.541, 113.940);
        // One minute, below the five-minute minimum.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        // Back asks for confirmation. Confirming closes the screen without saving and without
        // opening a record screen.
        run.findViewById(R.id.ib_back).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).findViewById(R.id.rl_enter).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(run.isFinishing());
        assertEquals(null, shadowOf(run).getNextStartedActivity());
        assertTrue(DBSportApi.getAllRunSport(app).isEmpty());
    }

    @Test
    public void startScreenKeepsTheRunType() {
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // With GPS off, the start button leads to NoticeActivity instead of the countdown.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // the start screen's pulse repeats for ever: frames only as the clock moves
        ShadowChoreographer.setPaused(true);
        RunActivity start = Robolectric.buildActivity(RunActivity.class).setup().get();
        start.findViewById(R.id.btn_begin_run).performClick();
        Intent notice = shadowOf(start).getNextStartedActivity();
        assertEquals(NoticeActivity.class.getName(), notice.getComponent().getClassName());
        NoticeActivity prompt = Robolectric.buildActivity(NoticeActivity.class, notice).setup().get();
        prompt.findViewById(R.id.btn_continue).performClick();
        Intent map = shadowOf(prompt).getNextStartedActivity();
        assertEquals(NewRunInMapActivity.class.getName(), map.getComponent().getClassName());
        // Reading with a default of 1 makes a missing extra fail the check instead of passing as
        // 0.
        assertEquals(0, map.getIntExtra("type", 1));

        // With GPS on, the start button leads to the RunPreActivity countdown.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        start.findViewById(R.id.btn_begin_run).performClick();
        Intent pre = shadowOf(start).getNextStartedActivity();
        assertEquals(RunPreActivity.class.getName(), pre.getComponent().getClassName());
        RunPreActivity countdown = Robolectric.buildActivity(RunPreActivity.class, pre).setup().get();
        List<String> shown = new ArrayList<>();
        Intent afterCount = null;
        // Samples the label every 100 ms, for at most 10 seconds, keeping each new value in order
        // until the countdown starts the next screen.
        for (int i = 0; i < 100 && afterCount == null; i++) {
            String count = text(countdown, R.id.tv_count);
            if (!shown.contains(count)) {
                shown.add(count);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            afterCount = shadowOf(countdown).getNextStartedActivity();
        }
        // Each value must appear once, in this order.
        assertEquals(Arrays.asList("3", "2", "1", "GO"), shown);
        assertEquals(NewRunInMapActivity.class.getName(), afterCount.getComponent().getClassName());
        assertEquals(0, afterCount.getIntExtra("type", 1));
    }
}

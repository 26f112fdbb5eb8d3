/*
 * Seeds two runs, one ride and one fitness session for a logged-in user, then opens
 * HistoryActivity for each type through its "type" extra. The tests check the totals bar, the
 * per-row value and unit, the duration, and the list header. Clicking a row must start the
 * matching record screen with the session's id. The run record opens for runs, and the fitness
 * record opens for fitness sessions.
 */
package com.meizu.smart.wristband.meizuUI.sport;

import static com.meizu.smart.wristband.meizuUI.sport.SportTestSupport.at;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.meizu.smart.wristband.R;
import com.meizu.smart.wristband.constant.SystemContant;
import com.meizu.smart.wristband.meizuUI.sport.l1.runhistory_l1.HistoryActivity;
import com.meizu.smart.wristband.meizuUI.sport.l1.runhistory_l1.XListView;
import com.meizu.smart.wristband.meizuUI.sport.runrecord.SportFitnessRecordActivity;
import com.meizu.smart.wristband.meizuUI.sport.runrecord.SportRecordActivity;
import com.meizu.smart.wristband.models.database.entity.SportReal;
import com.meizu.smart.wristband.models.database.entity.User;
import com.meizu.smart.wristband.models.database.servers.SportServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;

/** J16: the session history of each type, its totals, its rows and the record each row opens. */
@RunWith(RobolectricTestRunner.class)
public class HistoryActivityTest {

    /**
     * Kept so the tests can compare the ids these objects carry after saving with the id passed to
     * the record screen.
     */
    private SportReal newerRun;
    private SportReal fitness;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        User user = SportTestSupport.login(app);
        SportServer server = new SportServer(app);
        // The older run: 5000 m in 25 minutes, 300 kcal.
        server.saveRealSport(user, sport(0, at(3, 8, 0), 25, 5000, 300, 140));
        newerRun = sport(0, at(2, 8, 0), 20, 3000, 200, 150);
        server.saveRealSport(user, newerRun);
        // A ride (type 1): 10 km in 30 minutes with an average heart rate of 120.
        server.saveRealSport(user, sport(1, at(1, 9, 0), 30, 10000, 250, 120));
        fitness = sport(2, at(1, 18, 0), 30, 0, 150, 110);
        server.saveRealSport(user, fitness);
    }

    /**
     * Builds an unsaved session. The end time is the start plus the minutes. Calories are stored
     * multiplied by 1000, and the screens show them divided back (300 + 200 shows "500.0").
     */
    private static SportReal sport(int type, Date start, int minutes, int metres, int kcal, int heart) {
        SportReal sport = new SportReal();
        sport.setType(type);
        sport.setStartTime(start);
        // Multiplying by a long keeps the millisecond offset in long arithmetic before it is added
        // to the start time.
        sport.setEndTime(new Date(start.getTime() + minutes * 60000L));
        sport.setDistance(metres);
        sport.setCalorie(kcal * 1000f);
        sport.setAvgHeart(heart);
        return sport;
    }

    private HistoryActivity open(int type) {
        // The "type" extra chooses the list: 0 shows runs, 1 rides and 2 fitness sessions.
        Intent intent = new Intent().putExtra("type", type);
        return Robolectric.buildActivity(HistoryActivity.class, intent).setup().visible().get();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void runsShowDistanceTotalsAndPace() throws Exception {
        HistoryActivity activity = open(0);
        // The distance total is 5000 + 3000 m = 8.00 km, over two runs.
        assertEquals("8.00", text(activity.getWindow().getDecorView(), R.id.tv_total_dis));
        assertEquals("2", text(activity.getWindow().getDecorView(), R.id.tv_sport_num));
        assertEquals("500.0", text(activity.getWindow().getDecorView(), R.id.tv_calorie));

        XListView list = activity.findViewById(R.id.mylist);
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getChildAt(0);
        // the newest run: 20 minutes over 3 km
        assertEquals("6.67", text(row, R.id.tv2));
        assertEquals(activity.getString(R.string.minperkm), text(row, R.id.tv2_unit));
        assertEquals("00:20:00", text(row, R.id.sports_long));
        // The list's header view is private, so SportTestSupport.field reads it by reflection. The
        // header shows the start time of the newest run.
        View header = SportTestSupport.field(list, "mHeaderView");
        assertEquals(SystemContant.timeFormat15.format(newerRun.getStartTime()), text(header, R.id.header_time));

        // Row 0 is the newest run, and clicking it must open that run's record.
        list.performItemClick(row, 0, 0);
        Intent record = shadowOf(activity).getNextStartedActivity();
        assertEquals(SportRecordActivity.class.getName(), record.getComponent().getClassName());
        assertEquals(newerRun.getId().intValue(), record.getIntExtra(HistoryActivity.KEY_REALSPORT_ID, 0));
    }

    @Test
    public void ridesAndFitnessShowHeartRate() throws Exception {
        HistoryActivity rides = open(1);
        assertEquals("10.00", text(rides.getWindow().getDecorView(), R.id.tv_total_dis));
        assertEquals("1", text(rides.getWindow().getDecorView(), R.id.tv_sport_num));
        View rideRow = ((XListView) rides.findViewById(R.id.mylist)).getChildAt(0);
        // Rides show the average heart rate in bpm where runs show pace.
        assertEquals("120", text(rideRow, R.id.tv2));
        assertEquals("bpm", text(rideRow, R.id.tv2_unit));
        assertEquals("00:30:00", text(rideRow, R.id.sports_long));

        HistoryActivity fitnessList = open(2);
        // The fitness totals show the summed time rather than a distance.
        assertEquals("00:30:00", text(fitnessList.getWindow().getDecorView(), R.id.tv_time));
        assertEquals("150.0", text(fitnessList.getWindow().getDecorView(), R.id.tv_calorie));
        XListView list = fitnessList.findViewById(R.id.mylist);
        View row = list.getChildAt(0);
        assertEquals("110", text(row, R.id.tv2));
        assertEquals("00:30:00", text(row, R.id.sports_long));
        list.performItemClick(row, 0, 0);
        Intent record = shadowOf(fitnessList).getNextStartedActivity();
        // Fitness rows open the fitness record screen, not the run record.
        assertEquals(SportFitnessRecordActivity.class.getName(), record.getComponent().getClassName());
        assertEquals(fitness.getId().intValue(), record.getIntExtra(HistoryActivity.KEY_REALSPORT_ID, 0));
    }
}

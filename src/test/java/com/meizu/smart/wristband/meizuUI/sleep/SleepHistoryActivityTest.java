/*
 * Stores three nights through SleepServer for the signed-in user and checks the sleep history
 * chart and figures by day, week and month. Bars are read from the chart's private data by
 * reflection. A bar tap is simulated by calling the chart's private selection listener with the
 * wanted x index. The default time zone is set to China for each test and restored afterwards, so
 * night dates and local times line up with the fixtures.
 */
package com.meizu.smart.wristband.meizuUI.sleep;

import static com.meizu.smart.wristband.meizuUI.sport.SportTestSupport.field;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.meizu.smart.wristband.R;
import com.meizu.smart.wristband.constant.SystemContant;
import com.meizu.smart.wristband.meizuUI.sport.SportTestSupport;
import com.meizu.smart.wristband.models.database.entity.User;
import com.meizu.smart.wristband.models.database.servers.SleepServer;
import com.meizu.smart.wristband.servers.DataTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/** J11: the sleep history by day, week and month, the newest (or the chosen) one in figures. */
@RunWith(RobolectricTestRunner.class)
public class SleepHistoryActivityTest {
    /**
     * Keeps the JVM's zone, because TimeZone.setDefault is global and would leak into other tests.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private Application app;
    private User user;

    @Before
    public void setUp() throws Exception {
        TimeZone.setDefault(DataTestSupport.CHINA);
        app = RuntimeEnvironment.getApplication();
        user = SportTestSupport.login(app);
    }

    @After
    public void tearDown() {
        // Restores the zone even when an assertion failed.
        TimeZone.setDefault(zone);
    }

    /**
     * All fixture times fall in 2023, on the hour.
     */
    private static Date local(int month, int day, int hour) {
        return DataTestSupport.local(2023, month, day, hour, 0);
    }

    /**
     * Reads the y value of each bar in the first data set, in index order.
     */
    private static List<Float> bars(SleepHistoryActivity activity) throws Exception {
        BarData data = field(activity.findViewById(R.id.barChart), "data");
        List<Float> hours = new ArrayList<>();
        for (BarEntry entry : ((BarDataSet) data.getDataSets().get(0)).getYVals()) {
            hours.add(entry.getVal());
        }
        return hours;
    }

    /** A tap on the chart's bar at index. */
    private static void choose(SleepHistoryActivity activity, int index) throws Exception {
        // The listener is called directly because Robolectric draws no chart to tap; only the
        // entry's x index is used here.
        OnChartValueSelectedListener listener = field(activity.findViewById(R.id.barChart), "listener");
        listener.onValueSelected(new BarEntry(0, index), 0, null);
    }

    private static String text(SleepHistoryActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void daysWeeksAndMonthsOfStoredNights() throws Exception {
        // Sunday and Monday night in March (one week, one month), a night in April
        SleepServer server = new SleepServer(app);
        // The two numbers are added, and their sum is the night's length: 120 + 300 = 420 min
        // gives the 7 h bar. The next nights give 60 + 300 = 6 h and 100 + 380 = 8 h; in the
        // figures the first number is deep sleep and the second is light sleep.
        server.saveFromNetworkResponse(user, DataTestSupport.night(local(3, 5, 23), 120, 300));
        server.saveFromNetworkResponse(user, DataTestSupport.night(local(3, 6, 23), 60, 300));
        server.saveFromNetworkResponse(user, DataTestSupport.night(local(4, 2, 22), 100, 380));
        SleepHistoryActivity activity = Robolectric.buildActivity(SleepHistoryActivity.class).setup().get();

        // each night in hours, then today without a sleep, which is shown first
        assertEquals(List.of(7f, 6f, 8f, 0f), bars(activity));
        assertEquals(SystemContant.timeFormat4a.format(new Date()), text(activity, R.id.tv_date));
        assertEquals("0 h 00 min", text(activity, R.id.tv_total));
        // Bar 1 is the Monday night, labelled by its morning, 7 March at 06:00.
        choose(activity, 1);
        assertEquals(SystemContant.timeFormat4a.format(local(3, 7, 6)), text(activity, R.id.tv_date));
        assertEquals("6 h 00 min", text(activity, R.id.tv_total));
        assertEquals("1 h 00 min", text(activity, R.id.tv_deep));
        assertEquals("5 h 00 min", text(activity, R.id.tv_shallow));

        // the nights of a week or month are averaged
        activity.findViewById(R.id.tv_week).performClick();
        // The weekly bars average the nights in each week: March 5 and 6 give (7 + 6) / 2 = 6.5.
        // Then come April's 8 and the current week's 0.
        assertEquals(List.of(6.5f, 8f, 0f), bars(activity));
        choose(activity, 0);
        // Deep sleep is averaged the same way: (2 h + 1 h) / 2 = 1 h 30 min.
        assertEquals("6 h 30 min", text(activity, R.id.tv_total));
        assertEquals("1 h 30 min", text(activity, R.id.tv_deep));

        activity.findViewById(R.id.tv_month).performClick();
        // The two March nights also form one month, so the monthly bars match the weekly ones:
        // 6.5, 8 and the current month's 0.
        assertEquals(List.of(6.5f, 8f, 0f), bars(activity));
        choose(activity, 1);
        assertEquals("2023-04", text(activity, R.id.tv_date));
        assertEquals("8 h 00 min", text(activity, R.id.tv_total));
    }

    @Test
    public void noNightStoredShowsNoData() {
        SleepHistoryActivity activity = Robolectric.buildActivity(SleepHistoryActivity.class).setup().get();
        // With nothing stored, the no-data view is shown and the totals read zero.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.noData).getVisibility());
        assertEquals("0 h 00 min", text(activity, R.id.tv_total));
    }
}

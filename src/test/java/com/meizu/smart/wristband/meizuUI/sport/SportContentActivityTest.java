/*
 * Seeds step records over two days, then checks SportContentActivity and SportHistoryActivity. The
 * day screen must show hourly chart bars, totals with the distance and calories derived from them,
 * and the list of segments. The history screen must show daily bars, the average and the best day,
 * and monthly bars whose sum equals all seeded steps. The chart data is private and is read by
 * reflection through SportTestSupport.field.
 */
package com.meizu.smart.wristband.meizuUI.sport;

import static com.meizu.smart.wristband.meizuUI.sport.SportTestSupport.at;
import static com.meizu.smart.wristband.meizuUI.sport.SportTestSupport.field;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.meizu.smart.wristband.R;
import com.meizu.smart.wristband.constant.SystemContant;
import com.meizu.smart.wristband.meizuUI.widget.HorizontalPicker;
import com.meizu.smart.wristband.models.database.entity.User;
import com.meizu.smart.wristband.models.database.servers.SportServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;
import java.util.List;

/** J13: the steps of a day and the step history by day, week and month. */
@RunWith(RobolectricTestRunner.class)
public class SportContentActivityTest {

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        User user = SportTestSupport.login(app);
        SportServer server = new SportServer(app);
        // Two segments on one day, 1000 steps at 8:00 and 500 at 12:00, and 4000 steps at 9:00 on
        // another day. The 2 and false are passed the same way for every segment.
        server.createSport(user, at(3, 8, 0), at(3, 8, 5), 1000, 2, false);
        server.createSport(user, at(3, 12, 0), at(3, 12, 5), 500, 2, false);
        server.createSport(user, at(2, 9, 0), at(2, 9, 10), 4000, 2, false);
    }

    @Test
    public void dayShowsHourlyStepsTotalsAndSegments() throws Exception {
        SportContentActivity activity = Robolectric.buildActivity(SportContentActivity.class).setup().visible().get();
        // The screen opens on a day with no seeded steps.
        assertEquals("0", ((TextView) activity.findViewById(R.id.step_count)).getText().toString());
        // three days back: drag the picker three labels to the right
        HorizontalPicker picker = activity.findViewById(R.id.scrollPicker);
        float x = picker.getWidth() / 2f;
        // Each end moves 0.3 of the picker's width from the centre, 0.6 in total, which is three
        // labels if each label takes a fifth of the width.
        SportTestSupport.swipe(picker, x - picker.getWidth() * 1.5f / 5, x + picker.getWidth() * 1.5f / 5);

        BarData data = field(activity.findViewById(R.id.chart1), "data");
        List<BarEntry> hours = ((BarDataSet) data.getDataSets().get(0)).getYVals();
        // There are 25 hour entries. Only hour 8 (1000) and hour 12 (500) carry steps.
        assertEquals(25, hours.size());
        for (BarEntry hour : hours) {
            float expected = hour.getXIndex() == 8 ? 1000f : hour.getXIndex() == 12 ? 500f : 0f;
            assertEquals(expected, hour.getVal(), 0f);
        }
        assertEquals("1500", ((TextView) activity.findViewById(R.id.step_count)).getText().toString());
        // 1500 steps of 170 / 3 cm: 850 m (0.8 km at one decimal, half-even); 60 kg over 0.85 km: 79.8 kcal
        assertEquals("0.8", ((TextView) activity.findViewById(R.id.distance_count)).getText().toString());
        assertEquals("79.8", ((TextView) activity.findViewById(R.id.burn_count)).getText().toString());

        // Segments are listed newest first, so the 12:00 segment comes before the 8:00 one.
        ListAdapter segments = ((ListView) activity.findViewById(R.id.list_view)).getAdapter();
        assertEquals(2, segments.getCount());
        SportContentActivity.SportListItem newest = (SportContentActivity.SportListItem) segments.getItem(0);
        assertEquals("500", newest.step);
        assertEquals(at(3, 12, 0), newest.startTime);
        assertEquals("1000", ((SportContentActivity.SportListItem) segments.getItem(1)).step);

        // The history button must open SportHistoryActivity.
        activity.findViewById(R.id.sport_history).performClick();
        assertEquals(SportHistoryActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    private static List<BarEntry> bars(SportHistoryActivity activity) throws Exception {
        BarData data = field(activity.findViewById(R.id.chart1), "data");
        return ((BarDataSet) data.getDataSets().get(0)).getYVals();
    }

    private static String text(SportHistoryActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void historyShowsDaysMonthsAndTheBestDay() throws Exception {
        SportHistoryActivity activity = Robolectric.buildActivity(SportHistoryActivity.class).setup().visible().get();
        List<BarEntry> days = bars(activity);
        // two days with steps, then today without
        assertEquals(3, days.size());
        assertEquals(1500f, days.get(0).getVal(), 0f);
        assertEquals(4000f, days.get(1).getVal(), 0f);
        assertEquals(0f, days.get(2).getVal(), 0f);
        assertEquals(SystemContant.timeFormat4a.format(new Date()), text(activity, R.id.tv_date));
        assertEquals("0", text(activity, R.id.tv_step));
        // The average is (1500 + 4000 + 0) / 3 = 1833.33, shown as 1833.
        assertEquals("1833", text(activity, R.id.tv_avg_step));
        assertEquals("4000", text(activity, R.id.tv_best_step));
        // The best day is the 4000-step day, shown in the timeFormat18 format.
        assertEquals(SystemContant.timeFormat18.format(at(2, 9, 0)), text(activity, R.id.tv_best_day));

        activity.findViewById(R.id.tv_month).performClick();
        float sum = 0;
        // Summing all bars keeps the check independent of which month each seeded day falls in.
        for (BarEntry month : bars(activity)) {
            sum += month.getVal();
        }
        assertEquals(5500f, sum, 0f);
        assertEquals(SystemContant.timeFormat15.format(new Date()), text(activity, R.id.tv_date));
    }
}

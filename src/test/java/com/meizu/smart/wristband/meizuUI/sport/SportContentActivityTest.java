package com.meizu.smart.wristband.meizuUI.sport;

import static com.meizu.smart.wristband.meizuUI.sport.SportTestSupport.at;
import static com.meizu.smart.wristband.meizuUI.sport.SportTestSupport.field;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.TextView;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.meizu.smart.wristband.R;
import com.meizu.smart.wristband.constant.SystemContant;
import com.meizu.smart.wristband.models.database.entity.User;
import com.meizu.smart.wristband.models.database.servers.SportServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Date;
import java.util.List;

/** J13: the steps of a day and the step history by day, week and month. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SportContentActivityTest {

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        User user = SportTestSupport.login(app);
        SportServer server = new SportServer(app);
        server.createSport(user, at(3, 8, 0), at(3, 8, 5), 1000, 2, false);
        server.createSport(user, at(3, 12, 0), at(3, 12, 5), 500, 2, false);
        server.createSport(user, at(2, 9, 0), at(2, 9, 10), 4000, 2, false);
    }

    private static List<BarEntry> bars(SportHistoryActivity activity) throws Exception {
        BarData data = field(activity.findViewById(R.id.chart1), "data");
        IBarDataSet set = data.getDataSets().get(0);
        return ((com.github.mikephil.charting.data.BarDataSet) set).getYVals();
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
        assertEquals("1833", text(activity, R.id.tv_avg_step));
        assertEquals("4000", text(activity, R.id.tv_best_step));
        assertEquals(SystemContant.timeFormat18.format(at(2, 9, 0)), text(activity, R.id.tv_best_day));

        activity.findViewById(R.id.tv_month).performClick();
        float sum = 0;
        for (BarEntry month : bars(activity)) {
            sum += month.getVal();
        }
        assertEquals(5500f, sum, 0f);
        assertEquals(SystemContant.timeFormat15.format(new Date()), text(activity, R.id.tv_date));
    }
}

/*
 * Seeds yesterday's all-day heart readings for a signed-in user and opens HeartRateActivity as a
 * visible screen. It checks the day picker, the hourly chart and the minimum, average and maximum
 * labels, then the share and help screens it starts. The readings are stored before the activity
 * is built, because the screen loads them during setup. Days are picked by tapping the picker, so
 * the selection takes the same path a touch does.
 */
package com.meizu.smart.wristband.meizuUI.heartRate;

import static com.meizu.smart.wristband.meizuUI.sport.SportTestSupport.at;
import static com.meizu.smart.wristband.meizuUI.sport.SportTestSupport.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.meizu.smart.wristband.R;
import com.meizu.smart.wristband.constant.SystemContant;
import com.meizu.smart.wristband.meizuUI.main.HeartMeasureHelpActivity;
import com.meizu.smart.wristband.meizuUI.share.HeartrateShareActivity;
import com.meizu.smart.wristband.meizuUI.sport.SportTestSupport;
import com.meizu.smart.wristband.meizuUI.widget.HorizontalPicker;
import com.meizu.smart.wristband.models.database.entity.HeartRate;
import com.meizu.smart.wristband.models.database.entity.User;
import com.meizu.smart.wristband.models.database.servers.HeartRateServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** J12: a day's hourly heart rate, the picker of days, and the help and share screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class HeartRateActivityTest {

    private HeartRateActivity activity;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        User user = SportTestSupport.login(app);
        // yesterday: 70 and 80 in the 8 o'clock hour, 100 in the 14 o'clock hour
        ArrayList<HeartRate> rates = new ArrayList<>();
        rates.add(rate(user, at(1, 8, 10), 70));
        rates.add(rate(user, at(1, 8, 40), 80));
        rates.add(rate(user, at(1, 14, 20), 100));
        // Stored through the same server class the app reads from, before the activity exists.
        new HeartRateServer(app).saveSportHeartRate(rates);
        // visible() attaches the window so the picker has a width, which pickDayBefore uses to
        // place its tap.
        activity = Robolectric.buildActivity(HeartRateActivity.class).setup().visible().get();
    }

    private static HeartRate rate(User user, Date time, int value) {
        HeartRate rate = new HeartRate();
        rate.setUser(user);
        rate.setTime(time);
        rate.setType(HeartRate.TPYE_ALLDAY);
        rate.setValue(value);
        rate.setSync(false);
        return rate;
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps the label left of the middle one: the day before the one shown. */
    private void pickDayBefore() {
        HorizontalPicker picker = activity.findViewById(R.id.scrollPicker);
        // One fifth of the width left of centre. For a width of 1000 px, x = 500 - 200 = 300.
        float x = picker.getWidth() / 2f - picker.getWidth() / 5f;
        // The same start and end point make the swipe a tap.
        SportTestSupport.swipe(picker, x, x);
    }

    @Test
    public void showsHourlyAveragesOfThePickedDay() throws Exception {
        CharSequence[] days = field(activity.findViewById(R.id.scrollPicker), "values");
        // Oldest day first, with today last at index 364 and yesterday at 363.
        assertEquals(365, days.length);
        assertEquals("今天", days[364]);
        assertEquals("昨天", days[363]);
        // at(2, 12, 0) is noon two days back, formatted the way the picker labels older days.
        assertEquals(SystemContant.timeFormat4.format(at(2, 12, 0)), days[362]);
        // today has no readings
        assertEquals(View.VISIBLE, activity.findViewById(R.id.noData).getVisibility());
        assertEquals("0", text(R.id.aveHeartRate));

        pickDayBefore();

        // The chart's data is read from a field by reflection through SportTestSupport.field.
        List<Entry> entries = ((LineData) field(activity.findViewById(R.id.chart1), "data")).getDataSets().get(0).getYVals();
        assertEquals(2, entries.size());
        // The x index is the hour. 70 and 80 at 8 o'clock average to 75, and the single 100 at 14
        // o'clock stays 100.
        assertEquals(8, entries.get(0).getXIndex());
        assertEquals(75f, entries.get(0).getVal(), 0f);
        assertEquals(14, entries.get(1).getXIndex());
        assertEquals(100f, entries.get(1).getVal(), 0f);
        // Minimum and maximum come from the hourly averages, so the minimum is 75, not the raw 70.
        assertEquals("75", text(R.id.minHeartRate));
        // The day average is taken over the hourly values: (75 + 100) / 2 = 87.5, shown as 87. The
        // raw mean of the three readings would be 83.
        assertEquals("87", text(R.id.aveHeartRate));
        assertEquals("100", text(R.id.maxHeartRate));
        assertEquals(View.GONE, activity.findViewById(R.id.noData).getVisibility());
    }

    @Test
    public void sharesTheDayShownAndOpensTheHelp() {
        pickDayBefore();

        activity.findViewById(R.id.ib_share).performClick();
        Intent shareIntent = shadowOf(activity).getNextStartedActivity();
        assertEquals(HeartrateShareActivity.class.getName(), shareIntent.getComponent().getClassName());
        // The share screen gets the same average that the day view shows.
        assertEquals(87, shareIntent.getIntExtra("HEARTRATE_DATA", 0));
        assertEquals(SystemContant.timeFormat4.format(at(1, 12, 0)) + " 平均心率", shareIntent.getStringExtra("HEARTRATE_DATE_INFO"));
        HeartrateShareActivity share = Robolectric.buildActivity(HeartrateShareActivity.class, shareIntent).setup().visible().get();
        assertEquals("87", ((TextView) share.findViewById(R.id.tv_heart_rate)).getText().toString());
        share.findViewById(R.id.share_weixin).performClick();
        // Sharing leaves the captured screen in the external cache. Only that the file is
        // non-empty is checked.
        File image = new File(share.getExternalCacheDir(), "share/cut_screen_1.png");
        assertTrue(image.length() > 0);

        activity.findViewById(R.id.heartRateHelp).performClick();
        Intent helpIntent = shadowOf(activity).getNextStartedActivity();
        // Index 2 opens the help text at position 1 of heart_measure_help, as the assertion below
        // shows.
        assertEquals(2, helpIntent.getIntExtra("index", 0));
        HeartMeasureHelpActivity help = Robolectric.buildActivity(HeartMeasureHelpActivity.class, helpIntent).setup().get();
        assertEquals(activity.getResources().getStringArray(R.array.heart_measure_help)[1],
                ((TextView) help.findViewById(R.id.tv_help)).getText().toString());
    }
}

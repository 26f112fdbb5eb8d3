/*
 * A tab picks one of three DBSleepApi statistics lists; showType loads it into sleeps, makes one
 * bar of hours per entry labelled by its end date, highlights the last bar and shows its figures.
 * The fields sleeps and type are shared state: the chart's selection listener indexes sleeps with
 * the tapped bar's x index and getLabel formats by type, so showType sets both before any bar or
 * label is used. showSleep and formatDuration turn minutes into the sleep_duration string for
 * total, deep, light and wake time.
 */
package com.meizu.smart.wristband.meizuUI.sleep;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.jakewharton.rxbinding.view.RxView;
import com.meizu.smart.wristband.R;
import com.meizu.smart.wristband.constant.SystemContant;
import com.meizu.smart.wristband.meizuUI.font.BaseTextView;
import com.meizu.smart.wristband.meizuUI.main.BaseActivity;
import com.meizu.smart.wristband.models.database.entity.Sleep;
import com.meizu.smart.wristband.servers.DBSleepApi;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Sleep history, opened from the home sleep page: the longest sleep of each day, or the nightly
 * averages of each week or month, as bars of hours; the newest (or the tapped) one is shown in
 * figures below.
 */
public class SleepHistoryActivity extends BaseActivity {
    /**
     * Tab values double as indexes into tabs, so the order of the three views in initView must
     * match them.
     */
    private static final int TYPE_DAY = 0;
    private static final int TYPE_WEEK = 1;
    private static final int TYPE_MONTH = 2;

    private TextView[] tabs;
    private BarChart barChart;
    private BaseTextView noData, tvDate, tvTotal, tvDeep, tvShallow, tvWake;
    /**
     * The list the chart was built from: bar x index i is sleeps.get(i), and its last element may
     * be null.
     */
    private List<Sleep> sleeps;
    private int type;

    @Override
    public void setView() {
        setContentView(R.layout.mz_activity_sleep_history);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        setListener();
        showType(TYPE_DAY);
    }

    private void initView() {
        tabs = new TextView[]{(TextView) findViewById(R.id.tv_day), (TextView) findViewById(R.id.tv_week),
                (TextView) findViewById(R.id.tv_month)};
        barChart = (BarChart) findViewById(R.id.barChart);
        noData = (BaseTextView) findViewById(R.id.noData);
        tvDate = (BaseTextView) findViewById(R.id.tv_date);
        tvTotal = (BaseTextView) findViewById(R.id.tv_total);
        tvDeep = (BaseTextView) findViewById(R.id.tv_deep);
        tvShallow = (BaseTextView) findViewById(R.id.tv_shallow);
        tvWake = (BaseTextView) findViewById(R.id.tv_wake);

        // Empty description and no-data texts keep the chart blank; the separate noData view is
        // shown instead for an empty list.
        barChart.setDescription("");
        barChart.setNoDataText("");
        barChart.setDrawGridBackground(false);
        barChart.setScaleEnabled(false);
        barChart.getAxisRight().setEnabled(false);
        barChart.getLegend().setEnabled(false);
    }

    private void setListener() {
        RxView.clicks(findViewById(R.id.ib_back)).subscribe(aVoid -> finish());
        for (int i = 0; i < tabs.length; i++) {
            // Copied into a final local so each lambda keeps its own tab index.
            final int tab = i;
            RxView.clicks(tabs[i]).subscribe(aVoid -> showType(tab));
        }
        barChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
                // The entry's x index equals its position in sleeps because showType adds bars
                // with x = i; tapping a null bar shows zeros under the current date.
                showSleep(sleeps.get(e.getXIndex()));
            }

            @Override
            public void onNothingSelected() {
            }
        });
    }

    private void showType(int type) {
        this.type = type;
        // The chosen tab is the disabled one.
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setEnabled(i != type);
        }
        if (type == TYPE_DAY) {
            sleeps = DBSleepApi.getStatSleepByDay(this, null, null);
        } else if (type == TYPE_WEEK) {
            sleeps = DBSleepApi.getStatSleepByWeek(this, null, null);
        } else {
            sleeps = DBSleepApi.getStatSleepByMonth(this, null, null);
        }
        // With no data the chart values are cleared and showSleep(null) fills every figure with
        // zero hours and minutes under the current date.
        if (sleeps == null || sleeps.isEmpty()) {
            barChart.clearValues();
            noData.setVisibility(View.VISIBLE);
            showSleep(null);
            return;
        }
        noData.setVisibility(View.GONE);

        // A null last element stands for the current day, week or month without a sleep.
        ArrayList<String> xVals = new ArrayList<>();
        ArrayList<BarEntry> yVals = new ArrayList<>();
        for (int i = 0; i < sleeps.size(); i++) {
            Sleep sleep = sleeps.get(i);
            xVals.add(getLabel(sleep));
            // Minutes become hours for the bar height, 450 minutes giving 7.5; a null entry gets a
            // zero bar but keeps its slot, so indexes stay aligned with sleeps.
            yVals.add(new BarEntry(sleep == null ? 0 : sleep.getTotalDuration() / 60f, i));
        }
        BarDataSet set = new BarDataSet(yVals, "");
        set.setColor(Color.parseColor("#5C70F0"));
        set.setDrawValues(false);
        ArrayList<IBarDataSet> dataSets = new ArrayList<>();
        dataSets.add(set);
        barChart.setData(new BarData(xVals, dataSets));
        // The last element is the newest period; highlighting it in data set 0 and showing it
        // keeps the marked bar and the figures in step at first display.
        int last = sleeps.size() - 1;
        barChart.highlightValues(new Highlight[]{new Highlight(last, 0)});
        showSleep(sleeps.get(last));
    }

    private String getLabel(Sleep sleep) {
        // A null sleep is labelled with the current date, matching the current day, week or month
        // it stands for.
        Date date = sleep == null ? new Date() : sleep.getEndTime();
        // Month mode uses timeFormat15 while day and week both use timeFormat4a, so a week bar is
        // labelled with its entry's end date.
        return type == TYPE_MONTH ? SystemContant.timeFormat15.format(date) : SystemContant.timeFormat4a.format(date);
    }

    private void showSleep(Sleep sleep) {
        tvDate.setText(getLabel(sleep));
        tvTotal.setText(formatDuration(sleep == null ? 0 : sleep.getTotalDuration()));
        tvDeep.setText(formatDuration(sleep == null ? 0 : sleep.getDeepDuration()));
        tvShallow.setText(formatDuration(sleep == null ? 0 : sleep.getShallowDuration()));
        tvWake.setText(formatDuration(sleep == null ? 0 : sleep.getWakeDuration()));
    }

    private String formatDuration(Integer minutes) {
        // Null or negative minutes show as zero.
        int m = minutes == null || minutes < 0 ? 0 : minutes;
        // Splits minutes into hours and remainder for the format string: 450 gives 7 and 30.
        return getString(R.string.sleep_duration, m / 60, m % 60);
    }
}

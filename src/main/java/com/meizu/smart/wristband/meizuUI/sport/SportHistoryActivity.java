/*
 * onCreate sets up the bar chart, fills the best-day row once, wires the tabs and opens the day
 * view. show reloads stats for the chosen mode, rebuilds the chart with one bar per entry at x =
 * index, writes the truncated average and selects the last bar; chart taps come back through
 * onValueSelected to showItem. mode is shared state read by label(), so show sets it before any
 * label is formatted.
 */
package com.meizu.smart.wristband.meizuUI.sport;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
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
import com.meizu.smart.wristband.meizuUI.main.BaseActivity;
import com.meizu.smart.wristband.models.database.statobjects.SportStat;
import com.meizu.smart.wristband.servers.DBSportApi;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Step history: one bar per day, week or month (DBSportApi.statSportBy*), the chosen bar's steps
 * (the newest at first), the average per bar, and the best day of all (getBestSportByDay).
 */
public class SportHistoryActivity extends BaseActivity implements OnChartValueSelectedListener {

    /**
     * MONTH alone changes the label format; the three values also pick the query in show.
     */
    private static final int DAY = 0;
    private static final int WEEK = 1;
    private static final int MONTH = 2;

    private BarChart mChart;
    private TextView tvDay, tvWeek, tvMonth, tvDate, tvStep, tvAvgStep;
    /**
     * The list the chart shows; never null after show, so showItem only needs a bounds check.
     */
    private List<SportStat> stats = new ArrayList<>();
    private int mode = DAY;

    @Override
    public void setView() {
        setContentView(R.layout.activity_sport_history);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mChart = (BarChart) findViewById(R.id.chart1);
        tvDay = (TextView) findViewById(R.id.tv_day);
        tvWeek = (TextView) findViewById(R.id.tv_week);
        tvMonth = (TextView) findViewById(R.id.tv_month);
        tvDate = (TextView) findViewById(R.id.tv_date);
        tvStep = (TextView) findViewById(R.id.tv_step);
        tvAvgStep = (TextView) findViewById(R.id.tv_avg_step);
        initChart();
        showBest();

        RxView.clicks(findViewById(R.id.ib_back)).subscribe(v -> finish());
        RxView.clicks(tvDay).subscribe(v -> show(DAY));
        RxView.clicks(tvWeek).subscribe(v -> show(WEEK));
        RxView.clicks(tvMonth).subscribe(v -> show(MONTH));
        show(DAY);
    }

    private void initChart() {
        mChart.setDescription("");
        mChart.setDrawGridBackground(false);
        mChart.setDrawBarShadow(false);
        mChart.setScaleEnabled(false);
        mChart.setPinchZoom(false);
        mChart.getAxisRight().setEnabled(false);
        mChart.getAxisLeft().setStartAtZero(true);
        mChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        mChart.getXAxis().setDrawGridLines(false);
        mChart.getLegend().setEnabled(false);
        mChart.setOnChartValueSelectedListener(this);
    }

    private void showBest() {
        SportStat best = DBSportApi.getBestSportByDay(this, null, null);
        // The best-day row keeps its layout text when there is no best day or its step count is 0.
        if (best != null && best.allstep > 0) {
            ((TextView) findViewById(R.id.tv_best_step)).setText(best.allstep + "");
            ((TextView) findViewById(R.id.tv_best_day)).setText(SystemContant.timeFormat18.format(best.startTime));
        }
    }

    private void show(int mode) {
        this.mode = mode;
        // The current tab is disabled, so a second tap on it does not reload.
        tvDay.setEnabled(mode != DAY);
        tvWeek.setEnabled(mode != WEEK);
        tvMonth.setEnabled(mode != MONTH);
        List<SportStat> list;
        if (mode == DAY) {
            list = DBSportApi.statSportByDay(this, null, null);
        } else if (mode == WEEK) {
            list = DBSportApi.statSportByWeek(this, null, null);
        } else {
            list = DBSportApi.statSportByMonth(this, null, null);
        }
        // A null query result becomes an empty list so the rest of show needs no null checks.
        stats = list != null ? list : new ArrayList<SportStat>();

        ArrayList<String> xVals = new ArrayList<>();
        ArrayList<BarEntry> yVals = new ArrayList<>();
        int sum = 0;
        for (int i = 0; i < stats.size(); i++) {
            SportStat stat = stats.get(i);
            xVals.add(label().format(stat.startTime));
            yVals.add(new BarEntry(stat.allstep, i));
            // Summed only to work out the average below.
            sum += stat.allstep;
        }
        // Integer average over the bars, truncated: 5000, 6000 and 7001 steps give 18001 / 3 =
        // 6000.
        tvAvgStep.setText(stats.isEmpty() ? "0" : sum / stats.size() + "");

        BarDataSet set = new BarDataSet(yVals, "steps");
        set.setColor(Color.parseColor("#5ED1DC"));
        set.setDrawValues(false);
        ArrayList<IBarDataSet> sets = new ArrayList<>();
        sets.add(set);
        mChart.setData(new BarData(xVals, sets));
        // With an empty list the index is -1, which showItem turns into a blank date and 0 steps.
        showItem(stats.size() - 1);
        if (!stats.isEmpty()) {
            // Highlighting the last bar marks the same entry showItem just displayed; an empty
            // list gets no highlight.
            mChart.highlightValues(new Highlight[]{new Highlight(stats.size() - 1, 0)});
        }
        mChart.invalidate();
    }

    /**
     * Month bars use timeFormat15, day and week bars timeFormat4a, for both the axis labels and
     * the date above the steps.
     */
    private SimpleDateFormat label() {
        return mode == MONTH ? SystemContant.timeFormat15 : SystemContant.timeFormat4a;
    }

    private void showItem(int index) {
        // Any index outside stats, as in the empty case, clears the date and shows 0 steps.
        if (index < 0 || index >= stats.size()) {
            tvDate.setText("");
            tvStep.setText("0");
            return;
        }
        SportStat stat = stats.get(index);
        tvDate.setText(label().format(stat.startTime));
        tvStep.setText(stat.allstep + "");
    }

    @Override
    public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
        // The x index is the position in stats, since show builds the entries with x = i.
        showItem(e.getXIndex());
    }

    @Override
    public void onNothingSelected() {
    }
}

/*
 * Shows a wristband user's heart rate for one chosen day as a line of hourly averages, along with
 * that day's minimum, average and maximum. onCreate finds the views, configures the chart, fills a
 * horizontal picker with the last 365 days and draws today. Each picker selection reloads that
 * day's readings, buckets them by hour through getHeartRate, averages each bucket, and hands the
 * hourly averages to calHeartRateInfo for the summary labels. The fields strCurDate and mHeartRate
 * keep the shown day's label and average, so the share screen sends what is on screen.
 */
package com.meizu.smart.wristband.meizuUI.heartRate;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.jakewharton.rxbinding.view.RxView;
import com.meizu.smart.wristband.R;
import com.meizu.smart.wristband.constant.SystemContant;
import com.meizu.smart.wristband.meizuUI.font.BaseTextView;
import com.meizu.smart.wristband.meizuUI.main.BaseActivity;
import com.meizu.smart.wristband.meizuUI.main.HeartMeasureHelpActivity;
import com.meizu.smart.wristband.meizuUI.share.HeartrateShareActivity;
import com.meizu.smart.wristband.meizuUI.widget.HorizontalPicker;
import com.meizu.smart.wristband.models.database.entity.HeartRate;
import com.meizu.smart.wristband.servers.DBHeartRateApi;
import com.meizu.smart.wristband.utils.TimeUtil;

import dolphin.tools.util.LogUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import rx.functions.Action1;

public class HeartRateActivity extends BaseActivity {

    private HorizontalPicker mDatePicker;
    private LineChart mChart;
    private BaseTextView mMaxHeartRate, mAvgHeartRate, mMinHeartRate, noData;
    /**
     * Average of the hourly averages for the day on screen. calHeartRateInfo sets it and the share
     * screen reads it; it is 0 when the day has no readings.
     */
    private int mHeartRate;

    private ArrayList<Integer> heartRates;
    /**
     * Formatted date of the day last drawn by setChartData, used for the share caption.
     */
    private String strCurDate;
    private static final int DATE_MAX_LENGTH = 365;
private   ImageView average_heart_rate;
    @Override
    public void setView() {
        setContentView(R.layout.mz_activity_heart_rate);
    }

    /**
     * Day offsets back from today, one per picker item and in the same order, so a picker index
     * maps straight to an offset.
     */
    private ArrayList<Integer> mDatelist = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: the views must be found before initData configures the chart.
        // initDatePicker draws today at once, so the chart and the summary labels must already be
        // set up by then.
        initView();
        initData();
        initDatePicker();
        setListener();
    }

    private void setListener() {
        RxView.clicks(findViewById(R.id.ib_back)).subscribe(aVoid -> finish());
        RxView.clicks(findViewById(R.id.ib_share)).subscribe(aVoid -> gotoHeartrateShare());
        RxView.clicks(findViewById(R.id.heartRateHelp)).subscribe(new Action1<Void>(){

            @Override
            public void call(Void aVoid) {
                Intent intent = new Intent(HeartRateActivity.this, HeartMeasureHelpActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("index", 2);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        // Toggles the average heart rate image and swaps the arrow icon to match, showing up while
        // the image is visible and down while it is hidden.
        RxView.clicks(findViewById(R.id.arrow)).subscribe(aVoid -> {


            if (average_heart_rate.getVisibility()==View.VISIBLE){
                average_heart_rate.setVisibility(View.GONE);
                ((ImageView)findViewById(R.id.arrow)).setImageResource(R.drawable.mz_btn_heart_down_normal);
            }else {
                average_heart_rate.setVisibility(View.VISIBLE);
                ((ImageView)findViewById(R.id.arrow)).setImageResource(R.drawable.mz_btn_heart_up_normal);
            }
        });

    }

    private void gotoHeartrateShare() {
        Intent mIntent = new Intent(HeartRateActivity.this, HeartrateShareActivity.class);
        // strCurDate and mHeartRate come from the last setChartData call, so the share screen gets
        // the currently selected day rather than always today.
        mIntent.putExtra("HEARTRATE_DATE_INFO", strCurDate + " 平均心率");
        mIntent.putExtra("HEARTRATE_DATA", mHeartRate);
        startActivity(mIntent);
    }


    /**
     * Configures the chart once; setChartData later only replaces its data.
     */
    private void initChart() {
        // no description text
        mChart.setDescription("");
        mChart.setDragEnabled(false);
        mChart.setScaleEnabled(false);
        mChart.setPinchZoom(false);
        mChart.setDrawGridBackground(false);

        XAxis x = mChart.getXAxis();
        x.setEnabled(true);
        x.setDrawLabels(true);
        x.setAvoidFirstLastClipping(true);
        x.setAxisLineColor(Color.parseColor("#B2B2B2"));
        x.setTextColor(getResources().getColor(R.color.mz_black_aplha60));
        x.enableGridDashedLine(10f, 10f, 0);
        x.setDrawGridLines(false);
        // With 25 hour labels, skipping five between each drawn label leaves 0, 6, 12, 18 and 24
        // visible.
        x.setLabelsToSkip(5);
        x.setDrawAxisLine(true);
        x.setPosition(XAxis.XAxisPosition.BOTTOM);
        YAxis yr = mChart.getAxisRight();
        yr.setEnabled(false);
        YAxis y = mChart.getAxisLeft();
        y.setGridColor(Color.parseColor("#B2B2B2"));
        y.setLabelCount(4, true);
        y.setTextColor(Color.GRAY);
        y.enableGridDashedLine(10f, 10f, 0);
        y.setDrawAxisLine(false);
        y.setStartAtZero(false);
        y.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        // Fixed range of 50 to 200 bpm, split into four evenly spaced labels by setLabelCount(4,
        // true), so the axis does not rescale from day to day.
        y.setAxisMinValue(50);
        y.setAxisMaxValue(200);
        y.setDrawTopYLabelEntry(true);
        // The marker shows the highlighted entry's value as bpm, centred above the point.
        MyMarkerView_heart mv = new MyMarkerView_heart(this, R.layout.mz_heart_rate_marker_view);
        mChart.setMarkerView(mv);
        mChart.getLegend().setEnabled(false);// 设置不显示图例
    }

    /**
     * Loads the day's readings, using the today query when isToday is true and the by-day query
     * otherwise, then averages them per hour. Example: readings taken at 09:10 and 09:40 fall in
     * the 09:00 window and become one entry at x index 9, holding the value getAvgHeartRate
     * returns for them.
     */
    private void setChartData(Date today, boolean isToday) {
        List<HeartRate> rates;
        if (isToday) {
            rates = DBHeartRateApi.getAlldayHeartRateByToday(this, today);
        } else {
            rates = DBHeartRateApi.getAlldayHeartRateByDay(this, today);
        }
        ArrayList<String> xVals = new ArrayList<String>();
        ArrayList<Entry> vals1 = new ArrayList<Entry>();
        ArrayList<Integer> colors = new ArrayList<>();
        ArrayList<Integer> avgHeartInfo = new ArrayList<>();

        strCurDate = SystemContant.timeFormat4.format(today);
        int highlightIndex = -1;
        // The loop runs for hours 0 through 24, so the x axis always gets 25 labels "0" to "24"
        // whether or not an hour has data, and each entry's x index is its hour.
        for (int i = 0; i <= 24; i++) {
            Date start = TimeUtil.getDateHourStart(today, i);
            // The window is [start, start + 1h): a reading taken exactly on the hour counts in
            // the slot it starts.
            int avgHeart = DBHeartRateApi.getAvgHeartRate(getHeartRate(rates, start, new Date(start.getTime() + DateUtils.HOUR_IN_MILLIS)));

            // Hours with no readings add no entry, which leaves gaps in the line. highlightIndex
            // ends as the last hour with data, or -1 if there is none.
            if (avgHeart > 0) {
                avgHeartInfo.add(avgHeart);
                vals1.add(new Entry(avgHeart, i));
                highlightIndex = i;
            }
            xVals.add("" + i);
        }

        // Must run after the loop so avgHeartInfo holds every hour's average; calHeartRateInfo
        // also sorts that list in place.
        calHeartRateInfo(avgHeartInfo);

        int[] colorArray = new int[colors.size()];
        boolean isFirst = false;
        for (int i = 0; i < colors.size(); i++) {
            int color = colors.get(i);
            colorArray[i] = color;
            if (!isFirst && color == 0 && i > 0) {
                colorArray[i - 1] = 0;
            }
        }

        LineDataSet set1 = new LineDataSet(vals1, "DataSet 1");

        set1.setDrawCubic(false);
        set1.setDrawCircles(true);
        set1.setLineWidth(1f);
        set1.setColors(colorArray);
        set1.setDrawFilled(false);
        set1.setDrawCircleHole(true);
        set1.setCircleSize(3f);
        set1.setDrawHighlightIndicators(false);
        set1.setHighLightColor(Color.TRANSPARENT);
        set1.setColor(getResources().getColor(R.color.mz_heartrate_text_color));
        set1.setCircleColor(getResources().getColor(R.color.mz_heartrate_text_color));
        LineData data = new LineData(xVals, set1);


        data.setDrawValues(false);

        mChart.setData(data);
        // Highlights the last hour with data so its marker shows on the first draw.
        Highlight hValue = new Highlight(highlightIndex, 0);
        mChart.highlightValues(new Highlight[]{hValue});
        // When the plotted maximum is not above zero, the values are cleared and the no-data label
        // is shown instead of an empty line.
        if (data.getYMax() > 0) {
            noData.setVisibility(View.GONE);
        } else {
            mChart.clearValues();
            noData.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Works on the hourly averages, not on raw readings, so every hour with data weighs the same
     * in the day average. Example: [72, 60, 90] sorts to [60, 72, 90], giving min 60, max 90 and
     * avg 222 / 3 = 74 by integer division. An empty list leaves all three at 0.
     */
    private void calHeartRateInfo(ArrayList<Integer> avgHeartInfo) {
        int avgHeartRate = 0;
        int maxHeartRate = 0;
        int minHeartRate = 0;
        if (avgHeartInfo.size() != 0) {
            Collections.sort(avgHeartInfo);
            minHeartRate = avgHeartInfo.get(0);
            maxHeartRate = avgHeartInfo.get(avgHeartInfo.size() - 1);
            int sum = 0;
            for (Integer m : avgHeartInfo) {
                sum += m;
            }
            avgHeartRate = sum / avgHeartInfo.size();

        }
        mMaxHeartRate.setText(maxHeartRate + "");
        mAvgHeartRate.setText(avgHeartRate + "");
        mMinHeartRate.setText(minHeartRate + "");
        mHeartRate = avgHeartRate;
    }

    /**
     * 从当前小时数据里截取所属区间的数据
     */
    private List<HeartRate> getHeartRate(List<HeartRate> rateList, Date start, Date end) {
        // Scans the whole day list each time; setChartData calls it once per hour, so the day's
        // readings are scanned 25 times per draw.
        List<HeartRate> res = new ArrayList<HeartRate>();
        for (HeartRate r : rateList) {
            // The end is excluded; see the hourly window in setChartData.
            if (r.getTime().compareTo(start) >= 0 && r.getTime().compareTo(end) < 0) {
                res.add(r);
            }

        }

        return res;
    }

    private void initDatePicker() {
        // Offsets 364 down to 0, so the list holds 365 entries with today at the end.
        for (int i = 0; i < DATE_MAX_LENGTH; i++) {
            mDatelist.add(DATE_MAX_LENGTH - i - 1);
        }

        // Offset 0 is labelled "today", offset 1 "yesterday", and every other offset gets its
        // date, counted back from the current time and formatted the same way as strCurDate.
        List<String> listDate = new ArrayList<String>();
        for (int i = 0; i < mDatelist.size(); i++) {
            String strDate;
            int nDateOffset = mDatelist.get(i);
            if (nDateOffset == 0) {
                strDate = "今天";
            } else if (nDateOffset == 1) {
                strDate = "昨天";
            } else {
                Date today = new Date();
                Date showDate = TimeUtil.getDateForOffset(today, Calendar.DATE, nDateOffset * -1);
                strDate = SystemContant.timeFormat4.format(showDate);
            }
            listDate.add(strDate);
        }

        mDatePicker.setValues(listDate.toArray(new String[listDate.size()]));
        mDatePicker.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // The last item is offset 0, so the picker opens on today, matching the chart drawn below.
        mDatePicker.setSelectedItem(listDate.size() - 1);
        mDatePicker.setOnItemSelectedListener(new HorizontalPicker.OnItemSelected() {
            @Override
            public void onItemSelected(int index) {
                // The date is recomputed from the current time on each selection, so the offset
                // counts back from the moment of selection; offset 0 uses the today query.
                int nDateOffset = mDatelist.get(index);
                Date today = new Date();
                Date showDate = TimeUtil.getDateForOffset(today, Calendar.DATE, nDateOffset * -1);
                setChartData(showDate, nDateOffset == 0);
                LogUtil.i("view heartrate showdate = " + showDate);
                mChart.invalidate();
            }
        });

        // Draws today at startup so the chart and the summary labels match the picker's initial
        // selection.
        Date today = new Date();
        Date showDate = TimeUtil.getDateForOffset(today, Calendar.DATE, 0);
        setChartData(showDate, true);
        mChart.invalidate();
    }

    private void initData() {
        DBHeartRateApi.getHeartRateByDay(this, new Date());
        initChart();
    }

    /**
     * The casts assume these layout ids hold these widget types; a different type throws
     * ClassCastException when the activity starts.
     */
    private void initView() {
        mChart = (LineChart) findViewById(R.id.chart1);
        mDatePicker = (HorizontalPicker) findViewById(R.id.scrollPicker);
        mMaxHeartRate = (BaseTextView) findViewById(R.id.maxHeartRate);
        mMinHeartRate = (BaseTextView) findViewById(R.id.minHeartRate);
        mAvgHeartRate = (BaseTextView) findViewById(R.id.aveHeartRate);
        noData = (BaseTextView) findViewById(R.id.noData);
        average_heart_rate = (ImageView) findViewById(R.id.average_heart_rate);
    }
}

/*
 * Shows one day of step activity, picked from the last 365 days, as a 25-bar hourly step chart,
 * three total labels and a list of activity segments. The views must be found by initView before
 * initChart configures the chart and before initDatePicker loads today's data, because that load
 * already writes to the chart, the labels, noData and the list. Picking a date calls
 * updateSportList and then setChartData. setChartData rebuilds the shared mHours and
 * sport_data_list lists, which initChartData, getColors and setColor then read. Tapping a bar only
 * recolours the bars through the shared colors list.
 */
package com.meizu.smart.wristband.meizuUI.sport;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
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
import com.meizu.smart.wristband.meizuUI.main.adapter.SportAdapter;
import com.meizu.smart.wristband.meizuUI.widget.HorizontalPicker;
import com.meizu.smart.wristband.models.database.entity.Sport;
import com.meizu.smart.wristband.models.database.entity.User;
import com.meizu.smart.wristband.models.database.statobjects.SportStat;
import com.meizu.smart.wristband.servers.DBSportApi;
import com.meizu.smart.wristband.servers.DBUserApi;
import com.meizu.smart.wristband.utils.StringFormatUtil;
import com.meizu.smart.wristband.utils.TimeUtil;

import dolphin.tools.util.LogUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import rx.functions.Action1;

public class SportContentActivity extends BaseActivity implements OnChartValueSelectedListener {


    private BaseTextView mBurnCount;

    private BaseTextView mStepCount;

    private BaseTextView mDistanceCount;

    private HorizontalPicker mDatePicker;

    /**
     * Day offsets back from today, in the same order as the picker values: index 0 holds 364 and
     * the last index holds 0 (today).
     */
    private ArrayList<Integer> mDatelist = new ArrayList<>();

    private BarChart mChart;
    /**
     * Hour labels built in step with sport_data_list, so index i of both lists is the same bar.
     */
    private List<String> mHours;
    private static String COLOR_STEP = "#fface3e9";
    private static String COLOR_STEP_PRESS = "#ff59c8d3";

    /**
     * There are 25 labels, 0 to 24, so the chart always has 25 bars, one more than the hours in a
     * day.
     */
    private String[] HOURS = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12",
            "13", "14", "15", "16", "17", "18", "19", "20", "21", "22", "23", "24"};

    private ListView bottomListView;
    private List<ListItem> mListSport;
    private SportAdapter adapter;
    private BaseTextView noData;
    /**
     * Item type given to every SportListItem row in the list below.
     */
    public static final int ITEM_TIME_SPORT = 2;



    /**
     * Totals for one hour bucket. The float field dis starts at 0 without being set, because Java
     * gives fields a default value.
     */
    class Hour {
        public int step;
        public int dur;
        public float calorie;
        public float dis;
    }

    private List<Hour> sport_data_list;
    private static final int DATE_MAX_LENGTH = 365;
    /**
     * One colour per bar. getColors fills it and setColor overwrites it in place, so it must have
     * at least mHours.size() entries before setColor runs.
     */
    private List<Integer> colors;

    @Override
    public void setView() {
        setContentView(R.layout.mz_activity_sport_content);
    }

    /**
     * The call order matters: views first, then chart styling, then the date picker, whose setup
     * already draws today's data.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initChart(mChart);
        initDatePicker();
        setListener();
    }

    private void initView() {
        mChart = (BarChart) findViewById(R.id.chart1);
        mDatePicker = (HorizontalPicker) findViewById(R.id.scrollPicker);
        mBurnCount = (BaseTextView) findViewById(R.id.burn_count);
        mStepCount = (BaseTextView) findViewById(R.id.step_count);
        mDistanceCount = (BaseTextView) findViewById(R.id.distance_count);
        bottomListView = (ListView) findViewById(R.id.list_view);
        noData = (BaseTextView) findViewById(R.id.noData);
    }

    private void setListener() {
        RxView.clicks(findViewById(R.id.ib_back)).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                finish();
            }
        });

        RxView.clicks(findViewById(R.id.sport_history)).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                gotoSportHistory();
            }
        });
    }

    private void gotoSportHistory() {
        Intent intent = new Intent(SportContentActivity.this, SportHistoryActivity.class);
        startActivity(intent);
    }

    /**
     * Merges the hourly stats for the day into 25 buckets with a cursor j, and moves j only when
     * an entry's start hour equals the current bucket. The entries must therefore be in ascending
     * hour order. Bucket 24 never matches, because HOUR_OF_DAY only runs from 0 to 23.
     */
    private void setChartData(Date today) {
        sport_data_list = new ArrayList<>();
        mHours = new ArrayList<>();
        Calendar cl = Calendar.getInstance();
        Date curDateEnd = TimeUtil.getCurDateEnd(today);

        List<SportStat> sportList = DBSportApi.statSportByHour( this, curDateEnd);
        int j = 0;
        for (int i = 0; i <= 24; i++) {
            SportStat sp = null;
            // Once j reaches the end of the list, or the list is null, sp stays null and every
            // later bucket is zero.
            if (sportList != null && j != sportList.size()) {
                sp = sportList.get(j);
            }
            Hour hour = new Hour();
            hour.step = 0;
            hour.dur = 0;
            hour.calorie = 0.f;
            if (sp == null) {
                sport_data_list.add(hour);
                mHours.add(HOURS[i]);
            } else {
                cl.setTime(sp.startTime);
                // An hour with no entry still gets a zero bucket, so the gaps keep the bars
                // aligned with the hour labels.
                if (cl.get(Calendar.HOUR_OF_DAY) != i) {
                    sport_data_list.add(hour);
                    mHours.add(HOURS[i]);
                } else {

                    // An hour under 30 steps still moves the cursor but stays zero. Example: hour
                    // 8 with 500 steps and hour 9 with 20 steps give bars of 500 and 0, and j
                    // moves to 2.
                    if (sp.allstep >= 30) {
                        hour.step = sp.allstep;
                        hour.dur = sp.time;
                        hour.dis = sp.distance;
                        hour.calorie = sp.calorie;
                    }

                    sport_data_list.add(hour);
                    mHours.add(HOURS[i]);
                    j++;

                }
            }
        }
        initChartData();
        //显示文字
        initShowLabel(curDateEnd);
    }

    /**
     * Sums every hourly entry's steps with no 30-step cut, so the label can exceed the sum of the
     * bars. Distance and calories are then worked out from the total steps and the user's height
     * and weight.
     */
    private void initShowLabel(Date today) {
        int stepCountSum = 0;
        float distanceCountSum = 0;
        float burnSountSum = 0;
        List<SportStat> sportList = DBSportApi.statSportByHour(SportContentActivity.this, today);
        for(SportStat hour : sportList) {
                stepCountSum += hour.allstep;
                distanceCountSum += hour.distance;
                burnSountSum += hour.calorie;
        }
        mStepCount.setText(stepCountSum + "");
        User user = DBUserApi.getLoginUser(this);
        float distance= DBSportApi.getDistanceByStep(stepCountSum,user.getHeight());
        float calorie= DBSportApi.getCalorie(user.getWeight().intValue(),distance);
        String strDis = StringFormatUtil.formatDistanceToString(this,distance);
        String strCalorie = StringFormatUtil.formatCalorieToString(this,calorie);
        mDistanceCount.setText(strDis);//km
        mBurnCount.setText(strCalorie);//calorie:
    }

    /**
     * 获取 graph 颜色
     */
    private List<Integer> getColors(boolean hasData) {
        List<Integer> list = new ArrayList<>();
        // index stays 0, so with hasData the first bar gets the pressed colour until setColor
        // repaints the bars. With hasData false every entry is 0.
        int index = 0;
        for (int i = 0; i < mHours.size(); i++) {
            if (hasData) {
                if (i == index) {
                    list.add(i, Color.parseColor(COLOR_STEP_PRESS));
                } else {
                    list.add(i, Color.parseColor(COLOR_STEP));
                }
            } else {
                list.add(i, 0);
            }
        }
        return list;
    }

    /**
     * Paints the bar at index in the pressed colour and all others in the normal colour. An index
     * of -1 matches no bar, so every bar gets the normal colour.
     */
    private void setColor(int index) {
        for (int i = 0; i < mHours.size(); i++) {
            if (i == index) {
                colors.set(i, Color.parseColor(COLOR_STEP_PRESS));
            } else {
                colors.set(i, Color.parseColor(COLOR_STEP));
            }
        }
    }

    private void initChartData() {

        // The y-axis top is the larger of 1000 and the busiest hour. A peak of 800 steps gives
        // 1000, and a peak of 2500 gives 2500.
        int nMax = 1000;
        ArrayList<String> xVals = new ArrayList<String>();
        for (int i = 0; i < mHours.size(); i++) {
            xVals.add(mHours.get(i));
        }
        ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();
        for (int i = 0; i < mHours.size(); i++) {
            float val1 = sport_data_list.get(i).step;
            yVals1.add(new BarEntry(val1, i));
        }

        BarDataSet set1;
        //创建 BarDataSet 对象
        set1 = new BarDataSet(yVals1, "Statistics Vienna 2014");
        colors = getColors(true);
        set1.setColors(colors);
        set1.setDrawValues(false);
        set1.setHighlightEnabled(false);
        ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
        dataSets.add(set1);
        //创建 BarData 对象
        BarData data = new BarData(xVals, dataSets);
        nMax = Math.max(nMax, (int) data.getYMax());

        YAxis yLabels = mChart.getAxisLeft();
        yLabels.setAxisMaxValue(nMax);  //设置y轴最大范围
        //设置图表数据
        mChart.setData(data);

        // The no-data text shows only when no bar is above zero, for example on a day where every
        // hour had under 30 steps.
        if (data.getYMax() > 0) {
            noData.setVisibility(View.GONE);
        } else {
            noData.setVisibility(View.VISIBLE);
        }

        mChart.invalidate();
        mChart.animateY(1000);
        int HighlightIndex = -1;
        // Scans from the end to find the latest hour with steps. With steps at hours 8 and 14,
        // index 14 is highlighted and painted in the pressed colour.
        for (int i = mHours.size() - 1; i >= 0; i--) {
            if (sport_data_list.get(i).step > 0) {
                HighlightIndex = i;
                break;
            }
        }
        if (HighlightIndex != -1) {
            Highlight highlight = new Highlight(HighlightIndex, 0);
            mChart.highlightValues(new Highlight[]{highlight});
        }
        setColor(HighlightIndex);
    }

    private void initChart(BarChart mChart) {
        mChart.setDescription("");
        mChart.setPinchZoom(false);
        mChart.setDrawGridBackground(false);
        mChart.setDrawBarShadow(false);
        mChart.setScaleEnabled(false);
        mChart.setDrawValueAboveBar(false);
        mChart.getAxisLeft().setEnabled(false);
        mChart.getAxisRight().setEnabled(false);

        XAxis xLabels = mChart.getXAxis();
        xLabels.setPosition(XAxis.XAxisPosition.BOTTOM);
        xLabels.setTextColor(getResources().getColor(R.color.mz_black_aplha60));
        xLabels.setAxisLineColor(Color.parseColor("#ace3e9"));
        xLabels.enableGridDashedLine(10, 10, 0);
        xLabels.setDrawGridLines(false);
        // Skipping 5 labels after each one shown puts labels under bars 0, 6, 12, 18 and 24.
        xLabels.setLabelsToSkip(5);


        YAxis yLabels = mChart.getAxisLeft();
        // This starting top is replaced each time initChartData sets the axis range.
        yLabels.setAxisMaxValue(1200f);
        yLabels.setSpaceBottom(3f);
        yLabels.setStartAtZero(false);

        MyMarkerView_sport mv = new MyMarkerView_sport(this, R.layout.mz_sport_marker_view);
        mChart.setMarkerView(mv);
        mChart.getLegend().setEnabled(false);
        mChart.setOnChartValueSelectedListener(this);
    }

    private void initDatePicker() {
        // Stores offsets from 364 down to 0, so the oldest day comes first and today sits at the
        // far end of the picker.
        for (int i = 0; i < DATE_MAX_LENGTH; i++) {
            mDatelist.add(DATE_MAX_LENGTH - i - 1);
        }
        List<String> listDate = new ArrayList<>();
        for (int i = 0; i < mDatelist.size(); i++) {
            int nDateOffset = mDatelist.get(i);
            String strDate;
            // Offsets 0 and 1 get the fixed words for today and yesterday. Every other offset is
            // formatted as a date that many days back.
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
        mDatePicker.setOverScrollMode(HorizontalPicker.OVER_SCROLL_NEVER);
        // Selects the last item, which is today.
        mDatePicker.setSelectedItem(listDate.size() - 1);
        mDatePicker.setOnItemSelectedListener(new HorizontalPicker.OnItemSelected() {

            @Override
            public void onItemSelected(int index) {
                // Turns the picked index back into a day offset. Picking index 0, for example,
                // shows the date 364 days before now.
                int nDateOffset = mDatelist.get(index);
                Date today = new Date();
                Date showDate = TimeUtil.getDateForOffset(today, Calendar.DATE, nDateOffset * -1);//减下标
                updateSportList(showDate);
                LogUtil.i("view heartrate showdate = " + showDate);
                setChartData(showDate);
                mChart.invalidate();
            }
        });

        // init the data
        Date showDate = TimeUtil.getDateForOffset(new Date(), Calendar.DATE, 0);
        // Loads today directly here, so the screen has data before the user picks anything.
        updateSportList(showDate);
        LogUtil.i("view heartrate showdate = " + showDate);
        setChartData(showDate);
        mChart.invalidate();
    }

    @Override
    public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
        // Tapping a bar repaints the colours so that the tapped hour is pressed. The chart data
        // and the totals stay the same.
        setColor(e.getXIndex());
    }

    /**
     * Nothing happens when the selection clears, so the last pressed colour stays.
     */
    @Override
    public void onNothingSelected() {

    }


    /**
     * Lists one row per segment that DBSportApi.sliptSport builds from the day's records, sorted
     * newest first. Each call builds a new adapter, which replaces the list shown before.
     */
    private void updateSportList(Date updateDate) {
        mListSport = new ArrayList<>();
        List<Sport> sportList = DBSportApi.getSportList(this, TimeUtil.getDateStart(updateDate), TimeUtil.getDateEnd(updateDate));
        List<DBSportApi.SportItem> sportItemsList = DBSportApi.sliptSport(this, sportList);
        DBUserApi.getLoginUser(this);
        // When the day has no records the list stays empty, and the sort and adapter then show no
        // rows.
        if (sportList != null && sportList.size() > 0) {
            for (DBSportApi.SportItem item : sportItemsList) {

                SportListItem s = new SportListItem();
                s.startTime = item.startTime;
                s.endTime = item.endTime;
                // Integer division by 60 drops the remainder: 150 becomes 2 before it is
                // formatted.
                int dura = item.duration / 60;
                s.duration = getString(R.string.main_holder_activity) + StringFormatUtil.formatTimeToString7(this, dura);
                s.step = String.valueOf(item.step);
                LogUtil.i("list distance  = " + item.distance);
                s.heat = StringFormatUtil.formatCalorieToString(this, item.calorie);
                s.dis = StringFormatUtil.formatDistanceToString(this, item.distance);
                s.type = ITEM_TIME_SPORT;
                s.mode = 0;
                mListSport.add(s);
            }
        }
        // Newest first. The cast to SportListItem holds because this method adds only SportListItem items.
        Collections.sort(mListSport, new Comparator<ListItem>() {
            @Override
            public int compare(ListItem listItem1, ListItem listItem2) {
                SportListItem s1 = (SportListItem) listItem1;
                SportListItem s2 = (SportListItem) listItem2;
                return s2.startTime.compareTo(s1.startTime);
            }
        });

        adapter = new SportAdapter(this, mListSport);
        bottomListView.setAdapter(adapter);
    }

    /**
     * The base row type, which holds the row type and a mode value. Rows built here always set
     * type to ITEM_TIME_SPORT and mode to 0.
     */
    static public class ListItem {
        public int type;
        public int mode;

    }

    /**
     * Row data for one segment. startTime is the sort key, and the rest are display strings
     * formatted before the row is built.
     */
    static public class SportListItem extends ListItem {
        public Date startTime;
        public Date endTime;
        public String duration;
        public String step;
        public String heat;
        public String dis;
        public String heartrate;
        public String speed;
        public Object tag;

    }
}

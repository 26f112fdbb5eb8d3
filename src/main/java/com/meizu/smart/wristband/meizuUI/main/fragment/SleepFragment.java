/*
 * Shows the current day's main sleep record: total, deep, shallow and wake durations as hours and
 * minutes, start and end times, a per-minute bar strip of sleep states, and the sleep aim with a
 * goal-reached note. update() drives each refresh. It loads the record through DBSleepApi and
 * refreshes the aim first, so sleepAim is current. It then either resets the views, or fills them
 * and rebuilds the chart from a copy of the record reloaded by id. The fields mainSleep,
 * sleepStates and sleepAim carry state between refreshes, the aim dialog and the time-edit screen.
 * Aim edits are committed through ModelUserManager with a local fallback, and a confirmed time
 * edit re-runs local sleep analysis before refreshing.
 */
package com.meizu.smart.wristband.meizuUI.main.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.jakewharton.rxbinding.view.RxView;
import com.meizu.smart.wristband.R;
import com.meizu.smart.wristband.constant.SubscriberErrorCatch;
import com.meizu.smart.wristband.constant.SystemContant;
import com.meizu.smart.wristband.meizuUI.font.BaseTextView;
import com.meizu.smart.wristband.meizuUI.main.MainActivity;
import com.meizu.smart.wristband.meizuUI.main.SleepTimeEditActivity;
import com.meizu.smart.wristband.meizuUI.sleep.SleepHistoryActivity;
import com.meizu.smart.wristband.meizuUI.widget.scaleview.DecimalScaleRulerView;
import com.meizu.smart.wristband.models.database.entity.BtDev;
import com.meizu.smart.wristband.models.database.entity.Other;
import com.meizu.smart.wristband.models.database.entity.Sleep;
import com.meizu.smart.wristband.models.database.entity.SleepState;
import com.meizu.smart.wristband.models.database.entity.User;
import com.meizu.smart.wristband.models.database.servers.SleepServer;
import com.meizu.smart.wristband.servers.DBDeviceApi;
import com.meizu.smart.wristband.servers.DBSleepApi;
import com.meizu.smart.wristband.servers.DBUserApi;
import com.meizu.smart.wristband.servers.ModelUserManager;

import dolphin.tools.util.LogUtil;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import rx.functions.Action1;

/**
 * Relies on act, inherited from MainBaseFragment, being assigned in onCreateView before any method
 * that reads it runs.
 */
public class SleepFragment extends MainBaseFragment {

    public View rootView;
    private BaseTextView sleepHour, sleepMin, aimHour, aimMin, deepSleepHour, deepSleepMin, lowSleepHour, lowSleepMin;
    private BaseTextView wakeupHour, wakeupMin, tvSleepStart, tvSleepEnd, goalAim;
    private BarChart mBarChart;
    private BaseTextView noData;
    /**
     * Bar colours in the same order as the chart entries, so colour k belongs to entry k; rebuilt
     * on each chart build.
     */
    private ArrayList<Integer> colors;
    private Sleep mainSleep;
    /**
     * Copy of the reloaded sleep's states, walked in order by initChartData; null gives a strip of
     * zero-height bars.
     */
    private List<SleepState> sleepStates;
    /**
     * Sleep aim in minutes, e.g. 480 shows as 8 and 00; loaded from DBUserApi and changed live by
     * the aim dialog's ruler.
     */
    private int sleepAim;
    /**
     * Five afternoon tips; updateAimInfo shows one per day in turn, with the index kept in shared
     * preferences.
     */
    private int[] sleepTip = {
            R.string.mz_sleep_tip1,
            R.string.mz_sleep_tip2,
            R.string.mz_sleep_tip3,
            R.string.mz_sleep_tip4,
            R.string.mz_sleep_tip5};

    /**
     * Matched in onActivityResult to recognise a return from SleepTimeEditActivity.
     */
    private static final int REQUEST_CODE_TIME_EDIT = 100;

    /**
     * State colours: deep, dream, shallow (light), and wake, which also covers insleep;
     * zero-height filler bars take the deep colour.
     */
    static final String color_deep = "#5C70F0";
    static final String color_dream = "#90A5FF";
    static final String color_light = "#8192FF";
    static final String color_weke = "#EFEFFF";
    static final String color_line = "#dbdeff";
    static final String color_hightlight = "#d8c8f1";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable
            Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.mz_layout_main_top_sleep, null);

        // act must be set before initView, which reads the aim through it in updateAimInfo, and
        // before update.
        act = (MainActivity) getActivity();

        // update writes to the fields initView fills, so these two calls cannot swap order.
        initView(rootView);
        initListenter(rootView);
        update(act, 0);

        return rootView;

    }

    /**
     * Wires three clicks: the sleep panel opens history, the edit icon opens the aim dialog, and
     * the time-edit button opens SleepTimeEditActivity for a result.
     */
    private void initListenter(View rootView) {

        /**跳转到睡眠详细页面*/
        RxView.clicks(rootView.findViewById(R.id.top_sleep)).subscribe(aVoid -> gotoSleepHistory());


        /**点击编辑目标弹出设置框*/
        RxView.clicks(rootView.findViewById(R.id.idEditSleep)).subscribe(aVoid -> showSetAimDialog());

        /**点击编辑睡眠时间*/
        RxView.clicks(rootView.findViewById(R.id.SleepTimeEdit)).subscribe(aVoid -> {
            Intent intent = new Intent(act, SleepTimeEditActivity.class);
            // The times go in as extras only when a record is shown; any exception while reading
            // them is printed and the screen still opens, just without them.
            try {
                if (mainSleep != null) {
                    intent.putExtra("starttime", mainSleep.getStartTime().getTime());
                    intent.putExtra("endtime", mainSleep.getEndTime().getTime());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Started for a result so onActivityResult can re-analyse and refresh on RESULT_OK.
            startActivityForResult(intent, REQUEST_CODE_TIME_EDIT);
        });
    }

    private void gotoSleepHistory() {
        Intent intent = new Intent(act, SleepHistoryActivity.class);
        startActivity(intent);

    }

    /**
     * Acts only while the fragment is attached, and loads the record for the current date. Both
     * paths that find nothing show the no-data label, hide the times and chart, and zero the
     * figures.
     */
    @Override
    public void update(Context context, int day) {

        if (isAdded()) {
            Date today = new Date();
            // This local shadows the field. The field takes it below, or null when there is no
            // sleep, so the edit button passes on only today's times.
            Sleep mainSleep = DBSleepApi.getMainSleep(context, today);
            // Runs before updateViewInfo so the goal check there compares against the aim just
            // read.
            updateAimInfo();
            if (mainSleep == null) {
                this.mainSleep = null;
                noData.setVisibility(View.VISIBLE);
                tvSleepStart.setVisibility(View.INVISIBLE);
                tvSleepEnd.setVisibility(View.INVISIBLE);
                mBarChart.setVisibility(View.INVISIBLE);
                resetViewInfo();

            } else {
                // Figures and times come from the main record, while the chart below draws from
                // the record reloaded by id, which supplies the states.
                updateViewInfo(mainSleep);
                this.mainSleep = mainSleep;
                Sleep sleep = DBSleepApi.getSleepByID(act, mainSleep.getId());
                if (sleep == null) {
                    noData.setVisibility(View.VISIBLE);
                    tvSleepStart.setVisibility(View.INVISIBLE);
                    tvSleepEnd.setVisibility(View.INVISIBLE);
                    mBarChart.setVisibility(View.INVISIBLE);
                    resetViewInfo();
                    // resetViewInfo overwrites the figures updateViewInfo just wrote;
                    // this.mainSleep still holds the record, so time edit still passes its times.
                    return;
                }

                // A reloaded sleep with no states draws zero-height bars, not an earlier sleep's
                // states.
                if (sleep != null && sleep.getSleepStates() != null) {
                    sleepStates = new ArrayList<SleepState>(sleep.getSleepStates());
                } else {
                    sleepStates = null;
                }

                noData.setVisibility(View.INVISIBLE);
                tvSleepStart.setVisibility(View.VISIBLE);
                tvSleepEnd.setVisibility(View.VISIBLE);
                mBarChart.setVisibility(View.VISIBLE);
                initBarChart(sleep);

            }
        }
    }


    //没有数据重置 View
    private void resetViewInfo() {
        // Minute fields get two digits, matching the padding updateViewInfo uses, and the goal
        // note is hidden.
        sleepHour.setText("0");
        sleepMin.setText("00");
        goalAim.setVisibility(View.GONE);
        deepSleepHour.setText("0");
        deepSleepMin.setText("00");
        lowSleepHour.setText("0");
        lowSleepMin.setText("00");
        wakeupHour.setText("0");
        wakeupMin.setText("00");
        tvSleepStart.setText("00:00");
        tvSleepEnd.setText("00:00");
    }

    /**
     * init chart view
     */
    private void initBarChart(Sleep sleep) {

        // no description text
        mBarChart.setDescription("");
        mBarChart.setNoDataText("");        // if no data, replace by ""
        mBarChart.setPinchZoom(false);      // scaling can now only be done on x- and y-axis separately

        mBarChart.setDrawGridBackground(false);      // 不绘制表格背景

        mBarChart.setDrawBarShadow(false);          // 是否为背景柱状图加阴影

        mBarChart.setScaleEnabled(false);             // 禁止缩放
        mBarChart.setDrawValueAboveBar(false);
        // With both value axes, the x axis, the legend, touch and scaling all off, the chart is
        // only a strip of coloured bars.
        mBarChart.getAxisLeft().setEnabled(false);
        mBarChart.getAxisRight().setEnabled(false);
        mBarChart.setTouchEnabled(false);

        XAxis xLabels = mBarChart.getXAxis();
        xLabels.setEnabled(false);
        xLabels.setDrawGridLines(false);        // 网格格式
        Legend l = mBarChart.getLegend();
        l.setEnabled(false);


        // Data is built after the styling; initChartData ends with invalidate to redraw.
        initChartData(sleep);
    }

    /**
     * Builds one bar per minute from the sleep's start to its end, both inclusive, by walking the
     * minute clock clStart against sleepStates in order. i is the bar's x index and j the current
     * state, which each entry also carries as its data. A minute inside the state's range gets a
     * full bar of 100 in the state's colour. A minute before that range, or with no state left,
     * gets a zero bar.
     */
    private void initChartData(Sleep sleep) {

        // X轴标签
        ArrayList<String> xVals = new ArrayList<String>();

        ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();
        colors = new ArrayList<>();
        Calendar clStart = Calendar.getInstance();
        Calendar clEnd = Calendar.getInstance();

        Calendar clitemStart = Calendar.getInstance();
        Calendar clitemEnd = Calendar.getInstance();

        clStart.setTime(sleep.getStartTime());
        clEnd.setTime(sleep.getEndTime());

        int i = 0;
        // one bar per minute; j only advances once the current state has ended
        int j = 0;
        // Example: sleep 23:00 to 23:03 with deep 23:00-23:01 and shallow 23:02-23:03. Minutes
        // 23:00 and 23:01 give deep bars 0 and 1. At 23:02 the first state has ended, so j moves
        // to 1 and the same minute is tried again, giving shallow bar 2, then bar 3 for 23:03:
        // four bars.
        while (clStart.getTimeInMillis() <= clEnd.getTimeInMillis()) {


            SleepState ss = null;
            // Once j reaches the list size, every later minute is a zero bar; a null list gives
            // zero bars throughout.
            if (sleepStates != null && j != sleepStates.size()) {
                ss = sleepStates.get(j);
            }
            if (ss == null) {
                xVals.add("" + i);
                yVals1.add(new BarEntry(0, i, j));
                colors.add(Color.parseColor(color_deep));
            } else {
                clitemStart.setTime(ss.getStartTime());
                clitemEnd.setTime(ss.getEndTime());

                // Both ends are inclusive, so a minute that is one state's end and the next
                // state's start is drawn with the earlier state.
                if (clStart.getTime().getTime() >= clitemStart.getTime().getTime() && clStart.getTime().getTime() <= clitemEnd.getTime().getTime()) {
                    xVals.add("" + i);
                    if (ss.getState() == SleepState.State.deep) {
                        yVals1.add(new BarEntry(100f, i, j));
                        colors.add(Color.parseColor(color_deep));
                    } else if (ss.getState() == SleepState.State.dream) {
                        yVals1.add(new BarEntry(100f, i, j));
                        colors.add(Color.parseColor(color_dream));
                    } else if (ss.getState() == SleepState.State.insleep) {
                        yVals1.add(new BarEntry(100f, i, j));
                        colors.add(Color.parseColor(color_weke));
                    } else if (ss.getState() == SleepState.State.wake) {
                        yVals1.add(new BarEntry(100f, i, j));
                        colors.add(Color.parseColor(color_weke));
                    } else if (ss.getState() == SleepState.State.shallow) {
                        yVals1.add(new BarEntry(100f, i, j));
                        colors.add(Color.parseColor(color_light));
                    }
                } else {
                    // The minute is past this state. Undo this turn's minute and index so the
                    // increments at the bottom of the loop cancel out, then try the same minute
                    // against the next state.
                    if (clStart.after(clitemEnd)) {
                        i--;
                        clStart.add(Calendar.MINUTE, -1);
                        j++;
                    } else {
                        // A gap before the state starts: a zero-height bar keeps the x index in
                        // step with the minute.
                        xVals.add("" + i);
                        yVals1.add(new BarEntry(0, i, j));
                        colors.add(Color.parseColor(color_deep));
                    }
                }

            }
            clStart.add(Calendar.MINUTE, 1);
            i++;
        }

        BarDataSet set1;

        // The label is not displayed because the legend is disabled.
        set1 = new BarDataSet(yVals1, "Statistics Vienna 2014");
        // No gap between bars, so consecutive minutes form one continuous band.
        set1.setBarSpacePercent(0f);
        // Colours apply per entry in order, which is why colors was filled alongside yVals1.
        set1.setColors(colors);
        set1.setDrawValues(false);

        ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
        dataSets.add(set1);
        BarData data = new BarData(xVals, dataSets);
        mBarChart.setData(data);

        mBarChart.invalidate();
    }

    /**
     * Writes each duration in minutes as whole hours plus a two-digit minute field, with negatives
     * shown as 0; e.g. 425 gives 7 and 05, and 130 gives 2 and 10. The goal note compares the same
     * total against sleepAim, so sleepAim must already be current.
     */
    private void updateViewInfo(Sleep mainSleep) {
        // A sleep with no total yet (null, as updateAimInfo allows) shows 0.
        int nTotalDuration = mainSleep.getTotalDuration() == null ? 0 : mainSleep.getTotalDuration();
        if (nTotalDuration < 0) {
            nTotalDuration = 0;
        }
        sleepHour.setText("" + nTotalDuration / 60);
        if (nTotalDuration % 60 < 10) {
            sleepMin.setText("0" + nTotalDuration % 60);

        } else {
            sleepMin.setText("" + nTotalDuration % 60);
        }

        if (nTotalDuration >= sleepAim) {
            goalAim.setVisibility(View.VISIBLE);
        } else {
            goalAim.setVisibility(View.GONE);
        }

        int nDeepDuration = mainSleep.getDeepDuration();
        if (nDeepDuration < 0) {
            nDeepDuration = 0;
        }
        deepSleepHour.setText("" + nDeepDuration / 60);
        if (nDeepDuration % 60 < 10) {
            deepSleepMin.setText("0" + nDeepDuration % 60);

        } else {
            deepSleepMin.setText("" + nDeepDuration % 60);
        }

        int shallowDuration = mainSleep.getShallowDuration();
        if (shallowDuration < 0) {
            shallowDuration = 0;
        }
        lowSleepHour.setText("" + shallowDuration / 60);
        if (shallowDuration % 60 < 10) {
            lowSleepMin.setText("0" + shallowDuration % 60);

        } else {
            lowSleepMin.setText("" + shallowDuration % 60);
        }

        int wakeDuration = mainSleep.getWakeDuration();
        if (wakeDuration < 0) {
            wakeDuration = 0;
        }
        wakeupHour.setText("" + wakeDuration / 60);
        if (wakeDuration % 60 < 10) {
            wakeupMin.setText("0" + wakeDuration % 60);

        } else {
            wakeupMin.setText("" + wakeDuration % 60);
        }

        SimpleDateFormat timeFormat0 = SystemContant.timeFormat0;

        tvSleepStart.setText(timeFormat0.format(mainSleep.getStartTime()));
        tvSleepEnd.setText(timeFormat0.format(mainSleep.getEndTime()));
    }

    /**
     * Refreshes the record each time the fragment resumes, then writes the aim fields again from
     * DBUserApi; update's own updateAimInfo has already written the same values.
     */
    @Override
    public void onResume() {
        super.onResume();
        update(act, 0);
        // The stored aim string must parse as whole minutes, or parseInt throws
        // NumberFormatException.
        sleepAim = Integer.parseInt(DBUserApi.getSleepAim(act));
        aimHour.setText("" + sleepAim / 60);
        // The minute field is padded only for 0. Aims set through the dialog are multiples of 10,
        // so their minutes are 00 or 10 to 50 and have two digits.
        if (sleepAim % 60 == 0) {
            aimMin.setText("00");
        } else {
            aimMin.setText("" + sleepAim % 60);
        }
    }

    /**
     * Binds the text views and the chart, then fills the aim fields, so act must already be
     * assigned.
     */
    public void initView(View view) {
        sleepHour = (BaseTextView) view.findViewById(R.id.sleepHour);
        sleepMin = (BaseTextView) view.findViewById(R.id.sleepMin);
        aimHour = (BaseTextView) view.findViewById(R.id.AimHour);
        aimMin = (BaseTextView) view.findViewById(R.id.AimMin);
        deepSleepHour = (BaseTextView) view.findViewById(R.id.DeepSleepHour);
        deepSleepMin = (BaseTextView) view.findViewById(R.id.DeepSleepMin);
        lowSleepHour = (BaseTextView) view.findViewById(R.id.LowSleepHour);
        lowSleepMin = (BaseTextView) view.findViewById(R.id.LowSleepMin);
        wakeupHour = (BaseTextView) view.findViewById(R.id.WakeupHour);
        wakeupMin = (BaseTextView) view.findViewById(R.id.wakeupMin);
        mBarChart = (BarChart) view.findViewById(R.id.barChart);
        mBarChart.setNoDataText("");
        tvSleepStart = (BaseTextView) view.findViewById(R.id.tv_sleep_start);
        tvSleepEnd = (BaseTextView) view.findViewById(R.id.tv_sleep_end);
        goalAim = (BaseTextView) view.findViewById(R.id.goalAim);
        noData = (BaseTextView) view.findViewById(R.id.noData);
        updateAimInfo();
    }

    /**
     * Reads the aim, writes it as hours and minutes, then decides the goal note from today's
     * record, loaded anew. The note is hidden when there is no record, no total, or a total below
     * the aim. When the aim is met, it shows a fixed message before noon and a daily tip after
     * noon.
     */
    private void updateAimInfo() {
        sleepAim = Integer.parseInt(DBUserApi.getSleepAim(act));

        aimHour.setText("" + sleepAim / 60);
        if (sleepAim % 60 == 0) {
            aimMin.setText("00");
        } else {
            aimMin.setText("" + sleepAim % 60);
        }

        Date today = new Date();
        Sleep mainSleep = DBSleepApi.getMainSleep(act, today);
        if (mainSleep == null || mainSleep.getTotalDuration() == null) {
            goalAim.setVisibility(View.GONE);
            return;
        }
        int nTotalDuration = mainSleep.getTotalDuration();
        if (nTotalDuration >= sleepAim) {
            goalAim.setVisibility(View.VISIBLE);
            Calendar mCalendar = Calendar.getInstance();
            mCalendar.setTimeInMillis(System.currentTimeMillis());
            int apm = mCalendar.get(Calendar.AM_PM);
            int day = mCalendar.get(Calendar.DAY_OF_YEAR);
            if (apm == Calendar.AM) {
                goalAim.setText(R.string.mz_get_the_goal);
            } else {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(act);
                // tip_day holds a day of the year, which starts at 1, so the default 0 does not
                // match and the first afternoon display writes both keys, starting the index at 0.
                int tip_day = prefs.getInt("tip_day", 0);
                int index = prefs.getInt("tip_index", -1);
                if (tip_day != day) {
                    prefs.edit().putInt("tip_day", day).commit();
                    // The index advances once per new day and wraps after the fifth tip: a stored
                    // 4 becomes 5, then 0.
                    index++;
                    if (index >= sleepTip.length)
                        index = 0;
                    prefs.edit().putInt("tip_index", index).commit();
                }
                goalAim.setText(sleepTip[index]);
            }
        } else {
            goalAim.setVisibility(View.GONE);
        }
    }

    /**
     * True when DBDeviceApi reports a main device; the aim dialog opens only then.
     */
    public boolean isBand() {
        BtDev device = DBDeviceApi.getMainDevice(act);
        return device != null;
    }


    /**
     * Opens a dialog whose ruler edits the aim in hours from 4 to 12. The text shows it as hours
     * and minutes, Done saves it, and closing without Done restores the stored value.
     */
    private void showSetAimDialog() {
        if (isBand()) {
            try {
                final AlertDialog ad = new AlertDialog.Builder(act).create();
                if (!ad.isShowing()) {
                    ad.show();

                    View layout = LayoutInflater.from(act).inflate(R.layout.mz_dialog_set_sleepaim, null);
                    // The custom layout goes into the window after show(), replacing the content
                    // the dialog set up while showing.
                    ad.getWindow().setContentView(layout);

                    final ImageButton btn_done = (ImageButton) layout.findViewById(R.id.btn_done);
                    final BaseTextView sleepHour = (BaseTextView) layout.findViewById(R.id.ivSleepAimHour);
                    final BaseTextView sleepMinu = (BaseTextView) layout.findViewById(R.id.ivSleepAimMinute);
                    final DecimalScaleRulerView sleepScale = (DecimalScaleRulerView) layout.findViewById(R.id.horizontalScaleSleep);
                    sleepHour.setText("" + sleepAim / 60);
                    if (sleepAim % 60 == 0) {
                        sleepMinu.setText("00");
                    } else {
                        sleepMinu.setText("" + sleepAim % 60);
                    }

                    float mMinSleepAim = 4;  //最小4小时
                    float mMaxSleepAim = 12; //最大12小时

                    // The ruler works in hours, so the minute aim is divided by 60 as a float: 450
                    // starts it at 7.5.
                    sleepScale.initViewParam((float) sleepAim / 60, mMinSleepAim, mMaxSleepAim, 1);
                    sleepScale.setValueChangeListener(new DecimalScaleRulerView.OnValueChangeListener() {
                        @Override
                        public void onValueChange(float value) {
                            // Rounds to the nearest ten minutes, since hours times 6 is tens of
                            // minutes: 7.26 h gives 43.56, rounded to 44, so 440 minutes, shown as
                            // 7 and 20.
                            float fMin = value * 6;
                            int nMin = Math.round(fMin) * 10;
                            // The field changes while the ruler moves, before Done is pressed;
                            // a cancel reads the stored aim back.
                            sleepAim = nMin;
                            sleepHour.setText("" + sleepAim / 60);
                            if (sleepAim % 60 == 0) {
                                sleepMinu.setText("00");
                            } else {
                                sleepMinu.setText("" + sleepAim % 60);
                            }
                        }
                    });

                    btn_done.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // saveAim sends the live sleepAim that the ruler set last.
                            saveAim();
                            ad.dismiss();
                        }
                    });
                    // Closed without Done: the stored aim again, not the dragged one.
                    ad.setOnCancelListener(dialog -> sleepAim = Integer.parseInt(DBUserApi.getSleepAim(act)));
                }
            } catch (Exception e) {
            }
        }

    }

    /**
     * Sends the stored sport aim unchanged along with the new sleep aim. On success the aim info
     * is refreshed. On error the sleep aim is stored locally through setOtherInfo before the
     * refresh, so the chosen value is kept when the commit fails.
     */
    private void saveAim() {
        User user = DBUserApi.getLoginUser(act);
        String sportAim = DBUserApi.getSportAim(act);

        ModelUserManager.commitAim(act, user.getId(), sportAim, "" + sleepAim).doOnNext(aBoolean -> updateAimInfo()).doOnError(throwable -> {
            LogUtil.i("network error,no save sleep aim");
            DBUserApi.setOtherInfo(act, Other.Type.sleepAim, "" + sleepAim);
            updateAimInfo();


        }).subscribe(new SubscriberErrorCatch());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // On RESULT_OK from the time edit, reads today's edited start and end from shared
        // preferences, with 0 when a key is absent. Keys are the day of the year plus a suffix,
        // e.g. 45sleep_starttime on day 45. These dates are only logged.
        if (requestCode == REQUEST_CODE_TIME_EDIT && resultCode == Activity.RESULT_OK) {
            Date today = new Date();

            Calendar calendar = Calendar.getInstance();
            calendar.setTime(today);
            int day = calendar.get(Calendar.DAY_OF_YEAR);
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(act);
            Date startDate = new Date(prefs.getLong(day + "sleep_starttime", 0L));
            Date endDate = new Date(prefs.getLong(day + "sleep_endtime", 0L));
            LogUtil.i("editsleeptime startDate = " + startDate.toString() + " endDate = " + endDate.toString());

            // Re-runs local sleep analysis for the logged-in user and then refreshes; an
            // SQLException skips the refresh and is only printed.
            try {
                User user = DBUserApi.getLoginUser(act);
                new SleepServer(act);
                SleepServer.AnalyseSleepDataByLocal(act, user, true);
                update(act, 0);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        // The base implementation runs for every result, this request code included.
        super.onActivityResult(requestCode, resultCode, data);

    }

}

/*
 * Lets the user pick a sleep start time and end time on three wheels (day, hour and minute) and
 * saves the pair to the default shared preferences. onCreate builds the views, then initDate loads
 * or defaults both times and fills the wheels, then initSelecton moves the wheels to the time
 * being edited, and setListener wires the back and save buttons. The bStartSelect flag decides
 * which of startDate and endDate the wheels edit. Tapping the start row or the end row flips that
 * flag. Each wheel change rebuilds the edited date in changesSelectDate and re-runs
 * checkDataValid, which enables or disables save.
 */
package com.meizu.smart.wristband.meizuUI.main;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jakewharton.rxbinding.view.RxView;
import com.meizu.smart.wristband.R;
import com.meizu.smart.wristband.constant.SubscriberErrorCatch;
import com.meizu.smart.wristband.constant.SystemContant;
import com.meizu.smart.wristband.meizuUI.widget.CycleWheelView;
import com.meizu.smart.wristband.utils.TimeUtil;

import dolphin.tools.util.LogUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class SleepTimeEditActivity extends BaseActivity {
    private ArrayList<String> dayList;
    private ArrayList<String> hourList;
    private ArrayList<String> minuteList;
    private CycleWheelView sleep_day, sleep_hours, sleep_mins;
    private TextView start_time, end_time, save_set;
    private TextView start_time_title, end_time_title;

    private Date startDate;
    private Date endDate;

    /**
     * These are set only when both extras arrive non-zero. For the defaulted range they stay null,
     * so save then always writes.
     */
    private Date firtstStartDate;
    private Date firtstEndDate;

    /**
     * True while the wheels edit startDate and false for endDate. It starts true, so the first
     * initSelecton call in onCreate shows the start time.
     */
    private boolean bStartSelect = true;
    /**
     * This is the same colour used for the wheel dividers and the selected wheel labels.
     */
    private int checkColor = Color.parseColor("#7183F7");
    private int unCheckColor = Color.parseColor("#9a000000");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run first, because initDate writes into start_time and the wheels.
        // initDate must run before initSelecton, because initSelecton reads startDate, endDate and
        // dayList.
        initView();
        initDate();
        initSelecton();
        setListener();
    }

    private void setListener() {
        // Back closes the screen without saving and without setting a result.
        RxView.clicks(findViewById(R.id.ib_back)).doOnNext(aVoid -> finish()).subscribe(new SubscriberErrorCatch());
        RxView.clicks(findViewById(R.id.save_set)).subscribe(aVoid -> {
            Date today = new Date();
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(today);
            // This is the day of year when save is tapped, not the day of the chosen dates. For
            // example, on 1 February the keys become "32sleep_starttime" and "32sleep_endtime".
            int day = calendar.get(Calendar.DAY_OF_YEAR);
            boolean bSave = true;
            if (firtstStartDate != null && firtstEndDate != null) {
                // The comparison uses epoch milliseconds. An incoming range left unchanged skips
                // the write and leaves the result unset, but the screen still finishes.
                if (firtstStartDate.getTime() == startDate.getTime() && firtstEndDate.getTime() == endDate.getTime()) {
                    bSave = false;
                }
            }
            if (bSave) {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(SleepTimeEditActivity.this);
                // The two values go in through separate edits, and each one is committed
                // synchronously before the result is set.
                prefs.edit().putLong(day + "sleep_starttime", startDate.getTime()).commit();
                prefs.edit().putLong(day + "sleep_endtime", endDate.getTime()).commit();
                setResult(RESULT_OK);
            }
            finish();
        });
    }


    /**
     * Loads the times to edit from the "starttime" and "endtime" extras. If either is missing or
     * 0, both default to yesterday 18:00 and today 12:00, the same window checkDataValid allows.
     */
    private void initDate() {
        Intent intent = this.getIntent();
        long starttime = intent.getLongExtra("starttime", 0);
        long endtime = intent.getLongExtra("endtime", 0);

        // A zero in either extra triggers the default for both times, so a single valid extra is
        // ignored.
        if (starttime == 0 || endtime == 0) {
            Date today = new Date();
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(today);
//将今天的数据减去1，变成昨天的时间，起始为下午6点结束时间为中午12点多添加一天
            calendar.add(Calendar.DAY_OF_YEAR, -1);
            calendar.set(Calendar.HOUR_OF_DAY, 18);
            calendar.clear(Calendar.MINUTE);
            calendar.clear(Calendar.SECOND);
            calendar.clear(Calendar.MILLISECOND);
            startDate = calendar.getTime();

            calendar.setTime(today);
            calendar.set(Calendar.HOUR_OF_DAY, 12);
            calendar.clear(Calendar.MINUTE);
            calendar.clear(Calendar.SECOND);
            calendar.clear(Calendar.MILLISECOND);
            endDate = calendar.getTime();
        } else {
            startDate = new Date(starttime);
            endDate = new Date(endtime);
            // changesSelectDate replaces startDate and endDate with new objects rather than
            // mutating them. These references therefore keep the incoming values for the
            // comparison on save.
            firtstStartDate = startDate;
            firtstEndDate = endDate;
        }
        LogUtil.i("startDate = " + startDate.toString() + " endDate = " + endDate.toString());
        start_time.setText(SystemContant.timeFormat17.format(startDate));
        end_time.setText(SystemContant.timeFormat17.format(endDate));

        // The three labels are yesterday, today and tomorrow at positions 0, 1 and 2.
        // changesSelectDate subtracts 1 from the position to get the day offset from now.
        dayList = new ArrayList<>();
        Date today = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(today);
        calendar.add(Calendar.DAY_OF_YEAR, -1);
        dayList.add(SystemContant.timeFormat4a.format(calendar.getTime()));
        calendar.add(Calendar.DAY_OF_YEAR, 1);
        dayList.add(SystemContant.timeFormat4a.format(calendar.getTime()));
        calendar.add(Calendar.DAY_OF_YEAR, 1);
        dayList.add(SystemContant.timeFormat4a.format(calendar.getTime()));

        hourList = new ArrayList<>();
        for (int i = 0; i <= 23; i++) {
            // Hour labels run 0 to 23 and minute labels run 00 to 59. A wheel position therefore
            // equals its hour or minute, which both changesSelectDate and initSelecton rely on.
            hourList.add(i + "");
        }
        minuteList = new ArrayList<>();
        for (int i = 0; i <= 59; i++) {
            minuteList.add(String.format("%02d", i));
        }
        sleep_day.setLabels(dayList);
        try {
            // A failure here is printed and setup continues with the next wheel. The same applies
            // to the hour and minute wheels below.
            sleep_day.setWheelSize(3);
        } catch (CycleWheelView.CycleWheelViewException e) {
            e.printStackTrace();
        }
        sleep_hours.setLabels(hourList);
        try {
            sleep_hours.setWheelSize(3);
        } catch (CycleWheelView.CycleWheelViewException e) {
            e.printStackTrace();
        }
        sleep_mins.setLabels(minuteList);
        try {
            sleep_mins.setWheelSize(3);
        } catch (CycleWheelView.CycleWheelViewException e) {
            e.printStackTrace();
        }
        // All three wheels get identical styling: cycling, alpha fade, divider, white background
        // and label colours.
        sleep_day.setCycleEnable(true);
        sleep_day.setAlphaGradual(0.6f);
        sleep_day.setDivider(Color.parseColor("#7183F7"), 2);
        sleep_day.setSolid(Color.WHITE, Color.WHITE);
        sleep_day.setLabelColor(Color.BLACK);
        sleep_day.setLabelSelectColor(Color.parseColor("#7183F7"));
        sleep_hours.setCycleEnable(true);
        sleep_hours.setAlphaGradual(0.6f);
        sleep_hours.setDivider(Color.parseColor("#7183F7"), 2);
        sleep_hours.setSolid(Color.WHITE, Color.WHITE);
        sleep_hours.setLabelColor(Color.BLACK);
        sleep_hours.setLabelSelectColor(Color.parseColor("#7183F7"));
        sleep_mins.setCycleEnable(true);
        sleep_mins.setAlphaGradual(0.6f);
        sleep_mins.setDivider(Color.parseColor("#7183F7"), 2);
        sleep_mins.setSolid(Color.WHITE, Color.WHITE);
        sleep_mins.setLabelColor(Color.BLACK);
        sleep_mins.setLabelSelectColor(Color.parseColor("#7183F7"));
        // Each wheel's listener calls the same method, so moving any one wheel rebuilds the whole
        // edited date from all three current positions.
        sleep_day.setOnWheelItemSelectedListener(new CycleWheelView.WheelItemSelectedListener() {
            @Override
            public void onItemSelected(int position, String label) {
                changesSelectDate();
            }
        });
        sleep_hours.setOnWheelItemSelectedListener(new CycleWheelView.WheelItemSelectedListener() {
            @Override
            public void onItemSelected(int position, String label) {
                changesSelectDate();
            }
        });
        sleep_mins.setOnWheelItemSelectedListener(new CycleWheelView.WheelItemSelectedListener() {
            @Override
            public void onItemSelected(int position, String label) {
                changesSelectDate();
            }
        });
    }

    private void changesSelectDate() {
        // Position 0 gives -1 (yesterday), 1 gives 0 (today) and 2 gives +1 (tomorrow).
        int nDaySelect = sleep_day.getSelection() - 1;
        int nHourSelect = sleep_hours.getSelection();
        int nMinSelect = sleep_mins.getSelection();

        Date today = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(today);
        // The date is built from the current moment, not from the previously edited date. For
        // example, at 01:00 on the 5th, day position 0, hour 23 and minute 30 give 23:30 on the
        // 4th.
        calendar.add(Calendar.DAY_OF_YEAR, nDaySelect);
        calendar.set(Calendar.HOUR_OF_DAY, nHourSelect);
        calendar.set(Calendar.MINUTE, nMinSelect);

        // Seconds and milliseconds are cleared so that edited times sit on whole minutes, like the
        // defaults from initDate.
        calendar.clear(Calendar.SECOND);
        calendar.clear(Calendar.MILLISECOND);

        if (bStartSelect) {
            startDate = calendar.getTime();
            start_time.setText(SystemContant.timeFormat17.format(startDate));
        } else {
            endDate = calendar.getTime();
            end_time.setText(SystemContant.timeFormat17.format(endDate));
        }
        // Validation runs after each wheel change, so save's enabled state follows the latest edit
        // of either time.
        checkDataValid();
    }


    /**
     * Enables save only when the chosen range is allowed. The start must fall between yesterday
     * 18:00 and today 12:00. The end must be no earlier than TimeUtil.getDateStart of today
     * 12:00, no later than today 12:00, and not in the future. The start must not be after the
     * end, and the range must last at least one hour.
     */
    private void checkDataValid() {
        // The bounds are recomputed from the current moment on every call, so the allowed window
        // moves with the clock.
        Date today = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(today);
//将今天的数据减去1，变成昨天的时间，起始为下午6点结束时间为中午12点多添加一天
        calendar.add(Calendar.DAY_OF_YEAR, -1);
        calendar.set(Calendar.HOUR_OF_DAY, 18);
        calendar.clear(Calendar.MINUTE);
        calendar.clear(Calendar.SECOND);
        calendar.clear(Calendar.MILLISECOND);
        Date minDate = calendar.getTime();

        calendar.setTime(today);
        calendar.set(Calendar.HOUR_OF_DAY, 12);
        calendar.clear(Calendar.MINUTE);
        calendar.clear(Calendar.SECOND);
        calendar.clear(Calendar.MILLISECOND);
        Date maxDate = calendar.getTime();
        // Example at 09:00 now: a start of yesterday 23:00 and an end of today 07:00 pass every
        // check over 8 hours, so save is enabled. At 06:00 now, the same end is in the future and
        // save is disabled.
        boolean bEnable = true;
        if (startDate.before(minDate) || startDate.after(maxDate)) {
            bEnable = false;
        }
        // maxDate still holds today 12:00 here, and minDate is reassigned from the start's lower
        // bound to the end's lower bound.
        minDate = TimeUtil.getDateStart(maxDate);
        if (endDate.before(minDate) || endDate.after(maxDate) || endDate.after(today)) {
            bEnable = false;
        }

        if (startDate.after(endDate)) {
            bEnable = false;
        }
        // For example, a start of 23:30 and an end of 00:20 give 50 minutes, so save stays
        // disabled.
        if ((endDate.getTime() - startDate.getTime()) < DateUtils.HOUR_IN_MILLIS) {
            bEnable = false;
        }
        // Every check below only ever clears the flag, so any single failure disables save.
        save_set.setEnabled(bEnable);
    }

    private void initView() {
        start_time_title = (TextView) findViewById(R.id.start_time_title);
        end_time_title = (TextView) findViewById(R.id.end_time_title);
        start_time = (TextView) findViewById(R.id.start_time);
        end_time = (TextView) findViewById(R.id.end_time);
        sleep_day = (CycleWheelView) findViewById(R.id.wheel_day);
        sleep_hours = (CycleWheelView) findViewById(R.id.wheel_hour);
        sleep_mins = (CycleWheelView) findViewById(R.id.wheel_mins);
        save_set = (TextView) findViewById(R.id.save_set);
        RelativeLayout rl_start_time = (RelativeLayout) findViewById(R.id.rl_start_time);
        RelativeLayout rl_end_time = (RelativeLayout) findViewById(R.id.rl_end_time);
        // The flag is set before initSelecton so the wheels jump to the tapped row's time. The
        // colour change then highlights that row.
        rl_start_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bStartSelect = true;
                initSelecton();
                onCheckChangeColor(true);
            }
        });
        rl_end_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bStartSelect = false;
                initSelecton();
                onCheckChangeColor(false);
            }
        });
    }

    /**
     * Moves the wheels to whichever time is being edited. The day position is the difference in
     * days plus 1, so yesterday gives 0 and today gives 1, matching dayList; a day outside
     * dayList takes its nearest end.
     */
    private void initSelecton() {
        Date selectDate;
        if (bStartSelect) {
            selectDate = startDate;
        } else {
            selectDate = endDate;
        }

        Date today = new Date();
        Calendar todayCalendar = Calendar.getInstance();
        todayCalendar.setTime(today);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(selectDate);
        // Whole days between the two days' starts (rounded over a daylight-saving change), so a
        // new year between them counts as the one day it is.
        int daydiff = (int) Math.round((TimeUtil.getDateStart(selectDate).getTime()
                - TimeUtil.getDateStart(todayCalendar).getTime()) / 86400000d) + 1;
        // The clamp keeps the index inside dayList's three positions.
        sleep_day.setSelection(Math.max(0, Math.min(daydiff, dayList.size() - 1)));
        // This works because hour labels start at 0, so the hour of day is also its wheel
        // position. Minutes work the same way.
        sleep_hours.setSelection(calendar.get(Calendar.HOUR_OF_DAY));
        sleep_mins.setSelection(calendar.get(Calendar.MINUTE));
    }

    @Override
    public void setView() {
        setContentView(R.layout.activity_sleep_edit);
    }


    /**
     * Paints the edited row with checkColor and the selected arrow, and paints the other row with
     * unCheckColor and the plain arrow. onCreate does not call it, so the first look comes from
     * the layout.
     */
    public void onCheckChangeColor(boolean bStartCheck) {
        if (bStartCheck) {
            start_time_title.setTextColor(checkColor);
            start_time.setTextColor(checkColor);
            start_time.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.info_arrow_select, 0);

            end_time_title.setTextColor(unCheckColor);
            end_time.setTextColor(unCheckColor);
            end_time.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.info_arrow, 0);
        } else {
            start_time_title.setTextColor(unCheckColor);
            start_time.setTextColor(unCheckColor);
            start_time.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.info_arrow, 0);

            end_time_title.setTextColor(checkColor);
            end_time.setTextColor(checkColor);
            end_time.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.info_arrow_select, 0);
        }

    }

}

/*
 * Edits one wristband alarm that arrives as a comma-separated string and hands the edited string
 * back to the caller through the activity result. onCreate binds the views, then parses the
 * incoming string to place the hour and minute wheels and pick one of four repeat modes. Wheel
 * changes refresh a "time remaining" label. The four repeat checkboxes act as a single choice
 * tracked in check_number, and each choice rewrites the shared seven-day array_check, which the
 * custom-days dialog also reads and writes. Saving turns the wheel values and array_check back
 * into the same string layout that initAlarmUI parses.
 */
package com.meizu.smart.wristband.meizuUI.setting.alarm;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meizu.smart.wristband.R;
import com.meizu.smart.wristband.constant.SystemContant;
import com.meizu.smart.wristband.meizuUI.main.BaseActivity;
import com.meizu.smart.wristband.meizuUI.widget.CycleWheelView;
import com.meizu.smart.wristband.utils.TimeUtil;

import dolphin.tools.util.LogUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class AlarmEditActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Repeat modes returned by getCheckNumberHint and taken by setCheck; the checkbox handlers use
     * these values plus one.
     */
    private static final int ONLY_ONCE = 0;// 只有一次
    private static final int WORK_DAYS = 1;// 工作日
    private static final int EVERY_DAY = 2;// 每天
    private static final int CUSTOM = 3;// 自定义

    /**
     * Result codes for the caller: REMOVE carries no data, while ADD and UPDATE carry the rebuilt
     * string in the "alarm" extra.
     */
    public static final int RESULT_CODE_REMOVE = 1;//移除
    public static final int RESULT_CODE_ADD = 2;//添加
    public static final int RESULT_CODE_UPDATE = 3;//编辑

    private CycleWheelView wheel_hour;
    private CycleWheelView wheel_mins;
    /**
     * Current wheel selection as numbers, hour 0–23 and minute 0–59, parsed from the zero-padded
     * labels; both stay 0 until a wheel fires or a stored time is loaded.
     */
    private int wheelView_hour;
    private int wheelView_minutes;
    private RelativeLayout alram_ly_once, alram_ly_work_days, alram_ly_everyday, alram_ly_cus, alram_ly_delete;
    private CheckBox alram_checkbox_once, alram_checkbox_work_days, alram_checkbox_everyday, alram_checkbox_cus;
    private TextView time_remain;
    private ImageView ib_back;
    private TextView save_alarm;
    private String strAlarm;
    /**
     * Read from the "isAdd" extra; decides between RESULT_CODE_ADD and RESULT_CODE_UPDATE on save.
     */
    private boolean bAddAlarm = true;// true 添加，false 编辑
    /**
     * One-based code (mode + 1) of the active repeat checkbox; it starts at 2, so the once box
     * checked in initView is not mistaken for the current choice.
     */
    private int check_number = 2;
    private ArrayList<String> HOUR_STRING = new ArrayList<>();// 显示时刻
    private ArrayList<String> MINUTES_STRING = new ArrayList<>();// 显示分钟
    private String alarmHour, alarmMinute;
    private String[] array_week;

    @Override
    public void setView() {
        setContentView(R.layout.activity_alarm_2);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before initData, because initData sets the delete row's visibility and
        // fills the wheels through fields that initView assigns.
        super.onCreate(savedInstanceState);

        initView();
        initData();
    }

    /**
     * The alarm string needs an integer ID as its first field even when adding, since
     * updateAlarmString parses field 0 on save.
     */
    private void initData() {
        /** 获取alarm */
        strAlarm = getIntent().getStringExtra("alarm");
        /** 是否添加，编辑 */
        bAddAlarm = getIntent().getBooleanExtra("isAdd", true);

        if (!bAddAlarm) {
            alram_ly_delete.setVisibility(View.VISIBLE);
        } else {
            alram_ly_delete.setVisibility(View.INVISIBLE);
        }

        alram_ly_delete.setVisibility(View.INVISIBLE);

        initAlarmUI(strAlarm);
    }


    private CycleWheelView.WheelItemSelectedListener hourOnWheelViewListener = new CycleWheelView.WheelItemSelectedListener() {
        @Override
        public void onItemSelected(int position, String string) {
            // Labels are zero-padded, so "07" parses to 7.
            wheelView_hour = Integer.parseInt(string);
            setTimeRemind(wheelView_hour, wheelView_minutes);
        }
    };

    private CycleWheelView.WheelItemSelectedListener minuteOnWheelViewListener = new CycleWheelView.WheelItemSelectedListener() {
        @Override
        public void onItemSelected(int position, String string) {
            wheelView_minutes = Integer.parseInt(string);
            setTimeRemind(wheelView_hour, wheelView_minutes);
        }
    };

    /**
     * Works in minutes since midnight and wraps into the next day when the alarm time has already
     * passed. Example: now 22:30 is 1350 and the alarm 07:15 is 435, so 1440 - 1350 + 435 = 525,
     * shown as 8 hours 45 minutes. An alarm equal to now gives 0 minutes, not a full day.
     */
    private void setTimeRemind(int selectHour, int selectMiniute) {
        Time time = new Time();
        time.setToNow();
        int alarm_in_minute = selectHour * 60 + selectMiniute;// 闹钟时间
        int current_in_minute = time.hour * 60 + time.minute;// 当前时间
        int remian_in_minutes;
        if (current_in_minute > alarm_in_minute) {// 说明闹钟在明天
            remian_in_minutes = 24 * 60 - current_in_minute + alarm_in_minute;
        } else {
            remian_in_minutes = alarm_in_minute - current_in_minute;
        }

        //更新闹钟剩余
        if (remian_in_minutes >= 60) {
            // Hours come from integer division and minutes from the remainder, e.g. 525 gives 8
            // and 45.
            time_remain.setText(remian_in_minutes / 60 + getString(R.string.hour) + remian_in_minutes % 60 + getString(R.string.minute) + getString(R.string.later_alarm_string));
        } else {
            // Below an hour only minutes are shown; the remainder here equals the value itself.
            time_remain.setText(remian_in_minutes % 60 + getString(R.string.minute) + getString(R.string.later_alarm_string));
        }
    }

    private void initView() {
        /** 分钟 */
        wheel_mins = (CycleWheelView) findViewById(R.id.wheel_mins);
        /** 时刻 */
        wheel_hour = (CycleWheelView) findViewById(R.id.wheel_hour);

        /** 设置监听 */
        wheel_hour.setOnWheelItemSelectedListener(hourOnWheelViewListener);
        wheel_mins.setOnWheelItemSelectedListener(minuteOnWheelViewListener);

        alram_ly_once = (RelativeLayout) findViewById(R.id.alram_ly_once);
        alram_ly_work_days = (RelativeLayout) findViewById(R.id.alram_ly_work_days);
        alram_ly_everyday = (RelativeLayout) findViewById(R.id.alram_ly_everyday);
        alram_ly_cus = (RelativeLayout) findViewById(R.id.alram_ly_cus);
        alram_ly_delete = (RelativeLayout) findViewById(R.id.alram_ly_delete);
        alram_ly_once.setOnClickListener(this);
        alram_ly_work_days.setOnClickListener(this);
        alram_ly_everyday.setOnClickListener(this);
        alram_ly_cus.setOnClickListener(this);
        alram_ly_delete.setOnClickListener(this);
        time_remain = (TextView) findViewById(R.id.time_remain);
        ib_back = (ImageView) findViewById(R.id.ib_back);
        ib_back.setOnClickListener(this);
        save_alarm = (TextView) findViewById(R.id.save_alarm);
        save_alarm.setOnClickListener(this);

        alram_checkbox_once = (CheckBox) findViewById(R.id.alram_checkbox_once);
        alram_checkbox_work_days = (CheckBox) findViewById(R.id.alram_checkbox_work_days);
        alram_checkbox_everyday = (CheckBox) findViewById(R.id.alram_checkbox_everyday);
        alram_checkbox_cus = (CheckBox) findViewById(R.id.alram_checkbox_cus);

        alram_checkbox_once.setOnCheckedChangeListener(this);
        alram_checkbox_work_days.setOnCheckedChangeListener(this);
        alram_checkbox_everyday.setOnCheckedChangeListener(this);
        alram_checkbox_cus.setOnCheckedChangeListener(this);

        // Listeners are already attached, so this fires onCheckedChanged, which clears
        // array_check; a new alarm therefore starts as one-time unless initAlarmUI picks another
        // mode.
        alram_checkbox_once.setChecked(true);// 默认选中只有一次

        array_week = getResources().getStringArray(R.array.array_week);
    }

    /** 更新提醒UI */
    private void initAlarmUI(String alarmString) {
        /** 闹钟ID,...,[3]提醒重复方式,[4]日期+时分 */
        String[] alarmStringItem = alarmString.split(",");

        /** 设置状态显示 */
        for (int i = 0; i < 60; i++) {
            /** 小时 */
            if (i < 24) {
                // One loop fills both label lists: indexes 0–23 become hours and 0–59 minutes,
                // each padded to two digits. A label's list index therefore equals its numeric
                // value, which lets setSelection(hour) land on the matching label.
                if (i < 10) {
                    HOUR_STRING.add("0" + i);
                } else {
                    HOUR_STRING.add("" + i);
                }
            }

            /** 分钟 */
            if (i < 10) {
                MINUTES_STRING.add("0" + i);
            } else {
                MINUTES_STRING.add("" + i);
            }
        }
        wheel_hour.setLabels(HOUR_STRING);
        try {
            // setWheelSize throws a checked exception; it is only printed, and setup continues.
            wheel_hour.setWheelSize(3);
        } catch (CycleWheelView.CycleWheelViewException e) {
            e.printStackTrace();
        }
        wheel_mins.setLabels(MINUTES_STRING);
        try {
            wheel_mins.setWheelSize(3);
        } catch (CycleWheelView.CycleWheelViewException e) {
            e.printStackTrace();
        }

        /** 时刻样式 */
        wheel_hour.setCycleEnable(true);
        wheel_hour.setAlphaGradual(0.6f);
        wheel_hour.setDivider(Color.parseColor("#5ED1DC"), 2);
        wheel_hour.setSolid(Color.WHITE, Color.WHITE);
        wheel_hour.setLabelColor(Color.BLACK);
        wheel_hour.setLabelSelectColor(Color.parseColor("#5ED1DC"));

        /** 分钟样式 */
        wheel_mins.setCycleEnable(true);
        wheel_mins.setAlphaGradual(0.6f);
        wheel_mins.setDivider(Color.parseColor("#5ED1DC"), 2);
        wheel_mins.setSolid(Color.WHITE, Color.WHITE);
        wheel_mins.setLabelColor(Color.BLACK);
        wheel_mins.setLabelSelectColor(Color.parseColor("#5ED1DC"));

        /** 初始化数据 */
        if (alarmStringItem.length > 4) {
            // Field 4 is the date followed by HHmm, as written by updateAlarmString (strDate +
            // alarmHour + alarmMinute). Characters 8–9 are read as the hour and 10–11 as the
            // minute, which assumes an eight-character date part. With fewer than five fields none
            // of this runs, so the wheels keep their default position and the remaining-time label
            // stays unset.
            alarmHour = alarmStringItem[4].substring(8, 10);
            alarmMinute = alarmStringItem[4].substring(10, 12);

            int hour = Integer.parseInt(alarmHour);
            int minutes = Integer.parseInt(alarmMinute);

            //初始化上次选择的时间
            wheel_hour.setSelection(hour);
            wheel_mins.setSelection(minutes);
            //保存上一次闹钟时间
            wheelView_hour = hour;
            wheelView_minutes = minutes;
            // After the label is refreshed, field 3 is parsed, filling array_check before setCheck
            // ticks a box. That tick's handler keeps the parsed days only for CUSTOM and
            // overwrites them for the other modes.
            setTimeRemind(wheelView_hour, wheelView_minutes);
            /** 获取选中的星期 */
            setCheck(getCheckNumberHint(alarmStringItem[3]));
        }
    }

    /**
     * Ticking a box, rather than setting array_check directly, routes through onCheckedChanged and
     * boxCheckChange, which unchecks the other boxes. A value outside 0–3 changes nothing.
     */
    private void setCheck(int number) {
        switch (number) {
            case ONLY_ONCE:// 只有1次
                alram_checkbox_once.setChecked(true);
                break;
            case WORK_DAYS:// 工作日
                alram_checkbox_work_days.setChecked(true);
                break;
            case EVERY_DAY:// 每天
                alram_checkbox_everyday.setChecked(true);
                break;
            case CUSTOM:
                alram_checkbox_cus.setChecked(true);
                break;
        }
    }

    /**
     * Days of the week, index 0 Sunday through 6 Saturday, matching radioArray order and the
     * weekday test in getCheckNumberHint. It is shared by parsing, the checkbox handlers, the
     * dialog and getWeekSting.
     */
    boolean[] array_check = new boolean[7];// true选中 ,false 没有选中

    /** 提醒恢复 */
    private int getCheckNumberHint(String repeat) {
        // The tests below run in order and later matches overwrite earlier ones: seven zeros give
        // ONLY_ONCE, seven ones give EVERY_DAY, exactly "0111110" gives WORK_DAYS, and anything
        // else stays CUSTOM. Example: "01111101" is WORK_DAYS and "10000001" is CUSTOM.
        int repeatState = CUSTOM;
        // repeat needs at least eight characters, as updateAlarmString writes it (seven day flags
        // plus a trailing "1"); a shorter string throws ArrayIndexOutOfBoundsException in these
        // loops.
        char[] week = repeat.toCharArray();
        for (int i = 0; i < 7; i++) {
            if (week[i] == '1') {
                array_check[i] = true;
            } else {
                array_check[i] = false;
            }
        }

        /** 是否只有一次 */
        boolean onlyonce = true;
        // The eighth character is read, but only the first seven affect the result.
        for (int i = 0; i < 8; i++) {
            char c = week[i];
            if (i < 7 && c == '1') {
                onlyonce = false;
            }
        }

        if (onlyonce) {
            repeatState = ONLY_ONCE;
        }

        /** 是否每天 */
        boolean everyday = true;
        for (int i = 0; i < 7; i++) {
            if (week[i] == '0') {
                everyday = false;
            }
        }
        if (everyday) {
            repeatState = EVERY_DAY;
        }

        /** 是否是工作日 */
        boolean workday = true;
        for (int i = 1; i < 6; i++) {
            if (week[i] == '0') {
                workday = false;
            }
        }
        // Sunday (0) and Saturday (6) must both be off for a work-day pattern.
        if (week[0] == '1' || week[6] == '1') {
            workday = false;
        }
        if (workday) {
            repeatState = WORK_DAYS;
        }

        return repeatState;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:// 退出编辑
                finish();
                break;
            case R.id.save_alarm:// 保存编辑设置
                // The result is set before finish so the caller receives it; the back button
                // finishes without setResult, so the caller then sees the default canceled result.
                updateAlarmString();
                finish();
                break;
            case R.id.alram_ly_once:
                alram_checkbox_once.setChecked(true);
                break;
            case R.id.alram_ly_work_days:
                alram_checkbox_work_days.setChecked(true);
                break;
            case R.id.alram_ly_everyday:
                alram_checkbox_everyday.setChecked(true);
                break;
            case R.id.alram_ly_cus:
                alram_checkbox_cus.setChecked(true);
                // The box is ticked first, so the mode becomes CUSTOM even if the dialog is
                // cancelled; array_check then keeps whatever the previous mode left in it.
                showMultDialog();
                break;
            case R.id.alram_ly_delete:// 删除当前闹钟
                // Removal returns only the code, with no intent data.
                setResult(RESULT_CODE_REMOVE);
                finish();
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // isChecked is ignored, so unchecking a box also reaches boxCheckChange, where the
        // check_number guard drops it.
        switch (buttonView.getId()) {
            case R.id.alram_checkbox_once:
                boxCheckChange(ONLY_ONCE + 1);
                break;
            case R.id.alram_checkbox_work_days:
                boxCheckChange(WORK_DAYS + 1);
                break;
            case R.id.alram_checkbox_everyday:
                boxCheckChange(EVERY_DAY + 1);
                break;
            case R.id.alram_checkbox_cus:
                boxCheckChange(CUSTOM + 1);
                break;
        }
    }

    /**
     * checkox重复选择
     *
     * @param which_box
     */
    private void boxCheckChange(int which_box) {
        // check_number is updated only at the end, so the setChecked(false) calls below re-enter
        // this method with the old box's code, which equals check_number and returns at once.
        // Example: with once active (1), choosing work days calls boxCheckChange(2); unchecking
        // once calls boxCheckChange(1), which stops here, and then check_number becomes 2.
        if (which_box == check_number) {// 单选 不能重复
            return;
        } else {
            switch (which_box) {
                case ONLY_ONCE + 1:
                    if (alram_checkbox_work_days.isChecked()) {
                        alram_checkbox_work_days.setChecked(false);
                    }
                    if (alram_checkbox_everyday.isChecked()) {
                        alram_checkbox_everyday.setChecked(false);
                    }
                    if (alram_checkbox_cus.isChecked()) {
                        alram_checkbox_cus.setChecked(false);
                    }

                    // A one-time alarm repeats on no day, giving "0000000".
                    for (int i = 0; i < array_check.length; i++) {
                        array_check[i] = false;
                    }
                    break;

                case WORK_DAYS + 1:
                    if (alram_checkbox_once.isChecked()) {
                        alram_checkbox_once.setChecked(false);
                    }
                    if (alram_checkbox_everyday.isChecked()) {
                        alram_checkbox_everyday.setChecked(false);
                    }
                    if (alram_checkbox_cus.isChecked()) {
                        alram_checkbox_cus.setChecked(false);
                    }

                    /** 星期一到星期五 */
                    for (int i = 0; i < array_check.length; i++) {
                        // Indexes 1–5 are Monday to Friday, giving "0111110".
                        if (i == 0 || i == 6) {
                            array_check[i] = false;
                        } else {
                            array_check[i] = true;
                        }
                    }
                    break;
                case EVERY_DAY + 1:
                    if (alram_checkbox_once.isChecked()) {
                        alram_checkbox_once.setChecked(false);
                    }
                    if (alram_checkbox_work_days.isChecked()) {
                        alram_checkbox_work_days.setChecked(false);
                    }
                    if (alram_checkbox_cus.isChecked()) {
                        alram_checkbox_cus.setChecked(false);
                    }

                    /** 星期一到星期天 */
                    for (int i = 0; i < array_check.length; i++) {
                        array_check[i] = true;
                    }
                    break;
                // Custom leaves array_check as it is; the dialog edits it.
                case CUSTOM + 1:
                    if (alram_checkbox_once.isChecked()) {
                        alram_checkbox_once.setChecked(false);
                    }
                    if (alram_checkbox_work_days.isChecked()) {
                        alram_checkbox_work_days.setChecked(false);
                    }
                    if (alram_checkbox_everyday.isChecked()) {
                        alram_checkbox_everyday.setChecked(false);
                    }
                    break;
                default:
                    return;
            }
        }
        check_number = which_box;
    }

    /** 获取闹钟修改信息 */
    private void updateAlarmString() {
        String alarmHour, alarmMinute;
        // Pads to two digits so the saved string matches the substring positions read in
        // initAlarmUI, e.g. 7 becomes "07".
        if (wheelView_hour > 9) {
            alarmHour = "" + wheelView_hour;
        } else {
            alarmHour = "0" + wheelView_hour;
        }
        if (wheelView_minutes > 9) {
            alarmMinute = "" + wheelView_minutes;
        } else {
            alarmMinute = "0" + wheelView_minutes;
        }

        /** 判断是否选择为只响一次 */
        Time time = new Time();
        time.setToNow();
        int current_hour = time.hour;
        //获取当前时间
        int current_minute = time.minute;
        //设置的提醒时间转化为分钟
        int alarm_in_minute = wheelView_hour * 60 + wheelView_minutes;
        //当前时间转化为分钟
        int current_in_minute = current_hour * 60 + current_minute;

        Date date = new Date();
        String strDate = SystemContant.timeFormat6.format(date);
        // A one-time alarm whose time is now or already past today is dated tomorrow, while
        // repeating alarms keep today's date. Example: at 08:00, an alarm for 07:30 with "0000000"
        // gets tomorrow's date.
        if (current_in_minute >= alarm_in_minute && getWeekSting().equals("0000000")) {
            Date date_w = TimeUtil.getDateForOffset(date, Calendar.DATE, 1);
            strDate = SystemContant.timeFormat6.format(date_w);
        }

        //闹钟ID
        int alarmOrder = Integer.parseInt(strAlarm.split(",")[0]);
        //获取提醒时间+提醒重复、备注
        String alarm = alarmOrder + "," + "0" + ",00," + getWeekSting() + "1," + strDate + alarmHour + alarmMinute;

        // The string built above keeps the ID from incoming field 0 and writes field 1 as "0",
        // field 2 as "00", field 3 as the seven day flags plus "1", and field 4 as date plus HHmm.
        // Example: ID 3, work days, 07:05 gives "3,0,00,01111101," followed by the date and
        // "0705".
        LogUtil.i("edit alarm = " + alarm);
        Intent intent = new Intent();
        intent.putExtra("alarm", alarm);
        // Only the result code differs between adding and editing; the data is the same.
        if (bAddAlarm) {
            setResult(RESULT_CODE_ADD, intent);
        } else {
            setResult(RESULT_CODE_UPDATE, intent);
        }
    }

    /**
     * 获取修改后星期天数
     *
     * @return
     */
    private String getWeekSting() {
        // Appends one character per day in array_check order, Sunday first, so the result has
        // seven characters.
        String weekString = "";
        for (int i = 0; i < array_check.length; i++) {
            weekString += array_check[i] ? "1" : "0";
        }
        return weekString;
    }


    CheckBox[] radioArray = new CheckBox[7];
    CheckBox radio_mon, radio_tue, radio_wen, radio_thu, radio_fra, radio_sat, radio_sun;

    /** 多项选择重复 */
    private void showMultDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final Dialog ad = builder.create();
        if (ad.isShowing()) {

        } else {
            ad.show();
            View layout = LayoutInflater.from(this).inflate(R.layout.dialog_selec_week, null);
            ad.getWindow().setContentView(layout);
            // Touches outside the dialog do not close it, so only the two buttons end it.
            ad.setCanceledOnTouchOutside(false);
            radio_mon = (CheckBox) layout.findViewById(R.id.radio_mon);
            radio_tue = (CheckBox) layout.findViewById(R.id.radio_tue);
            radio_wen = (CheckBox) layout.findViewById(R.id.radio_wen);
            radio_thu = (CheckBox) layout.findViewById(R.id.radio_thu);
            radio_fra = (CheckBox) layout.findViewById(R.id.radio_fra);
            radio_sat = (CheckBox) layout.findViewById(R.id.radio_sat);
            radio_sun = (CheckBox) layout.findViewById(R.id.radio_sun);

            /** 修改数据的时候日期需要一致 */
            radioArray[0] = radio_sun;
            radioArray[1] = radio_mon;
            radioArray[2] = radio_tue;
            radioArray[3] = radio_wen;
            radioArray[4] = radio_thu;
            radioArray[5] = radio_fra;
            radioArray[6] = radio_sat;

            // radioArray is ordered Sunday first, so index i matches array_check[i] and the dialog
            // opens showing the current days.
            for (int i = 0; i < radioArray.length; i++) {
                radioArray[i].setChecked(array_check[i]);
            }

            RelativeLayout dialog_sure = (RelativeLayout) layout.findViewById(R.id.dialog_sure);
            RelativeLayout dialog_cancle = (RelativeLayout) layout.findViewById(R.id.dialog_cancle);
            dialog_sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Confirm copies every box back into array_check, replacing all seven days.
                    ad.dismiss();
                    String strRepeat = "";
                    for (int i = 0; i < radioArray.length; i++) {
                        if (radioArray[i].isChecked()) {
                            array_check[i] = true;
                            if (strRepeat.equals("")) {
                                strRepeat = radioArray[i].getText().toString();
                            } else {
                                strRepeat = strRepeat + "." + radioArray[i].getText().toString();
                            }
                        } else {
                            array_check[i] = false;
                        }
                    }
                }
            });
            dialog_cancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel only closes the dialog; array_check is left untouched while the
                    // custom box stays ticked.
                    ad.dismiss();
                }
            });
        }
    }

}

/*
 * Lets the user configure the band's inactivity reminder: an on/off switch, how long sitting is
 * allowed, and a daily start and end time; every change is pushed to the band. The saved setting
 * is a comma-separated string read once in initData and split into timeIndex and four two-digit
 * hour and minute strings. Those fields are the shared state that the two dialogs edit and that
 * setToDevice reassembles into the same format. The switch greys out and disables the three rows
 * when off. Opening the screen also sends the stored settings, because initData calls
 * onCheckedChanged directly.
 */
package com.meizu.smart.wristband.meizuUI.product521.long_sit;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jakewharton.rxbinding.view.RxView;
import com.meizu.smart.wristband.R;
import com.meizu.smart.wristband.constant.SubscriberErrorCatch;
import com.meizu.smart.wristband.meizuUI.main.BaseActivity;
import com.meizu.smart.wristband.meizuUI.userinfo.wheelView.MyWheelView;
import com.meizu.smart.wristband.meizuUI.widget.CycleWheelView;
import com.meizu.smart.wristband.servers.BleServer;
import com.meizu.smart.wristband.servers.DBUserApi;

import java.util.ArrayList;

public class LongSitActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {
    private CheckBox checkBox;
    private TextView target_time_title;
    private TextView target_time;
    private TextView start_time_title;
    private TextView start_time;
    private TextView end_time_title;
    private TextView end_time;
    private TextView tips;
    private RelativeLayout rl_target_time;
    private RelativeLayout rl_start_time;
    private RelativeLayout rl_end_time;

    private int color_title;
    private int color_content;
    private int color_gray;
    private int color_tips;

    //静坐停留时间
    private String[] sitTime = null;
    //时间文字数组
    private ArrayList<String> sitTimeList;
    //小时数组
    private ArrayList<String> hourList;
    //分钟数组
    private ArrayList<String> minuteList;
    /**
     * Position 0 to 3 in the sitting-duration picker, mapped to 45, 60, 75 or 90 minutes by
     * getIndexFromTime and getTimeFromIndex.
     */
    private int timeIndex;// 静坐停留 时间Index
    private int checkColor = Color.parseColor("#E6000000");
    private int unCheckColor = Color.parseColor("#4d000000");
    /**
     * Two-digit hour and minute strings such as "09" and "05"; they are joined without a separator
     * into the device string and parsed back to ints to preselect the wheels.
     */
    String sitStartHour;
    String sitStartMinute;
    String sitStopHour;
    String sitStopMinute;

    @Override
    public void setView() {
        setContentView(R.layout.activity_long_sit);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();

        initData();
        setListener();
    }

    private void initView() {
        checkBox = (CheckBox) findViewById(R.id.checkbox);
        target_time_title = (TextView) findViewById(R.id.target_time_title);
        target_time = (TextView) findViewById(R.id.target_time);
        start_time_title = (TextView) findViewById(R.id.start_time_title);
        start_time = (TextView) findViewById(R.id.start_time);
        end_time_title = (TextView) findViewById(R.id.end_time_title);
        end_time = (TextView) findViewById(R.id.end_time);
        tips = (TextView) findViewById(R.id.tips);
        rl_target_time = (RelativeLayout) findViewById(R.id.rl_target_time);
        rl_start_time = (RelativeLayout) findViewById(R.id.rl_start_time);
        rl_end_time = (RelativeLayout) findViewById(R.id.rl_end_time);

        rl_target_time.setOnClickListener(this);
        rl_start_time.setOnClickListener(this);
        rl_end_time.setOnClickListener(this);
    }

    private void initData() {
        color_title = getResources().getColor(R.color.setting_title);
        color_content = getResources().getColor(R.color.long_sit_gray);
        color_gray = getResources().getColor(R.color.switch_colse_text_gray);
        color_tips = getResources().getColor(R.color.text_gray);

        sitTime = getResources().getStringArray(R.array.array_sit);
        sitTimeList = new ArrayList<>();
        for (int i = 0; i < sitTime.length; i++) {
            sitTimeList.add(sitTime[i]);
        }
        hourList = new ArrayList<>();
        // Hour labels are unpadded ("0" to "23") but start at 0, so a wheel index equals the hour
        // it shows; minute labels likewise run from index 0 as "00" to "59".
        for (int i = 0; i <= 23; i++) {
            hourList.add(i + "");
        }
        minuteList = new ArrayList<>();
        for (int i = 0; i <= 59; i++) {
            minuteList.add(String.format("%02d", i));
        }

        // Every row starts greyed and unclickable; the onCheckedChanged call below restyles them
        // for the stored switch state.
        target_time_title.setTextColor(color_gray);
        start_time_title.setTextColor(color_gray);
        end_time_title.setTextColor(color_gray);
        target_time.setTextColor(color_gray);
        start_time.setTextColor(color_gray);
        end_time.setTextColor(color_gray);
        tips.setTextColor(color_gray);
        target_time.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_disable, 0);
        start_time.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_disable, 0);
        end_time.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_disable, 0);
        rl_target_time.setClickable(false);
        rl_start_time.setClickable(false);
        rl_end_time.setClickable(false);

        // Expects at least four fields, e.g. "060,0900,1800,1": duration in minutes, start HHMM,
        // end HHMM, and "1" for on. Fewer fields or time fields shorter than four characters raise
        // an exception here.
        String[] sitStringItem = DBUserApi.getLongSitString(this).split(",");
        // Integer.parseInt("060") gives 60, which maps to index 1.
        timeIndex = getIndexFromTime(Integer.parseInt(sitStringItem[0]));
        sitStartHour = sitStringItem[1].substring(0, 2);
        sitStartMinute = sitStringItem[1].substring(2, 4);
        sitStopHour = sitStringItem[2].substring(0, 2);
        sitStopMinute = sitStringItem[2].substring(2, 4);
        boolean isOn = sitStringItem[3].equals("1");
        // The label shown is whatever R.array.array_sit holds at timeIndex.
        target_time.setText(sitTime[timeIndex]);
        start_time.setText(sitStartHour + ":" + sitStartMinute);
        end_time.setText(sitStopHour + ":" + sitStopMinute);
        checkBox.setChecked(isOn);
        // Called directly because the listener is not attached yet; this applies the styling for
        // the stored state and also sends the loaded settings to the device once.
        onCheckedChanged(checkBox, isOn);
        // Attached after setChecked so that the programmatic change does not trigger a second
        // call.
        checkBox.setOnCheckedChangeListener(this);
    }

    private void setListener() {
        RxView.clicks(findViewById(R.id.btn_back))
                .doOnNext(click -> {
                    finish();
                }).subscribe(new SubscriberErrorCatch());
    }

    private void setToDevice() {
        String longsit;
        if (checkBox.isChecked()) {
            // Rebuilds the stored format; e.g. index 2, start 09:00, end 18:00 and switched on
            // gives "075,0900,1800,1". The two branches differ only in the final flag.
            longsit = getTimeFromIndex(timeIndex) + "," + sitStartHour + sitStartMinute + "," + sitStopHour + sitStopMinute + "," + "1";
        } else {
            longsit = getTimeFromIndex(timeIndex) + "," + sitStartHour + sitStartMinute + "," + sitStopHour + sitStopMinute + "," + "0";
        }
        BleServer mBleServer = BleServer.getBleInstance(this);
        // When no BLE instance is returned, the change stays on screen but is not sent.
        if (mBleServer != null)
            mBleServer.saveLongSit(longsit).subscribe(new SubscriberErrorCatch());
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // When on, the rows get checkColor, the normal arrow and become clickable. When off, they
        // get unCheckColor, the disabled arrow and ignore clicks, which keeps the time dialogs
        // unreachable while the reminder is off.
        if (isChecked) {
            target_time_title.setTextColor(checkColor);
            start_time_title.setTextColor(checkColor);
            end_time_title.setTextColor(checkColor);
            target_time.setTextColor(checkColor);
            start_time.setTextColor(checkColor);
            end_time.setTextColor(checkColor);
            tips.setTextColor(color_tips);
            target_time.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.info_arrow, 0);
            start_time.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.info_arrow, 0);
            end_time.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.info_arrow, 0);
            rl_target_time.setClickable(true);
            rl_start_time.setClickable(true);
            rl_end_time.setClickable(true);
        } else {
            target_time_title.setTextColor(unCheckColor);
            start_time_title.setTextColor(unCheckColor);
            end_time_title.setTextColor(unCheckColor);
            target_time.setTextColor(unCheckColor);
            start_time.setTextColor(unCheckColor);
            end_time.setTextColor(unCheckColor);
            tips.setTextColor(color_tips);
            target_time.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_disable, 0);
            start_time.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_disable, 0);
            end_time.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_disable, 0);
            rl_target_time.setClickable(false);
            rl_start_time.setClickable(false);
            rl_end_time.setClickable(false);
        }
        // Every toggle, on or off, sends the full setting with the new flag.
        setToDevice();
    }


    @Override
    public void onClick(View v) {
        // Row clicks arrive only while the switch is on, because onCheckedChanged makes the rows
        // unclickable otherwise.
        switch (v.getId()) {
            case R.id.rl_target_time:
                showTimeDialogSit();
                break;
            case R.id.rl_start_time:
                showTimeDialog(true);
                break;
            case R.id.rl_end_time:
                showTimeDialog(false);
                break;
        }
    }

    /**
     * Edits the start time (setStartTime true) or the end time with two cyclic wheels; the fields
     * change only when the user confirms.
     */
    private void showTimeDialog(boolean setStartTime) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        final Dialog ad = builder.create();
        // A freshly created dialog is not showing, so it is shown and its window content is
        // replaced by the inflated layout.
        if (!ad.isShowing()) {
            ad.show();
        } else {
            return;
        }
        View layout = LayoutInflater.from(this).inflate(R.layout.dialog_long_sit, null);
        ad.getWindow().setContentView(layout);
        ad.setCanceledOnTouchOutside(false);

        TextView title_long_sit = (TextView) layout.findViewById(R.id.title_long_sit);
        final CycleWheelView sit_hours = (CycleWheelView) layout.findViewById(R.id.time);
        final CycleWheelView sit_mins = (CycleWheelView) layout.findViewById(R.id.sit_mins);
        final TextView tvTip = (TextView) layout.findViewById(R.id.tvTip);
        sit_mins.setVisibility(View.VISIBLE);
        tvTip.setVisibility(View.VISIBLE);

        sit_hours.setLabels(hourList);
        // A setWheelSize failure is only logged, and the dialog still opens.
        try {
            sit_hours.setWheelSize(3);
        } catch (CycleWheelView.CycleWheelViewException e) {
            e.printStackTrace();
        }
        sit_mins.setLabels(minuteList);
        try {
            sit_mins.setWheelSize(3);
        } catch (CycleWheelView.CycleWheelViewException e) {
            e.printStackTrace();
        }

        sit_hours.setCycleEnable(true);
        sit_hours.setAlphaGradual(0.6f);
        sit_hours.setDivider(Color.parseColor("#5ED1DC"), 2);
        sit_hours.setSolid(Color.WHITE, Color.WHITE);
        sit_hours.setLabelColor(Color.BLACK);
        sit_hours.setLabelSelectColor(Color.parseColor("#5ED1DC"));

        sit_mins.setCycleEnable(true);
        sit_mins.setAlphaGradual(0.6f);
        sit_mins.setDivider(Color.parseColor("#5ED1DC"), 2);
        sit_mins.setSolid(Color.WHITE, Color.WHITE);
        sit_mins.setLabelColor(Color.BLACK);
        sit_mins.setLabelSelectColor(Color.parseColor("#5ED1DC"));

        // Stored strings like "08" parse to 8, which is the wheel index of hour 8 and of minute
        // "08", because both lists start at 0.
        if (setStartTime) {
            title_long_sit.setText(R.string.RemaindStartTimeLabel);
            sit_hours.setSelection(Integer.parseInt(sitStartHour));
            sit_mins.setSelection(Integer.parseInt(sitStartMinute));
        } else {
            title_long_sit.setText(R.string.RemaindEndTimeLablel);
            sit_hours.setSelection(Integer.parseInt(sitStopHour));
            sit_mins.setSelection(Integer.parseInt(sitStopMinute));
        }

        RelativeLayout dialog_sure = (RelativeLayout) layout.findViewById(R.id.dialog_sure);
        RelativeLayout dialog_cancle = (RelativeLayout) layout.findViewById(R.id.dialog_cancle);
        dialog_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int hour = sit_hours.getSelection();
                int minute = sit_mins.getSelection();
                // Selections are padded back to two digits; e.g. hour 7 and minute 5 become "07"
                // and "05", shown as "07:05" and sent as "0705".
                if (setStartTime) {
                    sitStartHour = hour < 10 ? "0" + hour : "" + hour;
                    sitStartMinute = minute < 10 ? "0" + minute : "" + minute;
                    start_time.setText(sitStartHour + ":" + sitStartMinute);
                } else {
                    sitStopHour = hour < 10 ? "0" + hour : "" + hour;
                    sitStopMinute = minute < 10 ? "0" + minute : "" + minute;
                    end_time.setText(sitStopHour + ":" + sitStopMinute);
                }
                // The new time is sent as soon as it is confirmed; cancel below dismisses the
                // dialog without touching the fields or the device.
                setToDevice();
                ad.dismiss();
            }
        });
        dialog_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.dismiss();
            }
        });
    }

    /**
     * Any minute value other than 45, 60, 75 or 90 falls back to index 1, the 60-minute option.
     */
    private int getIndexFromTime(int time) {
        int timeIndex = 1;
        if (time == 45) {
            timeIndex = 0;
        } else if (time == 60) {
            timeIndex = 1;
        } else if (time == 75) {
            timeIndex = 2;
        } else if (time == 90) {
            timeIndex = 3;
        }
        return timeIndex;
    }

    /**
     * Returns the duration zero-padded to three digits to match the stored format; an index
     * outside 0 to 3 yields "045".
     */
    private String getTimeFromIndex(int index) {
        String time = "045";
        if (index == 0) {
            time = "045";
        } else if (index == 1) {
            time = "060";
        } else if (index == 2) {
            time = "075";
        } else if (index == 3) {
            time = "090";
        }
        return time;
    }

    /**
     * Single-wheel picker for the allowed sitting time, preselected at timeIndex, with its labels
     * taken from R.array.array_sit.
     */
    private void showTimeDialogSit() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        final Dialog ad = builder.create();
        if (!ad.isShowing()) {
            ad.show();
        } else {
            return;
        }
        View layout = LayoutInflater.from(this).inflate(R.layout.dialog_long_sit_time, null);
        ad.getWindow().setContentView(layout);
        ad.setCanceledOnTouchOutside(false);

        TextView title_long_sit = (TextView) layout.findViewById(R.id.title_long_sit);
        title_long_sit.setText(R.string.When_Inactive_for);
        final MyWheelView time = (MyWheelView) layout.findViewById(R.id.time);
        time.setOffset(1);
        time.setItems(sitTimeList);
        time.setSeletion(timeIndex);

        RelativeLayout dialog_sure = (RelativeLayout) layout.findViewById(R.id.dialog_sure);
        RelativeLayout dialog_cancle = (RelativeLayout) layout.findViewById(R.id.dialog_cancle);
        dialog_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.dismiss();
                // The selected position becomes timeIndex directly, so the array's order has to
                // follow the 45/60/75/90 mapping in getTimeFromIndex. The label text itself is
                // copied to the row exactly as it is shown.
                timeIndex = time.getSeletedIndex();
                target_time.setText(time.getSeletedItem());
                setToDevice();
            }
        });
        dialog_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.dismiss();
            }
        });
    }
}

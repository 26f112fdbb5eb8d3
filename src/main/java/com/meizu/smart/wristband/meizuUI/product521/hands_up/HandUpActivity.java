/*
 * Lets the user view and edit one device setting made of an on/off switch, a start time, an end
 * time and a level of 1, 4 or 7, kept as a comma-separated string. initData parses that string
 * from DBUserApi into the time and level fields. It falls back to the level in default shared
 * preferences when the string does not give one, fills the rows and applies the switch state. The
 * switch listener, the time dialog and the level dialog each change those shared fields and then
 * call setToDevice, which rebuilds the string and passes it to BleServer.saveHandup. The time and
 * level rows respond to clicks only while the switch is checked.
 */
package com.meizu.smart.wristband.meizuUI.product521.hands_up;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jakewharton.rxbinding.view.RxView;
import com.meizu.smart.wristband.R;
import com.meizu.smart.wristband.constant.SubscriberErrorCatch;
import com.meizu.smart.wristband.meizuUI.main.BaseActivity;
import com.meizu.smart.wristband.meizuUI.widget.CycleWheelView;
import com.meizu.smart.wristband.servers.BleServer;
import com.meizu.smart.wristband.servers.DBUserApi;

import dolphin.tools.util.LogUtil;

import java.util.ArrayList;

import rx.functions.Action1;

/**
 * The activity is both the change listener of the switch and the click listener of the three
 * setting rows.
 */
public class HandUpActivity extends BaseActivity implements  CompoundButton.OnCheckedChangeListener,View.OnClickListener{
    private CheckBox checkBox_switch;
    private RelativeLayout rl_start_time,rl_end_time,rl_handup_level;
    private TextView start_time,end_time,start_time_title,end_time_title,level_title,level;
    private ImageView iv_left,iv_right;
    private int color_gray;
    private LinearLayout ll_text;
    /**
     * Each holds exactly two digits, such as "08", because setToDevice joins them into HHMM fields
     * and the dialogs read them back with Integer.parseInt.
     */
    private String sitStartHour,sitStartMinute,sitStopHour,sitStopMinute;//现在的开始时间（时，分），现在的结束时间(时，分）
    /**
     * Labels "0" to "23" without padding; the label at index i is i, so a wheel selection index is
     * the hour itself.
     */
    private ArrayList<String> hourList;//存放24小时
    /**
     * Labels "00" to "59"; as with hours, index i is minute i.
     */
    private ArrayList<String> minuteList; //存放60分钟
    /**
     * Stays -1 only until initData runs; after that it holds either 1, 4 or 7, or whatever integer
     * preferences returned.
     */
    private int iLevel  = -1;
    @Override
    public void setView() {
        setContentView(R.layout.activity_hand_up);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be looked up before initData colours and fills them, and the listeners need
        // the fully loaded fields.
        initView();
        initData();
        setListener();
    }

    private void initView(){
        checkBox_switch = (CheckBox) findViewById(R.id.checkbox);
        rl_start_time = (RelativeLayout) findViewById(R.id.rl_start_time);
        rl_end_time = (RelativeLayout) findViewById(R.id.rl_end_time);
        rl_handup_level = (RelativeLayout)findViewById(R.id.rl_handup_level);

        start_time = (TextView) findViewById(R.id.start_time);
        end_time = (TextView) findViewById(R.id.end_time);
        start_time_title = (TextView) findViewById(R.id.start_time_title);
        end_time_title = (TextView) findViewById(R.id.end_time_title);
        level_title = (TextView)findViewById(R.id.level_title);
        level = (TextView)findViewById(R.id.level);

        // Setting a click listener makes a view clickable, so the setClickable(false) calls in
        // initData and onCheckedChanged must come after these lines, or the rows would stay
        // enabled while the switch is off.
        rl_start_time.setOnClickListener(this);
        rl_end_time.setOnClickListener(this);
        rl_handup_level.setOnClickListener(this);

    }
    private void initData(){
        color_gray = getResources().getColor(R.color.switch_colse_text_gray);
        hourList= new ArrayList<>();
        for (int i = 0; i <= 23; i++) {
            hourList.add(i+"");//小时（24小时)
        }
        minuteList = new ArrayList<>();
        for (int i = 0; i <=59 ; i++) {
            minuteList.add(String.format("%02d",i));
        }
        // The rows start in the disabled look; onCheckedChanged at the end of this method sets the
        // final look from the switch state.
        start_time_title.setTextColor(color_gray);//先把影响UI显示的变量初始化了
        end_time_title.setTextColor(color_gray);
        start_time.setTextColor(color_gray);
        end_time.setTextColor(color_gray);
        level_title.setTextColor(color_gray);
        level.setTextColor(color_gray);
        start_time.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.arrow_disable,0);
        end_time.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.arrow_disable,0);
        level.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.arrow_disable,0);
        rl_start_time.setClickable(false);
        rl_end_time.setClickable(false);
        rl_handup_level.setClickable(false);

        // Expected form is flag,HHMM,HHMM. With "4,0800,2230" this yields start "08"/"00", stop
        // "22"/"30" and level 4. A string with fewer than three fields or a time shorter than four
        // characters throws here.
        String handsUpString = DBUserApi.getHandupString(this);
        LogUtil.i("初始化 handsUpString  = "+handsUpString);
        boolean opened = true;
        String []handupStringItem = handsUpString.split(",");
        sitStartHour = handupStringItem[1].substring(0,2);//开始时间 时
        sitStartMinute = handupStringItem[1].substring(2,4);//开始时间 分
        sitStopHour = handupStringItem[2].substring(0,2);//停止时间 时
        sitStopMinute = handupStringItem[2].substring(2,4);//停止时间 分
        // The stored level, default 4, is kept when the flag is 0 or any value other than 1, 4 or
        // 7; only the flag 0 turns the switch off.
        iLevel = PreferenceManager.getDefaultSharedPreferences(this).getInt("iLevel",4);
        if ("0".equals(handupStringItem[0])) {//该项标志开关
            opened = false;
        }
        else if ("1".equals(handupStringItem[0])) {
            iLevel = 1;
        }
        else if ("4".equals(handupStringItem[0])) {
            iLevel = 4;
        }
        else if ("7".equals(handupStringItem[0])) {
            iLevel = 7;
        }
        // Also writes the level back to preferences, so a level taken from the device string
        // replaces the stored one.
        updateLevel();
        start_time.setText(sitStartHour+":"+sitStartMinute);
        end_time.setText(sitStopHour+":"+sitStopMinute);
        checkBox_switch.setChecked(opened);
        // The listener is attached only after setChecked, so setChecked does not fire it; this
        // direct call then applies the enabled or disabled look once and also sends the loaded
        // setting to the device.
        onCheckedChanged(checkBox_switch,opened);//赋予初值
        checkBox_switch.setOnCheckedChangeListener(this);

    }
    /**
     * Saves iLevel synchronously with commit, then shows the low, middle or high label. Any other
     * value, such as the initial -1, shows the middle label while that raw value is still what
     * gets stored.
     */
    private void updateLevel(){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefs.edit().putInt("iLevel",iLevel).commit();
        switch (iLevel){
            case 1: {
                level.setText(R.string.mz_low);
                break;
            }
            case 4:{
                level.setText(R.string.middle);
                break;
            }
            case 7: {
                level.setText(R.string.mz_high);
                break;
            }
            default:{
                level.setText(R.string.middle);
            }
        }
    }
    private void setListener(){
        // Each click of the back button closes the activity; SubscriberErrorCatch is the
        // subscriber of the click stream.
        RxView.clicks(findViewById(R.id.btn_back)).doOnNext(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                finish();
            }
        }).subscribe(new SubscriberErrorCatch());
    }
    private int checkColor = Color.parseColor("#E6000000");
    private int unCheckColor = Color.parseColor("#4d000000");
    /**
     * When the switch is on, the first field carries the level, otherwise 0. For example level 7
     * from 08:00 to 22:30 gives "7,0800,2230", and with the switch off "0,0800,2230". The time
     * fields are never changed by the switch, so turning it back on restores the same times.
     */
    private void setToDevice(){
        String handup;
        if (checkBox_switch.isChecked()) {
            handup = iLevel+","+sitStartHour + sitStartMinute +","+ sitStopHour + sitStopMinute;
        }
        else {
            handup = 0+","+sitStartHour + sitStartMinute +","+ sitStopHour + sitStopMinute;
        }

        BleServer server = BleServer.getBleInstance(this);
        // If getBleInstance returns null, the setting is not sent at all.
        if (server != null)
            server.saveHandup(handup).subscribe(new SubscriberErrorCatch());
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            start_time_title.setTextColor(checkColor);//自动开启 UI黑色
            end_time_title.setTextColor(checkColor);//自动开启 UI黑色
            start_time.setTextColor(checkColor);//自动开启 UI黑色
            end_time.setTextColor(checkColor);//自动开启 UI黑色
            level.setTextColor(checkColor);//自动开启 UI黑色
            level_title.setTextColor(checkColor);//自动开启 UI黑色
            start_time.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.info_arrow,0);//自动开启 UI黑色
            end_time.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.info_arrow,0);
            level.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.info_arrow,0);
            rl_start_time.setClickable(true);
            rl_end_time.setClickable(true);
            rl_handup_level.setClickable(true);
        }
        else {
            start_time_title.setTextColor(unCheckColor);//自动开启 UI灰色
            end_time_title.setTextColor(unCheckColor);//自动开启 UI灰色
            start_time.setTextColor(unCheckColor);//自动开启 UI灰色
            end_time.setTextColor(unCheckColor);//自动开启 UI灰色
            level.setTextColor(unCheckColor);//自动开启 UI灰色
            level_title.setTextColor(unCheckColor);//自动开启 UI灰色
            start_time.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.arrow_disable,0);//自动开启 UI灰色
            end_time.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.arrow_disable,0);
            level.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.arrow_disable,0);
            rl_start_time.setClickable(false);
            rl_end_time.setClickable(false);
            rl_handup_level.setClickable(false);
        }

        // Every call sends the current state to the device at once, whatever the branch.
        setToDevice();
    }

    @Override
    public void onClick(View v) {

        // Reached only while the rows are clickable, which onCheckedChanged allows only when the
        // switch is checked.
        switch (v.getId()) {
            case R.id.rl_handup_level :
                showLevelDlg();
                break;
            case R.id.rl_start_time://点击开始时间
                showTimeDialog(true);
                break;
            case R.id.rl_end_time://点击结束时间
                showTimeDialog(false);
                break;
        }
    }
    /**
     * Opens one dialog with an hour wheel and a minute wheel; setStartTime picks which pair of
     * fields is shown and later overwritten.
     */
    private void showTimeDialog(final boolean setStartTime){//true 设置开始时间，false设置结束时间
        final  AlertDialog.Builder builder= new AlertDialog.Builder(this);
        final Dialog  ad = builder.create();
        if (!ad.isShowing()){
            ad.show();
            LayoutInflater inflater = LayoutInflater.from(this);
            View layout = inflater.inflate(R.layout.dialog_long_sit, null);
            ad.getWindow().setContentView(layout);/**设置弹出框的内容**/
            ad.setCanceledOnTouchOutside(false);
            TextView title_long_sit= (TextView) layout.findViewById(R.id.title_long_sit);
            final CycleWheelView sit_hours= (CycleWheelView) layout.findViewById(R.id.time);
            final CycleWheelView sit_mins= (CycleWheelView) layout.findViewById(R.id.sit_mins);
            TextView tvTip = (TextView) layout.findViewById(R.id.tvTip);
            sit_mins.setVisibility(View.VISIBLE);
            tvTip.setVisibility(View.VISIBLE);
            // Label index equals value on both wheels, which is what lets setSelection take the
            // parsed field and getSelection be used as hour or minute directly.
            sit_hours.setLabels(hourList);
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
            sit_hours.setCycleEnable(true);//循环滚动
            sit_hours.setAlphaGradual(0.6f);
            sit_hours.setDivider(Color.parseColor("#5ED1DC"),2);
            sit_hours.setSolid(Color.WHITE,Color.WHITE);
            sit_hours.setLabelColor(Color.BLACK);
            sit_hours.setLabelSelectColor(Color.parseColor("#5ED1DC"));
            sit_mins.setCycleEnable(true);//循环滚动
            sit_mins.setAlphaGradual(0.6f);
            sit_mins.setDivider(Color.parseColor("#5ED1DC"),2);
            sit_mins.setSolid(Color.WHITE,Color.WHITE);
            sit_mins.setLabelColor(Color.BLACK);
            sit_mins.setLabelSelectColor(Color.parseColor("#5ED1DC"));
            if(setStartTime){//如果是设置开始时间
                title_long_sit.setText(R.string.RemaindStartTimeLabel);
                // parseInt("08") is 8, the index of label "8", so the wheel opens on the current
                // start hour.
                sit_hours.setSelection(Integer.parseInt(sitStartHour));
                sit_mins.setSelection(Integer.parseInt(sitStartMinute));
            }
            else{
                title_long_sit.setText(R.string.RemaindEndTimeLablel);
                sit_hours.setSelection(Integer.parseInt(sitStopHour));
                sit_mins.setSelection(Integer.parseInt(sitStopMinute));
            }
            RelativeLayout dialog_sure=(RelativeLayout)layout.findViewById(R.id.dialog_sure);
            RelativeLayout dialog_cancle = (RelativeLayout) layout.findViewById(R.id.dialog_cancle);
            dialog_sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A selection of 7 and 5 becomes "07" and "05", keeping each field two digits
                    // so the device string stays HHMM, here 0705.
                    int hour = sit_hours.getSelection();
                    int minute = sit_mins.getSelection();
                    if(setStartTime){//设置开始时间
                        sitStartHour = (hour < 10 ? "0"+hour:""+hour);
                        sitStartMinute = (minute < 10 ? "0"+minute:""+minute);
                        start_time.setText(sitStartHour+":"+sitStartMinute);
                    }
                    else{
                        sitStopHour = (hour < 10 ? "0"+hour:""+hour);
                        sitStopMinute = (minute < 10 ? "0"+minute:""+minute);
                        end_time.setText(sitStopHour+":"+sitStopMinute);
                    }
                    // Confirming sends the new time right away; cancel only closes the dialog and
                    // leaves the fields and device unchanged.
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
    }
    /**
     * Shows three check boxes for low, middle and high; picking one saves, displays and sends that
     * level, then closes.
     */
    private void showLevelDlg() {
        RelativeLayout layout = (RelativeLayout)LayoutInflater.from(this).inflate(R.layout.mz_layout_dialog_handup_level, null);
        final AlertDialog dlgLevel = new AlertDialog.Builder(this).create();
        dlgLevel.setCanceledOnTouchOutside(false);
        CheckBox cbLow = (CheckBox)layout.findViewById(R.id.checkbox_low);
        CheckBox cbMiddle = (CheckBox)layout.findViewById(R.id.checkbox_middle);
        CheckBox cbHigh = (CheckBox)layout.findViewById(R.id.checkbox_high);
        // Pre-checks the box of the current level. Any value outside 1, 4 and 7 pre-checks low,
        // while updateLevel shows the middle label for such values.
        switch (iLevel){
            case 1: {
                cbLow.setChecked(true);
                break;
            }
            case 4:{
                cbMiddle.setChecked(true);
                break;
            }
            case 7: {
                cbHigh.setChecked(true);
                break;
            }
            default:
                cbLow.setChecked(true);
        }
        dlgLevel.show();
        // The custom layout is put on the dialog window after show(), the same order the time
        // dialog uses.
        dlgLevel.getWindow().setContentView(layout);
        dlgLevel.setCanceledOnTouchOutside(false);

        // Listeners are added after the pre-check, so the pre-check does not fire them. Each one
        // ignores isChecked, so tapping the already checked box, which unchecks it, still selects
        // that same level, saves it, sends it and closes the dialog.
        cbLow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                iLevel = 1;
                updateLevel();
                setToDevice();
                dlgLevel.dismiss();
            }
        });
        // Same steps as the low box, with level 4.
        cbMiddle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                iLevel = 4;
                updateLevel();
                setToDevice();
                dlgLevel.dismiss();
            }
        });
        // Same steps as the low box, with level 7.
        cbHigh.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                iLevel =7;
                updateLevel();
                setToDevice();
                dlgLevel.dismiss();
            }
        });
    }
}

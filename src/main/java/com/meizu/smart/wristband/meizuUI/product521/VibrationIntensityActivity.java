/*
 * Lets the user pick the band's vibration strength from three check boxes that behave as a radio
 * group: low, middle and high. initData restores the stored value from DBUserApi and only then
 * attaches the change listener. "2" selects low, "4" selects high, and any other value, null
 * included, falls back to middle. Each user choice updates all three boxes and sends the matching
 * code ("2", "3" or "4") through BleServer.saveVibrate.
 */
package com.meizu.smart.wristband.meizuUI.product521;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.jakewharton.rxbinding.view.RxView;
import com.meizu.smart.wristband.R;
import com.meizu.smart.wristband.constant.SubscriberErrorCatch;
import com.meizu.smart.wristband.meizuUI.main.BaseActivity;
import com.meizu.smart.wristband.servers.BleServer;
import com.meizu.smart.wristband.servers.DBUserApi;

import dolphin.tools.util.LogUtil;

public class VibrationIntensityActivity extends BaseActivity implements  CompoundButton
        .OnCheckedChangeListener{
    /**
     * Whichever box is checked is also disabled, so a choice changes only when a different box is
     * checked.
     */
    private CheckBox checkBox_middle, checkBox_low, checkbox_high;

    @Override
    public void setView() {
        setContentView(R.layout.activity_vibration_intensity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
        setListener();
    }


    private void initView() {
        checkBox_low = (CheckBox)findViewById(R.id.checkbox_low);
        checkBox_middle = (CheckBox)findViewById(R.id.checkbox_middle);
        checkbox_high = (CheckBox)findViewById(R.id.checkbox_high);
    }

    private void initData() {
            // These two lines set middle as a default, but every branch below sets all three boxes
            // again, so the final state depends only on the stored value.
            checkBox_middle.setChecked(true);
            checkBox_middle.setEnabled(false);
        String vibrateString = DBUserApi.getVibrationIntensity(this);
        LogUtil.i("初始化 vibrateString  = " + vibrateString);
        if ("2".equals(vibrateString) ){
            checkBox_low.setChecked(true);
            checkBox_low.setEnabled(false);
            checkBox_middle.setChecked(false);
            checkBox_middle.setEnabled(true);
            checkbox_high.setChecked(false);
            checkbox_high.setEnabled(true);
        }else if ("4".equals(vibrateString)){
            checkBox_low.setChecked(false);
            checkBox_low.setEnabled(true);
            checkBox_middle.setChecked(false);
            checkBox_middle.setEnabled(true);
            checkbox_high.setChecked(true);
            checkbox_high.setEnabled(false);
        }else {
            checkBox_low.setChecked(false);
            checkBox_low.setEnabled(true);
            checkBox_middle.setChecked(true);
            checkBox_middle.setEnabled(false);
            checkbox_high.setChecked(false);
            checkbox_high.setEnabled(true);
        }
        // The listener is attached only once the boxes show the stored value, so restoring that
        // value never calls setToDevice.
        checkBox_low.setOnCheckedChangeListener(this);
        checkBox_middle.setOnCheckedChangeListener(this);
        checkbox_high.setOnCheckedChangeListener(this);
    }

    private void setListener() {
        RxView.clicks(findViewById(R.id.btn_back))
                .doOnNext(v -> finish()).subscribe(new SubscriberErrorCatch());
    }

    /**
     * Low is tested before high, and middle is the fallback that gives "3". onCheckedChanged
     * clears the other boxes before calling here, so only one box is checked at that point; for
     * example, checking high clears low and middle and sends "4".
     */
    private void setToDevice() {

        String vibrate ;
        if (checkBox_low.isChecked()){
            vibrate = "2";
        }else if (checkbox_high.isChecked()){
            vibrate = "4";
        } else {
            vibrate = "3";
        }
        BleServer   server = BleServer.getBleInstance(this);
        // If there is no BleServer instance, the boxes still change on screen but nothing reaches
        // the band.
        if (server != null)
            server.saveVibrate(vibrate).subscribe(new SubscriberErrorCatch());
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The isChecked test ignores unchecking events, which the setChecked(false) calls below
        // cause when they re-enter this method. Without it, every cleared box would run
        // setToDevice again.
        switch (buttonView.getId()){
            case R.id.checkbox_low:
                if (isChecked){
                    checkBox_middle.setChecked(false);
                    checkBox_middle.setEnabled(true);
                    checkbox_high.setChecked(false);
                    checkbox_high.setEnabled(true);
                    checkBox_low.setEnabled(false);
                    setToDevice();
                }
                break;
            case R.id.checkbox_middle:
                if (isChecked){
                    checkBox_low.setChecked(false);
                    checkBox_low.setEnabled(true);
                    checkbox_high.setChecked(false);
                    checkbox_high.setEnabled(true);
                    checkBox_middle.setEnabled(false);
                    setToDevice();
                }
                break;
            case R.id.checkbox_high:
                if (isChecked){
                    checkBox_low.setChecked(false);
                    checkBox_low.setEnabled(true);
                    checkBox_middle.setChecked(false);
                    checkBox_middle.setEnabled(true);
                    checkbox_high.setEnabled(false);
                    setToDevice();
                }
                break;
        }
    }
}

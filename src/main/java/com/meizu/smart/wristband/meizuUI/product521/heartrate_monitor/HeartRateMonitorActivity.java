/*
 * Shows the wristband's heart-rate detection mode as two mutually exclusive checkboxes, automatic
 * and manual, and sends the chosen mode to the band. onCreate fills the boxes from the stored
 * value first and only then attaches the change listener, so only user changes reach setToDevice.
 * The checked box is always disabled so it cannot be unticked, which makes the pair behave like
 * radio buttons. The back button just finishes the screen.
 */
package com.meizu.smart.wristband.meizuUI.product521.heartrate_monitor;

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

public class HeartRateMonitorActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    private CheckBox checkBox_auto;
    private CheckBox checkBox_manual;

    @Override
    public void setView() {
        setContentView(R.layout.activity_heart_rate_monitor);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
        setListener();
    }

    private void initView() {
        checkBox_auto = (CheckBox) findViewById(R.id.checkbox_auto);
        checkBox_manual = (CheckBox) findViewById(R.id.checkbox_manual);
    }

    private void initData() {
        // Defaults to automatic; if the stored string is neither "1" nor "0", these values stay
        // and the manual box keeps its layout state.
        checkBox_auto.setChecked(true);
        checkBox_auto.setEnabled(false);
        String hrMonitorString = DBUserApi.getHeartRateMonitingString(this);
        LogUtil.i("初始化 hrMonitorString  = " + hrMonitorString);
        if ("1".equals(hrMonitorString)) {
            //打开自动检测
            checkBox_auto.setChecked(true);
            checkBox_auto.setEnabled(false);
            checkBox_manual.setChecked(false);
            checkBox_manual.setEnabled(true);
        } else if ("0".equals(hrMonitorString)) {
            checkBox_auto.setChecked(false);
            checkBox_auto.setEnabled(true);
            checkBox_manual.setChecked(true);
            checkBox_manual.setEnabled(false);
        }
        // Listeners are attached only after the initial states are set, so loading the stored mode
        // does not send it back to the device.
        checkBox_auto.setOnCheckedChangeListener(this);
        checkBox_manual.setOnCheckedChangeListener(this);
    }

    private void setListener() {
        RxView.clicks(findViewById(R.id.btn_back))
                .doOnNext(click -> {
                    finish();
                }).subscribe(new SubscriberErrorCatch());
    }

    private void setToDevice() {
        String hr_state;
        // The automatic box alone decides the value sent: "1" for automatic, "0" for manual.
        if (checkBox_auto.isChecked()) {
            hr_state = "1";
        } else {
            hr_state = "0";
        }
        BleServer mBleServer = BleServer.getBleInstance(this);
        // When no BLE instance is returned, nothing is sent and the checkbox state is still
        // changed.
        if (mBleServer != null)
            mBleServer.saveHrMonitor(hr_state).subscribe(new SubscriberErrorCatch());
    }

    /**
     * 自动心率检测开启 则 关闭手动心率检测
     * 手动心率检测开启 则 关闭自动心率检测
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.checkbox_auto:
                // Unticking the other box here fires this listener again with isChecked false,
                // which does nothing, so each user switch sends exactly one update.
                if (isChecked) {
                    checkBox_manual.setChecked(false);
                    checkBox_manual.setEnabled(true);
                    checkBox_auto.setEnabled(false);
                    //同步数据
                    setToDevice();
                }
                break;
            case R.id.checkbox_manual:
                if (isChecked) {
                    checkBox_auto.setChecked(false);
                    checkBox_auto.setEnabled(true);
                    checkBox_manual.setEnabled(false);
                    //同步数据
                    setToDevice();
                }
                break;
        }
    }

}

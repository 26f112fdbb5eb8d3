/*
 * Lets the user choose between two display modes for the band, time or date, using two check boxes
 * that behave like a radio pair. onCreate restores the stored choice from DBUserApi ("0" means the
 * time box is checked and "1" the date box), then attaches this class as the change listener. Each
 * user switch updates both boxes and passes the new code to BleServer.saveTimeDisplay.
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

public class DateAndTimeActivity extends BaseActivity implements  CompoundButton
        .OnCheckedChangeListener{
    /**
     * The checked box of the pair is kept disabled so tapping it cannot clear it; the choice
     * changes only when the other box is checked.
     */
    private CheckBox checkBox_time,checkBox_date;
    @Override
    public void setView() {
        setContentView(R.layout.mz_activity_time_date);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
        setListener();
    }


    private void initView() {
        checkBox_time = (CheckBox)findViewById(R.id.checkbox_time);
        checkBox_date = (CheckBox)findViewById(R.id.checkbox_date);
    }

    private void initData() {
        // These lines are the default when the stored value is neither "0" nor "1": the time box
        // is checked and locked, and the date box keeps its layout state.
        checkBox_time.setChecked(true);
        checkBox_time.setEnabled(false);
        String timeDisplayString = DBUserApi.getDateDisplayString(this);
        LogUtil.i("初始化 timeDisplayString  = " + timeDisplayString);
        if ("0".equals(timeDisplayString) ){
            checkBox_time.setChecked(true);
            checkBox_time.setEnabled(false);
            checkBox_date.setChecked(false);
            checkBox_date.setEnabled(true);
        }else if ("1".equals(timeDisplayString)){
            checkBox_time.setChecked(false);
            checkBox_time.setEnabled(true);
            checkBox_date.setChecked(true);
            checkBox_date.setEnabled(false);
        }
        // Listeners are attached after restoring state so it is not sent back to the device
        checkBox_time.setOnCheckedChangeListener(this);
        checkBox_date.setOnCheckedChangeListener(this);
    }

    private void setListener() {
        RxView.clicks(findViewById(R.id.btn_back))
                .doOnNext(v -> finish()).subscribe(new SubscriberErrorCatch());

    }

    /**
     * The code comes from the time box alone: checked gives "0" and anything else gives "1", the
     * same codes initData reads back.
     */
    private void setToDevice() {
        String time ;
        if (checkBox_time.isChecked()){
            time = "0";
        }else {
             time = "1";
        }
        BleServer   server = BleServer.getBleInstance(this);
        // If getBleInstance returns null, the boxes still show the new choice but nothing is sent.
        if (server != null)
        server.saveTimeDisplay(time).subscribe(new SubscriberErrorCatch());
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only checked-to-true events do work. The setChecked(false) on the other box re-enters
        // this method with isChecked false and falls through, so the two boxes never keep toggling
        // each other. setToDevice runs last so it reads the finished state; for example, checking
        // date clears time and sends "1".
        switch (buttonView.getId()){
            case R.id.checkbox_time:
                if (isChecked){
                    checkBox_date.setChecked(false);
                    checkBox_date.setEnabled(true);
                    checkBox_time.setEnabled(false);
                    setToDevice();
                }
                break;
            case R.id.checkbox_date:
                if (isChecked){
                    checkBox_time.setChecked(false);
                    checkBox_time.setEnabled(true);
                    checkBox_date.setEnabled(false);
                    setToDevice();
                }
                break;
        }
    }
}

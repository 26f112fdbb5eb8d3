/*
 * Shows the band's battery level by counting a ring progress bar and a percentage label down from
 * 100 to the level the band reports. initView fills the bar, and initData asks the BLE server for
 * the level and stores it in power. Each reading then starts a main-thread handler loop that reads
 * that shared field on every step.
 */
package com.meizu.smart.wristband.meizuUI.setting.about_l1;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.jakewharton.rxbinding.view.RxView;
import com.meizu.smart.wristband.R;
import com.meizu.smart.wristband.constant.SubscriberErrorCatch;
import com.meizu.smart.wristband.meizuUI.sport.widget.RoundProgressBar;
import com.meizu.smart.wristband.servers.BleServer;

public class PowerActivity extends Activity {
    private RoundProgressBar progressBar;
    private TextView tv_percent;
    private int power;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_power);

        initView();
        initData();
        setListener();

    }

    //动画开始
    private void setAnimation() {
        hander.sendEmptyMessage(POWER_DOWN);


    }

    private void setListener() {

        RxView.clicks(findViewById(R.id.btn_back)).subscribe(v -> finish());

    }

    private void initData() {
//        设备电池余量
        BleServer server = BleServer.getBleInstance(this);
        // With no band bound there is no driver and no level; the countdown starts when the band answers.
        if (server != null)
            server.getPower().doOnNext(level -> {
                power = level;
                setAnimation();
            }).subscribe(new SubscriberErrorCatch());
    }

    private void initView() {
        progressBar = (RoundProgressBar) findViewById(R.id.power_progress);
        tv_percent = (TextView) findViewById(R.id.tv_power);
        // The countdown only ever lowers the bar, so it must start full; a reported level of 100
        // or more leaves the percentage label unset.
        progressBar.setProgress(100);

    }


    private final int POWER_DOWN = 1;
    private Handler hander = new Handler() {

        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {

                case POWER_DOWN:
                    int temp = progressBar.getProgress();
                    // Moves one point per message, 30 ms apart: for a level of 97 the bar shows
                    // 99, 98, 97 and then stops, since 97 is not above 97.
                    if (temp > power) {
                        progressBar.setProgress(temp - 1);
                        tv_percent.setText((temp - 1) + "%");
                        hander.sendEmptyMessageDelayed(POWER_DOWN, 30);
                    }
                    break;

            }
        }

    };



}

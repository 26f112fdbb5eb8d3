/*
 * Runs a firmware update from an activity. onCreate reads the device name, the address and the
 * package path from the launching intent, registers progressListener, then starts DfuService with
 * those values. The service reports back through the listener, whose callbacks write into tvStatus
 * and progressBar. Those views are looked up before the listener is registered, so its callbacks
 * never find them null, and onDestroy removes the listener again.
 */
package com.meizu.smart.wristband.ota.nodic;

import android.os.Build;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jakewharton.rxbinding.view.RxView;
import com.meizu.smart.wristband.R;
import com.meizu.smart.wristband.meizuUI.main.BaseActivity;

import dolphin.tools.util.LogUtil;

import no.nordicsemi.android.dfu.DfuProgressListener;
import no.nordicsemi.android.dfu.DfuProgressListenerAdapter;
import no.nordicsemi.android.dfu.DfuServiceInitiator;
import no.nordicsemi.android.dfu.DfuServiceListenerHelper;

/**
 * 手环固件升级: 把 filepath 的固件包经 DfuService 写入 device_mac 的手环, 显示进度
 */
public class DfuActivity extends BaseActivity {

    private TextView tvStatus;
    private ProgressBar progressBar;

    private final DfuProgressListener progressListener = new DfuProgressListenerAdapter() {
        @Override
        public void onProgressChanged(String deviceAddress, int percent, float speed, float avgSpeed, int currentPart, int partsTotal) {
            // percent goes into both the bar and the text, so a value of 42 sets the progress to
            // 42 and the label to 42%.
            progressBar.setProgress(percent);
            tvStatus.setText(percent + "%");
        }

        @Override
        public void onDfuCompleted(String deviceAddress) {
            tvStatus.setText(R.string.dfu_completed);
        }

        @Override
        public void onDfuAborted(String deviceAddress) {
            tvStatus.setText(R.string.dfu_aborted);
        }

        @Override
        public void onError(String deviceAddress, int error, int errorType, String message) {
            // Logs the numeric error code next to the message; only the message reaches the
            // screen.
            LogUtil.e("dfu error " + error + " " + message);
            tvStatus.setText(message);
        }
    };

    @Override
    public void setView() {
        setContentView(R.layout.activity_dfu);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String name = getIntent().getStringExtra("device_name");
        String mac = getIntent().getStringExtra("device_mac");
        String filepath = getIntent().getStringExtra("filepath");
        LogUtil.i("dfu " + name + " " + mac + " " + filepath);

        ((TextView) findViewById(R.id.dfu_device)).setText(name);
        tvStatus = (TextView) findViewById(R.id.dfu_status);
        progressBar = (ProgressBar) findViewById(R.id.dfu_progress);
        RxView.clicks(findViewById(R.id.ib_back)).subscribe(v -> finish());

        // Registered before start so that the first progress events from the service are not
        // missed.
        DfuServiceListenerHelper.registerProgressListener(this, progressListener);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Android 8.0 and later refuse to post notifications without a channel, so the channel
            // must exist before the service posts one.
            DfuServiceInitiator.createDfuNotificationChannel(this);
        }
        // setKeepBond(true) keeps the pairing after the update, and setForeground(false) starts
        // the service without foreground status.
        new DfuServiceInitiator(mac).setDeviceName(name).setKeepBond(true).setForeground(false)
                .setZip(filepath).start(this, DfuService.class);
    }

    @Override
    protected void onDestroy() {
        // Only detaches the listener; nothing here stops the service or aborts the update.
        DfuServiceListenerHelper.unregisterProgressListener(this, progressListener);
        super.onDestroy();
    }
}

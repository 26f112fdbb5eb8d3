/*
 * onCreate wires the back and retry buttons and posts search, which asks BleManager for the best
 * supported device within a 10-second scan, then, on the main thread, connects to its MAC and
 * binds it, each step limited to 30 seconds. The Rx chain ends either in bindSuccess, which drops
 * the shared BleServer instance, reads the main device back from the database, commits its MAC
 * through ModelSettingManager and moves on, or in showError, which shows the message and the retry
 * button. The subscription field holds the latest chain so onDestroy can cancel it.
 */
package com.meizu.smart.wristband.meizuUI.product521;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jakewharton.rxbinding.view.RxView;
import com.meizu.smart.wristband.R;
import com.meizu.smart.wristband.bluetooth.BleManager;
import com.meizu.smart.wristband.constant.Producter;
import com.meizu.smart.wristband.constant.SubscriberErrorCatch;
import com.meizu.smart.wristband.meizuUI.main.BaseActivity;
import com.meizu.smart.wristband.meizuUI.main.MainActivity;
import com.meizu.smart.wristband.models.database.entity.BtDev;
import com.meizu.smart.wristband.servers.BleServer;
import com.meizu.smart.wristband.servers.BleServerB52;
import com.meizu.smart.wristband.servers.DBDeviceApi;
import com.meizu.smart.wristband.servers.ModelSettingManager;

import dolphin.tools.util.LogUtil;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Binds a band: scans for the supported bands, connects to the strongest one and pairs it
 * (bindToCurrentDevice stores it as the main device), then tells the cloud its MAC. A scan or pairing that fails shows its
 * message, with a button to search again.
 */
public class BindActivity extends BaseActivity {
    /** int extra: 1 when started from the home page, which the screen then returns to */
    public static final String FROM_WHERE = "from_where";

    /**
     * Limits in milliseconds: 10 s to scan for the best device, and 30 s each for the connect and
     * for the bind.
     */
    private static final long SCAN_TIME = 10000;
    private static final long BIND_TIMEOUT = 30000;

    private TextView tvState;
    private View btnRetry;
    private Subscription subscription;

    @Override
    public void setView() {
        setContentView(R.layout.mz_activity_bind);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tvState = (TextView) findViewById(R.id.tv_bind_state);
        btnRetry = findViewById(R.id.btn_bind_retry);
        RxView.clicks(findViewById(R.id.ib_back)).subscribe(aVoid -> finish());
        RxView.clicks(btnRetry).subscribe(aVoid -> search());
        // The link service binds on the first use of BleManager; the scan starts once it answers.
        BleManager.instance(this);
        // Posting defers the first search until onCreate has returned.
        tvState.post(this::search);
    }

    private void search() {
        // Each search resets the state text and hides the retry button, which showError shows
        // again.
        tvState.setText(R.string.bind_searching);
        btnRetry.setVisibility(View.GONE);
        Observable<BluetoothDevice> best = BleManager.instance(this)
                .connnectToBestDevice(SCAN_TIME, Producter.getSupportDevice(), null);
        // A null Observable means no search could start; it is shown as the offline message and no
        // chain is subscribed.
        if (best == null) {
            showError(getString(R.string.device_offline));
            return;
        }
        // Retry is only visible after an error ends the previous chain, so replacing the field
        // here leaves nothing running uncancelled.
        subscription = best
                .observeOn(AndroidSchedulers.mainThread())
                .concatMap(device -> {
                    BtDev dev = new BtDev();
                    dev.setMac(device.getAddress());
                    // the scan kept only the supported names
                    dev.setProductorname(device.getName() != null ? device.getName() : Producter.getSupportDevice()[0]);
                    tvState.setText(R.string.bind_binding);
                    // The inner concatMap subscribes to bindToCurrentDevice only after the
                    // connection emits, so binding never starts on an unconnected band.
                    BleServer bleServer = new BleServerB52(getApplicationContext(), dev.getProductorname());
                    return bleServer.connectToMacWithoutScan(dev.getMac(), BIND_TIMEOUT, false)
                            .concatMap(aBoolean -> bleServer.bindToCurrentDevice(BIND_TIMEOUT, dev));
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aBoolean -> bindSuccess(), throwable -> showError(throwable.getMessage()));
    }

    private void bindSuccess() {
        // the driver is made again for the band now stored as the main device
        BleServer.releaseInstance();
        // The device is read back from the database instead of reusing the scanned one, so the MAC
        // committed is the one that was stored as main device.
        BtDev dev = DBDeviceApi.getMainDevice(this);
        // The commit is started and not waited for; SubscriberErrorCatch receives its result while
        // the screen goes on to finish.
        ModelSettingManager.commitMac(this, dev.getProductor(), dev.getMac()).subscribe(new SubscriberErrorCatch());
        // Without the extra getIntExtra gives 0, so every caller other than the home page (value
        // 1) is sent on to MainActivity before this screen closes.
        if (getIntent().getIntExtra(FROM_WHERE, 0) != 1) {
            startActivity(new Intent(this, MainActivity.class));
        }
        finish();
    }

    private void showError(String message) {
        LogUtil.i("bind error " + message);
        tvState.setText(message);
        btnRetry.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        // subscription stays null when search stopped at the offline case before any chain
        // started.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        super.onDestroy();
    }
}

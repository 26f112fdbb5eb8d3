/*
 * A bound Android service that wraps one LiteBluetooth instance to scan for, connect to and talk
 * to BLE wristbands, with each step exposed as an RxJava Observable. Clients bind and reach the
 * service through LocalBinder. A typical connect chains a scan (scanNewDivice, narrowed by
 * scanForSupportDevice) into connectToDevice, which starts the GATT connect and then waits in
 * connectObservable until services are discovered. Short-lived GATT callbacks are added to
 * liteBluetooth and removed one second after they finish, through the handler's message 1000. The
 * scanCallback, connectCallback, AutoConnectState, AutoConnectAddress and is_OTA_Disconnct fields
 * are shared between methods, and onCreate must run before any of them is used.
 */
package com.meizu.smart.wristband.bluetooth;

import android.app.Activity;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.litesuits.bluetooth.LiteBleGattCallback;
import com.litesuits.bluetooth.LiteBluetooth;
import com.litesuits.bluetooth.conn.BleRssiCallback;
import com.litesuits.bluetooth.conn.LiteBleConnector;
import com.litesuits.bluetooth.exception.BleException;
import com.litesuits.bluetooth.exception.OtherException;
import com.litesuits.bluetooth.scan.PeriodScanCallback;
import com.meizu.smart.wristband.R;
import com.meizu.smart.wristband.constant.OtherContant;
import com.meizu.smart.wristband.constant.Producter;
import com.meizu.smart.wristband.models.bluetooth.BleTools;
import com.meizu.smart.wristband.models.database.entity.Other;
import com.meizu.smart.wristband.servers.DBUserApi;

import dolphin.tools.util.LogUtil;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.subscriptions.Subscriptions;

/**
 * Only a binder and Rx streams are exposed; no onStartCommand is defined, so the service is meant
 * to be used by binding to it.
 */
public class BleService extends Service {

    // 获取Context
    private Context context;
    /**
     * Created in onCreate. Most methods call it without a null check, so they assume the service
     * has already been created.
     */
    private LiteBluetooth liteBluetooth;
    // 命令队列
    private BleOrderQueue orderQueue;

    private boolean reconnectMode;

    /**
     * 服务的绑定
     */
    private final IBinder mBinder = new LocalBinder();

    /**
     * 当事务绑定到服务的时候，这个方法被调用 ，务必将返回一个通讯频道接口
     *
     * @param intent
     * @return
     */
    @Override
    public IBinder onBind(Intent intent) {
        Log.e(TAG, "============> TestService.onBind");
        // Every bind gets the same binder instance, so all clients share one service and one
        // Bluetooth connection.
        return mBinder;
    }

    /**
     * 类，供Activity使用绑定服务
     */
    public class LocalBinder extends Binder {
        public BleService getService() {
            // Hands back the live service object, so a bound caller in the same process calls its
            // methods directly.
            return BleService.this;
        }
    }

    private final String TAG = BleService.class.getName();

    /**
     * 延时移除已完成的 GattCallback
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 1000 carries a BluetoothGattCallback in obj. disconnectObservable and
            // connectObservable post it with a 1000 ms delay, so the callback is removed after its
            // own method has returned rather than while liteBluetooth is dispatching to it.
            switch (msg.what) {
                case 1000:
                    // A message that arrives before liteBluetooth exists is dropped.
                    if (liteBluetooth != null)
                        liteBluetooth.removeGattCallback((BluetoothGattCallback) msg.obj);
                    break;
            }
        }
    };

    //此方法最先执行  主角：liteBluetooth liteBluetooth.addGattCallback(callback)  orderQueue创建命令队列
    @Override
    public void onCreate() {
        // context is the service itself; broadcasts and string lookups go through it.
        context = this;
        liteBluetooth = new LiteBluetooth(this);
        // The command queue is built on the same liteBluetooth instance, so queued commands use
        // the connection managed here.
        orderQueue = new BleOrderQueue(this, liteBluetooth);

        LogUtil.i("liteBluetooth.addGattCallback 1111 ");

        // No reference to this callback is kept, so it stays registered for the whole life of the
        // service. It handles every connection failure, whichever connect started it.
        liteBluetooth.addGattCallback(new LiteBleGattCallback() {
            @Override
            public void onConnectSuccess(final BluetoothGatt bluetoothGatt, int i) {
                LogUtil.i("connect to name " + bluetoothGatt.getDevice().getName() + " mac = " + bluetoothGatt.getDevice().getAddress());
            }


            @Override
            public void onServicesDiscovered(BluetoothGatt bluetoothGatt, int i) {
                LogUtil.i("onServicesDiscovered yes");
            }

            @Override
            public void onConnectFailure(BleException e) {
                LogUtil.e("连接断开  ！" + "is_OTA_Disconnct = " + is_OTA_Disconnct + ",AutoConnectState = " + AutoConnectState);
                // A reconnect broadcast goes out only while auto-connect is on and no OTA
                // disconnect flag is set. After disconnectConnection AutoConnectState is false,
                // and after OTAdisconnect is_OTA_Disconnct is true, so neither sends one.
                if (!is_OTA_Disconnct && AutoConnectState) {
                    LogUtil.e("连接断开!");
                    autoConnectStart();
                }
            }

            @Override
            public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
                super.onConnectionStateChange(gatt, status, newState);
                LogUtil.i("onConnectionStateChange + " + newState);

            }
        });
    }

    /**
     * 广播连接状态
     *
     * @param action   过滤器
     * @param newstate 新状态
     */
    private void broadCastConnectionState(String action, int newstate) {
        // The state travels as an int extra under OtherContant.broadcast_notify_data. Any receiver
        // registered for the action gets it through context.
        final Intent intent = new Intent(action);
        intent.putExtra(OtherContant.broadcast_notify_data, newstate);
        context.sendBroadcast(intent);
    }

    @Override
    public void onDestroy() {
        LogUtil.e("BleService onDestroy");
        // Closes the GATT connection when the service ends, so the link does not outlive the
        // service.
        liteBluetooth.closeBluetoothGatt();
        super.onDestroy();
    }

    /**
     * 开启自动连接
     *
     * @param auto     是否自动连接
     * @param bond_mac 自动连接的设备地址
     */
    public void setAutoConnect(boolean auto, String bond_mac) {
        Log.d("wxf_auto_connect", "BleManager   setAutoConnect productname = " + bond_mac + ",mService = " + this);
        // Only stored here. The two onConnectFailure callbacks read these values. The one in
        // connectObservable also needs a non-null address, while the one in onCreate checks only
        // the flag.
        AutoConnectState = auto;
        AutoConnectAddress = bond_mac;
    }

    /**
     * 连接断开后发出自动重连广播
     */
    private void autoConnectStart() {
        // Sends state 0 on the connect-state action. This method does not reconnect by itself; the
        // broadcast is the only action taken here.
        broadCastConnectionState(OtherContant.broadcast_notify_connect_state, 0);
        LogUtil.e("自动重连接广播发出");
    }

    /**
     * 从已连接的服务，寻找相应的UUID
     *
     * @param uuidServer
     * @return 返回是否包括
     */
    public boolean checkUUID(UUID uuidServer) {
        // Compares the string forms of the UUIDs. The loop does not stop at the first hit, so the
        // result is true if any discovered service matches. It is false when there is no GATT or
        // no services.
        boolean getService = false;
        if (liteBluetooth.getBluetoothGatt() != null) {

            for (BluetoothGattService gattService : liteBluetooth.getBluetoothGatt().getServices()) {

                if (gattService.getUuid().toString().equals(uuidServer.toString())) {
                    getService = true;
                }
            }
        }
        return getService;
    }

    /**
     * 设置重连模式
     */
    public void setReconnectMode(boolean reconnectMode) {
        LogUtil.i("setReconnectMode" + reconnectMode);
        this.reconnectMode = reconnectMode;
    }

    /**
     * AutoConnectState and AutoConnectAddress are set by setAutoConnect. is_OTA_Disconnct is set
     * by OTAdisconnect and diableAutoConnet and cleared by diableOtaConnet; while it is set, the
     * lifetime callback in onCreate sends no reconnect broadcast.
     */
    private boolean AutoConnectState = false;
    private String AutoConnectAddress = null;
    // ota升级断开连接disconnect标志
    private boolean is_OTA_Disconnct = false;

    /**
     * The callback passed to the most recent liteBluetooth.connect. connectToDevice removes the
     * previous one before it replaces it, and the disconnect methods call its onConnectFailure
     * directly.
     */
    LiteBleGattCallback connectCallback = null;
    /**
     * The callback of the most recent scan started by scanNewDivice. Calling its onScanTimeout
     * completes that scan's subscriber, and stopping a scan goes through this field.
     */
    PeriodScanCallback scanCallback;

    public void enableBlueTooth(Activity activity) {
        liteBluetooth.enableBluetoothIfDisabled(activity, 1000);
    }

    public BluetoothDevice getConnectDevice() {
        // Null-safe: returns null when the service is not yet created or no GATT exists.
        if (liteBluetooth != null && liteBluetooth.getBluetoothGatt() != null) {
            return liteBluetooth.getBluetoothGatt().getDevice();
        } else {
            return null;
        }
    }

    public BluetoothGatt getBluetoothGatt(){
        // Same null-safe lookup as getConnectDevice, returning the GATT object itself.
        if (liteBluetooth != null && liteBluetooth.getBluetoothGatt() != null) {
            return liteBluetooth.getBluetoothGatt();
        } else {
            return null;
        }
    }




    public boolean isConnected() {
        // Counts as connected only once services have been discovered. A link that is up but still
        // discovering services reports false.
        return liteBluetooth.isServiceDiscoered() && liteBluetooth.getBluetoothGatt() != null;
    }

    public BluetoothAdapter getBluetoothAdapter() {
        return liteBluetooth.getBluetoothAdapter();
    }

    public boolean isConnecting() {
        return liteBluetooth.isConnecting();
    }

    /**
     * disconnect when connecting or connected
     */
    public boolean disconnectConnection() {

        //扫描中先停止
        if (liteBluetooth.isInScanning()) {
            // onScanTimeout runs before stopScan so the subscriber of the running scan completes.
            // This lets waiting chains, such as the toList in connnectToBestDevice, finish.
            scanCallback.onScanTimeout();
            liteBluetooth.stopScan(scanCallback);
        }
        //连接中先断开
        if (liteBluetooth.isConnectingOrConnected()) {
            // Sends a user-disconnect failure to the current connect callback, whose handler only
            // logs it.
            if (connectCallback != null)
                connectCallback.onConnectFailure(new OtherException("disconnect by user"));
            // Exceptions from closing are swallowed, so the queue is still cleared and
            // auto-connect is still turned off below.
            try {
                LogUtil.i("getConnectionState1 =  " + liteBluetooth.getConnectionState());
                liteBluetooth.closeBluetoothGatt();
                LogUtil.i("getConnectionState2 =  " + liteBluetooth.getConnectionState());
            } catch (Exception e) {
            }
        }
        //清除所有队列和发送标志
        try {
            // Static call that drops every queued command and sending flag, so no command is left
            // waiting for the closed connection.
            BleOrderQueue.clearBleCmd();
        } catch (Exception e) {
        }

        // Turns off auto-connect so the failure callback in onCreate does not broadcast a
        // reconnect for a disconnect the user asked for.
        setAutoConnect(false, null);
        return true;
    }

    /**
     * ota disconnectConnection
     */
    public boolean OTAdisconnect() {

        //扫描中先停止
        if (liteBluetooth.isInScanning()) {
            // Same scan shutdown as in disconnectConnection, done before the OTA flag is set.
            scanCallback.onScanTimeout();
            liteBluetooth.stopScan(scanCallback);
        }
        //ota停止自动连接
        is_OTA_Disconnct = true;
        //连接中先断开
        if (liteBluetooth.isConnectingOrConnected()) {
            if (connectCallback != null)
                connectCallback.onConnectFailure(new OtherException("disconnect by user"));
            try {
                // Calls disconnect instead of closeBluetoothGatt, so the GATT object stays. The
                // auto-connect settings are left unchanged; only is_OTA_Disconnct blocks the
                // reconnect broadcast.
                liteBluetooth.getBluetoothGatt().disconnect();
            } catch (Exception e) {
            }
        }
        //清除所有队列和发送标志
        try {
            BleOrderQueue.clearBleCmd();
        } catch (Exception e) {
        }
        return true;
    }

    /**
     * ota disable autoconnect
     */
    public boolean diableAutoConnet() {
        // Blocks the reconnect broadcast in the onCreate callback without disconnecting anything.
        is_OTA_Disconnct = true;
        return true;
    }

    /**
     * ota disable OTA
     */
    public boolean diableOtaConnet() {
        // Clears the OTA flag, so failures broadcast a reconnect again if auto-connect is on.
        is_OTA_Disconnct = false;
        return true;
    }


    /**
     * @return 直接连接到一个信号最强的腕带
     */
    public Observable<BluetoothDevice> connnectToBestDevice(final long scantime, String[] filterNames, String[] existMacs) {
        // toList emits only after the scan completes, when the scan period ends or a scan is
        // stopped. Every matching device seen during scantime is therefore gathered before one is
        // chosen.
        return scanForSupportDevice(scantime, filterNames, existMacs, true).toList()
                .concatMap(new Func1<List<BleDevice>, Observable<BleDevice>>() {
                    @Override
                    public Observable<BleDevice> call(List<BleDevice> bleDevices) {
                        LogUtil.i("found device size =" + bleDevices.size());
                        if (bleDevices != null && bleDevices.size() > 0) {
                            // Sorts by descending RSSI because the comparator compares rhs to lhs.
                            // For RSSI values -50 and -70, (-70).compareTo(-50) is negative, so
                            // -50, the stronger signal, comes first.
                            Collections.sort(bleDevices, new Comparator<BleDevice>() {
                                @Override
                                public int compare(BleDevice lhs, BleDevice rhs) {
                                    Integer rssi1 = lhs.getRssi();
                                    Integer rssi2 = rhs.getRssi();
                                    return rssi2.compareTo(rssi1);
                                }
                            });
                            BleDevice bestDevice = bleDevices.get(0);
                            BluetoothDevice device = bestDevice.getDevice();
                            LogUtil.i("the best device is name" + device.getName() + " mac = " + device.getAddress() + "rssi = " + bestDevice.getRssi());
                            return Observable.just(bleDevices.get(0));
                        } else {
                            // An empty scan result ends the chain with an error instead of
                            // completing with no device.
                            return Observable.error(new Throwable("can not find even one device"));
                        }
                    }
                }).concatMap(new Func1<BleDevice, Observable<? extends BluetoothDevice>>() {
                    @Override
                    public Observable<? extends BluetoothDevice> call(BleDevice o) {
                        BluetoothDevice device = o.getDevice();
                        // The chosen device is connected with a fixed 10000 ms connect timeout,
                        // separate from the scan time.
                        return connectToDevice(10000, device);
                    }
                });


    }


    /**
     * @param timeout
     * @return
     * @des此处应该判断同一个通知
     */
    public Observable<Boolean> disconnectObservable(final long timeout) {
        // Each subscription adds its own callback. The stream emits true and completes on the
        // first STATE_DISCONNECTED reported to that callback, whichever device it comes from.
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(final Subscriber<? super Boolean> subscriber) {
                final BluetoothGattCallback callback = new BluetoothGattCallback() {
                    @Override
                    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
                        super.onConnectionStateChange(gatt, status, newState);
                        if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                            subscriber.onNext(true);
                            subscriber.onCompleted();
                        }
                    }
                };
                liteBluetooth.addGattCallback(callback);
                // 完成或超时后延时移除本回调
                subscriber.add(Subscriptions.create(new Action0() {
                    @Override
                    public void call() {
                        handler.sendMessageDelayed(handler.obtainMessage(1000, callback), 1000);
                    }
                }));
            }
        }).timeout(5000, TimeUnit.MILLISECONDS);
    }


    /**
     * @param timeout
     * @return
     * @des此处应该判断同一个通知
     */
    public Observable<BluetoothDevice> connectObservable(final long timeout) {
        // Each subscription registers a new callback that waits for the next service discovery or
        // connection failure. It does not start a connection itself; connectToDevice starts one
        // and then subscribes here.
        return Observable.create(new Observable.OnSubscribe<BluetoothDevice>() {
            @Override
            public void call(final Subscriber<? super BluetoothDevice> subscriber) {
                liteBluetooth.addGattCallback(new LiteBleGattCallback() {
                    @Override
                    public void onConnectSuccess(BluetoothGatt bluetoothGatt, int i) {

                    }

                    @Override
                    public void onServicesDiscovered(BluetoothGatt bluetoothGatt, int status) {
                        // Emits the device on the first service discovery whatever its status.
                        // Only the reminder reset below depends on GATT_SUCCESS.
                        subscriber.onNext(bluetoothGatt.getDevice());
                        subscriber.onCompleted();
                        // 延时移除本回调
                        handler.sendMessageDelayed(handler.obtainMessage(1000, this), 1000);
                        if (status == BluetoothGatt.GATT_SUCCESS) {
                            if (Producter.isB10Set(bluetoothGatt.getDevice().getName())) {
                                ResetReminder();
                            }
                        }
                    }

                    @Override
                    public void onConnectFailure(BleException e) {
                        LogUtil.e("connectObservable onConnectFailure " + "连接断开!");
                        // The reconnect broadcast here also needs a stored address, unlike the
                        // failure callback in onCreate.
                        if (AutoConnectState && AutoConnectAddress != null) {
                            autoConnectStart();
                        }

                        // The error carries the localized connect-failure text, which callers can
                        // show directly.
                        subscriber.onError(new Throwable(context.getString(R.string.ixdevia_connect_fail)));
                        subscriber.onCompleted();
                        handler.sendMessageDelayed(handler.obtainMessage(1000, this), 1000);
                    }
                });
            }
        }).retry(3).timeout(timeout, TimeUnit.MILLISECONDS, Observable.error(new Throwable(context.getString(R.string.ixdevia_time_out)))).doOnError(new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                liteBluetooth.closeBluetoothGatt();
            }
        });
    }

    // 提醒归零
    private void ResetReminder() {
        // Stores a string of nine zero fields under Other.Type.smart, so reminder settings start
        // from zero after a successful connect to a device that Producter.isB10Set accepts.
        String end_smartString = "0-0-0-0-0-0-0-0-0";
        DBUserApi.setOtherInfo(context, Other.Type.smart, end_smartString);
    }


    /**
     * @param timeout
     * @param mac
     * @return
     * @des此处应该判断同一个通知
     */

    public Observable<BluetoothDevice> connectToMac(final long timeout, final String mac, boolean force) {
        // If a connect is already in progress, or a GATT is connected, the method waits for the
        // next service discovery instead of scanning. Any other state closes the GATT first so a
        // fresh connect can start.
        LogUtil.i("begin to connect " + mac + "getBluetoothGatt = " + liteBluetooth.getBluetoothGatt() + " state = " + liteBluetooth.getConnectionState());
        //已经能获取到设备 不再扫描
        try {
            LogUtil.i("connectToMac liteBluetooth.getConnectionState() = " + liteBluetooth.getConnectionState());
            // 连接中
            if (liteBluetooth.getConnectionState() == LiteBluetooth.STATE_CONNECTING)
                return connectObservable(timeout);

            // 已连接
            if (liteBluetooth.getBluetoothGatt() != null && liteBluetooth.getConnectionState() == LiteBluetooth.STATE_CONNECTED)
                return connectObservable(timeout);
            else {
                liteBluetooth.closeBluetoothGatt();
            }
        } catch (Exception e) {
            // Exceptions are only logged, and the method falls through to a fresh scan.
            LogUtil.i("connectToMac e = " + e);
        }
        liteBluetooth.getBluetoothAdapter().getRemoteDevice(mac);
        LogUtil.i("begin to connect device 2...... :" + mac);
        // A scan that never sees the MAC completes empty when the scan period ends. A scan that
        // never finishes fails with the scan's own timeout error.
        return scanNewDivice(timeout, force)
                .filter(new Func1<BleDevice, Boolean>() {
                    @Override
                    public Boolean call(BleDevice bleDevice) {
                        return bleDevice != null;
                    }
                })
                .filter(new Func1<BleDevice, Boolean>() {
                    @Override
                    public Boolean call(BleDevice o) {
                        BluetoothDevice device = o.getDevice();
                        // Exact, case-sensitive match on the address string the caller passed in.
                        return device.getAddress().equals(mac);
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .concatMap(new Func1<BleDevice, Observable<BluetoothDevice>>() {//找到这个mac，停止扫描
                    @Override
                    public Observable<BluetoothDevice> call(BleDevice o) {
                        // connect to found device
                        stopScan();
                        LogUtil.i("scan find this mac :" + mac);
                        // Connects with a 100000 ms wait for service discovery.
                        return connectToDevice(100000, liteBluetooth.getBluetoothAdapter().getRemoteDevice(mac));
                    }
                }).doOnNext(new Action1<BluetoothDevice>() {
                    @Override
                    public void call(BluetoothDevice device) {
                        // Completes the scan subscriber again once connected, using the
                        // scanCallback field.
                        scanCallback.onScanTimeout();
                    }
                }).doOnNext(new Action1<BluetoothDevice>() {
                    @Override
                    public void call(BluetoothDevice device) {
                        // Empties the command queue after connecting, so commands meant for the
                        // previous link are not sent.
                        BleOrderQueue.clearBleCmd();
                    }
                });
    }


    public Observable<BluetoothDevice> connectToMacWithoutScan(final long timeout, final String mac, boolean force) {
        LogUtil.i("begin to connect " + mac + "getBluetoothGatt = " + liteBluetooth.getBluetoothGatt() + " state = " + liteBluetooth.getConnectionState());
        // Fast path: already connected to this address (compared case-insensitively), so the
        // device is emitted at once with no new connect.
        if (isConnected() && liteBluetooth.getBluetoothGatt().getDevice().getAddress().equalsIgnoreCase(mac)) {
            return Observable.just(liteBluetooth.getBluetoothGatt().getDevice());
        } else if (liteBluetooth.getConnectionState() == LiteBluetooth.STATE_CONNECTING)
            return connectObservable(timeout);
        else if (liteBluetooth.getBluetoothGatt() != null && liteBluetooth.getConnectionState() == LiteBluetooth.STATE_CONNECTED)
            return connectObservable(timeout);
        //否则先断开其他已连接的设备，再直接连接
        else {
            // Disconnects another device that is still reported as connected before connecting
            // straight to mac.
            if (isConnected() && !liteBluetooth.getBluetoothGatt().getDevice().getAddress().equalsIgnoreCase(mac)) {
                liteBluetooth.getBluetoothGatt().disconnect();
            }
            // No scan is done; the device comes from the adapter by address and then goes through
            // the same connect chain as in connectToMac.
            return noScanNewDivice(timeout, mac, force)
                    .filter(new Func1<BleDevice, Boolean>() {
                        @Override
                        public Boolean call(BleDevice bleDevice) {
                            return bleDevice != null;
                        }
                    }).filter(new Func1<BleDevice, Boolean>() {
                        @Override
                        public Boolean call(BleDevice o) {
                            BluetoothDevice device = o.getDevice();
                            return device.getAddress().equals(mac);
                        }
                    }).observeOn(AndroidSchedulers.mainThread())
                    .concatMap(new Func1<BleDevice, Observable<BluetoothDevice>>() {//找到这个mac，停止扫描
                        @Override
                        public Observable<BluetoothDevice> call(BleDevice o) {
                            // connect to found device
                            liteBluetooth.stopScan(scanCallback);
                            LogUtil.i("noScan find this mac :" + mac);
                            return connectToDevice(100000, o.getDevice());
                        }
                    }).doOnNext(new Action1<BluetoothDevice>() {
                        @Override
                        public void call(BluetoothDevice device) {
                            // Guarded because no scan may have run, in which case scanCallback is
                            // null.
                            if (scanCallback != null)
                                scanCallback.onScanTimeout();
                        }
                    }).doOnNext(new Action1<BluetoothDevice>() {
                        @Override
                        public void call(BluetoothDevice device) {
                            BleOrderQueue.clearBleCmd();
                        }
                    });
        }

    }


    /**
     * Does nothing before the first scan has started. Otherwise it completes that scan's
     * subscriber and stops the scan.
     */
    public void stopScan() {
        if (scanCallback != null) {
            scanCallback.onScanTimeout();
            liteBluetooth.stopScan(scanCallback);
        }
    }


    Observable<BleDevice> noScanNewDivice(final long timeout, final String mac, boolean force) {
        return Observable.create(new Observable.OnSubscribe<BleDevice>() {
            @Override
            public void call(final Subscriber<? super BleDevice> subscriber) {
                // cycle over
                if (liteBluetooth.isInScanning()) {
                    // Ends any scan still running, so it does not compete with the direct connect.
                    scanCallback.onScanTimeout();
                    liteBluetooth.stopScan(scanCallback);
                }

                // 不扫描，直接按地址获取设备
                BluetoothDevice device = liteBluetooth.getBluetoothAdapter().getRemoteDevice(mac);
                if (device != null) {
                    BleDevice bleDevice = new BleDevice();
                    bleDevice.setDevice(device);
                    bleDevice.setName(device.getName());
                    // Emits one item and never calls onCompleted. The chain ends through later
                    // operators, such as connectObservable's timeout.
                    subscriber.onNext(bleDevice);
                }
            }
        });
    }

    Observable<BleDevice> scanNewDivice(final long timeout, boolean force) {
        return Observable.create(new Observable.OnSubscribe<BleDevice>() {
            @Override
            public void call(final Subscriber<? super BleDevice> subscriber) {
                // cycle over
                if (liteBluetooth.isInScanning()) {
                    // A scan still running from an earlier call is completed and stopped before a
                    // new one starts, because only one scanCallback is tracked.
                    scanCallback.onScanTimeout();
                    liteBluetooth.stopScan(scanCallback);
                }
                // start bluetooth scanning
                LogUtil.i("begin to scanNewDivice");
                // The new callback is stored in the field so stopScan and the connect chains can
                // end this scan. Its onScanTimeout is what completes the stream.
                liteBluetooth.startLeScan(scanCallback = new PeriodScanCallback(timeout) {
                    @Override
                    public void onScanTimeout() {
                        LogUtil.i("onScanTimeout");
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onLeScan(BluetoothDevice bluetoothDevice, int rssi, byte[] bytes) {

                        LogUtil.i("onLeScan name = " + bluetoothDevice.getName() + " MAC = " + bluetoothDevice.getAddress() + " Rssi=" + rssi);

                        // 新校验 逻辑为先检查设备名称，如果名称为空，则通过AD内容解析出名称
                        String name = bluetoothDevice.getName();
                        if (name == null) {
                            // Devices with no cached name are named from AD type 9 of their
                            // advertisement record.
                            name = BleTools.analysisBroadcastData(bytes, (byte) 9);
                        }

                        // 添加支持列表
                        if (bluetoothDevice != null) {
                            BleDevice bleDevice = new BleDevice();
                            bleDevice.setDevice(bluetoothDevice);
                            bleDevice.setRssi(rssi);
                            bleDevice.setRecord(bytes);
                            bleDevice.setName(name);
                            // Every advertisement is emitted, including repeats from the same
                            // device. Filtering is left to callers.
                            subscriber.onNext(bleDevice);
                        }
                    }
                });
            }
        }).timeout(timeout + 1000, TimeUnit.MILLISECONDS, Observable.error(new Throwable("can not find divice")));

    }

    /**
     * 扫描支持的设备
     * timeout：    超时等待
     * filterNames：   是否包括指定名称
     * existMacs：     已存在的Mac
     */
    public Observable<BleDevice> scanForSupportDevice(long timeout, final String[] filterNames, final String[] existMacs, boolean force) {
        return scanNewDivice(timeout, force)
                .filter(new Func1<BleDevice, Boolean>() {//按名称过滤

                    @Override
                    public Boolean call(BleDevice object) {              /** 此处object 就是上面返回的blueDevice*/

                        Boolean isFlag = false;     //定义一个返回值

                        String name = object.getName();
                        // Fills in a missing name from the record and stores it on the object, so
                        // later steps see the same name.
                        if (name == null) {
                            name = BleTools.analysisBroadcastData(object.getRecord(), (byte) 9);
                            object.setName(name);
                            LogUtil.i("read name from broadcast " + name);
                        }
                        // A null filterNames lets every device through. A device whose name is
                        // still null is dropped once a filter list is given.
                        if (filterNames == null) {
                            return true;
                        } else if (name != null) {
                            for (int i = 0; i < filterNames.length; i++) {
                                String filter = filterNames[i];
                                // Needs an exact, case-sensitive name match. With filterNames
                                // {"A", "B"}, a device named "B" passes and one named "b" does
                                // not.
                                if (name.equals(filter)) {
                                    return true;
                                }
                            }
                            return false;
                        }

                        return isFlag;
                    }
                })
                .filter(new Func1<BleDevice, Boolean>() {
                    @Override
                    public Boolean call(BleDevice object) {
                        // Drops devices whose address equals an entry in existMacs exactly. A null
                        // list keeps every device.
                        if (existMacs != null) {
                            BluetoothDevice device = object.getDevice();
                            for (int i = 0; i < existMacs.length; i++) {
                                if (device.getAddress().equals(existMacs[i])) {
                                    return false;
                                }
                            }
                            return true;
                        } else {
                            return true;
                        }

                    }
                })
                .doOnNext(new Action1<BleDevice>() {
                    @Override
                    public void call(BleDevice bleDevice) {
                        int mode = 0;
                        try {
                            // Mode comes from AD type 10. A value containing "00" gives mode 0,
                            // any other non-null value gives 1, and a missing value or a parse
                            // error leaves 0.
                            String mode_get = BleTools.analysisBroadcastData(bleDevice.getRecord(), (byte) 10);
                            LogUtil.i("scanForSupportDevice mode_get =" + mode_get);

                            if (mode_get != null) {
                                if (mode_get.contains("00"))
                                    mode = 0;
                                else
                                    mode = 1;
                            }
                        } catch (Exception e) {
                            LogUtil.i("scanForSupportDevice 解析广播包模式出错 e=" + e);
                        }
                        bleDevice.setMode(mode);
                    }
                })
                .doOnNext(new Action1<BleDevice>() {
                    @Override
                    public void call(BleDevice object) {
                        BluetoothDevice device = object.getDevice();
                        LogUtil.i("found device : name = " + device.getName() + " mac = " + device.getAddress() + " mode = " + object.getMode());
                    }
                });
    }


    /**
     * @param timeout
     * @param device
     * @return
     */
    private Observable<BluetoothDevice> connectToDevice(final long timeout, final BluetoothDevice device) {
        // Removes the previous connect callback before a new one is created, so at most one
        // callback assigned by this method stays registered.
        liteBluetooth.removeGattCallback(connectCallback);

        // fromCallable puts off the connect until something subscribes. Each subscription starts a
        // new connect attempt.
        return Observable.fromCallable(new Func0<Boolean>() {
            @Override
            public Boolean call() {
                LogUtil.i("connectToDevice come");
                final Long time = System.currentTimeMillis();
                // This callback only logs. The result the caller sees comes from the
                // connectObservable that is subscribed right after the connect call.
                liteBluetooth.connect(device, false, connectCallback = new LiteBleGattCallback() {
                    @Override
                    public void onConnectSuccess(BluetoothGatt bluetoothGatt, int i) {
                        LogUtil.e("connect use time = " + (System.currentTimeMillis() - time));
                        LogUtil.i("connect onConnectSuccess  mac = " + bluetoothGatt.getDevice().getAddress());
                    }

                    @Override
                    public void onServicesDiscovered(BluetoothGatt bluetoothGatt, int i) {
                    }

                    @Override
                    public void onConnectFailure(BleException e) {
                        LogUtil.i("connect onConnectFailure  fail = " + e.toString());
                    }
                });
                return true;
            }
        }).concatMap(new Func1<Boolean, Observable<BluetoothDevice>>() {
            @Override
            public Observable<BluetoothDevice> call(Boolean connected) {
                // The connect has already been started, so connectObservable only waits up to
                // timeout ms for service discovery or a failure.
                return connectObservable(timeout);
            }
        });
    }

    /**
     * @param serverUuid
     * @param characteristicUuidRead
     * @return
     */
    public Observable<Boolean> enableCharacteristicNotify(final String serverUuid, final String characteristicUuidRead, final String descriptorUuid) {

        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                // Notification can be enabled only after service discovery. Otherwise the stream
                // fails at once.
                if (liteBluetooth.isServiceDiscoered()) {
                    LogUtil.i("enableNotify 1  server =" + serverUuid + " charRead=" + characteristicUuidRead);
                    LiteBleConnector connector = liteBluetooth.newBleConnector();
                    // Binds the connector to the service and the read characteristic. Its third
                    // UUID is given as null.
                    connector.withUUIDString(serverUuid, characteristicUuidRead, null);
                    boolean isEnable = connector.enableCharacteristicNotification(null);
                    // Emits the boolean returned by the connector, which can be false without any
                    // error being raised.
                    subscriber.onNext(isEnable);
                    subscriber.onCompleted();
                    LogUtil.i("enableNotify 2  server =" + serverUuid + " charRead=" + characteristicUuidRead);

                } else {
                    subscriber.onError(new Throwable("enable Notification failed"));
                }
            }
        }).subscribeOn(AndroidSchedulers.mainThread());
    }

    public Observable<Integer> readRssi(final String mac) {
        return Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(final Subscriber<? super Integer> subscriber) {
                // Reads RSSI on the current connection through a new connector. The stream emits
                // one value, or an error with a generic message on failure.
                liteBluetooth.newBleConnector().readRemoteRssi(new BleRssiCallback() {
                    @Override
                    public void onSuccess(int rssi) {
                        subscriber.onNext(rssi);
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onFailure(BleException e) {
                        subscriber.onError(new Throwable("read rssi error"));
                    }
                });
            }
        });
    }

}

/*
 * Wraps BleService behind a process-wide singleton: creating the manager binds the service through
 * the application context, and every other call is forwarded to the bound service. Binding is
 * asynchronous, so before onServiceConnected runs and after the service disconnects, boolean
 * queries return false and object or Observable results are null. Callers must therefore check for
 * null before subscribing. release ends the cycle by clearing the singleton, disconnecting and
 * unbinding, and the next instance call then builds and binds a new manager.
 */
package com.meizu.smart.wristband.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import dolphin.tools.util.LogUtil;

import java.util.UUID;

import rx.Observable;

/**
 * BLE 的整个组件api管理类
 * 依赖BleService
 *
 */
public class BleManager {

    /**
     * Set and cleared only by the connection callbacks below, and every forwarding method tests it
     * to choose between the service and a default value.
     */
    private BleService mService = null;

    /**
     * Lock for the double-checked creation in instance, where only the first caller's context is
     * used and later arguments, null included, are ignored.
     */
    private static  Object _instanceLocker = new Object();
    private static BleManager _instance = null;
    boolean reconnectMode = false;
    Context context;
    /**
     * Records that a bind call was made so that release knows to unbind, and it is set even when
     * bindService returned false.
     */
    private boolean service_Bind = false;

    public static BleManager instance(Context context) {
        if (_instance == null) {
            synchronized (_instanceLocker) {
                if (_instance == null) {
                    _instance = new BleManager(context);
                }
            }
        }
        return _instance;
    }

    private BleManager(Context context) {
        this.context = context;
        Intent bindIntent = new Intent(context, BleService.class);
        LogUtil.i("service_Bind = "+service_Bind);
        if (!service_Bind) {
            // The application context is used so the binding is not tied to the lifetime of an
            // activity or other caller context.
            Boolean bResult = context.getApplicationContext().bindService(bindIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
            LogUtil.i("bindService bResult = "+bResult);
            service_Bind = true;
        }

    }

    public  void release() {
        // The singleton is cleared first, so a call to instance during or after release builds a
        // new manager instead of returning this one.
        _instance = null;
        disconnectConnection();
        LogUtil.i("service release");
        try {
            // The binding is undone even if the service has not connected yet. mService is not
            // reset here, because unbinding does not trigger onServiceDisconnected.
            if (service_Bind) context.getApplicationContext().unbindService(mServiceConnection);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder rawBinder) {
            LogUtil.i("onServiceConnected");
            mService = ((BleService.LocalBinder) rawBinder).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName classname) {
            LogUtil.i("onServiceDisconnected");
            mService = null;
        }
    };


    public boolean checkUUID(UUID uuidServer) {
        // With no bound service, no server UUID is reported as supported.
        return mService != null ? mService.checkUUID(uuidServer) : false;
    }

    public void setReconnectMode(boolean reconnectMode) {
        // With no bound service, the mode change is dropped silently.
        if (mService != null)
        mService.setReconnectMode(reconnectMode);
    }

    public BluetoothDevice getConnectDevice() {
        return mService != null ? mService.getConnectDevice() : null;
    }

    public BluetoothGatt getBluetoothGatt() {
        return mService != null ? mService.getBluetoothGatt() : null;
    }

    public BluetoothAdapter getBluetoothAdapter() {
        return mService != null ? mService.getBluetoothAdapter() : null;
    }

    public boolean isConnected() {
        return mService != null ? mService.isConnected() : false;
    }

    public boolean isConnecting() {
        return mService != null ? mService.isConnecting() : false;
    }

    public boolean disconnectConnection() {
        return mService != null ? mService.disconnectConnection() : false;
    }

    public boolean OTAdisconnect() {
        return mService != null ? mService.OTAdisconnect() : false;
    }

    /*********自动恢复配对设备****/
    /**
     * ota升级需要禁止
     */
    public boolean diableAutoConnet() {
        return mService != null ? mService.diableAutoConnet() : false;
    }

    /**
     * 禁止ota连接
     */
    public boolean diableOtaConnet() {
        return mService != null ? mService.diableOtaConnet() : false;
    }

    public Observable<BluetoothDevice> connnectToBestDevice(final long scantime, final String[] filterNames, final String[] existMacs) {
        // A null result here means the service is not bound yet, not that no device was found.
        return mService != null ? mService.connnectToBestDevice(scantime, filterNames, existMacs) : null;
    }

    public Observable<Boolean> disconnectObservable(long timeout) {
        return mService != null ? mService.disconnectObservable(timeout) : null;
    }

    /* 根据缓存的最后连接设备 */
    public Observable<BluetoothDevice> connectObservable(long timeout) {
        return mService != null ? mService.connectObservable(timeout) : null;
    }

    /* 连接到指定的mac设备 */
    public Observable<BluetoothDevice> connectToMac(long timeout, final String mac, boolean force) {
        LogUtil.i("mService = "+mService);
        return mService != null ? mService.connectToMac(timeout, mac, force) : null;
    }

    public Observable<BluetoothDevice> connectToMacWithoutScan(long timeout, final String mac, boolean force) {
        return mService != null ? mService.connectToMacWithoutScan(timeout, mac, force) : null;
    }

    /********************/

    /**
     * 设置自动连接
     *
     * @param auto
     * @param bond_mac
     * @return 服务未绑定时返回false
     */
    public boolean setAutoConnect(boolean auto, String bond_mac) {
        Log.d("wxf_auto_connect", "BleManager   setAutoConnect productname = "+bond_mac+",mService = "+mService);
        // The return value only tells whether the request reached the service, not whether
        // auto-connect took effect.
        if (mService != null) {
            mService.setAutoConnect(auto,bond_mac);
            return true;
        } else{
            return false;
        }
    }
    /**
     * 停止扫描
     */
    public void stopScan() {
        if (mService != null){
            mService.stopScan();
        }
    }


/********************/

    /**
     * 扫描新设备
     *
     * @param timeout 扫描设备的时间
     * @param force
     * @return Observable<BleDevice> 服务未绑定时返回null
     */
    public Observable<BleDevice> scanNewDivice(final long timeout, boolean force) {
        return mService != null ? mService.scanNewDivice(timeout, force) : null;
    }

    public Observable<BleDevice> scanForSupportDevice(final long timeout, final String[] filterNames,
                                                      final String[] existMacs, boolean force) {
        return mService != null ? mService.scanForSupportDevice(timeout, filterNames, existMacs, force) : null;
    }

    public Observable<Boolean> enableCharacteristicNotify(final String serverUuid, final String characteristicUuidRead, final String descriptorUuid) {
        // The UUIDs are passed as strings here, unlike BleApi, which takes UUID objects.
        return mService != null ? mService.enableCharacteristicNotify(serverUuid, characteristicUuidRead, descriptorUuid) : null;
    }

    /**
     * 读取设备的rssi
     * 服务未绑定时返回null
     *
     * @return
     */
    public Observable<Integer> readRssi(final String mac) {

        // The mac selects which device's signal strength is read, and a null result means the
        // service is not bound.
        return mService != null ? mService.readRssi(mac) : null;
    }


}

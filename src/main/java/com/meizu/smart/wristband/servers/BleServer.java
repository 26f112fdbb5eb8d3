/*
 * Abstract base for band drivers, with one shared instance held in a static field. getBleInstance
 * creates that instance lazily from the main device record, and releaseInstance clears it so that
 * the next call builds a fresh one. The base methods connect and disconnect through the BleManager
 * singleton and turn its results into Boolean observables. isConnected combines preparedOK, which
 * subclasses set, with BleManager's link state. Everything band-specific, from syncing to alarms
 * and messages, is left abstract for subclasses to implement.
 */
package com.meizu.smart.wristband.servers;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;

import com.meizu.smart.wristband.bluetooth.BleManager;
import com.meizu.smart.wristband.constant.Producter;
import com.meizu.smart.wristband.models.database.entity.BtDev;

import java.util.UUID;

import rx.Observable;
import rx.functions.Func1;

/**
 * 手环驱动的基类; 同一时间只有一个驱动实例
 * <p>
 * The link through BleManager and the commands every driver answers. getBleInstance gives the
 * driver of the bound band's product.
 */
public abstract class BleServer {

    /**
     * Protected so subclasses can see it, but in the shown code only getBleInstance and
     * releaseInstance write it, both under the class lock.
     */
    protected static BleServer bleServer;

    protected Context context;
    protected String productname;
    /** Set by the driver once the link is up, its service found and its notifications on. */
    protected boolean preparedOK;
    /** Set before an upgrade or a sign-out; the next sync writes the day's steps back to the band. */
    protected boolean otaOrLogout;

    public BleServer(Context context, String productor) {
        this.context = context;
        this.productname = productor;
    }

    /**
     * The driver of the bound (main) band, made once; null when no band is bound or its product has
     * no driver here.
     */
    public static synchronized BleServer getBleInstance(Context context) {
        // The lookup runs only while no instance exists; a null result is not cached, so each
        // later call queries the database again until a matching band is bound.
        if (bleServer == null) {
            BtDev dev = DBDeviceApi.getMainDevice(context);
            if (dev != null && Producter.isB52Set(dev.getProductorname())) {
                // Keeps the application context, so the static instance never holds on to an
                // Activity.
                bleServer = new BleServerB52(context.getApplicationContext(), dev.getProductorname());
            }
        }
        return bleServer;
    }

    /**
     * 丢弃当前的驱动实例(解绑、退出登录后), 下次使用时重新创建
     */
    public static synchronized void releaseInstance() {
        // Does not disconnect; a caller that wants the link dropped must call disConnect before
        // releasing the instance.
        bleServer = null;
    }

    public boolean isConnected() {
        // True only when the driver has finished its setup and BleManager also reports a link; a
        // bare link without that setup gives false.
        return preparedOK && BleManager.instance(context).isConnected();
    }

    public void disConnect() {
        // Cleared before the link is dropped, so isConnected reports false from this point on,
        // whatever BleManager reports.
        preparedOK = false;
        BleManager.instance(context).disconnectConnection();
    }

    public Observable<Boolean> connectToMac(String mac, long timeout, boolean force) {
        // Once linked, a drop makes BleService broadcast for a reconnect, which MyApplication answers.
        return connected(BleManager.instance(context).connectToMac(timeout, mac, force))
                .doOnNext(aBoolean -> BleManager.instance(context).setAutoConnect(true, mac));
    }

    public Observable<Boolean> connectToMacWithoutScan(String mac, long timeout, boolean force) {
        // Unlike connectToMac, this does not switch on auto-connect after success.
        return connected(BleManager.instance(context).connectToMacWithoutScan(timeout, mac, force));
    }

    private static Observable<Boolean> connected(Observable<BluetoothDevice> connect) {
        // BleManager gives null until its service is bound
        if (connect == null) {
            return Observable.error(new Throwable("Device is offline"));
        }
        // Every emitted device becomes true, and errors and completion from BleManager pass
        // through unchanged.
        return connect.map(new Func1<BluetoothDevice, Boolean>() {
            @Override
            public Boolean call(BluetoothDevice device) {
                return true;
            }
        });
    }

    /**
     * Errors when the connected band lacks the driver's service.
     */
    public Observable<Boolean> checkService(UUID uuid) {
        // The check runs when checkService is called, not when the result is subscribed to, so
        // call it only once the link is up, for example inside a flatMap after connectToMac.
        if (BleManager.instance(context).checkUUID(uuid)) {
            return Observable.just(true);
        }
        return Observable.error(new Throwable("can not find service " + uuid));
    }

    /**
     * Each driver implements these commands for its own band; the base class gives no default.
     */
    public abstract Observable<Boolean> bindToCurrentDevice(long timeout, BtDev dev);

    public abstract Observable<Boolean> syncSetting();

    public abstract Observable<Integer> syncData(Handler handler);

    public abstract Observable<Boolean> getBtVer(BtDev dev);

    public abstract Observable<Boolean> prepareOTA(BtDev dev);

    public abstract Observable<Boolean> beginToRun(String time, int type);

    public abstract Observable<Boolean> pauseToRun(String time, int type);

    public abstract Observable<Boolean> setRunInfo(String time, String distance);

    public abstract Observable<Integer> stopRun(String time, int type);

    public abstract Observable<Boolean> setRunSetting(boolean on, int maxHeartRate);

    public abstract Observable<Boolean> setAlarm1(String param);

    public abstract Observable<Boolean> setAlarm2(String param);

    public abstract Observable<Integer> getPower();

    public abstract Observable<Boolean> turnOff();

    public abstract Observable<Boolean> setSportAim();

    public abstract Observable<Boolean> locatingBand();

    public abstract Observable<Boolean> smsIncoming();

    public abstract Observable<Boolean> saveHandup(String str);

    public abstract Observable<Boolean> saveHrMonitor(String str);

    public abstract Observable<Boolean> saveTimeDisplay(String str);

    public abstract Observable<Boolean> saveVibrate(String str);

    public abstract Observable<Boolean> saveLongSit(String str);

    public abstract Observable<Boolean> sendAlarmToBand(String str);

    public abstract Observable<Boolean> saveAlarm(String str);

    public abstract Observable<Boolean> getStaticHeartRate();

    public abstract Observable<Boolean> closeMsg();

    public abstract Observable<Boolean> pushMsg(String msgId, String title, String id, String content);

    public abstract Observable<Boolean> pushMsgRequest(String str);

    public abstract Observable<Boolean> pushByte(byte[] bytes);

    public abstract Observable<Boolean> musicFlag(boolean open);

    public abstract Observable<Boolean> setCameraFlat(int flag);

    public abstract Observable<Object> synMusicFlag(int flag);

    public abstract Observable<Object> setAntLostFlag(boolean checked);

    public abstract Observable<Object> findPhoneFlag(boolean checked);

    public abstract Observable<Object> setTWhours(boolean tw);

    public abstract Observable<Boolean> testAllBleCmd(String mac);
}

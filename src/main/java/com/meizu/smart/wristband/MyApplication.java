/*
 * Sets up process-wide services once per app start: crash reporting and upgrade prompts, sharing,
 * a refresh of the notification listener, a binding to the band link service, and the listeners
 * that forward phone events to the band. The binding keeps BleService alive for the process and
 * exposes it through getBleService, which stays null until the system calls back. A broadcast
 * receiver registered last reconnects the stored main device each time a connection-state notice
 * is broadcast.
 */
package com.meizu.smart.wristband;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.util.Log;

import cn.sharesdk.framework.ShareSDK;

import com.meizu.smart.wristband.bluetooth.BleService;
import com.meizu.smart.wristband.constant.OtherContant;
import com.meizu.smart.wristband.constant.SubscriberErrorCatch;
import com.meizu.smart.wristband.meizuUI.main.MainActivity;
import com.meizu.smart.wristband.models.database.entity.BtDev;
import com.meizu.smart.wristband.models.newwork.NetWorkApi;
import com.meizu.smart.wristband.servers.BleServer;
import com.meizu.smart.wristband.servers.DBDeviceApi;
import com.meizu.smart.wristband.servers.MusicControlService;
import com.meizu.smart.wristband.servers.MusicServer;
import com.meizu.smart.wristband.servers.NotificationReceiverService;
import com.meizu.smart.wristband.servers.SmsContentObserver;
import com.meizu.smart.wristband.servers.SmsServer;
import com.meizu.smart.wristband.servers.SoundPoolServer;
import com.meizu.smart.wristband.servers.TelephonyServer;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.crashreport.CrashReport;

public class MyApplication extends Application {
    private final static String TAG = "MyApplication";
    private BleService mService;

    @Override
    public void onCreate() {
        super.onCreate();
        ShareSDK.initSDK(this);
        // CrashReport策略实例
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(this);
        // 设置渠道
        strategy.setAppChannel("network=" + NetWorkApi.RELEASE);
        Bugly.init(getApplicationContext(), "YOUR_BUGLY_APP_ID", false, strategy);
        // MainActivity is added to the upgrade module's list of activities on which an upgrade
        // prompt may appear.
        Beta.canShowUpgradeActs.add(MainActivity.class);
        // The secure setting lists the listener components the user has granted notification
        // access, and it is null when none is set, which the check below allows for.
        String strListener  = Settings.Secure.getString(getContentResolver(), "enabled_notification_listeners");
        Log.i(TAG,"strListener = "+strListener);
        //当系统通知开启时：关闭并重启该服务
        if (strListener!=null && strListener.contains("com.meizu.smart.wristband/com.meizu.smart.wristband.servers.NotificationReceiverService")) {
            ComponentName cn = new ComponentName(this, NotificationReceiverService.class);
            PackageManager pm = getPackageManager();
            // Disabling and then re-enabling the component, with DONT_KILL_APP so this process
            // survives, makes the system drop its binding to the listener and bind it anew.
            pm.setComponentEnabledSetting(cn,PackageManager.COMPONENT_ENABLED_STATE_DISABLED,PackageManager.DONT_KILL_APP);
            pm.setComponentEnabledSetting(cn,PackageManager.COMPONENT_ENABLED_STATE_ENABLED,PackageManager.DONT_KILL_APP);
            Log.i(TAG,"setComponentEnabledSetting");
        }
        // The band link service lives as long as the app; BleManager binds it too.
        bindService(new Intent(this, BleService.class), mServiceConnection, Context.BIND_AUTO_CREATE);
        // Phone events forwarded to the band: calls, SMS (broadcast and provider), music keys and
        // state, and the find-phone sound.
        new TelephonyServer(this).monitorIncomingCall();
        // These receivers and the observer are registered on the application object itself, so
        // they stay active for its lifetime.
        registerReceiver(new SmsServer(this), new IntentFilter("android.provider.Telephony.SMS_RECEIVED"));
        // The observer watches the whole SMS provider tree because notifyForDescendants is true,
        // and its Handler is created on the main thread, where onCreate runs.
        getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, new SmsContentObserver(this, new Handler()));
        new MusicServer(this).startServer();
        new SoundPoolServer(this).start();
        startService(new Intent(this, MusicControlService.class));
        // A bound band that drops is connected again, as the main window's pull to refresh does.
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The main device comes from the local database, and if there is no stored device
                // or no BleServer instance, no reconnect is attempted.
                BtDev dev = DBDeviceApi.getMainDevice(context);
                BleServer bleServer = BleServer.getBleInstance(context);
                if (dev != null && bleServer != null) {
                    // Subscribing with SubscriberErrorCatch gives the attempt an onError handler,
                    // so a failure reaches that subscriber instead of being thrown as an unhandled
                    // Rx error.
                    bleServer.connectToMac(dev.getMac(), 10000, false).subscribe(new SubscriberErrorCatch());
                }
            }
        }, new IntentFilter(OtherContant.broadcast_notify_connect_state));
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    /**
     * Returns null until onServiceConnected has run and again after the service disconnects, so
     * callers must check.
     */
    public BleService getBleService() {
        return mService;
    }

    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder rawBinder) {
            mService = ((BleService.LocalBinder) rawBinder).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName classname) {
            mService = null;
        }
    };
}

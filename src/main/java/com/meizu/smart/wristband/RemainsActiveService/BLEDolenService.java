/*
 * Keeps one process-wide binding to RemainsActiveService. The first getInstance call binds it, the
 * connection callback stores and initializes the service, and unBindService drops the binding and
 * the instance so the next getInstance binds again.
 */
package com.meizu.smart.wristband.RemainsActiveService;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

public class BLEDolenService {

    private static BLEDolenService Instance = null;
    private static RemainsActiveService mLeService = null;
    private static boolean connect_result;
    private Context mContext;
    private static Handler mHandler;
    private final static String  TAG = "wxf_BLEDolenService";

    private static ServiceConnection mConnection = new ServiceConnection() {
        public void onServiceDisconnected(ComponentName classname) {
        }

        public void onServiceConnected(ComponentName className, IBinder service) {
            // The service is stored and initialized on each connection callback, and until the
            // first one arrives getBleService returns null.
            mLeService = ((RemainsActiveService.LocalBinder) service).getService();
            mLeService.initialize();
            Log.d(TAG,"service start now");
        }
    };

    private BLEDolenService(Context context) {
        Intent service = new Intent(context,RemainsActiveService.class);
        try {
            // If bindService throws, the exception is dropped and connect_result keeps its earlier
            // value, which is false on first use, so unBindService will not try to unbind.
            connect_result = context.bindService(service, mConnection, Context.BIND_AUTO_CREATE);
        } catch(Exception e) {
        }
        mContext = context;
    }

    public boolean getConnectResult() {
        return connect_result;
    }

    public RemainsActiveService getBleService() {
        return mLeService;
    }

    public static BLEDolenService getInstance(Context context) {
        if(Instance == null) {
            Instance = new BLEDolenService(context);
        }
        return Instance;
    }

    public void unBindService() {
        if(connect_result) {
            mContext.unbindService(mConnection);
        }
        Instance = null;
        Log.d("wxf_dolen","BLEDolenService unBindService");
    }
}

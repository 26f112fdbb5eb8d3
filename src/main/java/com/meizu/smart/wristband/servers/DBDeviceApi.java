/*
 * Static helpers that read and change the login user's bound devices through BtDevServer, decide
 * whether a firmware update is offered by comparing stored version codes, and keep each device's
 * serial number in the default shared preferences, keyed by MAC. Each database method builds fresh
 * server objects on every call. A caught SQLException is only printed, so callers see a failure
 * only as null, false or no effect. Unbinding also releases the BleServer singleton.
 */
package com.meizu.smart.wristband.servers;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.meizu.smart.wristband.constant.Producter;
import com.meizu.smart.wristband.models.database.entity.BtDev;
import com.meizu.smart.wristband.models.database.entity.GainEvent;
import com.meizu.smart.wristband.models.database.servers.BtDevServer;
import com.meizu.smart.wristband.models.database.servers.UserInfoServer;
import com.meizu.smart.wristband.models.database.servers.VersionServer;

import dolphin.tools.util.LogUtil;

import java.sql.SQLException;
import java.util.List;

public class DBDeviceApi {

    /**
     * Returns the first device in the login user's device list. It returns null when the list is
     * null or empty, or when the query throws.
     */
    public static BtDev getMainDevice(Context context) {
        BtDev ret = null;

        try {
            BtDevServer server = new BtDevServer(context);
            UserInfoServer userServer = new UserInfoServer(context);

            List<BtDev> btDevs = server.getAllDevice(userServer.getLoginUser());
            if (btDevs != null && btDevs.size() > 0) {
                ret = btDevs.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static BtDev getDeviceByType(Context context, String type) {
        BtDev ret = null;

        try {
            BtDevServer server = new BtDevServer(context);
            UserInfoServer userServer = new UserInfoServer(context);
            ret = server.getBtDev(userServer.getLoginUser(), type);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return ret;
    }

    public static void unBindDevice(Context context, BtDev btDev) {
        try {
            BtDevServer btDevServer = new BtDevServer(context);
            btDevServer.removeDevice(btDev);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // This runs even when removeDevice threw, so every unbind call releases the BLE singleton.
        BleServer.releaseInstance();
    }


    /**
     * Builds a new BtDev for the current login user, with the product name set to the device type
     * and the manufacturer derived from that type, then stores it with create-or-update. It
     * returns false only when the database write throws.
     */
    public static boolean addDevice(Context context, String devType, String devMac) {


        BtDev device = new BtDev();
        device.setUser(DBUserApi.getLoginUser(context));
        device.setProductorname(devType);
        device.setProductor(Producter.deviceTypeToManufacturer(devType));
        device.setMac(devMac);

        LogUtil.i("addDevice " + devType + " " + devMac);

        try {
            BtDevServer btDevServer = new BtDevServer(context);
            btDevServer.createOrUpdateDevice(device);
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    public static void updateDevice(Context context, BtDev device) {

        try {
            BtDevServer btDevServer = new BtDevServer(context);
            btDevServer.createOrUpdateDevice(device);
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    /**
     * Offers an update when the stored version record for the device's manufacturer has a greater
     * numeric code than the device's core version. For example, code 12 against core 10 gives
     * true, and 10 against 10 gives false. A null device, a failed lookup or a missing record
     * gives false.
     */
    public static boolean checkUpdate(Context context, BtDev device) {
        boolean bRet = false;
        GainEvent version = null;

        if (device == null) {
            return bRet;
        }

        try {
            VersionServer versionServer = new VersionServer(context);

            version = versionServer.getVersion(device.getProductor(), "02");
        } catch (SQLException e) {
            e.printStackTrace();
        }

        if (device != null && version != null) {
            // Both strings must parse as integers. A NumberFormatException is not caught here and
            // reaches the caller.
            int remote_version = Integer.valueOf(version.getCode());
            int local_version = Integer.valueOf(device.getCoreVersion());

            if (remote_version > local_version) {
                bRet = true;

                LogUtil.i("Yes , have a new version to be updated");
            }
        }

        return bRet;
    }

    public static void saveDeviceSn(Context context,String deviceSn, String mac) {
        SharedPreferences mSharedData = PreferenceManager.getDefaultSharedPreferences(context);
        // The serial is stored under the MAC followed by "_sn", and commit writes synchronously
        // before returning.
        mSharedData.edit().putString(mac + "_sn", deviceSn).commit();
    }

    public static String getDeviceSn(Context context,String mac) {
        SharedPreferences mSharedData = PreferenceManager.getDefaultSharedPreferences(context);
        // Reads the same MAC-based key that saveDeviceSn writes, falling back to an empty string
        // when nothing is stored.
        String devSn = mSharedData.getString(mac + "_sn", "");
        return devSn;
    }

}

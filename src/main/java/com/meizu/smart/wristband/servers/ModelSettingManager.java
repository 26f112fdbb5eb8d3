/*
 * Moves locally stored band settings and device records to and from the network layer.
 * uploadSettings gathers every setting string from DBUserApi into one CommitSetting, and commitMac
 * sends the bound address. fetchLatestVersion asks the server for versions and downloads the
 * matching firmware package. Only fetchLatestVersion switches threads: parsing, download and the
 * VersionServer write run on the io scheduler, and the result returns on the main thread.
 */
package com.meizu.smart.wristband.servers;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.meizu.smart.wristband.models.database.entity.BtDev;
import com.meizu.smart.wristband.models.database.entity.GainEvent;
import com.meizu.smart.wristband.models.database.entity.User;
import com.meizu.smart.wristband.models.database.servers.VersionServer;
import com.meizu.smart.wristband.models.newwork.NetWorkApi;
import com.meizu.smart.wristband.models.newwork.request.CommitMac;
import com.meizu.smart.wristband.models.newwork.request.CommitSetting;
import com.meizu.smart.wristband.models.newwork.request.LoadVersion;
import com.meizu.smart.wristband.models.newwork.response.DeviceVer;
import com.meizu.smart.wristband.models.newwork.response.VersionData;

import dolphin.tools.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 手环设置、绑定的 Mac 和固件版本与服务器的交互
 */
public class ModelSettingManager {

    /**
     * 上传本地保存的手环设置; 闹钟去掉序号上传, 下载时(ModelDataManager.downloadSetting)按位置加回
     */
    public static Observable<String> uploadSettings(Context context) {
        User user = DBUserApi.getLoginUser(context);
        // With no login user the stream ends with an error and no request is built.
        if (user == null) {
            return Observable.error(new Throwable("no login user"));
        }
        StringBuilder alarm = new StringBuilder();
        for (String item : DBUserApi.getAlarmString(context)) {
            if (!item.isEmpty()) {
                // Each item drops everything up to and including its first comma, and items are
                // joined with ";", so "a,b,c" and "d,e" become "b,c;e". An item with no comma is
                // sent whole, because indexOf gives -1 and substring starts at 0.
                alarm.append(alarm.length() == 0 ? "" : ";").append(item.substring(item.indexOf(',') + 1));
            }
        }
        String[] smart = DBUserApi.getSmartString(context).split("-");

        CommitSetting setting = new CommitSetting();
        setting.setUsername(user.getId());
        setting.setAim(DBUserApi.getGoalRemindString(context));
        setting.setAlarm(alarm.toString());
        setting.setCaller(DBUserApi.getAlertCallString(context));
        setting.setSms(DBUserApi.getAlertSmsString(context));
        setting.setWearHabit(DBUserApi.getHandupString(context));
        // The smart string's first two "-" parts are re-joined with a comma, so "x-y" is uploaded
        // as "x,y"; any parts after the second are dropped.
        setting.setSmartReminder(smart[0] + "," + smart[1]);
        setting.setFindphone(DBUserApi.getFindPhoneString(context));
        setting.setSedentary(DBUserApi.getLongSitString(context));
        setting.setHeartRateMonitor(DBUserApi.getHeartRateMonitingString(context));
        setting.setMotor(DBUserApi.getVibrationIntensity(context));
        setting.setDateDisplay(DBUserApi.getDateDisplayString(context));
        return NetWorkApi.commitSetting(context, setting);
    }

    /**
     * 上传绑定的手环 Mac; 空串表示已解绑
     */
    public static Observable<String> commitMac(Context context, String manufCode, String mac) {
        CommitMac req = new CommitMac();
        req.setUsername(DBUserApi.getLoginUser(context).getId());
        req.setMac(mac);
        return NetWorkApi.commitMac(context, req, manufCode);
    }

    /**
     * 取服务器上的最新手环固件(类型 "02"), 下载固件包并记入 VersionServer; manufCode 为 null 时用主设备的厂商码.
     * 完成后发出 true (服务器没有这个厂商的固件时也是)
     */
    public static Observable<Boolean> fetchLatestVersion(final Context context, String userId, String manufCode) {
        BtDev dev = DBDeviceApi.getMainDevice(context);
        // An explicit manufCode wins; otherwise the main device's code decides both the request
        // and which entries are kept.
        final String productor = manufCode != null ? manufCode : dev.getProductor();
        LoadVersion req = new LoadVersion();
        req.setUsername(userId);
        return NetWorkApi.loadVersion(context, req, productor)
                .observeOn(Schedulers.io())
                .map(s -> {
                    VersionData versionData = JSON.parseObject(s, VersionData.class);
                    if (versionData.getDeviceVer() != null) {
                        for (DeviceVer ver : versionData.getDeviceVer()) {
                            // Only entries with the requested manufacturer code and type "02" are
                            // saved; every other entry in the response is ignored.
                            if (productor.equals(ver.getManufCode()) && "02".equals(ver.getType())) {
                                saveVersion(context, ver);
                            }
                        }
                    }
                    return true;
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Skips the download when the stored record has the same code and its file still exists.
     * Otherwise it writes the package to files/firmware/<manufCode>_<code>.zip, replacing any file
     * of that name, and records it only after the copy ends, so a failed download leaves the
     * earlier record in place.
     */
    private static void saveVersion(Context context, DeviceVer ver) {
        try {
            VersionServer versionServer = new VersionServer(context);
            GainEvent last = versionServer.getVersion(ver.getManufCode(), ver.getType());
            // For example, the same code with the file present returns here, while the same code
            // with the file deleted downloads it again.
            if (last != null && ver.getCode().equals(last.getCode()) && new File(last.getDatapath()).exists()) {
                return;
            }
            File dir = new File(context.getFilesDir(), "firmware");
            dir.mkdirs();
            File file = new File(dir, ver.getManufCode() + "_" + ver.getCode() + ".zip");
            InputStream in = new URL(ver.getUrl()).openStream();
            OutputStream out = new FileOutputStream(file);
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            out.close();
            in.close();
            LogUtil.i("firmware " + ver.getManufCode() + " " + ver.getCode() + " -> " + file);

            GainEvent version = new GainEvent();
            version.setProductor(ver.getManufCode());
            version.setType(ver.getType());
            version.setCode(ver.getCode());
            version.setDatapath(file.getPath());
            versionServer.saveVersion(version);
        } catch (Exception e) {
            // Rethrown unchecked, so inside the map in fetchLatestVersion it ends that stream with
            // an error.
            throw new RuntimeException(e);
        }
    }
}

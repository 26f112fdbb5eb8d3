/*
 * Forwards posted notifications from selected apps to the band as typed alerts.
 * onNotificationPosted drops notifications that have neither a title nor text, or whose text
 * equals a fixed downloading-status string. It passes the rest, with their package name, to
 * handleNotificationPosted. That method needs a connected BleServer and reads a dash-separated
 * switch string. It pushes one message at the first branch whose switch field is "1" and whose
 * package test matches, with that branch's type code as the last argument.
 */
package com.meizu.smart.wristband.servers;

import android.annotation.TargetApi;
import android.app.Notification;
import android.content.Context;
import android.os.Bundle;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.meizu.smart.wristband.constant.SubscriberErrorCatch;

import dolphin.tools.util.LogUtil;

public class NotificationReceiverService extends NotificationListenerService {


    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {

    }

    @Override
    @TargetApi(19)
    public void onNotificationPosted(StatusBarNotification sbn) {
        LogUtil.i("onNotificationPosted");
        Notification notification = sbn.getNotification();
        Bundle extrasBundle = notification.extras;
        String notificationTitle = extrasBundle.getString(Notification.EXTRA_TITLE);// 通知标题
        CharSequence notificationText = extrasBundle.getCharSequence(Notification.EXTRA_TEXT);// 通知内容
        CharSequence notificationSubText = extrasBundle.getCharSequence(Notification.EXTRA_SUB_TEXT);
        boolean bSendMSg = true;

        // 过滤下载提示
        if (notificationTitle == null && notificationText == null) {
            bSendMSg = false;
        }
        if (notificationText != null && notificationText.equals("正在下载")) {
            bSendMSg = false;
        }

        if (bSendMSg){
            handleNotificationPosted(this, sbn.getPackageName(),notification);
        }else{
            LogUtil.i("notificationTitle:"+notificationTitle);
            LogUtil.i("notificationText:"+notificationText);
        }
    }

    public void handleNotificationPosted(Context context,String pkg,Notification notific) {
        BleServer server = BleServer.getBleInstance(context);
        LogUtil.i("onNotificationPosted pkg = "+pkg);
        if (server == null) {
            return;
        }
        if (!server.isConnected()) {
            return;
        }

        String CMDMsgSwitch = DBUserApi.getSmartString(context);
        LogUtil.i("SmartString = "+CMDMsgSwitch);
        // Field i enables one app, and fields are read in order until a branch matches. A package
        // that matches nothing therefore reads indexes 0 through 8, so the string needs at least
        // nine fields. For example, "1-0-1-0-0-0-0-0-0" with the mail package fails field 0
        // (package differs) and field 1 (value 0), then matches field 2 and pushes type "8".
        String[] data = CMDMsgSwitch.split("-");
        if ("1".equals(data[0]) && "com.tencent.mm".equals(pkg)) {//微信3
            server.pushMsg("0", "", "0", "3")
                    .subscribe(new SubscriberErrorCatch());
        } else if ("1".equals(data[1]) && ("com.tencent.mobileqq".equals(pkg) || "com.tencent.mobileqqi".equals(pkg))) {//qq2
            server.pushMsg("0", "", "0", "2")
                    .subscribe(new SubscriberErrorCatch());
        } else if ("1".equals(data[2]) && "com.android.email".equals(pkg)) {//邮箱8
            server.pushMsg("0", "", "0", "8")
                    .subscribe(new SubscriberErrorCatch());
        } else if ("1".equals(data[3]) && "com.facebook.katana".equals(pkg)) {//facebook4
            server.pushMsg("0", "", "0", "4")
                    .subscribe(new SubscriberErrorCatch());
        } else if ("1".equals(data[4]) && "com.twitter.android".equals(pkg)) {//twitter5
            server.pushMsg("0", "", "0", "5")
                    .subscribe(new SubscriberErrorCatch());
        } else if ("1".equals(data[5]) && "com.whatsapp".equals(pkg)) {//whatsapp6
            server.pushMsg("0", "", "0", "6")
                    .subscribe(new SubscriberErrorCatch());
        } else if ("1".equals(data[6]) && "com.instagram.android".equals(pkg)) {//isntagram7
            server.pushMsg("0", "", "0", "7")
                    .subscribe(new SubscriberErrorCatch());
        } else if ("1".equals(data[7])&& "jp.naver.line.android".equals(pkg)) {//line9
            server.pushMsg("0", "", "0", "9")
                    .subscribe(new SubscriberErrorCatch());
        } else if ("1".equals(data[8]) && pkg.toLowerCase().contains("skype")) {//skype10
            // Unlike the other branches, this one accepts any package whose lowercase name
            // contains the checked substring, not one exact name.
            server.pushMsg("0", "", "0", "10")
                    .subscribe(new SubscriberErrorCatch());
        }
    }

}

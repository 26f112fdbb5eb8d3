/*
 * Turns each incoming SMS into a reminder on the wristband. onReceive checks the sms setting and
 * the Bluetooth link, picks the sender number or a cleaned name, and queues it on its own Handler.
 * handleMessage then pushes it through BleServer. Plain text goes out in one pushMsg call, while a
 * Chinese name is rendered per character with MatrixUtil and sent as request-then-bytes pairs,
 * followed by a closing pushMsg. flag gates every push, and a non-empty callerName marks a name
 * transfer that is still running.
 */
package com.meizu.smart.wristband.servers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsMessage;

import com.meizu.smart.wristband.bluetooth.BleManager;
import com.meizu.smart.wristband.constant.SubscriberErrorCatch;
import com.meizu.smart.wristband.models.database.entity.Other;
import com.meizu.smart.wristband.models.database.servers.OtherServer;
import com.meizu.smart.wristband.utils.MatrixUtil;

import dolphin.tools.ble.BleUtil;
import dolphin.tools.util.LogUtil;
import dolphin.tools.util.StringUtil;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * 短信来电提醒服务
 */
public class SmsServer extends BroadcastReceiver implements Handler.Callback {

    /**
     * Set to true by onReceive just before a message is queued; handleMessage pushes nothing while
     * it is false.
     */
    private boolean flag = false;
    private final int CASE_NUMBER = 0;
    /**
     * arg1 value meaning sendStr holds up to four Chinese-name characters that must be sent as
     * rendered byte arrays rather than as text.
     */
    private final int CASE_CALLER = 1;
    private Context context;
    /**
     * Holds one byte array per name character, in display order. While it is non-empty a name
     * transfer is running and new name messages are skipped.
     */
    private Vector<byte[]> callerName = new Vector<>();
    private Uri SMS_INBOX = Uri.parse("content://sms/");
    private Handler handler;

    /**
     * new Handler(this) binds to the Looper of the calling thread, so the constructor must run on
     * a thread that has one, and handleMessage runs on that thread.
     */
    public SmsServer(Context context) {
        this.handler = new Handler(this);
        this.context = context;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            //判断功能是否打开
            try {
                // A stored value of "00" switches SMS reminders off; a missing row or a
                // SQLException leaves them on.
                Other other = new OtherServer(context).getOther(null, Other.Type.sms);
                if (other != null) {
                    if (other.getValue().equals("00"))
                        return;
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
            // Each PDU is decoded and handled separately, so a multi-part SMS queues one message
            // per part. Because removeMessages runs before every send, a part still waiting in the
            // queue is replaced by the later one.
            Object[] pdus = (Object[]) bundle.get("pdus");
            for (Object pdu : pdus) {
                //获得单条消息的数据
                SmsMessage smsMsg = SmsMessage.createFromPdu((byte[]) pdu);
                //获取发送人
                LogUtil.e("number:" + smsMsg.getOriginatingAddress());
                String number = smsMsg.getOriginatingAddress();
                // With Bluetooth off or the band disconnected the SMS is dropped silently; nothing
                // is kept for later.
                if (BleUtil.checkBleEnable(context) && BleManager.instance(context).isConnected()) {
                    flag = true;
                    Message message = new Message();
                    message.what = CASE_NUMBER;
                    message.arg1 = CASE_NUMBER;
                    String sendStr = number;
                    LogUtil.i("来电 incomingNumber = " + number);
                    if (!StringUtil.isBlank(number)) {
                        String name = getDisplayName();
                        LogUtil.i("来电 name = " + name);
                        if (!StringUtil.isBlank(name)) {
                            name = name.replace(" ", "");//排除名字中间含有空格
                            Pattern p = Pattern.compile("[\\u4e00-\\u9fa5]");
                            Matcher m = p.matcher(name);
                            if (m.find()) {//是中文，直接显示
                                // Every character except those ideographs, digits and ASCII
                                // letters is stripped, then a name over 4 characters goes through
                                // subString(0, 4). For example "张三·丰" becomes "张三丰" and is sent as
                                // a name. If stripping leaves nothing, the number is sent instead.
                                name = name.replaceAll("[^\\u4e00-\\u9fa5\\da-zA-Z]", "");//去掉特殊符号
                                if (!StringUtil.isBlank(name)) {
                                    if (name.length() > 4) {
                                        name = StringUtil.subString(name, 0, 4);
                                    }
                                    message.arg1 = CASE_CALLER;
                                    sendStr = name;
                                }
                            } else {//不是中文，查找数字和字母
                                // A non-Chinese name keeps only digits and ASCII letters, capped
                                // at 18, and travels as text with arg1 still CASE_NUMBER, so
                                // "Anne-Marie" becomes "AnneMarie". A name with neither kind of
                                // character leaves the number in sendStr.
                                p = Pattern.compile("[\\da-zA-Z]");
                                m = p.matcher(name);
                                if (m.find()) {
                                    sendStr = name.replaceAll("[^\\da-zA-Z]", "");
                                    if (sendStr.length() > 18) {
                                        sendStr = StringUtil.subString(sendStr, 0, 18);
                                    }
                                }
                            }
                        }
                    }
                    // what is always CASE_NUMBER here, so this drops any SMS message not yet
                    // handled, and only the newest one is processed.
                    handler.removeMessages(message.what);
                    message.obj = sendStr;
                    handler.sendMessage(message);
                }
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        final String sendStr = (String) msg.obj;
        final BleServer server = BleServer.getBleInstance(context);
        if (flag && StringUtil.isBlank(sendStr)) {
            server.pushMsg("1", "", "0", "1").subscribe(new SubscriberErrorCatch());
        } else if (flag) {
            switch (msg.arg1) {
                case CASE_NUMBER:
                    server.pushMsg("0", sendStr, "0", "1").subscribe(new SubscriberErrorCatch());
                    break;
                case CASE_CALLER:
                    // A name that arrives while callerName is still non-empty is skipped, not
                    // queued.
                    if (callerName.size() == 0) {
                        //发送显示的名字
                        try {
                            LogUtil.i("来电提醒 名称 = " + sendStr);
                            //生成字节数组
                            ArrayList<byte[]> bytes = generateCallerName(sendStr);
                            // A 3-character name gives 3 arrays. If MatrixUtil throws IOException,
                            // callerName stays empty; the chain below then emits an empty list and
                            // sends only the closing pushMsg.
                            if (bytes != null) {
                                callerName.clear();
                                callerName.addAll(bytes);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // concatMap sends one character at a time: pushMsgRequest, then pushByte
                        // with that character's bytes once the request emits. The outer toList
                        // waits for every character before the closing pushMsg. callerName is
                        // cleared after that push emits or on any error, which lets the next name
                        // transfer start.
                        Observable.from(callerName)
                                .concatMap(new Func1<byte[], Observable<?>>() {
                                    @Override
                                    public Observable<?> call(final byte[] bytes) {
                                        //推送requestcall
                                        return server.pushMsgRequest("").subscribeOn(AndroidSchedulers.mainThread())
                                                //成功接收推送数据
                                                //传入flag 和 bytes数据推送
                                                .concatMap(new Func1<Boolean, Observable<?>>() {
                                                    @Override
                                                    public Observable<?> call(Boolean bool) {
                                                        return server.pushByte(bytes);
                                                    }
                                                }).toList();
                                    }
                                }).toList().concatMap(new Func1<Object, Observable<?>>() {
                            @Override
                            public Observable<?> call(Object object) {
                                LogUtil.i("TelephonyServer callerName.clear()");
                                return server.pushMsg("1", "", "0", "1");
                            }
                        }).doOnNext(new Action1<Object>() {
                            @Override
                            public void call(Object o) {

                                LogUtil.i("TelephonyServer doOnNext callerName.clear()");
                                callerName.clear();
                            }
                        }).doOnError(new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {

                                LogUtil.i("TelephonyServer doOnError callerName.clear()");
                                callerName.clear();
                            }
                        }).subscribe(new SubscriberErrorCatch());
                    }
                    break;
            }
        }
        return false;
    }

    /**
     * 获取通话人名称
     */
    private String getDisplayName() {
        return "";
    }

    /**
     * 生成来电者名称数据
     */
    private ArrayList<byte[]> generateCallerName(String name) throws IOException {
        char[] chars = name.toCharArray();
        ArrayList<byte[]> dataBytes = new ArrayList<>();
        for (char c : chars) {
            dataBytes.add(MatrixUtil.unicode2Bytes(context, c));
        }
        return dataBytes;
    }
}

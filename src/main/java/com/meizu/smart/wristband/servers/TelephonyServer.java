/*
 * Shows incoming calls on the wristband and keeps the reminder alive while the phone rings.
 * monitorIncomingCall registers phoneStateListener. On RINGING, if the caller setting allows it
 * and the band is connected, the listener queues the number or a cleaned caller name on the
 * Handler; handleMessage pushes it through BleServer and reposts it every 6 s while flag is true.
 * Any other call state clears flag and callerName, cancels the pending repeat and queues a
 * CASE_CALLER message, which makes handleMessage call closeMsg because flag is now false. stop
 * must follow monitorIncomingCall, since it uses tm.
 */
package com.meizu.smart.wristband.servers;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.meizu.smart.wristband.bluetooth.BleManager;
import com.meizu.smart.wristband.constant.SubscriberErrorCatch;
import com.meizu.smart.wristband.models.database.entity.Other;
import com.meizu.smart.wristband.models.database.servers.OtherServer;
import com.meizu.smart.wristband.utils.MatrixUtil;

import dolphin.tools.ble.BleUtil;
import dolphin.tools.util.LogUtil;
import dolphin.tools.util.StringUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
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
 * 来电提醒服务
 */
public class TelephonyServer implements Handler.Callback {

    /**
     * The fully qualified class name, used as the broadcast action by pushCallerName.
     */
    public static final String ACTION = TelephonyServer.class.getName();
    private final int CASE_NUMBER = 0;
    private final int CASE_CALLER = 1;
    /**
     * True from a RINGING state that passes the checks until the next non-ringing state; while
     * true, the 6 s repeat loop keeps going.
     */
    private boolean flag = false;
    private Context context;
    /**
     * Per-character byte arrays of the name being sent; non-empty means a name transfer is still
     * running.
     */
    private Vector<byte[]> callerName = new Vector<>();
    private TelephonyManager tm;
    private Handler handler;
    private PhoneStateListener phoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, final String incomingNumber) {
            switch (state) {
                // OFFHOOK and IDLE only log and fall through into default, so every state other
                // than RINGING runs the stop block.
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    LogUtil.i("CALL_STATE_OFFHOOK");
                case TelephonyManager.CALL_STATE_IDLE:
                    LogUtil.i("CALL_STATE_IDLE");
                default:
                    callerName.clear();
                    // All ringing messages and their repeats use what CASE_NUMBER, so this cancels
                    // the queued 6 s repeat. Setting flag to false stops a message already being
                    // handled from reposting itself.
                    handler.removeMessages(CASE_NUMBER);
                    flag = false;
                    Message message = new Message();
                    // Only this stop message uses what CASE_CALLER; with flag now false,
                    // handleMessage takes the closeMsg branch.
                    message.what = CASE_CALLER;
                    handler.sendMessage(message);
                    LogUtil.i("停止来电提醒");
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    //是否关闭来电提醒
                    try {
                        // Values "00" and "0" both switch call reminders off; a missing row or a
                        // SQLException leaves them on.
                        Other other = new OtherServer(context).getOther(null, Other.Type.caller);
                        if (other != null) {
                            if (other.getValue().equals("00")) {
                                return;
                            }
                            if (other.getValue().equals("0")) {
                                return;
                            }
                        }
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                    LogUtil.i("CALL_STATE_RINGING");
                    // Without Bluetooth or a connected band the call is ignored, and no repeat
                    // starts.
                    if (BleUtil.checkBleEnable(context) && BleManager.instance(context).isConnected()) {
                        flag = true;
                        Message message1 = new Message();
                        message1.what = CASE_NUMBER;
                        message1.arg1 = CASE_NUMBER;
                        // Defaults to the number as plain text; only a Chinese name switches arg1
                        // to CASE_CALLER.
                        String sendStr = incomingNumber;
                        LogUtil.i("来电 incomingNumber = " + incomingNumber);
                        if (!StringUtil.isBlank(incomingNumber)) {
                            String name = getDisplayName(incomingNumber);
                            // A name containing '%' is treated as no name, so the number is shown.
                            if (name.contains("%"))
                                name = "";
                            LogUtil.i("来电 name = " + name);
                            if (!StringUtil.isBlank(name)) {
                                name = name.replace(" ", "");//排除名字中间含有空格
                                Pattern p = Pattern.compile("[\\u4e00-\\u9fa5]");
                                Matcher m = p.matcher(name);
                                if (m.find()) {//是中文，直接显示
                                    // Unlike SmsServer the name is not stripped. If any character
                                    // is outside CJK, digits and ASCII letters, the whole name is
                                    // dropped and the number is shown, so "张三·丰" becomes blank
                                    // while "张三丰" stays. A name over 4 characters goes through
                                    // subString(0, 4) and is sent as CASE_CALLER.
                                    String newname = name.replaceAll("[^\\u4e00-\\u9fa5\\da-zA-Z]", "");
                                    if (newname.length() == name.length()) {
                                        name = newname;
                                    } else {
                                        LogUtil.i("来电: 名称在字库找不到! 显示手机号");
                                        name = "";
                                    }
                                    if (!StringUtil.isBlank(name)) {
                                        if (name.length() > 4) {
                                            name = StringUtil.subString(name, 0, 4);
                                        }
                                        message1.arg1 = CASE_CALLER;
                                        sendStr = name;
                                    }
                                } else {//不是中文，查找法文
                                    LogUtil.i("来电: 不是中文，查找法文");
                                    // The range U+0020–U+20AC covers ASCII and accented Latin
                                    // letters. The name is used only if every character lies in
                                    // that range or is a digit or letter.
                                    p = Pattern.compile("[\\u0020-\\u20ac]");
                                    m = p.matcher(name);
                                    if (m.find()) {
                                        String newname = name.replaceAll("[^\\u0020-\\u20ac\\da-zA-Z]", "");
                                        if (newname.length() == name.length()) {
                                            try {
                                                // URLDecoder.decode turns '+' into a space, so
                                                // "Jean+Luc" becomes "Jean Luc". The result, capped
                                                // at 18, is sent as plain text with arg1 still
                                                // CASE_NUMBER.
                                                name = URLDecoder.decode(newname, "UTF-8");
                                            } catch (UnsupportedEncodingException e) {
                                                e.printStackTrace();
                                            }
                                        } else {
                                            LogUtil.i("来电: 名称在字库找不到! 显示手机号");
                                            name = "";
                                        }
                                        if (!StringUtil.isBlank(name)) {
                                            if (name.length() > 18) {
                                                name = StringUtil.subString(name, 0, 18);
                                            }
                                            sendStr = name;
                                        }
                                    } else {
                                        p = Pattern.compile("[\\da-zA-Z]");
                                        m = p.matcher(name);
                                        if (m.find()) {
                                            String newname = name.replaceAll("[^\\da-zA-Z]", "");
                                            if (newname.length() == name.length()) {
                                                name = newname;
                                            } else {
                                                LogUtil.i("来电: 名称在字库找不到! 显示手机号");
                                                name = "";
                                            }
                                            if (!StringUtil.isBlank(name)) {
                                                if (name.length() > 18) {
                                                    name = StringUtil.subString(name, 0, 18);
                                                }
                                                sendStr = name;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // Cancels a pending 6 s repeat (messages are keyed by what), so a repeated
                        // RINGING does not start a second loop.
                        handler.removeMessages(message1.what);
                        message1.obj = sendStr;
                        handler.sendMessage(message1);
                    }
                    break;
            }
            super.onCallStateChanged(state, incomingNumber);
        }
    };

    /**
     * The Handler created here binds to the calling thread's Looper, which must exist;
     * handleMessage and the 6 s repeats run on that thread.
     */
    public TelephonyServer(Context context) {
        this.context = context;
        this.handler = new Handler(this);
    }

    /**
     * Registers the listener for call-state changes. Any exception, such as a missing phone
     * permission, is only logged, and no call reminders are delivered.
     */
    public void monitorIncomingCall() {
        try {
            tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            tm.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        } catch (Exception e) {// 无电话权限时
            LogUtil.i("no phone call permission");
        }
    }

    @Override
    public boolean handleMessage(final Message msg) {
        final String sendStr = (String) msg.obj;
        final BleServer server = BleServer.getBleInstance(context);
        // A stop message closes the band's message display, but only if BleServer exists and is
        // connected.
        if (!flag && msg.what == CASE_CALLER) {
            if (server != null)
                if (server.isConnected())
                    server.closeMsg().subscribe(new SubscriberErrorCatch());
        } else {
            // A blank number is pushed as pushMsg with first argument "1" and no caller text.
            if (flag && StringUtil.isBlank(sendStr)) {
                server.pushMsg("1", "0", "0", "0").subscribe(new SubscriberErrorCatch());
            } else if (flag) {
                switch (msg.arg1) {
                    case CASE_NUMBER:
                        // A repeat of a text message carries the same text, so the band receives
                        // the number or Latin name again every 6 s.
                        server.pushMsg("0", sendStr, "0", "0").subscribe(new SubscriberErrorCatch());
                        break;
                    case CASE_CALLER:
                        if (callerName.size() == 0) {
                            //发送显示的名字
                            try {
                                LogUtil.i("来电提醒 名称 = " + sendStr);
                                ArrayList<byte[]> bytes = generateCallerName(sendStr);
                                if (bytes != null) {
                                    callerName.clear();
                                    callerName.addAll(bytes);
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            // Characters go one at a time: pushMsgRequest, then pushByte with that
                            // character's bytes. toList waits for all of them before the closing
                            // pushMsg. callerName is cleared after that push or on any error, so
                            // the next name can start. If generateCallerName threw, the list is
                            // empty and only the closing pushMsg is sent.
                            Observable.from(callerName)
                                    .concatMap(new Func1<byte[], Observable<?>>() {
                                        @Override
                                        public Observable<?> call(final byte[] bytes) {
                                            //推送requestcall
                                            return server.pushMsgRequest("").subscribeOn(AndroidSchedulers.mainThread())
                                                    .concatMap(new Func1<Boolean, Observable<?>>() {
                                                        @Override
                                                        public Observable<?> call(Boolean bool) {
                                                            //成功接收推送数据
                                                            return server.pushByte(bytes);
                                                        }
                                                    }).toList();
                                        }
                                    }).toList().concatMap(new Func1<Object, Observable<?>>() {
                                @Override
                                public Observable<?> call(Object object) {
                                    LogUtil.i("TelephonyServer callerName.clear()");
                                    return server.pushMsg("1", "0", "0", "0");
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
            // For example, RINGING at 0 s pushes the number, and at 6 s, 12 s and so on the repeat
            // pushes it again. This continues until a state change sets flag to false and removes
            // the queued repeat.
            if (flag) {
                Message message = new Message();
                message.arg1 = msg.arg1;
                message.arg2 = 1;
                message.what = msg.what;
                // Only text messages keep their text; a name message repeats with obj null.
                message.obj = null;
                if (msg.arg1 == CASE_NUMBER) {
                    message.obj = sendStr;
                }
                handler.sendMessageDelayed(message, 6000L);
            }
        }
        return false;
    }

    /**
     * Sends a system broadcast with action ACTION and a boolean "isRequest" extra. The method is
     * static and synchronized on the class, so concurrent callers send one at a time.
     */
    public static synchronized void pushCallerName(Context context, boolean isRequest) {
        Intent intent = new Intent(ACTION);
        intent.putExtra("isRequest", isRequest);
        context.sendBroadcast(intent);
    }

    /**
     * 关闭来电信息提示
     */
    public void stop() {
        // Only unregisters the listener; flag, callerName and any queued handler messages are left
        // as they are.
        tm.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
    }

    /**
     * 获取通话人名称
     */
    private String getDisplayName(String phoneNum) {
        return "";
    }

    /**
     * 生成来电者名称数据
     */
    private ArrayList<byte[]> generateCallerName(String name) throws IOException {
        // Does one MatrixUtil lookup per char, in order; an IOException from any lookup discards
        // the whole list.
        char[] chars = name.toCharArray();
        ArrayList<byte[]> dataBytes = new ArrayList<>();
        for (char c : chars) {
            dataBytes.add(MatrixUtil.unicode2Bytes(context, c));
        }
        return dataBytes;
    }

}

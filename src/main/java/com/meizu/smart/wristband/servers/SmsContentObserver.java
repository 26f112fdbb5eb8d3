/*
 * Watches the SMS provider and sends the band an alert for each new inbox message. onChange,
 * delivered through the handler passed to super, first checks a stored sms setting. It then reads
 * the newest inbox row, skips it if its date equals the last one handled, and requires Bluetooth
 * to be on and BleManager to be connected. Next it posts a Message to its own handler holding
 * either the sender address or a cleaned display name, with arg1 saying which. handleMessage
 * pushes an address as text, or pushes a name one byte array per character followed by a closing
 * pushMsg, with callerName serving as both queue and busy marker.
 */
package com.meizu.smart.wristband.servers;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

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

public class SmsContentObserver extends ContentObserver implements Handler.Callback {

    private final Context mContext;
    private Cursor cursor;
    /**
     * Set before any message is posted; handleMessage does nothing while it is false.
     */
    private boolean flag = false;
    private final Handler mHandler;
    private final int CASE_NUMBER = 0;
    private final int CASE_CALLER = 1;
    /**
     * Holds one byte array per name character while a name transfer runs. Non-empty means busy, so
     * a name arriving during a transfer is dropped. Emptied when the transfer completes or fails.
     */
    private Vector<byte[]> callerName = new Vector<>();
    private Uri SMS_INBOX = Uri.parse("content://sms/");
    /**
     * Date column of the last inbox row handled, 0 before any. checkSameItem uses it to skip
     * repeat onChange calls for the same message.
     */
    private long mReceivedMsgDate = 0;

    public SmsContentObserver(Context context, Handler handler) {
        super(handler);
        mContext = context;
        // Messages are handled on the thread that constructs this observer, which therefore needs
        // a Looper.
        mHandler = new Handler(this);
    }

    private boolean checkSameItem(long mDate) {
        return mReceivedMsgDate == mDate;
    }

    /**
     * 在uri内容发生改变后，onChange函数将会被调用
     *
     * @param selfChange
     */
    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        try {
            //查询当前数据库中的最新短信信息
            try {
                Other other = new OtherServer(mContext).getOther(null, Other.Type.sms);

                if (other != null) {
                    // A stored sms value of "00" or "0" turns forwarding off. A missing row, or a
                    // failed read, lets the message through.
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
            /**
             * @param  uri: 查询的URI
             * @param  projection : 查询的字段
             * @param  selection : 查询的条件
             * @param  selectionArgs :查询条件中的占位符
             * @param  sortOrder : 排序
             */
            cursor = mContext.getContentResolver().query(
                    Uri.parse("content://sms/inbox"), new String[]{"*"},
                    "_id>?", new String[]{"-1"}, "date desc");
            //判断查询到的内容是否为空
            if (cursor != null && cursor.moveToNext()) {
                //_id为短信记录的id，address表示短信的来源
                String _id = cursor.getString(cursor.getColumnIndex("_id"));
                // The query matches every row (_id above -1) sorted by date descending, so the
                // single row read here is the newest message.
                String address = cursor.getString(cursor.getColumnIndex("address"));
                long receivedMsgDate = cursor.getLong(cursor.getColumnIndex("date"));
                // 读取之前先判断 一下会不会多插进去
                if (checkSameItem(receivedMsgDate)) {
                    return;
                }
                // The date is recorded before the Bluetooth check. A message that arrives while
                // the band is off or disconnected is marked handled and is not sent later.
                mReceivedMsgDate = receivedMsgDate;
                Log.d("11", "拦截到短信：_id=" + _id + ";address=" +
                        address);
                if (!BleUtil.checkBleEnable(mContext) || !BleManager.instance(mContext).isConnected()) {
                    return;
                }
                flag = true;
                Message message = new Message();
                // what is always 0, so removeMessages below clears any earlier undelivered SMS and
                // only the newest reaches the band.
                message.what = 0;
                message.arg1 = CASE_NUMBER;
                String mAddress = address;
                String name = "";

                LogUtil.i("来电 incomingNumber = " + mAddress);
                if (!StringUtil.isBlank(mAddress)) {
                    name = getDisplayName(mAddress);
                    LogUtil.i("来电 name = " + name);
                    if (!StringUtil.isBlank(name)) {
                        Pattern regex;
                        Matcher matcher;
                        name = name.replace(" ", "");
                        // A name with any ideograph in U+4E00 to U+9FA5 keeps only those, digits
                        // and Latin letters. If longer than 4 characters it is cut with
                        // StringUtil.subString(0, 4), and it is sent per character as CASE_CALLER.
                        regex = Pattern.compile("[\\u4e00-\\u9fa5]");
                        matcher = regex.matcher(name);
                        if (matcher.find()) {
                            name = name.replaceAll("[^\\u4e00-\\u9fa5\\da-zA-Z]", "");
                            if (!StringUtil.isBlank(name)) {
                                if (name.length() > 4) {
                                    name = StringUtil.subString(name, 0, 4);
                                }
                                mAddress = name;
                                message.arg1 = CASE_CALLER;
                            }
                        } else {
                            // Otherwise a name with letters or digits is reduced to them and cut
                            // to 18. For example, "Ab12-34" becomes "Ab1234" and still goes as
                            // text under CASE_NUMBER. A name with neither keeps the raw address.
                            regex = Pattern.compile("[\\da-zA-Z]");
                            matcher = regex.matcher(name);
                            if (matcher.find()) {
                                name = name.replaceAll("[^\\da-zA-Z]", "");
                                if (name.length() > 18) {
                                    name = StringUtil.subString(name, 0, 18);
                                }
                                mAddress = name;
                            }
                        }
                    }
                }
                mHandler.removeMessages(message.what);
                message.obj = mAddress;
                mHandler.sendMessage(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // This also runs on the early returns after the query, so the cursor is closed on
            // every path.
            if (null != cursor && !cursor.isClosed()) {
                cursor.close();
                cursor = null;
            }
        }
    }

    private String getDisplayName(String mAddress) {
        // Returns an empty string for any address, so onChange sends the raw address under
        // CASE_NUMBER.
        return "";
    }


    @Override
    public boolean handleMessage(Message message) {
        String mAddress = (String) message.obj;
        BleServer server = BleServer.getBleInstance(mContext);
        // A blank address is pushed with first argument "1" and no text. An address or
        // non-ideograph name goes as text in the second argument, with first argument "0".
        if (flag && StringUtil.isBlank(mAddress)) {
            server.pushMsg("1", "", "0", "1")
                    .subscribe(new SubscriberErrorCatch());
        } else if (flag) {
            switch (message.arg1) {
                case CASE_NUMBER:
                    server.pushMsg("0", mAddress, "0", "1")
                            .subscribe(new SubscriberErrorCatch());
                    break;
                case CASE_CALLER:
                    // A transfer starts only when none is running; otherwise the new name is
                    // dropped rather than queued.
                    if (callerName.size() == 0) {
                        try {
                            LogUtil.i("来电提醒 名称 = " + mAddress);
                            ArrayList<byte[]> bufList = generateCallerName(mAddress);
                            if (bufList != null) {
                                callerName.clear();
                                callerName.addAll(bufList);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // Characters go strictly in order: for each byte array pushMsgRequest runs
                        // first and pushByte follows. The outer toList waits for every character
                        // before the closing pushMsg. If generateCallerName threw, the list is
                        // empty, toList still emits, and only the closing pushMsg is sent.
                        Observable
                                .from(callerName)
                                .concatMap(new Func1<byte[], Observable<?>>() {
                                    @Override
                                    public Observable<?> call(byte[] bytes) {
                                        return server.pushMsgRequest("")
                                                .subscribeOn(AndroidSchedulers.mainThread())
                                                .concatMap(new Func1<Boolean, Observable<?>>() {
                                                    @Override
                                                    public Observable<?> call(
                                                            Boolean aBoolean) {
                                                        return server.pushByte(bytes);
                                                    }
                                                })
                                                .toList();
                                    }
                                })
                                .toList()
                                .concatMap(new Func1<Object, Observable<?>>() {
                                    @Override
                                    public Observable<?> call(Object o) {
                                        LogUtil.i("TelephonyServer callerName.clear()");
                                        return server.pushMsg("1", "", "0", "1");
                                    }
                                })
                                .doOnNext(new Action1<Object>() {
                                    // Clearing on both success and error frees the busy marker for
                                    // the next name.
                                    @Override
                                    public void call(Object o) {
                                        LogUtil.i("TelephonyServer doOnNext callerName.clear()");
                                        callerName.clear();
                                    }
                                })
                                .doOnError(new Action1<Throwable>() {
                                    @Override
                                    public void call(Throwable throwable) {
                                        LogUtil.i("TelephonyServer doOnError callerName.clear()");
                                        callerName.clear();
                                    }
                                })
                                .subscribe(new SubscriberErrorCatch());
                    }
                    break;
            }

        }
        // Returning false lets the Handler fall through to its own handleMessage, which does
        // nothing for a plain Handler.
        return false;
    }


    @SuppressWarnings("static-access")
    private ArrayList<byte[]> generateCallerName(String callerName) throws IOException {
        // Produces one byte array per UTF-16 char, from MatrixUtil.unicode2Bytes, in name order;
        // an empty name gives an empty list.
        char[] callerNameChars = callerName.toCharArray();
        ArrayList<byte[]> nameList = new ArrayList<>();
        for (char callerNameChar : callerNameChars) {
            nameList.add(MatrixUtil.unicode2Bytes(mContext, callerNameChar));
        }
        return nameList;
    }
}

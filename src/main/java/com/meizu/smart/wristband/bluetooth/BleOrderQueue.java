/*
 * Serializes writes to a BLE wristband through one shared FIFO list. addBleCmd appends a command
 * and posts a progress message, and handleMessage, on the Handler's thread, starts the head
 * command only while no command is current. The head command is written either to a descriptor or
 * to the write characteristic in 20-byte packets, and its CallBack then gets onWriteData, followed
 * by onReadData for each notification on its read characteristic. deleteCurrent and failCmd clear
 * currentCmd and post a new progress message, which is what lets the next command start.
 * Notification text carrying an NT+ marker skips the queue and is collected until a CRLF arrives,
 * then broadcast.
 */
package com.meizu.smart.wristband.bluetooth;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.litesuits.bluetooth.LiteBluetooth;
import com.litesuits.bluetooth.conn.BleCharactCallback;
import com.litesuits.bluetooth.conn.BleDescriptorCallback;
import com.litesuits.bluetooth.conn.LiteBleConnector;
import com.litesuits.bluetooth.exception.BleException;
import com.meizu.smart.wristband.constant.OtherContant;
import com.meizu.smart.wristband.constant.SubscriberErrorCatch;

import dolphin.tools.util.LogUtil;
import dolphin.tools.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;

public class BleOrderQueue implements Handler.Callback {

    /**
     * Pending commands in arrival order, with the head being the one worked on. This list is also
     * the lock that guards currentCmd.
     */
    private  static ArrayList<BleCmd> cmdQueue = new ArrayList<>();
    /**
     * Non-null from when handleMessage starts a command until a delete, fail or clear method
     * resets it. No other command starts meanwhile.
     */
    static BleOrderQueue.BleCmd currentCmd = null;
    /**
     * Static and reassigned by every constructor call, so the static methods need an instance
     * built first. Messages run on the looper of the thread that built the latest instance.
     */
    static  Handler handler = null;
    Context context = null;
    /**
     * Collects notification text across several packets until a CRLF arrives, and is reset to
     * empty after each broadcast.
     */
    static String notifyMessage = "";
    LiteBluetooth liteBluetooth = null;
    BluetoothGattCallback bluetoothGattCallback = null;

    public BleOrderQueue(Context context , LiteBluetooth liteBluetooth){
        this.context = context;
        this.liteBluetooth = liteBluetooth ;
        handler = new Handler(this);
        // Registered with liteBluetooth so that characteristic changes and connection-state
        // changes reach the queue.
        bluetoothGattCallback =new BluetoothGattCallback() {
            @Override
            public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
                super.onCharacteristicChanged(gatt, characteristic);
                byte[] bytes = characteristic.getValue();
                String strTemp = characteristic.getStringValue(0);
                LogUtil.i("onCharacteristicChanged : hex = " + StringUtil.bytesToHexString(bytes));

                if(isNotifyMessage(strTemp)){
                    boradCastNotifyMessage();

                }else{
                    synchronized (cmdQueue) {
                        // A reply counts only when it comes from the current command's read
                        // characteristic. The bytes go to the head command's callback, and the
                        // command stays current until a delete method runs.
                        if(currentCmd!= null && characteristic.getUuid().equals(currentCmd.charReadUUID)) {
                            currentCmd = cmdQueue.get(0);
                            currentCmd.callback.onReadData(bytes);
                        }else{
                            LogUtil.i("onCharacteristicChanged : error !");
                        }
                    }
                }
            }
            @Override
            public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
                super.onConnectionStateChange(gatt, status, newState);

                // On disconnect the head command's callback gets onFailed, but the command is not
                // removed from the queue here.
                if (newState == BluetoothGatt.STATE_DISCONNECTED) {
                    synchronized (cmdQueue) {
                        if (currentCmd != null) {
                            currentCmd = cmdQueue.get(0);
                            currentCmd.callback.onFailed(new Throwable("Bluetooth Disconnected"));
                        }
                    }
                }
            }
        };
        liteBluetooth.addGattCallback(bluetoothGattCallback);
    }

    /**
     * Sends the collected text as the broadcast extra, then empties the buffer so the next
     * notification starts fresh. Always returns true.
     */
    private boolean boradCastNotifyMessage(){
        LogUtil.i("boradCastNotifyMessage" + notifyMessage);
        Intent intent = new Intent(OtherContant.broadcast_notify_message);
        intent.putExtra(OtherContant.broadcast_notify_message_data,notifyMessage);
        context.sendBroadcast(intent);
        notifyMessage = "";
        return true;
    }

    /**
     * Appends str when either str or the buffered text holds NT+ or nt+, so continuation packets
     * without the marker still join. Returns true once the buffer holds CRLF. For example, "NT+AB"
     * is buffered and returns false, then "\r\n" joins it and returns true. Ordinary replies leave
     * the empty buffer untouched.
     */
    private boolean isNotifyMessage(String str) {
        boolean ret = false;
        if(str.contains("NT+")|| notifyMessage.contains("NT+") ||
                str.contains("nt+") || notifyMessage.contains("nt+")) {
            notifyMessage +=str;
            LogUtil.i("NotifyMessage = "+ notifyMessage.replace("\r\n","") + " str = " + str.replace("\r\n",""));
            if (notifyMessage.contains("\r\n")){
                ret = true;
            }
        }
        return ret;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if(msg.what == OtherContant.handler_cmd_progress){
            synchronized (cmdQueue) {
                LogUtil.i("1 begin to wirte cmdQueue.size() =  "+cmdQueue.size());
                if (cmdQueue.size() > 0 && currentCmd == null) {
                    currentCmd = cmdQueue.get(0);
                    LogUtil.i("2 begin to wirte id = " + currentCmd.content.replace("\r\n",""));
                    try {
                        // A descriptor UUID selects the descriptor write; otherwise the buffer
                        // goes to the write characteristic.
                        if (currentCmd.descriptorUUID != null) {
                            sendDescriptorValue(currentCmd);
                        }else{
                            sendCharacteristicBleCmd(currentCmd);
                        }
                    } catch (Exception e){
                        LogUtil.i(e+"");
                        failCmd(currentCmd, e);
                    }
                }
            }
        }
        return false;
    }
    /**
     * Queues cmd and nudges the handler. If another command is current, the nudge does nothing and
     * cmd waits for a later one.
     */
    public static synchronized void addBleCmd(BleCmd cmd){
        LogUtil.i("1 添加指令 id = " + cmd.content.replace("\r\n",""));
        synchronized (cmdQueue){
            cmdQueue.add(cmd);
        }
        LogUtil.i("2 添加指令 id = " + cmd.content.replace("\r\n",""));
        handler.sendEmptyMessage(OtherContant.handler_cmd_progress);
    }

    /**
     * Normal completion path: calls onComplate on the current command and removes it when a queued
     * entry with its id is found. It then clears currentCmd and posts a progress message so the
     * next command starts. Does nothing when no command is current.
     */
    public static synchronized void deleteCurrent(){
        if(currentCmd != null) {
            String log = currentCmd.content.replace("\r\n","");
            LogUtil.i("1 delete id = " + log);
            synchronized (cmdQueue) {
                currentCmd.callback.onComplate();
                boolean delete_cmd = false;
                for(int i=0;i<cmdQueue.size();i++){
                    if(cmdQueue.get(i).id == currentCmd.id ){
                        delete_cmd = true;
                        break;
                    }
                }
                if(delete_cmd) {
                    cmdQueue.remove(currentCmd);
                }
                currentCmd = null;
                handler.sendEmptyMessage(OtherContant.handler_cmd_progress);
            }
            LogUtil.i("2 delete id = " + log);
        }
    }

    /**
     * Needs a current command, since its content and callback are read first. Calls onComplate on
     * the current command, removes cmd when a queued entry with its id is found, and clears
     * currentCmd. No progress message is posted, so a waiting command starts only on the next
     * addBleCmd or deleteCurrent.
     */
    public static synchronized void deleteBleCmd(BleCmd cmd){
        LogUtil.i("删除指令 id =" + currentCmd.content.replace("\r\n",""));
        synchronized (cmdQueue) {
            currentCmd.callback.onComplate();
            boolean delete_cmd = false;
            for(int i=0;i<cmdQueue.size();i++){
                if(cmdQueue.get(i).id == cmd.id ){
                    delete_cmd = true;
                    break;
                }
            }
            if(delete_cmd) {
                cmdQueue.remove(cmd);
            }
            currentCmd = null;
        }
    }
    /**
     * Fails a command that could not be written and drops it from the queue, so the next one
     * starts.
     */
    private static void failCmd(BleCmd cmd, Throwable e){
        synchronized (cmdQueue) {
            cmd.callback.onFailed(e);
            cmdQueue.remove(cmd);
            // currentCmd is reset only when cmd is the current one, so failing some other command
            // leaves the in-flight one untouched.
            if (currentCmd == cmd) {
                currentCmd = null;
            }
            handler.sendEmptyMessage(OtherContant.handler_cmd_progress);
        }
    }

    public static synchronized BleCmd getCurrent(){
        return currentCmd;
    }
    /**
     * Fails each pending command with an empty-message Throwable, empties the queue and drops
     * queued progress messages. Nothing starts until the next addBleCmd.
     */
    public static synchronized void clearBleCmd(){
        LogUtil.i( "清空指令列表");
        synchronized (cmdQueue) {
            for (BleCmd cmd : cmdQueue) {
                LogUtil.i("清空指令列表 :"+cmd.content);
                cmd.callback.onFailed(new Throwable(""));
            }
            cmdQueue.clear();
            currentCmd = null;
            handler.removeMessages(OtherContant.handler_cmd_progress);
        }
    }

    /**
     * Writes the whole buffer in one descriptor write, addressed by the service,
     * read-characteristic and descriptor UUIDs. Success reports onWriteData and failure goes
     * through failCmd.
     */
    private void sendDescriptorValue(final BleCmd cmd){
        LiteBleConnector bleConnector = liteBluetooth.newBleConnector();
        bleConnector.withUUIDString(cmd.serverUUID.toString(), cmd.charReadUUID.toString(),cmd.descriptorUUID.toString());
        bleConnector.writeDescriptor(cmd.buffer,new BleDescriptorCallback() {
            public void onSuccess(BluetoothGattDescriptor bluetoothGattDescriptor) {
                liteBluetooth.removeGattCallback(getBluetoothGattCallback());
                cmd.callback.onWriteData();
            }
            public void onFailure(BleException e) {
                liteBluetooth.removeGattCallback(getBluetoothGattCallback());
                failCmd(cmd, new Throwable("write ble data error !"));
            }
        });
    }

    private void sendCharacteristicBleCmd( final BleCmd cmd){
        // split the buffer into 20-byte packets, written one after another
        int packageNum = (cmd.buffer.length+19)/20;
        // A 45-byte buffer gives (45+19)/20 = 3 packets: bytes 0-19, 20-39 and 40-44. concatMap
        // subscribes to each packet's write only after the previous one completes, so packets go
        // out in order, and the first failure stops the rest.
        Observable.range( 0, packageNum )
                .concatMap(new Func1<Integer, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(Integer pack) {
                        int start = pack * 20;
                        int end = Math.min(start + 20, cmd.buffer.length);
                        byte[] buffer = Arrays.copyOfRange(cmd.buffer, start, end);
                        return writeData(cmd,buffer);
                    }
                })
                .reduce(new Func2<Boolean, Boolean, Boolean>() {
                    // writeData only emits true, so the AND is always true. The reduction turns
                    // the per-packet results into one item, which makes onWriteData fire once,
                    // after the last packet. An empty buffer yields no packets, and reducing
                    // nothing emits an error, which fails the command.
                    @Override
                    public Boolean call(Boolean aBoolean, Boolean aBoolean2) {
                        return aBoolean & aBoolean2;
                    }
                })
                .doOnNext(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        cmd.callback.onWriteData();
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    // Packet write errors and the offline check both end here: failCmd fails and
                    // dequeues the command, and SubscriberErrorCatch then logs the error.
                    @Override
                    public void call(Throwable throwable) {
                        failCmd(cmd, throwable);
                    }
                })
                .subscribe(new SubscriberErrorCatch());
    }


    /**
     * A cold Observable for one packet: nothing is written until subscription, which happens on
     * the main thread. It emits true and completes after the write succeeds, or errors on write
     * failure or when the link is down.
     */
    private Observable<Boolean> writeData(final BleCmd cmd,final byte[] buffer){
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(final Subscriber<? super Boolean> subscriber) {
                LiteBleConnector bleConnector = liteBluetooth.newBleConnector();
                BleCharactCallback bleCharactCallback = new BleCharactCallback() {
                    public void onSuccess(BluetoothGattCharacteristic bluetoothGattCharacteristic) {
                        liteBluetooth.removeGattCallback(getBluetoothGattCallback());
                        subscriber.onNext(true);
                        subscriber.onCompleted();
                    }
                    public void onFailure(BleException e) {
                        liteBluetooth.removeGattCallback(getBluetoothGattCallback());
                        subscriber.onError(new Throwable("write ble data error !"));
                    }
                };
                // When not connected nothing is written and the command fails.
                if(liteBluetooth.isConnected()) {
                    bleConnector.withUUIDString(cmd.serverUUID.toString(), cmd.charWriteUUID.toString(), null);
                    bleConnector.writeCharacteristic(buffer, bleCharactCallback);
                } else {
                    subscriber.onError(new Throwable("Device is offline"));
                }

            }
        }).subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * One queued request. descriptorUUID chooses the write path, charReadUUID addresses descriptor
     * writes and filters incoming replies, and id is what the delete methods compare. content and
     * buffer must be non-null, since logging and packet splitting read them.
     */
    public static class BleCmd implements Serializable {
        String content ;
        UUID serverUUID ;
        UUID charWriteUUID;
        UUID charReadUUID ;
        UUID descriptorUUID ;
        byte[] buffer ;
        Integer id ;
        CallBack callback ;
    }

    /**
     * onWriteData fires once after the whole buffer is written, and onReadData fires for each
     * matching reply. onFailed comes on write failure, disconnect or clearBleCmd, and onComplate
     * comes from deleteCurrent or deleteBleCmd.
     */
    public interface CallBack {
        void onWriteData();
        void onReadData(byte[] bytes);
        void onFailed(Throwable e);
        void onComplate();
    }
}

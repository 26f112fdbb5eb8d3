/*
 * Turns a write to the band into an Observable: each subscription builds a numbered command and
 * queues it in BleOrderQueue, whose callbacks feed the subscriber. Every other method here fills
 * in a missing descriptor, buffer or timeout and delegates to the seven-argument sendMsg. A
 * timeout turns a silent device into an error, which is also reported to the queue's current
 * command, and results are delivered on the Android main thread.
 */
package com.meizu.smart.wristband.bluetooth;

import com.meizu.smart.wristband.constant.OtherContant;

import dolphin.tools.util.LogUtil;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * BLE 的整个组件api管理类
 * 依赖BleManager
 *
 */
public class BleApi {
    public static Observable<byte[]> sendMsg(final UUID serverUuid,
                                             final UUID characteristicUuid,
                                             final UUID characteristicUuidRead,
                                             final String content,
                                             byte[] buffer ,int timeout) {

        return sendMsg(serverUuid,characteristicUuid,characteristicUuidRead,null,content,buffer,timeout);
    }

    public static Observable<byte[]> sendMsg(final UUID serverUuid, final UUID characteristicUuid, final UUID characteristicUuidRead,final String content,int timout){
             // The buffer is the string's bytes in the platform default charset, and no descriptor
             // is set.
             return sendMsg(serverUuid,characteristicUuid,characteristicUuidRead,null,content,content.getBytes(),timout);
    }

    public static Observable<byte[]> sendMsg(final UUID serverUuid,
                                             final UUID characteristicUuid,
                                             final UUID characteristicUuidRead,
                                             final String content,
                                             byte[] buffer ) {

        return sendMsg(serverUuid,characteristicUuid,characteristicUuidRead,null,content,buffer, OtherContant.default_timeout.intValue());
    }

    public static Observable<byte[]> sendMsg(final UUID serverUuid,
                                             final UUID characteristicUuid,
                                             final UUID characteristicUuidRead,
                                             final String content) {

        return sendMsg(serverUuid,characteristicUuid,characteristicUuidRead,null,content,content.getBytes(), OtherContant.default_timeout.intValue());
    }

    public static Observable<byte[]> sendDescriptorUuid(final UUID serverUuid, final UUID characteristicUuid, final UUID characteristicUuidRead, final UUID descriptorUuid, final String content, byte[] buffer){
        // With Integer.MAX_VALUE as the timeout, the command counts as done once written:
        // onWriteData emits null and completes without waiting for a reply.
        return sendMsg(serverUuid,characteristicUuid,characteristicUuidRead,descriptorUuid,content,buffer,Integer.MAX_VALUE);
    }

    /**
     * Shared counter that gives each queued command its id, and it advances once per subscription
     * rather than once per sendMsg call.
     */
    static int s_auto_cmdid = 0;

    public static Observable<byte[]> sendMsg(final UUID serverUuid, final UUID characteristicUuid, final UUID characteristicUuidRead, final UUID descriptorUUID, final String content, final byte[] buffer, final int timeout) {

        //设备未连接时直接返回错误
        if (!BleManager.instance(null).isConnected()) {
            return Observable.error(new Throwable("Device is offline"));
        }

        // Nothing is queued until someone subscribes, and each subscription queues its own command
        // with a fresh id.
        return Observable.create(new Observable.OnSubscribe<byte[]>() {
            @Override
            public void call(final Subscriber<? super byte[]> subscriber) {
                BleOrderQueue.BleCmd cmd = new BleOrderQueue.BleCmd();
                cmd.id = s_auto_cmdid++;
                cmd.content = content;
                cmd.buffer = buffer;
                cmd.serverUUID = serverUuid;
                cmd.charWriteUUID = characteristicUuid;
                cmd.charReadUUID = characteristicUuidRead;

                cmd.descriptorUUID = descriptorUUID;

                cmd.callback = new BleOrderQueue.CallBack() {
                    @Override
                    public void onWriteData() {
                        // 无超时的命令写入即完成
                        if(timeout == Integer.MAX_VALUE){
                            // Null is emitted so the subscriber still gets one onNext, and then
                            // the command is taken off the queue at once.
                            subscriber.onNext(null);
                            subscriber.onCompleted();
                            BleOrderQueue.deleteBleCmd(cmd);
                        }

                    }

                    @Override
                    public void onReadData(byte[] buffer) {
                        // Every buffer read for this command is passed on, and the stream stays
                        // open until the queue calls onComplate, so one command may yield several
                        // buffers.
                        subscriber.onNext(buffer);
                    }

                    @Override
                    public void onFailed(Throwable e) {
                        LogUtil.i("Send command to device failed : " + cmd.content);
                    }

                    @Override
                    public void onComplate() {
                        subscriber.onCompleted();
                    }
                };
                BleOrderQueue.addBleCmd(cmd);
            }
        })
                .timeout(timeout, TimeUnit.MILLISECONDS, Observable.<byte[]>error(new Throwable()))
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        LogUtil.e("Send error : " + throwable.toString() + " and clear cmd queue");
                        // The error, whether from the timeout or from upstream, is handed to the
                        // command currently at the head of the queue.
                        BleOrderQueue.getCurrent().callback.onFailed(throwable);
                    }
                }).observeOn(AndroidSchedulers.mainThread());
    }

}

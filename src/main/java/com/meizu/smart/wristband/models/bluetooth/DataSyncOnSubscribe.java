/*
 * Runs one band data sync per subscription as a single sequential RxJava chain. The device time
 * offset is read first and kept in time_dev, then packet 0 is fetched, and its header.total
 * decides how many more packets are requested. Because each step is a concatMap, the extra packets
 * are requested one at a time in index order. Every packet is stamped with time_dev and pushed
 * straight to the outer subscriber as it arrives. The outer subscriber completes only after the
 * last packet, or fails on the first error from any step.
 */
package com.meizu.smart.wristband.models.bluetooth;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.functions.Func1;

// 先读时区，再取第 0 包得到总包数，然后逐包请求数据
final class DataSyncOnSubscribe implements Observable.OnSubscribe<BleTools.MonitorData>{

    /**
     * Written by the time-zone step before any packet is requested, and read when stamping
     * packets. It lives on the instance, so subscriptions that share one instance share this
     * value.
     */
    long time_dev = 0;
    @Override
    public void call(final Subscriber<? super BleTools.MonitorData> subscriber) {

        Observable.just(true)
                .concatMap(new Func1<Boolean, Observable<Integer>>() {
                    @Override
                    public Observable<Integer> call(Boolean aBoolean) {
                        return FBBleApi1.getTimeZone();
                    }
                })
                .doOnNext(new Action1<Integer>() {
                    @Override
                    public void call(Integer integer) {
                        time_dev = integer;
                    }
                })
                .concatMap(new Func1<Integer, Observable<BleTools.MonitorData>>() {
                    @Override
                    public Observable<BleTools.MonitorData> call(Integer integer) {
                        return FBBleApi1.requestData(0);
                    }
                })
                .concatMap(new Func1<BleTools.MonitorData, Observable<Integer>>() {
                    @Override
                    public Observable<Integer> call(BleTools.MonitorData monitorData) {
                        monitorData.time_dev = time_dev;
                        // Packet 0 is forwarded here because the doOnNext further down sees only
                        // the packets requested after it.
                        subscriber.onNext(monitorData);
                        // A total of 0 ends the sync after packet 0. A total of 3 makes range(1,3)
                        // emit 1, 2, 3, so packets 1 to 3 follow packet 0.
                        if(monitorData.header.total==0){
                            return Observable.empty();
                        }
                        else{
                            return Observable.range(1,monitorData.header.total);
                        }
                    }

                })
                .concatMap(new Func1<Integer, Observable<BleTools.MonitorData>>() {
                    @Override
                    public Observable<BleTools.MonitorData> call(Integer integer) {
                        return FBBleApi1.requestData(integer);
                    }
                })
                .doOnNext(new Action1<BleTools.MonitorData>() {
                    @Override
                    public void call(BleTools.MonitorData monitorData) {
                        monitorData.time_dev = time_dev;
                        subscriber.onNext(monitorData);
                    }
                })
                .toList()
                .subscribe(new Action1<List<BleTools.MonitorData>>() {
                    @Override
                    public void call(List<BleTools.MonitorData> monitorDatas) {
                        subscriber.onCompleted();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // An error in the time-zone read or in any packet request ends the sync
                        // here; packets already pushed to the subscriber stay delivered.
                        subscriber.onError(throwable);
                    }
                });

    }
}

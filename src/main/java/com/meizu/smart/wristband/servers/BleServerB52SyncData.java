/*
 * Runs one full sync with the band as a single RxJava chain, built when a subscriber arrives. Each
 * concatMap waits for the previous band command to emit before it sends the next, so commands
 * reach the band strictly in order. Progress numbers are pushed straight into the outer subscriber
 * from doOnNext side steps; the chain's own values only trigger the next step. The chain reads and
 * stores the step count, then pulls the monitor records and saves them through ModelDataManager.
 * It then writes time, time zone and step count back, clears the sync flag, may reset RAES and
 * re-enables step reporting.
 */
package com.meizu.smart.wristband.servers;

import com.meizu.smart.wristband.constant.Producter;
import com.meizu.smart.wristband.models.bluetooth.BleTools;
import com.meizu.smart.wristband.models.bluetooth.FBBleApi1;
import com.meizu.smart.wristband.models.database.entity.BtDev;
import com.meizu.smart.wristband.utils.TimeZoneUtil;

import dolphin.tools.util.LogUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * Emits sync progress as percentages at fixed checkpoints (1, 10, 20, 60, 80, 83, 85, 90), with
 * scaled values in between. It never emits 100; completion marks the end.
 */
class BleServerB52SyncData implements Observable.OnSubscribe<Integer> {

    /**
     * The owning server supplies the context for every database call and the otaOrLogout flag,
     * which this class reads and later clears.
     */
    final BleServerB52 server;

    /**
     * Only keeps the server; no band command is sent until the observable is subscribed.
     */
    BleServerB52SyncData(final BleServerB52 server) {
        this.server = server;
    }

    // Runs the device sync sequence and reports its progress (in percent) to the subscriber.
    @Override
    public void call(final Subscriber<? super Integer> subscriber) {
        // Step reporting is switched off and the sync flag set before any data is read;
        // setSyncFlag(0) and enableStepReport(1) below undo both only on the success path.
        FBBleApi1.enableStepReport(0)
                .concatMap(new Func1<Boolean, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(Boolean aBoolean) {
                        return FBBleApi1.setSyncFlag(1);
                    }
                }).concatMap(new Func1<Boolean, Observable<Boolean>>() {
            @Override
            public Observable<Boolean> call(Boolean aBoolean) {
                // Each value stepStore emits reports 1 and then asks the band for its step count.
                return FBBleApi1.stepStore();
            }
        }).doOnNext(aBoolean -> subscriber.onNext(1))
                .concatMap(new Func1<Boolean, Observable<Integer>>() {
                    @Override
                    public Observable<Integer> call(Boolean aBoolean) {
                        // The integer returned here is both the count saved as today's steps and
                        // the trigger for progress 20.
                        return FBBleApi1.getStep();
                    }
                }).doOnNext(integer -> subscriber.onNext(10))
                .doOnNext(new Action1<Integer>() {
                    @Override
                    public void call(Integer integer) {
                        // The band's own figure is stored before any monitor data is read, between
                        // progress 10 and 20.
                        DBSportApi.saveTodayStep(server.context, integer);
                    }
                })
                .doOnNext(integer -> subscriber.onNext(20))
                .concatMap(new Func1<Integer, Observable<List<BleTools.MonitorData>>>() {
                    // toList holds the records until syncData completes, so the save step gets the
                    // whole batch in one list and 60 follows the last chunk.
                    @Override
                    public Observable<List<BleTools.MonitorData>> call(Integer integer) {
                        // Maps sync progress into the 20–60 band. A progress of 50 reports 20 +
                        // 0.4 × 50 = 40, and 100 reports 60.
                        return FBBleApi1.syncData().doOnNext(monitorData -> LogUtil.i("SyncData proceess : " + monitorData.getProgress()))
                                .doOnNext(monitorData -> subscriber.onNext((int) (20 + 0.4 * monitorData.getProgress()))).toList();
                    }
                })
                .doOnNext(list -> subscriber.onNext(60))
                .concatMap(new Func1<List<BleTools.MonitorData>, Observable<? extends Boolean>>() {
                    // The login user is read at this point, and map(list -> true) collapses the
                    // save progress values into one Boolean so the chain type stays the same.
                    @Override
                    public Observable<? extends Boolean> call(List<BleTools.MonitorData> objects) {
                        // Maps save progress into the 60–80 band. A value of 50 reports 60 + 0.2 ×
                        // 50 = 70. toList waits for every save before the chain moves on.
                        return ModelDataManager.saveSyncData(server.context, DBUserApi.getLoginUser(server.context), objects)
                                .doOnNext(integer -> LogUtil.i("saveSyncData proceess : " + integer))
                                .doOnNext(a -> subscriber.onNext((int) (60 + 0.2 * a))).toList().map(list -> true);
                    }
                })
                .doOnNext(aBoolean -> {
                    // Reported only after every save has finished.
                    subscriber.onNext(80);
                })
                .concatMap(new Func1<Boolean, Observable<? extends Boolean>>() {
                    @Override
                    public Observable<? extends Boolean> call(Boolean aBoolean) {
                        // Sends the current time as a 14-digit local timestamp in the device's
                        // default time zone.
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
                        simpleDateFormat.setTimeZone(TimeZone.getDefault());
                        // The time is written before the time zone, and both only after the data
                        // has been saved.
                        return FBBleApi1.setTime(simpleDateFormat.format(new Date()));
                    }
                })
                .doOnNext(aBoolean -> subscriber.onNext(83))
                .concatMap(aBoolean -> FBBleApi1.setTimeZone(TimeZoneUtil.getTimeDev()))
                .concatMap(new Func1<Boolean, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(Boolean aBoolean) {
                        // Read after the saves above, so it is whatever the database holds for
                        // today at this point.
                        int step = DBSportApi.getStepOfDay(server.context, new Date());
                        Observable<Boolean> observable;
                        // Only after OTA or logout is the day's stored step count saved as pace,
                        // and the chain waits on setStep's reply.
                        if (server.otaOrLogout) {
                            DBSportApi.saveTodayStep(server.context, step);
                            observable = FBBleApi1.setStep(step);
                        } else {
                            FBBleApi1.setStep(step);
                            // This branch goes on at once with true instead of waiting for a reply
                            // from the band.
                            observable = Observable.just(true);
                        }
                        return observable;
                    }
                })
                .concatMap(new Func1<Boolean, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(Boolean aBoolean) {
                        // Cleared before the RAES reset and before step reporting is turned back
                        // on.
                        return FBBleApi1.setSyncFlag(0);
                    }
                })
                .concatMap(new Func1<Boolean, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(Boolean aBoolean) {
                        BtDev dev = DBDeviceApi.getMainDevice(server.context);
                        // Only these main-device product names get resetRAES. With no main device,
                        // the step passes true without calling the band.
                        if (dev != null && (dev.getProductorname().equals(Producter.product_b521a) || dev.getProductorname().equals(Producter.product_b522a) || dev.getProductorname().equals(Producter.product_R23) || dev.getProductorname().equals(Producter.product_Meizu_H1) || dev.getProductorname().equals(Producter.product_b502a))) {
                            // map(a -> true) drops resetRAES's value so both branches emit
                            // Boolean.
                            return FBBleApi1.resetRAES().map(a -> true);
                        } else {
                            return Observable.just(true);
                        }
                    }
                })
                .doOnNext(aBoolean -> subscriber.onNext(85))
                .concatMap(new Func1<Boolean, Observable<? extends Boolean>>() {
                    @Override
                    public Observable<? extends Boolean> call(Boolean aBoolean) {
                        // Cleared here so later syncs take the other branch of the step
                        // write-back.
                        server.otaOrLogout = false;
                        // The reply to this call reports 90 and then completes the subscriber.
                        return FBBleApi1.enableStepReport(1);
                    }
                })
                .doOnNext(aBoolean -> subscriber.onNext(90))
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        // The first value reaching the end completes the subscriber. An error from
                        // any step goes straight to onError, and the later steps are skipped.
                        subscriber.onCompleted();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // The throwable is passed on unwrapped, so the caller sees the band or
                        // database exception itself.
                        subscriber.onError(throwable);
                    }
                });
    }
}

/*
 * Adapts the generic band server to one device model by chaining its Bluetooth commands, mostly
 * from LenovoBleApi with a few from FBBleApi1, into single RxJava streams. Connecting runs the
 * base connection, then checks the service and turns on notifications, and only then sets
 * preparedOK. Binding and syncing run strictly one step at a time through concatMap, so a step
 * starts only after the previous one emits, and any error ends the whole chain. The inherited
 * otaOrLogout flag links the calls: prepareOTA sets it, and the next syncData reads it to write
 * the stored step count back to the device, then clears it. Many overrides send nothing to the
 * device and just emit a fixed value.
 */
package com.meizu.smart.wristband.servers;

import android.content.Context;
import android.os.Handler;

import com.meizu.smart.wristband.bluetooth.BleManager;
import com.meizu.smart.wristband.constant.SubscriberErrorCatch;
import com.meizu.smart.wristband.constant.SystemContant;
import com.meizu.smart.wristband.models.bluetooth.BleTools;
import com.meizu.smart.wristband.models.bluetooth.FBBleApi1;
import com.meizu.smart.wristband.models.bluetooth.LenovoBleApi;
import com.meizu.smart.wristband.models.database.FBDBTools;
import com.meizu.smart.wristband.models.database.entity.BtDev;
import com.meizu.smart.wristband.utils.TimeZoneUtil;

import dolphin.tools.util.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.functions.Func1;

public class BleServerB10 extends BleServer {
    /**
     * Passes the context and productor name to the base server unchanged.
     */
    public BleServerB10(Context context, String productor) {
        super(context, productor);
    }

    @Override
    public Observable<Boolean> bindToCurrentDevice(long timeout, BtDev dev) {
        // The bind command has to succeed before anything else is sent. The device row is added to
        // the database before getBtVer reads the main device, so the version fields are written to
        // the record this bind just created. The time is formatted in local time with timeFormat9,
        // and the device's time zone is sent after it.
        Observable<Boolean> bindStep = LenovoBleApi.bind();
        return bindStep.concatMap(aBoolean -> LenovoBleApi.getSn())
                .concatMap(s -> LenovoBleApi.enable())
                .doOnNext(aBoolean -> DBDeviceApi.addDevice(context, dev.getProductorname(), dev.getMac()))
                .doOnNext(aBoolean -> BleManager.instance(context).setAutoConnect(true, dev.getMac()))
                .concatMap(aBoolean -> getBtVer(DBDeviceApi.getMainDevice(context)))
                .concatMap(aBoolean -> LenovoBleApi.setTime(TimeZoneUtil.getLocalString(SystemContant.timeFormat9, new Date())))
                .concatMap(aBoolean -> LenovoBleApi.setTimeZone(TimeZoneUtil.getTimeDev()));
    }

    @Override
    public Observable<Boolean> connectToMac(String mac, long timeout, boolean force) {
        Observable<Boolean> bleConnect = super.connectToMac(mac, timeout, force);
        // preparedOK is set only after the base connection, the service check and both
        // notification subscriptions have emitted, so a failure at any of these steps leaves it
        // unchanged.
        return bleConnect.concatMap(aBoolean -> checkService(LenovoBleApi.UUID_SERVER))
                .concatMap(aBoolean -> turnonNotify())
                .doOnNext(aBoolean -> preparedOK = true);
    }

    @Override
    public Observable<Boolean> connectToMacWithoutScan(String mac, long timeout, boolean force) {
        Observable<Boolean> bleConnect = super.connectToMacWithoutScan(mac, timeout, force);
        // Same post-connect steps as connectToMac, applied to the base connection that skips
        // scanning.
        return bleConnect.concatMap(aBoolean -> checkService(LenovoBleApi.UUID_SERVER))
                .concatMap(aBoolean -> turnonNotify())
                .doOnNext(aBoolean -> preparedOK = true);
    }

    /**
     * Subscribes to the response characteristic and to version notifications together rather than
     * one after the other. reduce folds every emitted flag with the non-short-circuit &, so true
     * followed by false gives false, and an error from either source fails the whole result.
     */
    private Observable<Boolean> turnonNotify() {
        BleManager bleManager = BleManager.instance(context);
        Observable<Boolean> b1 = bleManager.enableCharacteristicNotify(LenovoBleApi.UUID_SERVER.toString(), LenovoBleApi.UUID_RESPONSE.toString(), null);
        Observable<Boolean> b3 = LenovoBleApi.turnOnVersionNotify();
        return Observable.merge(b1, b3)
                .reduce((a, b) -> a & b);
    }

    @Override
    public Observable<Boolean> setRunSetting(boolean b, int max_heartRate) {
        // Sends nothing to the band and always reports success. beginToRun, pauseToRun,
        // setRunInfo, findPhoneFlag, musicFlag, saveTimeDisplay, pushMsgRequest, pushByte and
        // setTWhours work the same way, and stopRun always emits 0.
        return Observable.just(true);
    }

    @Override
    public Observable<Boolean> bindWithMac(final String mac, long timeout) {
        // Connects with force set to false, then reads the serial number and sends enable. The
        // time and time zone here go through FBBleApi1, while bindToCurrentDevice uses
        // LenovoBleApi for them.
        return connectToMac(mac, timeout, false)
                .concatMap(new Func1<Boolean, Observable<String>>() {
                    @Override
                    public Observable<String> call(Boolean aBoolean) {
                        return LenovoBleApi.getSn();
                    }
                })
                .concatMap(new Func1<String, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(String s) {
                        return LenovoBleApi.enable();
                    }
                })
                .concatMap(new Func1<Boolean, Observable<? extends Boolean>>() {
                    @Override
                    public Observable<? extends Boolean> call(Boolean aBoolean) {
                        DBDeviceApi.addDevice(context, productname, mac);
                        // The false value is ignored, because the next concatMap takes no input
                        // from it and only starts the time command.
                        return Observable.just(false);
                    }
                })
                .concatMap(aBoolean -> FBBleApi1.setTime(SystemContant.timeFormat9.format(new Date())))
                .concatMap(aBoolean -> FBBleApi1.setTimeZone(TimeZoneUtil.getTimeDev()))
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        BleManager.instance(context).disconnectConnection();
                    }
                });
    }

    @Override
    public Observable<Boolean> syncSetting() {
        return Observable.just(true);
    }

    @Override
    public Observable<Integer> syncData(Handler handler) {
        // Emits the sync progress in percent as each device step finishes
        return Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                // The step report is called with 0 before the transfer and with 1 at the end, the
                // same pairing pushMsg uses around a message.
                LenovoBleApi.enableStepReport(0)
                        .concatMap(new Func1<Boolean, Observable<Boolean>>() {
                            @Override
                            public Observable<Boolean> call(Boolean aBoolean) {
                                return LenovoBleApi.stepStore();
                            }
                        })
                        .doOnNext(aBoolean -> subscriber.onNext(10))
                        .concatMap(new Func1<Boolean, Observable<Integer>>() {
                            @Override
                            public Observable<Integer> call(Boolean aBoolean) {
                                return LenovoBleApi.getStep();
                            }
                        })
                        .doOnNext(aBoolean -> subscriber.onNext(20))
                        .doOnNext(new Action1<Integer>() {
                            @Override
                            public void call(Integer integer) {
                                DBSportApi.saveTodayStep(context, integer);
                            }
                        })
                        .doOnNext(aBoolean -> subscriber.onNext(30))
                        .concatMap(new Func1<Integer, Observable<List<BleTools.MonitorData>>>() {
                            @Override
                            public Observable<List<BleTools.MonitorData>> call(Integer integer) {
                                // Each record's progress is scaled into the 30 to 70 band and
                                // truncated by the int cast, so a progress of 50 gives 30 + 20 =
                                // 50 and 100 gives 70. toList holds everything back until the
                                // device stream completes, so saving starts only after the last
                                // record arrives.
                                return LenovoBleApi.syncData()
                                        .doOnNext(monitorData -> subscriber.onNext((int) (30 + monitorData.getProgress() * 0.4)))
                                        .toList();
                            }
                        })
                        .doOnNext(list -> subscriber.onNext(70))
                        .concatMap(new Func1<List<BleTools.MonitorData>, Observable<? extends Boolean>>() {
                            @Override
                            public Observable<? extends Boolean> call(List<BleTools.MonitorData> objects) {
                                // Each count emitted while saving maps to 70 plus a fifth of it,
                                // so 50 gives 80. The emitted counts are then dropped and replaced
                                // by one true.
                                return ModelDataManager.saveSyncData(context, DBUserApi.getLoginUser(context), objects)
                                        .doOnNext(integer -> subscriber.onNext((int) (70 + 0.2 * integer)))
                                        .toList().map(list -> true);
                            }
                        })
                        .doOnNext(aBoolean -> subscriber.onNext(90))
                        .concatMap(new Func1<Boolean, Observable<? extends Boolean>>() {
                            @Override
                            public Observable<? extends Boolean> call(Boolean aBoolean) {
                                // A new formatter is built on every call and set to the default
                                // time zone, so the sent value is current local wall-clock time.
                                // For example, 14:05:09 ends in 140509.
                                SimpleDateFormat timeFormat9 = new SimpleDateFormat("yyyyMMddHHmmss");
                                timeFormat9.setTimeZone(TimeZone.getDefault());
                                return LenovoBleApi.setTime(timeFormat9.format(new Date()));
                            }
                        })
                        .doOnNext(aBoolean -> subscriber.onNext(93))
                        .concatMap(aBoolean -> LenovoBleApi.setTimeZone(TimeZoneUtil.getTimeDev()))
                        .concatMap(new Func1<Boolean, Observable<Boolean>>() {
                            @Override
                            public Observable<Boolean> call(Boolean aBoolean) {
                                // The step count is read from the database after this sync has
                                // saved the device's data. Only when prepareOTA has set
                                // otaOrLogout is that count stored again and written to the band;
                                // otherwise this step just passes true on.
                                int step = DBSportApi.getStepOfDay(context, new Date());
                                Observable<Boolean> observable;
                                if (otaOrLogout) {
                                    DBSportApi.saveTodayStep(context, step);
                                    observable = LenovoBleApi.setStep(step);
                                } else {
                                    observable = Observable.just(true);
                                }
                                return observable;
                            }
                        })
                        .doOnNext(aBoolean -> subscriber.onNext(95))
                        .concatMap(new Func1<Boolean, Observable<? extends Boolean>>() {
                            @Override
                            public Observable<? extends Boolean> call(Boolean aBoolean) {
                                // The flag is cleared only after the step write has succeeded. If
                                // an earlier step errors, the flag stays set and the next sync
                                // tries the write again.
                                otaOrLogout = false;
                                return LenovoBleApi.enableStepReport(1);
                            }
                        })
                        .doOnNext(aBoolean -> subscriber.onNext(100))
                        .subscribe(new Action1<Boolean>() {
                            @Override
                            public void call(Boolean aBoolean) {
                                subscriber.onCompleted();
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                subscriber.onError(throwable);
                            }
                        });
            }
        });
    }

    @Override
    public Observable<Boolean> getBtVer(BtDev dev) {
        // Reads the version string from the band and parses it with FBDBTools. The fields are
        // updated on the dev object the caller passed in and then saved to the database. The "" +
        // concatenation turns each field into a string, and a null field becomes "null".
        // Subscribers only get true.
        return LenovoBleApi.getVer().map(new Func1<String, FBDBTools.BtDevVersion>() {
            @Override
            public FBDBTools.BtDevVersion call(String s) {
                FBDBTools.BtDevVersion btver = FBDBTools.parseBtDevVer(s);
                return btver;
            }
        }).doOnNext(new Action1<FBDBTools.BtDevVersion>() {
            @Override
            public void call(FBDBTools.BtDevVersion btDevVersion) {
                dev.setNordicVersion("" + btDevVersion.verName);
                dev.setCoreVersion("" + btDevVersion.verCode);
                dev.setProductor("" + btDevVersion.marksCode);
                DBDeviceApi.updateDevice(context, dev);
            }
        }).map(version -> true);
    }

    @Override
    public Observable<Boolean> beginToRun(String time, int type) {
        return Observable.just(true);
    }

    @Override
    public Observable<Boolean> pauseToRun(String time, int type) {
        return Observable.just(true);
    }

    @Override
    public Observable<Boolean> setRunInfo(String time, String distance) {
        return Observable.just(true);
    }

    @Override
    public Observable<Integer> stopRun(String time, int type) {
        return Observable.just(0);
    }

    @Override
    public Observable<Object> findPhoneFlag(boolean checked) {
        return Observable.just(true);
    }

    @Override
    public Observable<Boolean> musicFlag(boolean b) {
        return Observable.just(true);
    }

    @Override
    public Observable<Boolean> prepareOTA(BtDev dev) {
        // Reconnect mode is turned off before anything is sent, so the reset that follows does not
        // bring the automatic reconnect into play. Steps are stored on the band before upgrade
        // mode is entered and the device is reset.
        return Observable.just(true)
                .doOnNext(aBoolean -> BleManager.instance(context).setReconnectMode(false))
                .concatMap(aBoolean -> LenovoBleApi.stepStore())
                .concatMap(aBoolean -> LenovoBleApi.setUpgradeMode())
                .concatMap(new Func1<Boolean, Observable<?>>() {
                    @Override
                    public Observable<?> call(Boolean aBoolean) {
                        return LenovoBleApi.setDeviceReset();
                    }
                })
                .delay(2000, TimeUnit.MILLISECONDS)
                .doOnNext(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        // Set on success and on failure alike, so the next syncData restores the
                        // step count either way.
                        otaOrLogout = true;
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        otaOrLogout = true;
                    }
                })
                .map(o -> true);
    }

    @Override
    public Observable<Integer> getPower() {
        // Passes the band's battery stream through unchanged.
        return LenovoBleApi.getBattery();
    }

    @Override
    public Observable<Boolean> setSportAim() {
        // The stored aim is sent as its decimal text, so 8000 is sent as "8000".
        String sportAim = "" + DBUserApi.getSportAim(context);
        return LenovoBleApi.setSportAim(sportAim);
    }

    @Override
    public Observable<Boolean> locatingBand() {
        return LenovoBleApi.LocatingBand();
    }

    @Override
    public Observable<Boolean> smsIncoming() {
        return LenovoBleApi.setSmsIncoming();
    }

    @Override
    public Observable<Boolean> saveHandup(final String handup) {
        // The setting is saved locally whether the command succeeds or fails, flagged true on
        // success and false on error. The error still reaches the subscriber. saveHrMonitor and
        // saveVibrate work the same way but through FBBleApi1.
        return LenovoBleApi.setHandup(handup)
                .doOnNext(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        DBUserApi.saveHandupString(context, handup, true);
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        DBUserApi.saveHandupString(context, handup, false);
                    }
                });
    }

    @Override
    public Observable<Boolean> saveHrMonitor(final String hrMoniter) {
        return FBBleApi1.setHrMonitor(hrMoniter)
                .doOnNext(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        DBUserApi.saveHeartRateMonitingString(context, hrMoniter, true);
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        DBUserApi.saveHeartRateMonitingString(context, hrMoniter, false);
                    }
                });
    }

    @Override
    public Observable<Boolean> saveTimeDisplay(String hrMoniter) {
        return Observable.just(true);
    }

    @Override
    public Observable<Boolean> saveVibrate(final String vibrate) {
        return FBBleApi1.setVibrate(vibrate)
                .doOnNext(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        DBUserApi.saveVibrateString(context, vibrate, true);
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        DBUserApi.saveVibrateString(context, vibrate, false);
                    }
                });
    }

    @Override
    public Observable<Boolean> saveLongSit(final String longsit) {
        // The two error handlers run in the order they are attached: the toast showing the
        // throwable's text comes first, then the setting is saved flagged false.
        return LenovoBleApi.setSitAlarm(longsit)
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        ToastUtil.shortShow(context, "" + throwable);
                    }
                })
                .doOnNext(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        DBUserApi.saveLongSitString(context, longsit, true);
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        DBUserApi.saveLongSitString(context, longsit, false);
                    }
                });
    }

    @Override
    public Observable<Boolean> saveAlarm(final String alarm) {
        return Observable.just(alarm)
                .concatMap(new Func1<String, Observable<? extends Boolean>>() {
                    @Override
                    public Observable<? extends Boolean> call(String alarm) {
                        // Each ';'-separated entry is sent in its own subscription and is not
                        // waited for, so true is emitted before any clock command finishes, and
                        // their errors go to SubscriberErrorCatch rather than this stream. "a;b"
                        // sends two entries. "a;" sends one, because split drops trailing empty
                        // strings. A null alarm sends nothing but is still saved.
                        if (alarm != null) {
                            String[] alram = alarm.split(";");
                            for (String str : alram) {
                                LenovoBleApi.setAlarmClock1(str).subscribe(new SubscriberErrorCatch());
                            }
                        }
                        return Observable.just(true);
                    }
                })
                .concatMap(new Func1<Boolean, Observable<? extends Boolean>>() {
                    @Override
                    public Observable<? extends Boolean> call(Boolean aBoolean) {
                        // The alarm string is always saved with the false flag, and the save
                        // result becomes this stream's value.
                        boolean b = DBUserApi.saveAlarmString(context, alarm, false);
                        return Observable.just(b);
                    }
                });
    }

    @Override
    public Observable<Boolean> pushMsg(final String param1, final String param2, final String param3, final String param4) {
        // The message is sent between the step report calls with 0 and 1. Whatever the last call
        // emits is mapped to true.
        return LenovoBleApi.enableStepReport(0)
                .concatMap(new Func1<Boolean, Observable<String>>() {
                    @Override
                    public Observable<String> call(Boolean aBoolean) {
                        return LenovoBleApi.pushMsg(param1, param2, param3, param4);
                    }
                })
                .concatMap(new Func1<String, Observable<?>>() {
                    @Override
                    public Observable<?> call(String s) {
                        return LenovoBleApi.enableStepReport(1);
                    }
                })
                .map(new Func1<Object, Boolean>() {
                    @Override
                    public Boolean call(Object o) {
                        return true;
                    }
                });
    }

    @Override
    public Observable<Boolean> pushMsgRequest(String param) {
        return Observable.just(true);
    }

    @Override
    public Observable<Boolean> pushByte(byte[] buffer) {
        return Observable.just(true);
    }

    @Override
    public Observable<Boolean> setCameraFlat(int flag) {
        // The flag is forwarded to the device unchanged; synMusicFlag is a plain pass-through too.
        return LenovoBleApi.setCameraFlag(flag);
    }

    @Override
    public Observable<Object> synMusicFlag(int flag) {
        return LenovoBleApi.synMusicFlag(flag);
    }

    @Override
    public Observable<Object> setAntLostFlag(boolean checked) {
        // The boolean is sent as 1 when checked and 0 otherwise.
        return LenovoBleApi.setAntLostFlag(checked ? 1 : 0);
    }

    @Override
    public Observable<Object> setTWhours(boolean isTW) {
        return Observable.just(true);
    }

    @Override
    public Observable<Boolean> testAllBleCmd(String mac) {
        // Runs a fixed series of commands on a fresh connection with a 30000 ms timeout. Because
        // syncData can emit many records and concatMap repeats everything after it for each one,
        // the rest of the sequence runs once per record, in order. Each run waits 30000 ms after
        // the run parameter is set to 1, and 10000 ms after the step report call with 1. The alarm
        // and sit-alarm strings are fixed literals.
        return connectToMac(mac, 30000, false)
                .concatMap(aBoolean -> LenovoBleApi.bind())
                .concatMap(aBoolean -> LenovoBleApi.getSn())
                .concatMap(s -> LenovoBleApi.getVer())
                .concatMap(s -> LenovoBleApi.enable())
                .concatMap(aBoolean -> LenovoBleApi.setTime(SystemContant.timeFormat9.format(new Date())))
                .concatMap(aBoolean -> LenovoBleApi.syncData())
                .concatMap(monitorData -> LenovoBleApi.setRunParam(1))
                .delay(30000, TimeUnit.MILLISECONDS)
                .concatMap(s -> LenovoBleApi.setRunParam(0))
                .concatMap(s -> LenovoBleApi.setAlarmClock1("0,20,11111110,0700"))
                .concatMap(aBoolean -> LenovoBleApi.setAlarmClock2("0,20,11111110,0700"))
                .concatMap(aBoolean -> LenovoBleApi.setSitAlarm("030,0800,1700,0"))
                .concatMap(aBoolean -> LenovoBleApi.enableStepReport(1))
                .delay(10000, TimeUnit.MILLISECONDS)
                .concatMap(aBoolean -> LenovoBleApi.enableStepReport(0))
                .concatMap(aBoolean -> LenovoBleApi.getBattery())
                .map(integer -> true)
                ;
    }
}

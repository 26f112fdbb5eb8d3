/*
 * Adapts the generic wristband server to one band model by chaining RxJava calls to the FBBleApi1
 * and FBBleApi2 command sets. Connecting runs the base-class link, checks the main service,
 * enables notifications and only then marks the server prepared. Binding, setting sync, version
 * reading and OTA preparation are each a single concatMap chain, so every command is sent only
 * after the previous reply emits, and any error ends the chain. Most setting writers store the
 * value through DBUserApi before and after the band call. Alarms can go out either as a
 * fire-and-forget burst or through a main-thread Handler.
 */
package com.meizu.smart.wristband.servers;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.meizu.smart.wristband.bluetooth.BleManager;
import com.meizu.smart.wristband.constant.SubscriberErrorCatch;
import com.meizu.smart.wristband.constant.SystemContant;
import com.meizu.smart.wristband.models.bluetooth.BleTools;
import com.meizu.smart.wristband.models.bluetooth.FBBleApi1;
import com.meizu.smart.wristband.models.bluetooth.FBBleApi2;
import com.meizu.smart.wristband.models.database.FBDBTools;
import com.meizu.smart.wristband.models.database.entity.BtDev;
import com.meizu.smart.wristband.models.database.entity.User;
import com.meizu.smart.wristband.utils.NumberFormat;
import com.meizu.smart.wristband.utils.SystemUtil;
import com.meizu.smart.wristband.utils.TimeZoneUtil;

import dolphin.tools.util.LogUtil;
import dolphin.tools.util.StringUtil;
import dolphin.tools.util.ToastUtil;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

public class BleServerB52 extends BleServer {
    /**
     * Message code that alarmHandler reacts to; messages with any other what value are ignored.
     */
    final int ALRAM_HANDLE_MSG=101;
    /**
     * Bundle key under which sendAlarm stores the alarm string and alarmHandler reads it back.
     */
    final String ALARM_TAG="meizu_alarm";

    /**
     * Created with the no-argument Handler constructor, so it is bound to the Looper of the thread
     * that builds this server, and handleMessage, including its sleep, runs on that thread.
     */
    private  Handler alarmHandler=new Handler(){
        // Shared across messages and overwritten on each delivery, so it only holds the data of
        // the message currently being handled.
        Bundle bundle;
        @Override
        public void handleMessage(Message msg) {
            bundle=msg.getData();
            switch(msg.what){
                case ALRAM_HANDLE_MSG:
                    try {
                        // Blocks the handler thread for 100 ms before each alarm command, which
                        // spaces out alarms queued back to back.
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                        // A message without the key yields null and is dropped without sending
                        // anything.
                        final String alarm=bundle.getString(ALARM_TAG,null);

                        if(alarm!=null) {
                            // The result is consumed by SubscriberErrorCatch, so no caller learns
                            // whether the band accepted the alarm.
                            Observable.just(alarm)
                                    .concatMap(new Func1<String, Observable<? extends Boolean>>() {
                                        @Override
                                        public Observable<? extends Boolean> call(String s) {
                                            return FBBleApi1.setAlarmClock1(alarm);
                                        }
                                    }).subscribe(new SubscriberErrorCatch());
                        }

                    break;
                default:
                    break;
            }
        }
    };

    public BleServerB52(Context context
            , String productor) {
        super(context, productor);

    }

    /**
     * Builds all four notification observables up front but subscribes them strictly one after
     * another: b2, b3, b4 and finally b1. Each concatMap subscribes the next one only when the
     * previous emits, so the band's FBBleApi2 response channel is enabled first and the FBBleApi1
     * channel last. If any step errors or completes without emitting, the later ones never run.
     */
    private Observable<Boolean> turnonNotify(){

    final BleManager bleManager = BleManager.instance(context);
    Observable<Boolean> b1,b2,b3,b4;
    // The null last argument is passed through to BleManager unchanged.
    b1= bleManager.enableCharacteristicNotify(
            FBBleApi1.UUID_SERVER.toString()
            , FBBleApi1.UUID_RESPONSE.toString(), null);

    b2 = bleManager.enableCharacteristicNotify(
            FBBleApi2.UUID_SERVER.toString()
            , FBBleApi2.UUID_RESPONSE.toString(), null);

    b3= FBBleApi1.turnOnVersionNotify();
    b4=FBBleApi2.turnBizNotify() ;
    // Observable.just(true) only seeds the chain; its value is ignored by every step.
    return Observable.just(true).concatMap(new Func1<Boolean, Observable<Boolean>>(){
        @Override
        public Observable<Boolean> call(Boolean aBoolean) {
            return b2;
            }
        }).concatMap(new Func1<Boolean, Observable<Boolean>>(){
        @Override
        public Observable<Boolean> call(Boolean aBoolean) {
            return b3;
        }
    }) .concatMap(new Func1<Boolean, Observable<Boolean>>(){
        @Override
        public Observable<Boolean> call(Boolean aBoolean) {
            return b4;
            }
        }).concatMap(new Func1<Boolean, Observable<Boolean>>(){
        @Override
        public Observable<Boolean> call(Boolean aBoolean) {
        return b1;
     }
    });
}

    @Override
    public Observable<Boolean> bindToCurrentDevice(long timeout,final BtDev dev) {
        final User user = DBUserApi.getLoginUser(context);
        // Zero-pads to at least three digits, e.g. a weight of 65 is sent as "065" and 120 as
        // "120".
        final DecimalFormat  df = new DecimalFormat("000");

        return FBBleApi1.bind()
                .concatMap(new Func1<Boolean, Observable<String>>(){
                    @Override
                    public Observable call(Boolean aBoolean) {
                        return FBBleApi1.getSn();
                    }
                })
                .doOnNext(new Action1<String>() {
                    @Override
                    public void call(String sn) {
                        // The serial is stored before enable is sent, so a failed enable still
                        // leaves the serial saved for this MAC.
                        DBDeviceApi.saveDeviceSn(context, sn, dev.getMac());
                    }
                })
                .concatMap(new Func1<String, Observable<Boolean>>() {
                    @Override
                    public Observable call(String s) {
                        return FBBleApi1.enable();
                    }
                })
                .doOnNext(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        // addDevice runs before getBtVer below, because getBtVer is handed
                        // DBDeviceApi.getMainDevice, which looks up the stored main device rather
                        // than using dev directly.
                        DBDeviceApi.addDevice(context, dev.getProductorname(), dev.getMac());
                    }
                })
                .doOnNext(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        // Auto-connect is switched on as soon as the band accepts enable, before
                        // any user data has been written.
                        BleManager.instance(context).setAutoConnect(true, dev.getMac());
                    }
                })
                .concatMap(new Func1<Boolean, Observable<Boolean>>() {
                    @Override
                    public Observable call(Boolean aBoolean) {
                        return getBtVer(DBDeviceApi.getMainDevice(context));
                    }
                }).concatMap(new Func1<Boolean, Observable<Boolean>>() {
                    @Override
                    public Observable call(Boolean aBoolean) {
                        return FBBleApi1.setLan(SystemUtil.getLanguage(context));
                    }
                }).concatMap(new Func1<Boolean, Observable<Boolean>>() {
                    @Override
                    public Observable call(Boolean aBoolean) {
                        return FBBleApi1.setHeight(user.getHeight());
                    }
                }).concatMap(new Func1<Boolean, Observable<Boolean>>() {
                    @Override
                    public Observable call(Boolean aBoolean) {
                        return FBBleApi1.setWeight(df.format(user.getWeight()));
                    }
                }).concatMap(new Func1<Boolean, Observable<Boolean>>() {
                    @Override
                    public Observable call(Boolean aBoolean) {
                        // The sex code must be a numeric string; anything else makes parseInt
                        // throw inside the chain and the whole bind errors.
                        return FBBleApi1.setSex(Integer.parseInt(user.getSex().getCode()));
                    }
                }).concatMap(new Func1<Boolean, Observable<Boolean>>() {
                    @Override
                    public Observable call(Boolean aBoolean) {
                        // The current time is formatted with SystemContant.timeFormat9 through
                        // TimeZoneUtil, and the time zone offset follows as a separate command.
                        return FBBleApi1.setTime(TimeZoneUtil.getLocalString(SystemContant.timeFormat9, new Date()));
                    }
                }).concatMap(new Func1<Boolean, Observable<Boolean>>() {
                    @Override
                    public Observable call(Boolean aBoolean) {
                    return FBBleApi1.setTimeZone(TimeZoneUtil.getTimeDev());
                    }
                });

    }

    @Override
    public Observable<Boolean> connectToMac(String mac, long timeout, boolean force) {
        Observable<Boolean> bleConnect = super.connectToMac(mac, timeout, force);
        return bleConnect.concatMap(
                new Func1<Boolean, Observable<Boolean>>() {
                @Override
                public Observable call(Boolean aBoolean) {
                    return checkService(FBBleApi1.UUID_SERVER);
                }
            }).concatMap(new Func1<Boolean, Observable<Boolean>>() {
            @Override
            public Observable call(Boolean aBoolean) { return   turnonNotify();
            }
        }).doOnNext(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                // preparedOK is set for every value reaching this point, before the language
                // command below is sent.
                preparedOK=true;
            }
        }).concatMap(new Func1<Boolean, Observable<Boolean>>() {
            @Override
            public Observable call(Boolean aBoolean) {
                return FBBleApi1.setLan(SystemUtil.getLanguage(context));
            }
        });
    }

    @Override
    public Observable<Boolean> connectToMacWithoutScan(final String mac, long timeout, boolean force) {
        Observable<Boolean> bleConnect=super.connectToMacWithoutScan(mac, timeout, force);

        return bleConnect.concatMap(
                new Func1<Boolean, Observable<Boolean>>() {
                    @Override
                    public Observable call(Boolean aBoolean) {
                        return checkService(FBBleApi1.UUID_SERVER);
                    }
                }).concatMap(new Func1<Boolean, Observable<Boolean>>() {
            @Override
            public Observable call(Boolean aBoolean) {
                return turnonNotify();
            }
        }).doOnNext(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                      preparedOK = true;
            }
        }).concatMap(new Func1<Boolean, Observable<Boolean>>() {
            @Override
            public Observable call(Boolean aBoolean) {
                return FBBleApi1.setLan(SystemUtil.getLanguage(context));
            }
        });
    }

    @Override
    public Observable<Boolean> syncSetting() {

        final User user = DBUserApi.getLoginUser(context);
        final DecimalFormat  df = new DecimalFormat("000");

        String strBirthday=user.getBirthday();
        if(StringUtil.isBlank(strBirthday)){
            strBirthday = "19950201";
            user.setBirthday(strBirthday);
        }
        LogUtil.e("birthday="+strBirthday);
        // The first four characters are read as the birth year, so the birthday must be at least
        // four characters with a numeric year. For "19950201", year is "1995" and age is the
        // current calendar year minus 1995, ignoring month and day.
        String year = strBirthday.substring(0, 4);
        Calendar c = Calendar.getInstance();
        int currentYear = c.get(Calendar.YEAR);
        int age=currentYear-Integer.parseInt(year);

        // Stays 0 when there is no main device or its core version is empty, which selects the
        // shorter branch without age.
        int verCode=0;
        BtDev  mDev=DBDeviceApi.getMainDevice(context);
        if(mDev!=null){
            String ver =mDev.getCoreVersion();
            if(null != ver && ver.length() > 0){
                // getBtVer stores the core version as a decimal string, so this parse expects
                // digits; a non-numeric value throws here, before any observable is built.
                verCode = Integer.parseInt(ver);
            }
        }

        // Firmware from core version 150 on also accepts the age
        if(verCode >= 150){
            return Observable.just(true).concatMap(new Func1<Boolean, Observable<Boolean>>()
            {
                @Override
                public Observable call(Boolean aBoolean) {
                    return FBBleApi1.setLan(SystemUtil.getLanguage(context));
                }
            }).concatMap(new Func1<Boolean, Observable<Boolean>>()
            {
                @Override
                public Observable call(Boolean aBoolean) {
                    // The height goes through the three-digit format and back to an int, so 175
                    // becomes "175" and then 175; the padding is dropped again.
                    return FBBleApi1.setHeight( Integer.parseInt(df.format(user.getHeight())));
                }
            }).concatMap(new Func1<Boolean, Observable<Boolean>>()
            {
                @Override
                public Observable call(Boolean aBoolean) {
                    return FBBleApi1.setWeight(df.format(user.getWeight()));
                }
            }).concatMap(new Func1<Boolean, Observable<Boolean>>()
            {
                @Override
                public Observable call(Boolean aBoolean) {
                    return FBBleApi1.setSex(Integer.parseInt(user.getSex().getCode()));
                }
            }).concatMap(new Func1<Boolean, Observable<Boolean>>()
            {
                @Override
                public Observable call(Boolean aBoolean) {
                    // age is computed once when syncSetting is called, not when the chain is
                    // subscribed.
                    return FBBleApi1.setAge(age);
                }
            });

        }else{
            return  Observable.just(true).concatMap(new Func1<Boolean, Observable<Boolean>>() {
                @Override
                public Observable call(Boolean aBoolean) {
                    return FBBleApi1.setLan(SystemUtil.getLanguage(context));
                }
            }).concatMap(new Func1<Boolean, Observable<Boolean>>() {
                @Override
                public Observable call(Boolean aBoolean) {
                    return FBBleApi1.setHeight( Integer.parseInt(df.format(user.getHeight())));
                }
            }).concatMap(new Func1<Boolean, Observable<Boolean>>() {
                @Override
                public Observable call(Boolean aBoolean) {
                    return FBBleApi1.setWeight( df.format(user.getWeight()));
                }
            }).concatMap(new Func1<Boolean, Observable<Boolean>>() {
                @Override
                public Observable call(Boolean aBoolean) {
                    return FBBleApi1.setSex( Integer.parseInt(user.getSex().getCode()));
                }
            });
        }

    }

    @Override
    public Observable<Integer> syncData(Handler handler) {
        // Each subscription runs one band sync and reports its progress (BleServerB52SyncData).
        return Observable.create(new BleServerB52SyncData(this));
    }

    @Override
    public Observable<Boolean> getBtVer(final BtDev dev) {
        return FBBleApi2.getVer().map(new Func1<String, FBDBTools.BtDevVersion>() {
            @Override
            public FBDBTools.BtDevVersion call(String s) {
                return FBDBTools.parseBtDevVer(s);
            }
        }).doOnNext(new Action1<FBDBTools.BtDevVersion>() {
            @Override
            public void call(FBDBTools.BtDevVersion btDevVersion) {
                dev.setNordicVersion("" + btDevVersion.verName);
                // This string is what syncSetting parses with Integer.parseInt to choose whether
                // to send the age.
                dev.setCoreVersion("" + btDevVersion.verCode);
                dev.setProductor("" + btDevVersion.marksCode);
                DBDeviceApi.updateDevice(context, dev);
            }
        }).map(new Func1<FBDBTools.BtDevVersion, Boolean>() {
            @Override
            public Boolean call(FBDBTools.BtDevVersion btDevVersion) {
            return true;
            }
        });
    }

    @Override
    public Observable<Boolean> prepareOTA(final BtDev dev) {
        return FBBleApi2.setUpgradeMode().concatMap(new Func1<Boolean, Observable<Boolean>>() {
            @Override
            public Observable<Boolean> call(Boolean aBoolean) {
                return FBBleApi2.setDeviceReset();
            }
        }).doOnNext(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                otaOrLogout=true;
                LogUtil.e("ota disconnect");
                BleManager.instance(context).OTAdisconnect();
            }
        }).doOnError(new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                otaOrLogout=true;
                LogUtil.e("ota disconnect");
                BleManager.instance(context).OTAdisconnect();
            }
        });
    }

    @Override
    public Observable<Boolean> beginToRun(String time,int type) {
        return FBBleApi1.setRunParam(1, time, type).map(new Func1<String, Boolean>() {
            @Override
            public Boolean call(String s) {
                return true;
            }
        });
    }

    @Override
    public Observable<Boolean> pauseToRun(String time,int type) {
        return FBBleApi1.setRunParam(2, time, type).map(new Func1<String, Boolean>() {
            @Override
            public Boolean call(String s) {
                return true;
            }
        });
    }

    @Override
    public Observable<Boolean> setRunInfo(String time,String distance) {
        return FBBleApi1.setRunInfo(time,distance).map(new Func1<String, Boolean>() {
            @Override
            public Boolean call(String s) {
                return true;
            }
        });
    }

    @Override
    public Observable<Integer> stopRun(String time,int type) {
        return FBBleApi1.setRunParam(0, time, type).map(new Func1<String, Integer>() {
            @Override
            public Integer call(String s) {
                return Integer.valueOf(s);
            }
        });
    }

    @Override
    public Observable<Boolean> setAlarm1(String param) {
        return FBBleApi1.setAlarmClock1(param);
    }

    @Override
    public Observable<Boolean> setAlarm2(String param) {
        return FBBleApi1.setAlarmClock2(param);
    }

    @Override
    public Observable<Integer> getPower() {
        return FBBleApi1.getBattery();
    }

    @Override
    public Observable<Boolean> turnOff() {
        return FBBleApi1.turnOff();
    }

    @Override
    public Observable<Boolean> setSportAim() {
        String goalRemind=DBUserApi.getGoalRemindString(context);
        String sportAim="00000";
        if("01".equals(goalRemind) || "1".equals(goalRemind))
            sportAim=DBUserApi.getSportAim(context)+"";
        return FBBleApi1.setSportAim(sportAim);
    }

    @Override
    public Observable<Boolean> locatingBand() {
        return FBBleApi1.LocatingBand();
    }

    @Override
    public Observable<Boolean> smsIncoming() {
        return FBBleApi1.setSmsIncoming();
    }

    @Override
    public Observable<Boolean> saveHandup(final String str) {
        DBUserApi.saveHandupString(context,str, false);

        return FBBleApi1.setHandup(str).doOnError(new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // throwable.getMessage() + "" turns a null message into the text "null" rather
                // than passing null to the toast. This hook runs before the save on the error
                // path.
                ToastUtil.shortShow(context, throwable.getMessage()+"");
            }
        }).doOnNext(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                DBUserApi.saveHandupString(context,str, false);
            }
        }).doOnError(new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                DBUserApi.saveHandupString(context,str, false);
            }
        });

    }

    @Override
    public Observable<Boolean> saveHrMonitor(final String str) {

        DBUserApi.saveHeartRateMonitingString(context, str, false);
      return  FBBleApi1.setHrMonitor(str).doOnError(new Action1<Throwable>() {
          @Override
          public void call(Throwable throwable) {
              ToastUtil.shortShow(context, throwable.getMessage()+"");
          }
      }).doOnNext(new Action1<Boolean>() {
          @Override
          public void call(Boolean aBoolean) {
              DBUserApi.saveHeartRateMonitingString(context, str, false);
          }
      }).doOnError(new Action1<Throwable>() {
          @Override
          public void call(Throwable throwable) {
              DBUserApi.saveHeartRateMonitingString(context, str, false);
          }
      });


    }

    @Override
    public Observable<Boolean> saveTimeDisplay(final String str) {
            DBUserApi.saveTimeDisplayString(context, str, false);
        return FBBleApi1.setTimeDisplay(str).doOnError(new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                ToastUtil.shortShow(context, throwable.getMessage()+"");
            }
        }).doOnNext(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                DBUserApi.saveTimeDisplayString(context, str, false);
            }
        }).doOnError(new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                DBUserApi.saveTimeDisplayString(context, str, false);
            }
        });
    }

    @Override
    public Observable<Boolean> saveVibrate(final String str) {
        DBUserApi.saveVibrateString(context, str, false);

        return FBBleApi1.setVibrate(str).doOnError(new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                ToastUtil.shortShow(context, throwable.getMessage()+"");
            }
        }).doOnNext(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                DBUserApi.saveVibrateString(context, str, false);
            }
        }).doOnError(new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                DBUserApi.saveVibrateString(context, str, false);
            }
        });

    }

    @Override
    public Observable<Boolean> saveLongSit(final String str) {

        DBUserApi.saveLongSitString(context, str, false);

        return FBBleApi1.setSitAlarm(str).doOnError(new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                ToastUtil.shortShow(context, throwable.getMessage()+"");
            }
        }).doOnNext(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                DBUserApi.saveLongSitString(context, str, false);
            }
        }).doOnError(new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                DBUserApi.saveLongSitString(context, str, false);
            }
        });

    }

    @Override
    public Observable<Boolean> sendAlarmToBand(final String str ) {
        LogUtil.i("sendAlarmToBand = " + str);
        return FBBleApi1.setAlarmClock1(str).doOnError(new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                ToastUtil.shortShow(context, throwable.getMessage()+"");
            }
        }).doOnNext(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
            }
        }).doOnError(new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {

            }
        });
    }

   /**
    * Queues one alarm string for alarmHandler, which sends it on the handler's thread after a 100
    * ms pause instead of on the caller's thread.
    */
   private void sendAlarm(String str){

       Bundle mBundle=new Bundle();
       Message msg=Message.obtain(alarmHandler, ALRAM_HANDLE_MSG);
        mBundle.putString(ALARM_TAG,str);
       msg.setData(mBundle);
       alarmHandler.sendMessage(msg);
    }
    @Override
    public Observable<Boolean> saveAlarm(String str) {
        if(str != null){
            String items[] = str.split(";");
            // "".split(";") gives a one-element array holding "", so an empty list is turned into
            // one default alarm. "0,0,00,00000000,0000" becomes "0," + BToH("00000000") + ",0000".
            if(str.length() == 0)
                items[0] = "0,0,00,00000000,0000";
            // Reduce each alarm to "flag,hexDays,hhmm" for the band
            for (int i = 0; i < items.length ; i++) {
                // Each entry needs at least four comma fields, because fields[3] is read
                // unconditionally; with fewer, an ArrayIndexOutOfBoundsException is thrown on the
                // caller's thread.
                String fields[] = items[i].split(",");
                String strAlarmtime = "0000";
                if(fields.length > 4) {
                    strAlarmtime = fields[4];
                    // Longer values keep their last four characters, e.g. "00730" becomes "0730";
                    // a value shorter than four characters makes substring throw.
                    if(strAlarmtime.length() != 4)
                        strAlarmtime = strAlarmtime.substring(strAlarmtime.length() - 4, strAlarmtime.length());

                }
                String hexDays = NumberFormat.BToH(fields[3]);
                // Pads a single-character result to two, e.g. "7" becomes "07"; longer results are
                // left as they are.
                if( hexDays.length() < 2 )hexDays ="0" + hexDays;
                items[i] = fields[0] + "," + hexDays+ "," + strAlarmtime;
            }
            // The outer flatMap ignores its argument and streams the same items array. The inner
            // flatMap subscribes to sendAlarmToBand for each item without waiting for the previous
            // one, so the alarms are not serialised the way concatMap chains are.
            Observable.just(items)
                    .flatMap(new Func1<String[], Observable<String>>() {
                        @Override
                        public Observable<String> call(String[] alarm) {
                            return Observable.from(items);
                        }
                    })
                    .flatMap(new Func1<String , Observable<Boolean>>() {
                        @Override
                        public Observable<Boolean> call(String alaram) {

                            return sendAlarmToBand(alaram);
                        }})
                    .subscribe(new SubscriberErrorCatch());

        }
        return Observable.just(true);
    }

    @Override
    public Observable<Boolean> getStaticHeartRate() {
        return FBBleApi1.getStaticHeartRateBegin().map(new Func1<Integer, Boolean>() {
            @Override
            public Boolean call(Integer integer) {
                return DBHeartRateApi.saveStaticHeartRate(context,integer);
            }
        }) .doOnNext(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                FBBleApi1.getStaticHeartRateEnd().subscribe(new SubscriberErrorCatch());
            }
        }) .doOnError(new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                FBBleApi1.getStaticHeartRateEnd().subscribe(new SubscriberErrorCatch());
            }
        });
    }

    @Override
    public Observable<Boolean> closeMsg() {
        return FBBleApi1.closeMsg().map(new Func1<String, Boolean>() {
            @Override
            public Boolean call(String s) {
                return true;
            }
        });
    }

    @Override
    public Observable<Boolean> pushMsg(String msg_id,String title,String id,String content) {
        return FBBleApi1.pushMsg(msg_id,title,id,content).map(new Func1<String, Boolean>() {
            @Override
            public Boolean call(String s) {
                return true;
            }
        });
    }

    @Override
    public Observable<Boolean> pushMsgRequest(final String str) {
        return FBBleApi1.requestPushMsg1().map(new Func1<String, Boolean>() {
            @Override
            public Boolean call(String s) {
                return true;
            }
        });

    }

    @Override
    public Observable<Boolean> musicFlag(boolean open) {
        // true is sent as 1 and false as 0; setAntLostFlag, findPhoneFlag and setTWhours use the
        // same mapping.
        return FBBleApi1.musicFlag(open ? 1:0);
    }

    @Override
    public Observable<Boolean> setRunSetting(boolean b, int max_heartRate) {
        return FBBleApi1.setRunSetting(b, max_heartRate);
    }

    @Override
    public Observable<Boolean> pushByte(byte[] cmd) {
        return FBBleApi1.sendByteData("pushByte",cmd);
    }

    @Override
    public Observable<Boolean> setCameraFlat(int flag) {
        return FBBleApi1.setcCameraFlag(flag);
    }

    @Override
    public Observable<Object> synMusicFlag(int flag){
        return FBBleApi1.syncMusicFlag(flag);
    }


    @Override
    public Observable<Object> setAntLostFlag(boolean checked) {
        return FBBleApi1.setAntLostFlag(checked?1:0);
    }

    @Override
    public Observable<Object> findPhoneFlag(boolean checked) {
        return FBBleApi1.findPhoneFlag(checked?1:0);
    }

    @Override
    public Observable<Boolean> testAllBleCmd(String mac) {
        return connectToMac(mac, 30000, false)
                .concatMap(new Func1<Boolean, Observable<Boolean>>() {
                    @Override
                    public Observable call(Boolean aBoolean) {
                        return FBBleApi1.bind();
                    }
                })
                .concatMap(new Func1<Boolean, Observable<String>>() {
                    @Override
                    public Observable call(Boolean aBoolean) {
                        return FBBleApi1.getSn();
                    }
                })
                .concatMap(new Func1<String, Observable<String>>() {
                    @Override
                    public Observable call(String s) {
                        return FBBleApi1.getVer();
                    }
                })

                .concatMap(new Func1<String, Observable<Boolean>>() {
                    @Override
                    public Observable call(String s) {
                        return FBBleApi1.enable();
                    }
                })
                .concatMap(new Func1<Boolean, Observable<Boolean>>() {
                    @Override
                    public Observable call(Boolean aBoolean) {
                        // Unlike bindToCurrentDevice, the time is formatted directly with
                        // SystemContant.timeFormat9 instead of through TimeZoneUtil.
                        return FBBleApi1.setTime(SystemContant.timeFormat9.format(new Date()));
                    }
                })
                .concatMap(new Func1<Boolean, Observable<BleTools.MonitorData>>() {
                    @Override
                    public Observable call(Boolean aBoolean) {
                        return FBBleApi1.syncData();
                    }
                })
                .concatMap(new Func1<BleTools.MonitorData, Observable<Integer>>() {
                    @Override
                    public Observable call(BleTools.MonitorData monitorData) {
                        return FBBleApi1.getStaticHeartRateBegin();
                    }
                })
                .concatMap(new Func1<Integer, Observable<Boolean>>() {
                    @Override
                    public Observable call(Integer integer) {
                        return FBBleApi1.getStaticHeartRateEnd();
                    }
                })
                .concatMap(new Func1<Boolean, Observable<String>>() {
                    @Override
                    public Observable call(Boolean aBoolean) {
                        return FBBleApi1.setRunParam(1, "00000", 1);
                    }
                })
                .delay(30000, TimeUnit.MILLISECONDS)
                .concatMap(new Func1<String, Observable<String>>() {
                    @Override
                    public Observable call(String s) {
                        return FBBleApi1.setRunParam(0, "00000", 1);
                    }
                })


                .concatMap(new Func1<String, Observable<Boolean>>() {
                    @Override
                    public Observable call(String s) {
                        // Fixed sample values; both alarm slots receive the same string.
                        return FBBleApi1.setAlarmClock1("0,20,11111110,0700");
                    }
                })
                .concatMap(new Func1<Boolean, Observable<Boolean>>() {
                    @Override
                    public Observable call(Boolean aBoolean) {
                        return FBBleApi1.setAlarmClock2("0,20,11111110,0700");
                    }
                })
                .concatMap(new Func1<Boolean, Observable<Boolean>>() {
                    @Override
                    public Observable call(Boolean aBoolean) {
                        return FBBleApi1.setSitAlarm("030,0800,1700,0");
                    }
                })
                .concatMap(new Func1<Boolean, Observable<Boolean>>() {
                    @Override
                    public Observable call(Boolean aBoolean) {
                        return FBBleApi1.enableStepReport(1);
                    }
                })
                .delay(10000, TimeUnit.MILLISECONDS)
                .concatMap(new Func1<Boolean, Observable<Boolean>>() {
                    @Override
                    public Observable call(Boolean aBoolean) {
                        return FBBleApi1.enableStepReport(0);
                    }
                })

                .concatMap(new Func1<Boolean, Observable<Integer>>() {
                    @Override
                    public Observable call(Boolean aBoolean) {
                        return FBBleApi1.getBattery();
                    }
                })
               .map(new Func1<Integer, Boolean>() {
                    @Override
                    public Boolean call(Integer integer) {
                        return true;
                    }
                });



    }

    @Override
    public Observable<Object> setTWhours(boolean tw) {
        Log.i("setTWhours",tw+"");
        return FBBleApi1.setTWhour(tw?1:0);
    }

}

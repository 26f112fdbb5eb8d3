/*
 * Builds AT-style text commands for the wristband, sends them through BleTools or BleApi on one
 * fixed set of service, request and response UUIDs, and turns each reply into a typed RxJava
 * value. A command is a prefix constant, usually followed by "=" and an argument, then a trailing
 * \r\n. Most setters ignore the reply and emit true. Getters strip the line break, split the reply
 * with BleTools.parseCmdResponse and use its first field. syncData hands off to
 * DataSyncOnSubscribe, which calls getTimeZone and then requestData.
 */
package com.meizu.smart.wristband.models.bluetooth;

import android.util.Log;

import com.meizu.smart.wristband.bluetooth.BleApi;
import com.meizu.smart.wristband.bluetooth.BleOrderQueue;
import com.meizu.smart.wristband.constant.SubscriberErrorCatch;

import dolphin.tools.util.LogUtil;

import java.text.DecimalFormat;
import java.util.UUID;

import org.apache.commons.lang.ArrayUtils;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

/**
 * Holds command constants and wrappers; every member is static and no mutable state is kept.
 */
public class FBBleApi1 {

    /**
     * Passed together to each BleTools and BleApi call in this class, so every command uses the
     * same service, and the same pair of characteristics for writing and reading replies.
     */
    public static final UUID UUID_SERVER= UUID.fromString(""),
            UUID_REQUEST = UUID.fromString(""),
            UUID_RESPONSE = UUID.fromString("");
    /**
     * Used only by sendDescriptorMessage, for descriptor writes such as the notify switch.
     */
    public static final UUID UUID_DESCRIPTOR = UUID.fromString("");

    /**
     * Command prefixes. Methods append "=" plus a value, or nothing, then \r\n. generateData and
     * requestData share the same prefix and differ only in whether a position follows it.
     */
    public static final String
            turnOff = "AT+OFF",
            getBattery = "AT+BATT",
            step="AT+PACE",
            staticHeart="AT+HEART",
            musicPlaystate ="AT+MUSICPLY",
            carema ="AT+CAMERA",
            antLostState = "AT+ANTI_LOST",
            stepStore = "AT+STEPSTORE",
            getSn ="",
            setLan="",
            setTime="",
            bind="AT+BOND",
            enable ="AT+ACT",
            setName="AT+NAME",
            getEfm32Version="",
            generateData="AT+DATA",
            setHandsup="AT+HANDSUP",
            setMotor="AT+MOTOR",
            setHrmonitor="AT+HRMONITOR",
            setAlarmClock="AT+ALARM",
            setAlarmClock2="AT+ALARM2",
            setTimeDisplay="AT+TIMEDISPLAY",
            setSportAim="AT+DEST",
            setCalibration ="AT+CALDC",
            setSlpTime   = "AT+SLPTIME",
            setTotalPace = "AT+TOPACE",
            requestPushMsg1="",
            pushMsg="AT+PUSH",
            setSex="",
            setHeight ="AT+HEIGHT",
            setWeight="AT+WEIGHT",
            setAge    ="AT+AGE",
            setCapcal = "AT+CAPCAL",
            setSyncFlag="",
            resetreas="AT+RESETREAS",
            setSitAlarm="",
            setSleepTime = "NT+SLPTIME",
            requestData="AT+DATA",
            run_heartRate_setting ="AT+REALHEART",
            setMonitorParam ="AT+MODEL",
            music="AT+MUSIC",
            setRunParam = "AT+RUN",
            timezone = "AT+TIMEZONE";
    /**
     * Already carries its argument, so LocatingBand sends it with only the line break added.
     */
    public static final String
            locatingBand = "AT+FINDBT=1";

    /**
     * find_phone is used by findPhoneFlag, and tw_hours by setTWhour.
     */
    private final static String find_phone = "AT+FINDPHONE",//找手机
            run_rewrite_band ="",
            tw_hours = "AT+TIMEFORMAT";

    /**
     * Sends a text command and emits the reply as text; most command wrappers below go through
     * here.
     */
    public static Observable<String> sendTextMessage(String text) {
        return BleTools.sendTextMessage(UUID_SERVER, UUID_REQUEST, UUID_RESPONSE, text);
    }


    /**
     * Same as above, with an explicit timeout handed to BleTools; getStaticHeartRateBegin passes
     * 30000.
     */
    public static Observable<String> sendTextMessage(String text,int timout) {
        return BleTools.sendTextMessage(UUID_SERVER, UUID_REQUEST, UUID_RESPONSE, text,timout);
    }
    /**
     * Sends text as the command key with a separate raw payload. The reply bytes are dropped and
     * each reply becomes a null Void item, so only its arrival or a failure matters.
     */
    public static Observable<Void> sendNotifyMessage(String text, byte[] pkg) {
        return BleApi.sendMsg(UUID_SERVER, UUID_REQUEST, UUID_RESPONSE, text, pkg)
                .map(new Func1<byte[], Void>() {
                    @Override
                    public Void call(byte[] response) {
                        return null;
                    }
                });
    }

    /**
     * The payload is the text itself, encoded by String.getBytes() with the platform default
     * charset.
     */
    public static Observable<Void> sendNotifyMessage(String text) {
        return BleApi.sendMsg(UUID_SERVER, UUID_REQUEST, UUID_RESPONSE, text,text.getBytes())
                .map(new Func1<byte[], Void>() {
                    @Override
                    public Void call(byte[] response) {
                        return null;
                    }
                });
    }



    /**
     * Writes to UUID_DESCRIPTOR through BleApi.sendDescriptorUuid; replies are reduced to null, as
     * in sendNotifyMessage.
     */
    public static Observable<Void> sendDescriptorMessage(final String text, final byte[] pkg) {
        return BleApi.sendDescriptorUuid(UUID_SERVER, UUID_REQUEST, UUID_RESPONSE, UUID_DESCRIPTOR, text, pkg)
                .map(new Func1<byte[], Void>() {
                    @Override
                    public Void call(byte[] response) {
                        return null;
                    }
                });
    }

    public static Observable<Boolean> turnOnVersionNotify() {

        // Sends "notify 1" with an empty payload and reports true once a reply arrives; failures
        // pass through as errors.
        return sendDescriptorMessage("notify 1",new byte[]{}).map(new Func1<Void, Boolean>() {
            @Override
            public Boolean call(Void aVoid) {
                return true;
            }
        });
    }
    public static Observable<String> getVer() {
        return sendTextMessage("")
                .map(new Func1<String, String>() {
                    @Override
                    public String call(String res) {
                        // Only the line break is removed. The version reply is not split with
                        // parseCmdResponse, so callers get its full text.
                        return res.replace("\r\n", "");
                    }
                });
    }

    public static Observable<Boolean> bind() {
        return sendTextMessage(bind+"\r\n")
                .map(new Func1<String, Boolean>() {
                    @Override
                    public Boolean call(String res) {
                        // A first parsed field of "ERR" gives false; any other reply counts as
                        // bound.
                        String a[] = BleTools.parseCmdResponse(res
                                .replace("\r\n", ""));
                        return !a[0].equals("ERR");
                    }
                }).concatMap(new Func1<Boolean, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(Boolean aBoolean) {
                        // A false result becomes an error with the message please confirm, so
                        // callers handle a refused bind in onError and never receive false.
                        return aBoolean?Observable.just(true)
                                :Observable.error(new Throwable("please confirm"));
                    }
                });
    }

    public static Observable<Boolean> setTime(String time) {
        return sendTextMessage(setTime + time + "\r\n")
                .map(new Func1<String, Boolean>() {
                    @Override
                    public Boolean call(String s) {
                        return true;
                    }
                });
    }

    public static Observable<Boolean> enable() {
        return sendTextMessage(enable + "=1\r\n")
                .map(new Func1<String, Boolean>() {
                    @Override
                    public Boolean call(String res) {
                        String a[] = BleTools.parseCmdResponse(res
                                .replace("\r\n", ""));
                        // Sends AT+ACT=1 and emits true only when the first field parses to 1. A
                        // non-numeric field throws NumberFormatException inside map, which RxJava
                        // delivers as onError.
                        return Integer.valueOf(a[0]) == 1;
                    }
                });
    }

    public static Observable<Boolean> turnOff() {
        return sendTextMessage(turnOff + "\r\n")
                .map(new Func1<String, Boolean>() {
                    @Override
                    public Boolean call(String s) {
                        return true;
                    }
                });
    }

    public static Observable<Integer> getBattery() {
        return sendTextMessage(getBattery + "\r\n")
                .map(new Func1<String, Integer>() {
                    @Override
                    public Integer call(String res) {
                        String a[] = BleTools.parseCmdResponse(res
                                .replace("\r\n", ""));
                        // The battery level is the first field as an integer; a non-numeric reply
                        // ends in onError.
                        return Integer.valueOf(a[0]);
                    }
                });
    }

    public static Observable<Integer> getStep() {
        return sendTextMessage(step + "\r\n")
                .map(new Func1<String, Integer>() {
                    @Override
                    public Integer call(String res) {
                        String a[] = BleTools.parseCmdResponse(res
                                .replace("\r\n", ""));
                        return Integer.valueOf(a[0]);
                    }
                });
    }

    public static Observable<Boolean> setStep(Integer pace) {
        // Pads to at least five digits, so 123 becomes "00123" and the command is AT+PACE=00123;
        // values above 99999 keep all their digits. Formatting runs when setStep is called, so a
        // null pace throws IllegalArgumentException from setStep itself.
        DecimalFormat df=new DecimalFormat("00000");
        return sendTextMessage(step + "=" + df.format(pace) + "\r\n")
                .map(new Func1<String, Boolean>() {
                    @Override
                    public Boolean call(String s) {
                        return true;
                    }
                });
    }
    public static Observable<String> getSn() {
        return sendTextMessage(getSn)
                .map(new Func1<String, String>() {
                    @Override
                    public String call(String res) {
                        // The serial number is the first field of the parsed reply.
                        String ver[] = BleTools.parseCmdResponse(res.replace("\r\n", ""));
                        return ver[0];
                    }
                });
    }
    public static Observable<Boolean> generateData() {
        // Bare AT+DATA with no position, unlike requestData, which adds =position.
        return sendTextMessage(generateData + "\r\n")
                .map(new Func1<String, Boolean>() {
                    @Override
                    public Boolean call(String s) {
                        return true;
                    }
                });
    }

    public static Observable<Boolean> stepStore() {
        return sendTextMessage(stepStore + "\r\n")
                .map(new Func1<String, Boolean>() {
                    @Override
                    public Boolean call(String s) {
                        return true;
                    }
                });
    }

    public static Observable<Boolean> setHandup(String bytes01) {
        // The argument is inserted verbatim after "="; its format is left to the caller, as in
        // setVibrate, setHrMonitor, setTimeDisplay and both alarm setters.
        return sendTextMessage(setHandsup + "=" + bytes01 + "\r\n")
                .map(new Func1<String, Boolean>() {
                    @Override
                    public Boolean call(String s) {
                        return true;
                    }
                });
    }

    public static Observable<Boolean> setVibrate(String type) {
        return sendTextMessage(setMotor + "=" + type + "\r\n")
                .map(new Func1<String, Boolean>() {
                    @Override
                    public Boolean call(String s) {
                        return true;
                    }
                });
    }

    public static Observable<Boolean> setHrMonitor(String hr) {
        return sendTextMessage(setHrmonitor + "=" + hr + "\r\n")
                .map(new Func1<String, Boolean>() {
                    @Override
                    public Boolean call(String s) {
                        return true;
                    }
                });
    }

    public static Observable<Boolean> setTimeDisplay(String str) {
        return sendTextMessage(setTimeDisplay + "=" + str + "\r\n")
                .map(new Func1<String, Boolean>() {
                    @Override
                    public Boolean call(String s) {
                        return true;
                    }
                });
    }

    public static Observable<Boolean> setAlarmClock1(String str) {
        return sendTextMessage(setAlarmClock + "=" + str + "\r\n")
                .map(new Func1<String, Boolean>() {
                    @Override
                    public Boolean call(String s) {
                        return true;
                    }
                });
    }

    public static Observable<Boolean> setAlarmClock2(String str) {

        return sendTextMessage(setAlarmClock2 + "=" + str + "\r\n")
                .map(new Func1<String, Boolean>() {
                    @Override
                    public Boolean call(String s) {
                        return true;
                    }
                });
    }

    public static Observable<Boolean> setSportAim(String  str) {
        // Only a four-character string gets a leading zero: "8000" becomes "08000", while "500"
        // and "12000" are sent unchanged. A null str throws NullPointerException here, before
        // anything is sent.
        if(str.length() ==4)
            str = "0"+str;
        return sendTextMessage(setSportAim + "=" + str + "\r\n").map(new Func1<String, Boolean>() {
            @Override
            public Boolean call(String s) {
                return true;
            }
        });
    }

    public static Observable<Object> setTWhour(int isTW) {
        // Logs the flag, then sends AT+TIMEFORMAT=isTW. The result is typed Object, but each item
        // is true.
        Log.i("tw_hours", ""+isTW);
        return sendTextMessage(tw_hours + "=" + isTW + "\r\n").map(new Func1<String, Boolean>() {
            @Override
            public Boolean call(String s) {
                return true;
            }
        });
    }
    public static Observable<Boolean> enableStepReport(int diff) {
        // Sends diff under the AT+TOPACE prefix, not AT+PACE.
        return sendTextMessage(setTotalPace+"=" + diff + "\r\n")
                .map(new Func1<String, Boolean>() {
                    @Override
                    public Boolean call(String s) {
                        return true;
                    }
                });
    }

    public static Observable<Boolean> setSyncFlag(int flag) {
        // No "=" is added here; the prefix is joined straight to the flag, as in setSitAlarm,
        // setLan, setSex and setTime.
        return sendTextMessage(setSyncFlag + flag + "\r\n")
                .map(new Func1<String, Boolean>() {
                    @Override
                    public Boolean call(String s) {
                        return true;
                    }
                });
    }
    public static Observable<Boolean> setSitAlarm(String flag) {
        return sendTextMessage(setSitAlarm + flag + "\r\n")
                .map(new Func1<String, Boolean>() {
                    @Override
                    public Boolean call(String s) {
                        return true;
                    }
                });
    }

    public static Observable<String> setRunParam(int what, String duration, int setting) {
        // Fields are joined with commas in the order what, duration, setting, so 1, "30", 0 gives
        // AT+RUN=1,30,0. The first parsed reply field is returned as text.
        return sendTextMessage(setRunParam + "="+what+"," + duration + ","+setting+"\r\n")
                .map(new Func1<String, String>() {
                    @Override
                    public String call(String res) {
                        String a[] = BleTools.parseCmdResponse(res.replace("\r\n", ""));
                        return a[0];
                    }
                });
    }

    public static Observable<String> setRunInfo(String data,String runId) {
        // data forms the whole head of the command, with no prefix from this class; runId follows
        // after a comma.
        return sendTextMessage(data+","+runId +"\r\n")
                .map(new Func1<String, String>() {
                    @Override
                    public String call(String res) {
                        String a[] = BleTools.parseCmdResponse(res.replace("\r\n", ""));
                        return a[0];
                    }
                });
    }

    public static Observable<String> pushMsg(String w,String msg,String time,String snstype) {
        // A null msg, time or snstype becomes an empty field, so the comma count stays fixed. For
        // example, w "1", msg "hi", time null and snstype "2" give AT+PUSH=1,hi,,2.
        return sendTextMessage(pushMsg+"="+w+","+(msg==null?"":msg)
                +","+(time==null?"":time)
                +","+(snstype==null?"":snstype)+"\r\n")
                .map(new Func1<String, String>() {
                    @Override
                    public String call(String res) {
                        String a[] = BleTools.parseCmdResponse(res.replace("\r\n", ""));
                        return a[0];
                    }
                });
    }

    public static Observable<String> closeMsg() {
        // Uses the same AT+PUSH prefix with no arguments and no "=".
        return sendTextMessage(pushMsg+"\r\n")
                .map(new Func1<String, String>() {
                    @Override
                    public String call(String res) {
                        String a[] = BleTools.parseCmdResponse(res.replace("\r\n", ""));
                        return a[0];
                    }
                });
    }
    public static Observable<String> requestPushMsg1() {
        return sendTextMessage(requestPushMsg1)
                .map(new Func1<String, String>() {
                    @Override
                    public String call(String res) {
                        String a[] = BleTools.parseCmdResponse(res.replace("\r\n", ""));
                        return a[0];
                    }
                });
    }


    /**
     * Sends raw bytes under the command key and signals the outer subscriber when a reply arrives.
     * The send starts anew on each subscription. data is copied into a fresh array by
     * ArrayUtils.addAll before it is handed to BleApi. Send errors are forwarded to the outer
     * subscriber.
     */
    public static Observable<Boolean>sendByteData(final String key,byte[]data){
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(final Subscriber<? super Boolean> subscriber) {
                final byte[] data1= ArrayUtils.addAll(data, new byte[]{});
                BleApi.sendMsg(UUID_SERVER, UUID_REQUEST, UUID_RESPONSE, key, data1)
                        .map(new Func1<byte[], Boolean>() {
                            @Override
                            public Boolean call(byte[] bytes) {
                                String response = new String(bytes);
                                LogUtil.i("sendByteData = "+response.replace("\r\n", ""));
                                // Each reply removes the current entry from BleOrderQueue before
                                // the outer subscriber is notified, so that step has already run
                                // even if the subscriber's callbacks throw.
                                BleOrderQueue.deleteCurrent();
                                // The item is null, not a Boolean, so callers can rely only on its
                                // arrival or on completion. The true returned below reaches only
                                // the inner SubscriberErrorCatch.
                                subscriber.onNext(null);
                                subscriber.onCompleted();
                                return true;
                            }
                        }).subscribe(new SubscriberErrorCatch() {
                            @Override
                            public void onError(Throwable e) {
                                subscriber.onError(e);
                            }
                        });
            }
        });

    }

    public static Observable<Integer> getStaticHeartRateBegin() {
        // Sends AT+HEART=1 with the 30000 timeout. A first field of ERR becomes an error.
        // Otherwise the field is parsed as the rate, and a non-numeric field throws
        // NumberFormatException, which ends the stream with onError.
        return sendTextMessage(staticHeart+"=1"+"\r\n",30000)
                .concatMap(new Func1<String, Observable<Integer>>() {
                    @Override
                    public Observable<Integer> call(String res) {
                        String del_hr[]=BleTools.parseCmdResponse(res.replace("\r\n", ""));
                        return del_hr[0].equals("ERR")?Observable.error(new Throwable("sorry , measure heart rate failed")):Observable.just(Integer.valueOf(del_hr[0]));
                    }
                });
    }

    public static Observable<Boolean> getStaticHeartRateEnd() {
        // Sends the same command with 0 in place of 1 and ignores the reply.
        return sendTextMessage(staticHeart+"=0"+"\r\n")
                .map(new Func1<String, Boolean>() {
                    @Override
                    public Boolean call(String s) {
                        return true;
                    }
                });
    }
    public static Observable<Boolean> setLan(int lan) {
        // Logs the language value under an empty tag before sending.
        android.util.Log.d("",""+lan);
        return sendTextMessage(setLan+lan+"\r\n")
                .map(new Func1<String, Boolean>() {
                    @Override
                    public Boolean call(String s) {
                        return true;
                    }
                });
    }

    public static Observable<Boolean> setHeight(int height) {
        // Height is sent as a decimal int, while setWeight takes its value as a preformatted
        // string.
        return sendTextMessage(setHeight+"="+height+"\r\n")
                .map(new Func1<String, Boolean>() {
                    @Override
                    public Boolean call(String s) {
                        return true;
                    }
                });
    }

    public static Observable<Boolean> setWeight(String weight) {
        return sendTextMessage(setWeight+"="+weight+"\r\n")
                .map(new Func1<String, Boolean>() {
                    @Override
                    public Boolean call(String s) {
                        return true;
                    }
                });
    }
    public static Observable<Boolean> setSex(int sex) {
        return sendTextMessage(setSex+sex+"\r\n")
                .map(new Func1<String, Boolean>() {
                    @Override
                    public Boolean call(String s) {
                        return true;
                    }
                });
    }
    public static Observable<Boolean> setAge(int age) {

        return sendTextMessage(setAge+"="+age+"\r\n")
                .map(new Func1<String, Boolean>() {
                    @Override
                    public Boolean call(String s) {
                        return true;
                    }
                });
    }

    /**
     * Sends AT+FINDBT=1 and emits true once a reply arrives.
     */
    public static Observable<Boolean>LocatingBand() {
        return sendTextMessage(locatingBand + "\r\n")
                .map(new Func1<String, Boolean>() {
                    @Override
                    public Boolean call(String s) {
                        return true;
                    }
                });
    }

    public static Observable<Boolean> setSmsIncoming() {
        return sendTextMessage(locatingBand + "\r\n")
                .map(new Func1<String, Boolean>() {
                    @Override
                    public Boolean call(String s) {
                        return true;
                    }
                });
    }

    public static Observable<String> resetRAES() {
        // Returns the first parsed field of the AT+RESETREAS reply as text.
        return sendTextMessage(resetreas + "\r\n")
                .map(new Func1<String, String>() {
                    @Override
                    public String call(String s) {
                        String a[] = BleTools.parseCmdResponse(s.replace("\r\n", ""));
                        return a[0];
                    }
                });
    }
    public static Observable<Integer>getTimeZone() {
        return sendTextMessage(timezone + "\r\n")
                .map(new Func1<String, Integer>() {
                    @Override
                    public Integer call(String s) {
                        int time_dev = 0;
                        try{
                            // String.split drops trailing empty parts, so a reply of "X" and a
                            // reply of "X:" both give length 1 and an offset of 0.
                            if (s.replace("\r\n", "").split(":").length==1){
                                time_dev = 0;
                            }
                            else {
                                String a[] = BleTools.parseCmdResponse(s.replace("\r\n", ""));
                                // The first field's bytes are cut at the first 0xFF byte, if there
                                // is one. With none, i ends at bs.length and the whole field is
                                // used, so "-60" gives -60. An empty or non-numeric prefix makes
                                // Integer.valueOf throw.
                                byte[]bs = a[0].getBytes();
                                int i=0;
                                for(i=0;i<bs.length;i++){
                                    if(bs[i]==(byte)0XFF){
                                        break;
                                    }
                                }
                                time_dev = Integer.valueOf(new String(bs,0,i));

                            }

                        }catch (Exception e){
                            // 解析失败时按 0 处理
                        }
                        return time_dev;
                    }
                });
    }

    public static Observable<Boolean>setTimeZone(final long time_dev ) {
        // The long offset is written in decimal, so 480 gives AT+TIMEZONE=480.
        return sendTextMessage(timezone + "=" + time_dev + "\r\n")
                .map(new Func1<String, Boolean>() {
                    @Override
                    public Boolean call(String s) {
                        return true;
                    }
                });
    }

    public static Observable<BleTools.MonitorData> requestData(Integer position) {

        // Position 0 gives AT+DATA=0, the header packet whose total drives DataSyncOnSubscribe.
        // Parsing into MonitorData is left to BleTools.requestData.
        return BleTools.requestData(UUID_SERVER, UUID_REQUEST, UUID_RESPONSE,requestData+"="+position+"\r\n");
    }

    public static Observable<BleTools.MonitorData> syncData() {
        // Creates a new DataSyncOnSubscribe on each call. Subscribing twice to the returned
        // Observable reruns the sync with that same instance and its time_dev field.
        return Observable.create(new DataSyncOnSubscribe());
    }

    public static Observable<Boolean> setcCameraFlag(int flag) {
        // Sends AT+CAMERA=flag and ignores the reply.
        return sendTextMessage(carema+"="+flag+"\r\n")
                .map(new Func1<String, Boolean>() {
                    @Override
                    public Boolean call(String s) {
                        return true;
                    }
                });
    }

    public static Observable<Boolean> musicFlag(Integer id) {
        return sendTextMessage(music+"="+id+"\r\n")
                .map(new Func1<String, Boolean>() {
                    @Override
                    public Boolean call(String s) {
                        return true;
                    }
                });
    }

    public static Observable<Boolean> setRunSetting(boolean status,int max_hr) {
        // status maps to 1 or 0 ahead of max_hr, so true and 180 give AT+REALHEART=1,180.
        return sendTextMessage(run_heartRate_setting+"="+(status?1:0)+","+max_hr+"\r\n")
                .map(new Func1<String, Boolean>() {
                    @Override
                    public Boolean call(String s) {
                        return true;
                    }
                });
    }

    public static Observable<Object> findPhoneFlag(int flag) {
        android.util.Log.d("band_music","fbbleapi syncMusicFlag falg = "+flag);
        // Sends AT+FINDPHONE=flag after logging it. Items are typed Object but carry true.
        return sendTextMessage(find_phone+"="+flag+"\r\n")//找手机
                .map(new Func1<String, Boolean>() {
                    @Override
                    public Boolean call(String s) {
                        return true;
                    }
                });
    }


    //音乐播放状态
    public static Observable<Object> syncMusicFlag(int flag) {
        android.util.Log.d("band_music","fbbleapi syncMusicFlag falg = "+flag);
        // Sends AT+MUSICPLY=flag and logs the raw reply before emitting true.
        return sendTextMessage(musicPlaystate+"="+flag+"\r\n")
                .map(new Func1<String, Boolean>() {
                    @Override
                    public Boolean call(String s) {
                        android.util.Log.d("band_music", "fbbleapi syncMusicFlag s = " + s);
                        return true;
                    }
                });
    }
    public static Observable<Object> setAntLostFlag(int flag) {
        android.util.Log.d("band_music","fbbleapi syncMusicFlag falg = "+flag);
        // Sends AT+ANTI_LOST=flag and logs the raw reply before emitting true.
        return sendTextMessage(antLostState+"="+flag+"\r\n")
                .map(new Func1<String, Boolean>() {
                    @Override
                    public Boolean call(String s) {
                        android.util.Log.d("band_music", "fbbleapi syncMusicFlag s = " + s);
                        return true;
                    }
                });
    }


}

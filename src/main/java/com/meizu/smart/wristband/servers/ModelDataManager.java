/*
 * Moves wristband data between the local database, the cloud service reached through NetWorkApi,
 * and Google Fit, with every result returned as an RxJava 1 observable. The cloud upload methods
 * read unsynced rows through the database helper classes, pack them into one request object, post
 * it, and mark the rows as synced only after a response arrives; uploadLocalData merges four of
 * them into a single AND-ed result. saveSyncData and downloadAllHistory start their database work
 * at once on an io thread and report progress through a BehaviorSubject that the caller observes
 * on the main thread. downloadSetting runs in the background and returns before it finishes, while
 * saveRunSport stores one finished run locally.
 */
package com.meizu.smart.wristband.servers;

import android.content.Context;
import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.google.android.gms.common.api.GoogleApiClient;
import com.meizu.smart.wristband.constant.OtherContant;
import com.meizu.smart.wristband.constant.SubscriberErrorCatch;
import com.meizu.smart.wristband.constant.SystemContant;
import com.meizu.smart.wristband.models.bluetooth.BleTools;
import com.meizu.smart.wristband.models.database.entity.HeartRate;
import com.meizu.smart.wristband.models.database.entity.Location1;
import com.meizu.smart.wristband.models.database.entity.Sleep;
import com.meizu.smart.wristband.models.database.entity.Sport;
import com.meizu.smart.wristband.models.database.entity.SportReal;
import com.meizu.smart.wristband.models.database.entity.User;
import com.meizu.smart.wristband.models.database.servers.HeartRateServer;
import com.meizu.smart.wristband.models.database.servers.LocationServer;
import com.meizu.smart.wristband.models.database.servers.SetServer;
import com.meizu.smart.wristband.models.database.servers.SleepServer;
import com.meizu.smart.wristband.models.database.servers.SportServer;
import com.meizu.smart.wristband.models.googlefit.Googlefit;
import com.meizu.smart.wristband.models.newwork.NetWorkApi;
import com.meizu.smart.wristband.models.newwork.request.CommitHeartRate;
import com.meizu.smart.wristband.models.newwork.request.CommitRealSport;
import com.meizu.smart.wristband.models.newwork.request.CommitSetting;
import com.meizu.smart.wristband.models.newwork.request.CommitSleep;
import com.meizu.smart.wristband.models.newwork.request.CommitSportData;
import com.meizu.smart.wristband.models.newwork.request.Common;
import com.meizu.smart.wristband.models.newwork.request.LoadBizDataReq;
import com.meizu.smart.wristband.models.newwork.response.GetGolddata;
import com.meizu.smart.wristband.models.newwork.response.HeartDay;
import com.meizu.smart.wristband.models.newwork.response.LoadBizData;
import com.meizu.smart.wristband.models.newwork.response.SleepListdata;
import com.meizu.smart.wristband.models.newwork.response.SleepState;
import com.meizu.smart.wristband.models.newwork.response.SportListDataReal;
import com.meizu.smart.wristband.models.newwork.response.SportListdata;
import com.meizu.smart.wristband.utils.TimeZoneUtil;

import dolphin.tools.util.LogUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;
import rx.subjects.BehaviorSubject;

/**
 * Holds no fields: every method is static and creates its own database helpers from the Context it
 * is given, so nothing is carried from one call to the next inside this class.
 */
public class ModelDataManager {

    /**
     * 上传本地未同步的运动、专项运动、心率和睡眠数据
     * @param context 上下文
     * @param user 用户数据
     * @return true：上传并保存成功；false：上传或保存失败
     */
    public static Observable<Boolean> uploadLocalData(Context context, User user) {
        // The database reads and request building inside these four calls run synchronously on the
        // calling thread right here; only the returned observables carry the network posts and the
        // later marking of rows as synced.
        Observable<Boolean> sport = uploadSportData(context, user);
        Observable<Boolean> rtSport = uploadRealSport(context, user);
        Observable<Boolean> heart = uploadHeart(context, user);
        Observable<Boolean> sleep = uploadAppSleepData(context, user);
        // merge subscribes to all four at once, so the uploads may overlap. reduce waits until
        // every source has completed and then emits a single AND of all values, e.g. true, false,
        // true, true folds to false. If any source signals an error instead, merge forwards it and
        // no Boolean is emitted.
        return Observable.merge(sport, rtSport, heart, sleep)
                .reduce(new Func2<Boolean, Boolean, Boolean>() {
                    @Override
                    public Boolean call(Boolean aBoolean, Boolean aBoolean2) {
                        return aBoolean && aBoolean2;
                    }
                })
        .doOnNext(aBoolean -> LogUtil.i("uploadLocalData :"+aBoolean));
    }

    /**
     * 将下载的数据存储到数据库中
     * @param context 上下文
     * @param user 用户数据
     * @param blocks 下载数据
     * @return 保存结果更新，progress:0~100, 任务结束返回100
     */
    public static Observable<Integer> saveSyncData(final Context context, final User user,
                                                       final List<BleTools.MonitorData> blocks){
        LogUtil.i("begin to save data...");
        // Progress is published through this subject instead of the created observable. The work
        // below starts as soon as this method subscribes to it, and a BehaviorSubject hands its
        // latest value to a caller that subscribes while the work is still running.
        BehaviorSubject<Integer> progressSubject = BehaviorSubject.create();

        Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber){
                // The subscriber passed into this block is never signalled. All output, including
                // errors, goes to progressSubject, so the outer subscription below only serves to
                // start this block.
                try{
                    LogUtil.i("save saveSportData begin");
                    SportServer sportServer = new SportServer(context);
                    HeartRateServer heartRateServer = new HeartRateServer(context);

                    ArrayList<BleTools.MonitorData> sleepData = null;

                    // Blocks are dispatched by header type. Sport and heart-rate blocks are saved
                    // one at a time, sleep blocks are only collected here, and blocks of any other
                    // type are skipped without a progress update.
                    for (int i = 0; i < blocks.size(); ++i){
                        BleTools.MonitorData monitorData = blocks.get(i);
                        if (monitorData.header.type == OtherContant.datatype_sport){
                            sportServer.saveSportData(user, monitorData);
                            // Progress uses the index before this block counts as done, e.g. with
                            // 4 blocks the first reports 0 and the fourth reports 75; only the
                            // explicit value after the loop reaches 100.
                            int progress = (int)(i * 100.0 / blocks.size());
                            progressSubject.onNext(progress);
                        } else if (monitorData.header.type == OtherContant.datatype_sleep_heartrete){
                            heartRateServer.saveHeartRate(user, monitorData);
                            int progress = (int)(i * 100.0 / blocks.size());
                            progressSubject.onNext(progress);
                        } else if (monitorData.header.type == OtherContant.datatype_sleep_autosleep){
                            // The list is created lazily, so it stays null when no sleep block
                            // arrived, and the whole sleep save and analysis step below is then
                            // skipped.
                            if (sleepData == null){
                                sleepData = new ArrayList<>();
                            }
                            sleepData.add(monitorData);
                        }
                    }

                    if (sleepData != null) {
                        SleepServer sleepServer = new SleepServer(context);
                        // Sleep blocks are saved as one batch and only then analysed, so the local
                        // analysis runs once per sync and after every sleep block of this sync has
                        // been stored.
                        sleepServer.saveAutoSleepStateMonitorData(user, sleepData);
                        LogUtil.i("AnalyseSleepDataByLocal start ");
                        //分析数据
                        SleepServer.AnalyseSleepDataByLocal(context, user, false);
                        LogUtil.i("AnalyseSleepDataByLocal end ");
                    }

                    // 100 and completion are emitted only when the whole loop finished. With an
                    // empty block list the loop does nothing and 100 followed by completion is the
                    // only output.
                    progressSubject.onNext(100);
                    progressSubject.onCompleted();
                    LogUtil.i("save saveSportData ok");
                }catch (SQLException e){
                    LogUtil.i("save saveSportData "+e);
                    e.printStackTrace();
                    progressSubject.onError(e);
                } catch (Exception e) {
                    e.printStackTrace();
                    progressSubject.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io())
        .subscribe(new SubscriberErrorCatch());

        // The subject is fed from the io thread, so observeOn moves every progress value and the
        // terminal event onto the main thread for the caller.
        return progressSubject.observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 下载所有的副本数据，并进行相应的保存
     * @param context 上下文
     * @param user 用户数据
     * @param dateFrom 开始时间
     * @param dateTo 结束时间
     * @return 下载结果更新，progress:0~100, 任务结束返回100
     */
    public static Observable<Integer> downloadAllHistory(Context context, User user,
                                                         Date dateFrom, Date dateTo) {

        // The request carries the user's id as username and both date bounds as UTC strings in
        // timeFormat9.
        LoadBizDataReq loadBizDataReq = new LoadBizDataReq();
        loadBizDataReq.setUsername(user.getId());
        loadBizDataReq.setStartDate(TimeZoneUtil.getUtcString(SystemContant.timeFormat9, dateFrom));
        loadBizDataReq.setEndDate(TimeZoneUtil.getUtcString(SystemContant.timeFormat9, dateTo));

        // Same pattern as saveSyncData: the chain below is subscribed right away, and callers
        // learn about progress, completion and errors only through this subject.
        BehaviorSubject<Integer> progressSubject = BehaviorSubject.create();

        // The chain fetches one response string, parses it, then saves everything on an io thread.
        // The Boolean it produces goes only to the catch-all subscriber; progress and failures
        // reach the caller through the subject.
        NetWorkApi.loadBizData(context, loadBizDataReq)
            .map(new Func1<String, LoadBizData>() {
                @Override
                public LoadBizData call(String s) {
                    //TODO 可能会需要对网络的错误码进行拦截
                    progressSubject.onNext(15);
                    // 15 is reported as soon as the response string arrives, before parsing. The
                    // later values are computed from saved items alone, so the first save can
                    // report less, e.g. 1 item out of 40 gives 2.
                    return JSON.parseObject(s, LoadBizData.class);
                }
            }).concatMap(new Func1<LoadBizData, Observable<? extends Boolean>>() {
                @Override
                public Observable<? extends Boolean> call(LoadBizData loadBizData) {

                    // fromCallable defers the whole save until concatMap subscribes to it, and the
                    // subscribeOn below runs it on an io thread so these database writes happen
                    // off the main thread.
                    return Observable.fromCallable(new Func0<Boolean>() {
                        @Override
                        public Boolean call() {
                            try {
                                LogUtil.i("开始保存数据...");
                                // total counts the items of all four lists, null lists as zero,
                                // and current keeps rising across the four loops, so progress
                                // climbs through one 0 to 100 range. With 10 sports, 10 special
                                // sports, 20 heart-rate days and no sleeps, total is 40 and
                                // progress reads 25 after the sports and 50 after the special
                                // sports. If every list is null or empty, no loop body runs and
                                // only 100 follows.
                                int total = 0;
                                int current = 0;
                                total += (loadBizData.getSports() != null) ? loadBizData.getSports().size() : 0;
                                total += (loadBizData.getRtsports() != null) ? loadBizData.getRtsports().size() : 0;
                                total += (loadBizData.getDayHeartrates() != null) ? loadBizData.getDayHeartrates().size() : 0;
                                total += (loadBizData.getSleeps() != null) ? loadBizData.getSleeps().size() : 0;
                                // 插入运动数据
                                SportServer sportServer = new SportServer(context);
                                // Sports are saved first and special sports next, through the same
                                // SportServer. Each loop times itself only for its log line, in
                                // whole seconds cut down by integer division, e.g. 2500 ms logs 1.
                                if (loadBizData.getSports() != null){
                                    long startTime = System.currentTimeMillis();
                                    for (SportListdata sportListdata : loadBizData.getSports()){
                                            sportServer.saveFromNetworkResponse(user, sportListdata);
                                            ++current;
                                            // Multiplying by 1.0 forces floating-point division;
                                            // with integer division current / total would stay 0
                                            // until the last item.
                                            int progress = (int)(current * 1.0 / total * 100);
                                            progressSubject.onNext(progress);
                                    }
                                    long endTime = System.currentTimeMillis();
                                    LogUtil.i("插入运动数据耗时，耗时【" + (endTime - startTime)/1000 + "】秒！ ");
                                }

                                LogUtil.i("结束运动数据...");
                                // 插入专项运动
                                if (loadBizData.getRtsports() != null){
                                    long startTime = System.currentTimeMillis();
                                    // Special sports keep counting from where the sports loop
                                    // stopped, so their progress starts above the share already
                                    // reported for sports.
                                    for (SportListDataReal sportListDataReal : loadBizData.getRtsports()){
                                            sportServer.saveRealSportFromNetworkResponse(user, sportListDataReal);
                                            ++current;
                                            int progress = (int)(current * 1.0 / total * 100);
                                            progressSubject.onNext(progress);
                                    }
                                    long endTime = System.currentTimeMillis();
                                    LogUtil.i("插入专项运动总耗时，耗时【" + (endTime - startTime)/1000 + "】秒！ ");
                                }

                                LogUtil.i("结束专项数据...");

                                HeartRateServer heartRateServer = new HeartRateServer(context);
                                // Each HeartDay is saved in one call and counts once toward
                                // progress, whatever it contains.
                                if (loadBizData.getDayHeartrates() != null){
                                    long startTime = System.currentTimeMillis();
                                    for (HeartDay heartDay : loadBizData.getDayHeartrates()) {
                                            heartRateServer.saveHeartRate(user, heartDay);
                                            ++current;
                                            int progress = (int)(current * 1.0 / total * 100);
                                            progressSubject.onNext(progress);
                                    }
                                    long endTime = System.currentTimeMillis();
                                    LogUtil.i("插入心率数据总耗时，耗时【" + (endTime - startTime)/1000 + "】秒！ ");
                                }

                                LogUtil.i("结束心率数据...");

                                // 插入睡眠数据
                                SleepServer sleepServer = new SleepServer(context);
                                // Sleeps come last, so when this list is non-empty its final item
                                // already reports 100 by itself and the explicit 100 below repeats
                                // it.
                                if (loadBizData.getSleeps() != null){
                                    long startTime = System.currentTimeMillis();
                                    for (SleepListdata sleepListdata : loadBizData.getSleeps()){
                                        sleepServer.saveFromNetworkResponse(user, sleepListdata);
                                        ++current;
                                        int progress = (int)(current * 1.0 / total * 100);
                                        progressSubject.onNext(progress);
                                    }
                                    long endTime = System.currentTimeMillis();
                                    LogUtil.i("插入睡眠数据总耗时，耗时【" + (endTime - startTime)/1000 + "】秒！ ");
                                }

                                // The 100 and the completion are emitted only on the success path.
                                // When an exception is caught the progress ends with it and the
                                // method returns false.
                                progressSubject.onNext(100);
                                progressSubject.onCompleted();
                                LogUtil.i("结束睡眠数据...");

                                LogUtil.i("保存所有数据结束...");
                                return true;
                            } catch (SQLException e) {
                                e.printStackTrace();
                                LogUtil.i("结束..." + e);
                                progressSubject.onError(e);
                            } catch (Exception e) {
                                e.printStackTrace();
                                progressSubject.onError(e);
                            }
                            return false;
                        }
                    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
                }
            }).doOnError(e -> progressSubject.onError(e))
            .subscribe(new SubscriberErrorCatch());

        // Network and parse errors reach the subject through doOnError above, and save errors are
        // caught inside and sent to it there, so a subscriber to this stream sees either kind of
        // failure as an error.
        return progressSubject.observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 下载所有的设置，并保存在本地
     * @param context 上下文
     * @param user 用户数据
     * @return 立即返回true，下载和保存在后台进行
     */
    public static Observable<Boolean> downloadSetting(final Context context, User user){

        // The request carries only the user's id as username; the response is a full settings
        // object parsed with fastjson.
        Common common = new Common();
        common.setUsername(user.getId());

        // This chain is subscribed here and runs on its own. Its Boolean result and any network or
        // parse error go only to the catch-all subscriber, so the caller cannot learn whether the
        // settings were saved.
        NetWorkApi.downloadSetting(context, common)
                .map(new Func1<String, CommitSetting>() {
                    @Override
                    public CommitSetting call(String s) {
                        LogUtil.i("downloadSetting = "+s);
                        return JSON.parseObject(s, CommitSetting.class);
                    }
                }).concatMap(new Func1<CommitSetting, Observable<? extends Boolean>>() {
                    @Override
                    public Observable<? extends Boolean> call(CommitSetting commitSetting) {

                        return Observable.fromCallable(new Func0<Boolean>() {
                            @Override
                            public Boolean call() {
                                try {
                                    LogUtil.i("开始保存设置...");
                                    // Each setting is stored only when the response includes it,
                                    // so a missing field leaves the matching local value
                                    // untouched. Every store call passes true as its second
                                    // argument.
                                    SetServer setServer = new SetServer(context);
                                    if (commitSetting.getAim() != null) {
                                        setServer.storeAimSwich(commitSetting.getAim(), true);
                                    }
                                    if (commitSetting.getAlarm() != null) {
                                        // The alarm string is rewritten from semicolon-separated
                                        // entries into index-prefixed ones, e.g. A;B;C becomes
                                        // 0,A;1,B;2,C, and is then saved through DBUserApi rather
                                        // than SetServer. An empty string skips the rewrite and is
                                        // saved as it is.
                                        String strAlarm = commitSetting.getAlarm();
                                        LogUtil.i("download strAlarm1 = " + strAlarm);
                                        if (strAlarm != null && strAlarm.length() != 0) {
                                            String formatStrAlarm = "";
                                            // String.split drops trailing empty entries, so A;B;
                                            // yields only two entries and becomes 0,A;1,B.
                                            String[] split = strAlarm.split(";");
                                            for (int i = 0; i < split.length; i++) {
                                                if (i == 0) {
                                                    formatStrAlarm += i + "," + split[i];
                                                } else {
                                                    formatStrAlarm = formatStrAlarm + ";" + i + "," + split[i];
                                                }
                                            }
                                            strAlarm = formatStrAlarm;
                                        }
                                        LogUtil.i("download formatStrAlarm = " + strAlarm);
                                        DBUserApi.saveAlarmString(context, strAlarm, true);
                                    }
                                    if (commitSetting.getCaller() != null){
                                        setServer.storeCaller(commitSetting.getCaller(), true);
                                    }
                                    if (commitSetting.getSms() != null){
                                        setServer.storeSms(commitSetting.getSms(), true);
                                    }
                                    if (commitSetting.getWearHabit() != null){
                                        setServer.storeHandup(commitSetting.getWearHabit(), true);
                                    }
                                    if (commitSetting.getSmartReminder() != null){
                                        String strSmart = "";
                                        // The smart reminder is stored only when the comma split
                                        // gives exactly two parts, e.g. X,Y becomes X-Y followed
                                        // by a fixed run of dash-separated zeros. Any other shape
                                        // is logged as an empty string and not stored.
                                        String[] simpleSmart = commitSetting.getSmartReminder().split(",");
                                        if (simpleSmart.length == 2) {
                                            strSmart = simpleSmart[0] + "-" + simpleSmart[1] + "-" + 0 + "-" + 0 + "-" + 0 + "-" + 0 + "-" + 0 +
                                                    "-" + 0 + "-" + 0 + "-" + 0;
                                            setServer.storeSmart(strSmart, true);
                                        }
                                        LogUtil.i("download smart = " + strSmart);
                                    }
                                    if (commitSetting.getFindphone() != null){
                                        setServer.storeFindphone(commitSetting.getFindphone(), true);
                                    }
                                    if (commitSetting.getSedentary() != null){
                                        setServer.storeSedentary(commitSetting.getSedentary(), true);
                                    }
                                    if (commitSetting.getHeartRateMonitor() != null){
                                        setServer.storeHeartateMonitor(commitSetting.getHeartRateMonitor(), true);
                                    }
                                    if (commitSetting.getMotor() != null){
                                        setServer.storeVibrate(commitSetting.getMotor(), true);
                                    }
                                    if (commitSetting.getDateDisplay() != null){
                                        setServer.storeTimeDispay(commitSetting.getDateDisplay(), true);
                                    }
                                    LogUtil.i("保存设置结束...");
                                    return true;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    return false;
                                }
                            }
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
                    }
                })
                .subscribe(new SubscriberErrorCatch());
        // Returned at once, before the download and save have finished, so true here only means
        // the chain above was started.
        return Observable.just(true);
    }

    /**
     * Google Fit 上传数据
     * @param mGoogleApiClient google client
     * @param user 用户数据
     * @return true：上传并保存成功；false：上传或保存失败
     */
    public static Observable<Boolean> uploadGooglefitData(Context context, GoogleApiClient mGoogleApiClient, final User user){
        try {
            // Reads the sports still pending for Google Fit. An SQLException from this read
            // returns false rather than an error.
            SportServer sportServer = new SportServer(context);
            final List<Sport> sportsList = sportServer.getGoogleFitSport(user);
            Observable<Boolean> result = null;
            // With nothing pending no Google Fit call is made and the result is true.
            if (sportsList.size() == 0){
                LogUtil.i("没有新的Google fit数据");
                result = Observable.just(true);
            } else {
                // Distance and calorie are recomputed on the in-memory entities before the write:
                // distance from step count and the user's height, calorie from the user's weight
                // as an int and that new distance, so the order of the two setters matters.
                for (Sport sport : sportsList){
                    //计算距离和卡路里
                    sport.setDistance((int) DBSportApi.getDistanceByStep(sport.getStepCount(), user.getHeight()));
                    sport.setCalorie(DBSportApi.getCalorie(user.getWeight().intValue(), sport.getDistance()));
                }

                // Starting from just(true) with concatMap delays the Google Fit write until the
                // caller subscribes; the seed value itself is ignored.
                result = Observable.just(true)
                        .concatMap(aBoolean -> Googlefit.writeStep(context, mGoogleApiClient, sportsList))
                        .doOnNext(aBoolean -> LogUtil.i("google fit save ok"))
                        .doOnNext(new Action1<Boolean>() {
                            @Override
                            public void call(Boolean aBoolean) {
                                // Only a true result from the write marks the sports as updated
                                // locally, so a false result leaves them pending for the next
                                // call. An SQLException from that update is printed and the value
                                // still passes on unchanged.
                                if (aBoolean){
                                    // 若成功就更新运动数据
                                    try {
                                        sportServer.updateGoogleFitSport(sportsList);
                                    } catch (SQLException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
            }

            return result;
        } catch (SQLException e) {
            e.printStackTrace();
            return Observable.just(false);
        }
    }


    /**
     * 普通运动上传至云平台，同时更新本地数据状态。
     * @param context 上下文
     * @param user 用户数据
     * @return true：上传并保存成功；false：上传或保存失败
     */
    public static Observable<Boolean> uploadSportData(final Context context, final User user){
        try {
            SportServer sportServer = new SportServer(context);

            // A failure in this read turns the whole upload into false instead of an error.
            final List<Sport> sportsList = sportServer.getUnSyncSport(user);
            Observable<Boolean> result = null;
            if (sportsList.size() == 0){
                LogUtil.i("没有新的运动数据");
                result = Observable.just(true);
            } else {
                // Every unsynced sport goes into one request holding a single Day, with one Detail
                // per sport.
                CommitSportData commitSportData = new CommitSportData();
                commitSportData.setUsername(user.getId());
                commitSportData.setSportdata(new ArrayList<>());
                CommitSportData.Day day = new CommitSportData.Day();
                commitSportData.getSportdata().add(day);
                day.setDetail(new ArrayList<>());
                for (Sport sport : sportsList){
                    CommitSportData.Detail detail = new CommitSportData.Detail();
                    day.getDetail().add(detail);

                    detail.setStartTime(TimeZoneUtil.getUtcString(SystemContant.timeFormat9, sport.getStartTime()));
                    detail.setEndTime(TimeZoneUtil.getUtcString(SystemContant.timeFormat9, sport.getEndTime()));
                    // Distance and calorie are recomputed from steps, height and weight before
                    // they are copied into the detail; calorie depends on the new distance, so
                    // distance must be set first.
                    sport.setDistance((int) DBSportApi.getDistanceByStep(sport.getStepCount(), user.getHeight()));
                    sport.setCalorie(DBSportApi.getCalorie(user.getWeight().intValue(), sport.getDistance()));
                    detail.setCalorie(sport.getCalorie());
                    detail.setDistance(sport.getDistance());
                    detail.setMode(sport.getMode());
                    // The aerobics flag is sent as the string 1 or 0.
                    detail.setLivenCode(sport.getAerobics() ? "1" : "0");
                    detail.setStep(sport.getStepCount());
                    detail.setState(sport.getTypeCode());
                }

                // The false seed value is discarded; concatMap only delays the network post until
                // the caller subscribes.
                result = Observable.just(false)
                .concatMap(aBoolean -> NetWorkApi.commitSportData(context, commitSportData))
                .map(new Func1<String, List<GetGolddata>>() {
                    @Override
                    public List<GetGolddata> call(String s) {
                        // The response body is parsed as a JSON array of GetGolddata. A parse
                        // failure becomes an error on the stream, the marking step is skipped and
                        // the sports stay unsynced.
                        List<GetGolddata> getGolddatas = JSON.parseArray(s, GetGolddata.class);
                        LogUtil.i("uploadSportData + response = " + getGolddatas);
                        return getGolddatas;
                    }
                }).doOnNext(new Action1<List<GetGolddata>>() {
                    @Override
                    public void call(List<GetGolddata> getGolddatas) {
                        //TODO 积分信息保存
                        try {
                            // Sports are marked synced only after a response parsed. An
                            // SQLException here is printed and the stream still goes on to emit
                            // true.
                            sportServer.updateSport(sportsList);
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    }
                })
                .map(new Func1<List<GetGolddata>, Boolean>() {
                    @Override
                    public Boolean call(List<GetGolddata> getGolddatas) {
                        // Any parsed response counts as success; the list's contents are not
                        // checked.
                        return true;
                    }
                });
            }
            return result;
        } catch (SQLException e) {
            e.printStackTrace();
            return Observable.just(false);
        }
    }

    /**
     * 上传非当天的未同步睡眠数据
     * @param context 上下文
     * @param user 用户数据
     * @return true：上传并保存成功；false：上传或保存失败
     */
    public static Observable<Boolean> uploadAppSleepData(Context context, User user){
        try {
            SleepServer sleepServer = new SleepServer(context);
            // Reads unsynced sleeps through getUnsyncSleepNoToday. An SQLException here returns
            // false instead of an error.
            final List<Sleep> sleepsList = sleepServer.getUnsyncSleepNoToday(user);

            Observable<Boolean> result;
            if (sleepsList.size() == 0){
                LogUtil.i("APP没有新的睡眠数据");
                result =  Observable.just(true);
            } else {
                CommitSleep commitSleep = new CommitSleep();
                commitSleep.setUsername(user.getId());

                ArrayList<CommitSleep.Record> recordList = new ArrayList<>();
                // Each Sleep becomes one Record with sleep and wake-up times as UTC strings in
                // timeFormat7, and each of its states becomes a response SleepState with UTC start
                // and end times and a code from state2Code.
                for (Sleep sleep : sleepsList){
                    CommitSleep.Record record = new CommitSleep.Record();

                    List<SleepState> sleepStateList = new ArrayList<>();
                    // The database entity is written with its full name because the imported
                    // SleepState is the network response class with the same simple name.
                    for (com.meizu.smart.wristband.models.database.entity.SleepState sleepState : sleep.getSleepStates()){
                        SleepState temp = new SleepState();
                        temp.setStartTime(TimeZoneUtil.getUtcString(SystemContant.timeFormat7, sleepState.getStartTime()));
                        temp.setEndTime(TimeZoneUtil.getUtcString(SystemContant.timeFormat7, sleepState.getEndTime()));
                        temp.setStateCode(com.meizu.smart.wristband.models.database.entity.SleepState.State.state2Code(sleepState.getState()));
                        sleepStateList.add(temp);
                    }
                    record.setSleepState(sleepStateList);

                    record.setSleepTime(TimeZoneUtil.getUtcString(SystemContant.timeFormat7, sleep.getStartTime()));
                    record.setWakeupTime(TimeZoneUtil.getUtcString(SystemContant.timeFormat7, sleep.getEndTime()));
                    record.setQuantity(1.0F); //质量一直给1.0
                    record.setWakeup(0); //醒来次数给0
                    // gtime carries the sleep's total duration as stored on the entity.
                    record.setGtime(sleep.getTotalDuration());
                    recordList.add(record);
                }
                commitSleep.setSleep(recordList);

                // The sleeps are passed to saveUnsyncSleep only after the server responded. The
                // response body is ignored, and a local save failure is printed while the result
                // stays true.
                result = NetWorkApi.commitSleepData(context, commitSleep)
                .map(s -> {
                    try {
                        sleepServer.saveUnsyncSleep(sleepsList);
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                    return true;
                });
            }
            return result;
        } catch (SQLException e) {
            e.printStackTrace();
            return Observable.just(false);
        }
    }

    /**
     * Every path returns an observable: false when the read fails, true with no network call when
     * nothing is pending, otherwise the post followed by marking the readings synced.
     */
    @NonNull
    private static Observable<Boolean> uploadHeart(final Context context, final User user) {
        List<HeartRate> unSyncList = null;
        try {
            HeartRateServer heartRateServer = new HeartRateServer(context);
            unSyncList = heartRateServer.getUnSyncHeartRate(user);
        } catch (SQLException e) {
            e.printStackTrace();
            return Observable.just(false);
        }

        // All readings go into one HeartRateDay whose start and end times come from the first and
        // last list entries, so those bounds match the data only when the query returns readings
        // in time order.
        CommitHeartRate commitHeartRate = new CommitHeartRate();
        if (unSyncList.size() > 0){
            commitHeartRate.setUsername(user.getId());
            commitHeartRate.setDayHeartrates(new ArrayList<>());
            commitHeartRate.getDayHeartrates().add(new CommitHeartRate.HeartRateDay());
            commitHeartRate.getDayHeartrates().get(0).setHeartrates(new ArrayList<CommitHeartRate.HeartRate>());
            HeartRate headHeartRate = unSyncList.get(0);
            HeartRate tailHeartRate = unSyncList.get(unSyncList.size() - 1);
            commitHeartRate.getDayHeartrates().get(0).setStartTime(TimeZoneUtil.getUtcString(SystemContant.timeFormat7a, headHeartRate.getTime()));
            commitHeartRate.getDayHeartrates().get(0).setEndTime(TimeZoneUtil.getUtcString(SystemContant.timeFormat7a, tailHeartRate.getTime()));
            for (HeartRate heartRate : unSyncList){
                CommitHeartRate.HeartRate heartRate1 = new CommitHeartRate.HeartRate();
                // The entry is added to the list before its fields are set; this works because the
                // list holds the same object that is filled in next.
                commitHeartRate.getDayHeartrates().get(0).getHeartrates().add(heartRate1);
                // gv carries the reading's value and gt its time as a UTC string in timeFormat7a.
                heartRate1.setGv(heartRate.getValue());
                heartRate1.setGt(TimeZoneUtil.getUtcString(SystemContant.timeFormat7a, heartRate.getTime()));
            }
        }

        // unSyncList is assigned twice, so it is not effectively final and cannot be captured by
        // the anonymous class below; this final copy can.
        final List<HeartRate> finalUnSyncList = unSyncList;
        Observable<Boolean> booleanObservable;
        if (unSyncList.size() == 0){
            booleanObservable =  Observable.just(true);
        } else {
            // The response body is ignored; any response counts as success and leads to marking
            // the readings synced.
            booleanObservable = NetWorkApi.commitHeartRateData(context, commitHeartRate)
                .map(new Func1<String, Boolean>() {
                    @Override
                    public Boolean call(String s) {
                        return true;
                    }
                })
                .concatMap(new Func1<Boolean, Observable<? extends Boolean>>() {
                    @Override
                    public Observable<? extends Boolean> call(Boolean aBoolean) {
                        // Marking runs on an io thread with a fresh HeartRateServer. A failure
                        // there is printed and the result is still true.
                        return Observable.fromCallable(new Func0<Boolean>() {
                            @Override
                            public Boolean call() {
                                try {
                                    HeartRateServer heartRateServer1 = new HeartRateServer(context);
                                    heartRateServer1.saveSyncHeartRate(finalUnSyncList);
                                } catch (SQLException e) {
                                    e.printStackTrace();
                                }
                                return true;
                            }
                        }).subscribeOn(Schedulers.io());
                    }
                });
        }
        return booleanObservable;
    }

    /**
     * 运动轨迹数据上传
     * @param context 上下文
     * @param user 用户数据
     * @return true：上传并保存成功；false：上传或保存失败
     */
    public static Observable<Boolean> uploadRealSport(Context context, User user){
        try {
            SportServer sportServer = new SportServer(context);
            LocationServer locationServer = new LocationServer(context);
            HeartRateServer heartRateServer = new HeartRateServer(context);
            // getUnSyncRealSport takes no user argument, so the request sent under this user's id
            // carries whatever unsynced special sports it returns.
            List<SportReal> realsportlist = sportServer.getUnSyncRealSport();
            // The request is built before knowing whether anything is pending: one RTsportdata
            // holding one Detail per special sport.
            CommitRealSport commitRealSport = new CommitRealSport();
            commitRealSport.setUsername(user.getId());
            commitRealSport.setRtsportdata(new ArrayList<>());
            commitRealSport.getRtsportdata().add(new CommitRealSport.RTsportdata());
            commitRealSport.getRtsportdata().get(0).detail = new ArrayList<>();


            for (int j = 0; j < realsportlist.size(); j++){
                CommitRealSport.Detail detail = new CommitRealSport.Detail();
                detail.location = new ArrayList<>();
                detail.heartrates = new ArrayList<>();
                SportReal sportReal = realsportlist.get(j);
                detail.calorie = sportReal.getCalorie();
                detail.distance = sportReal.getDistance();
                detail.endTime = TimeZoneUtil.getUtcString(SystemContant.timeFormat9,sportReal.getEndTime());
                detail.startTime = TimeZoneUtil.getUtcString(SystemContant.timeFormat9, sportReal.getStartTime());
                detail.foreland = sportReal.getFreqland();
                detail.freq = sportReal.getFreq();
                detail.step = sportReal.getStepCount();
                detail.pace = sportReal.getPace();
                detail.speed = sportReal.getSpeed();
                detail.type = sportReal.getType();

                // Track points and run heart rates are fetched by passing this sport's start and
                // end times, not an id of the sport.
                List<Location1> allLocations = locationServer.getLocations(sportReal.getStartTime(), sportReal.getEndTime());
                if (allLocations != null) {
                    for (Location1 location : allLocations){
                        CommitRealSport.Location location1 = new CommitRealSport.Location();
                        location1.longitude = location.getX().floatValue();
                        location1.latitude = location.getY().floatValue();
                        // Direction is optional and left at the field's default when null.
                        // Longitude comes from X and latitude from Y, both narrowed to float.
                        if (location.getDirect() != null) {
                            location1.direct = location.getDirect().intValue();
                        }
                        location1.speed = location.getSpeed().intValue();
                        location1.time = (TimeZoneUtil.getUtcString(SystemContant.timeFormat9, location.getTime()));
                        detail.location.add(location1);
                    }
                }

                List<HeartRate> heartRates = heartRateServer.getRunHeartRate(user, sportReal.getStartTime(), sportReal.getEndTime());
                if (heartRates != null) {
                    for (HeartRate heartRate : heartRates){
                        CommitRealSport.HeartRate heartRate1 = new CommitRealSport.HeartRate();
                        heartRate1.gt = (TimeZoneUtil.getUtcString(SystemContant.timeFormat9, heartRate.getTime()));
                        // The heart-rate value is sent as its string form.
                        heartRate1.gv = heartRate.getValue().toString();
                        detail.heartrates.add(heartRate1);
                    }
                }
                commitRealSport.getRtsportdata().get(0).detail.add(detail);
            }

            Observable<Boolean> objectObservable;
            // An empty detail list means nothing was pending, so no post is made.
            if (commitRealSport.getRtsportdata().get(0).detail.size() == 0){
                LogUtil.i("无新专项运动数据");
                objectObservable = Observable.just(true);
            } else {
                // All fetched special sports are marked synced after any response. An SQLException
                // there is printed and true is still emitted.
                objectObservable = NetWorkApi.commitRealSport(context,commitRealSport)
                    .map(s -> {
                        try {
                            sportServer.setRealSportSynced(realsportlist);
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                        return true;
                    });
            }
            return objectObservable;
        } catch (SQLException e) {
            e.printStackTrace();
            return Observable.just(false);
        }
    }

    /**
     * 保存跑步运动数据
     * @param context 上下文
     * @param user 用户数据
     * @param sportReal 运动信息
     * @param heartRateList 运动期间的心率数据
     * @param locationList 运动轨迹
     * @return true：保存成功；false：保存失败
     */
    public static Observable<Boolean> saveRunSport(final Context context, final User user, final SportReal sportReal,
                                                   final ArrayList<HeartRate> heartRateList, final List<Location1> locationList){
        // The three saves run in a fixed order inside one callable: the sport, then its heart
        // rates, then its track. An SQLException at any step returns false, and nothing here
        // undoes the saves that came before it.
        Observable<Boolean> fromCallable = Observable.fromCallable(new Func0<Boolean>() {
            @Override
            public Boolean call() {
                try{
                    SportServer sportServer = new SportServer(context);
                    HeartRateServer heartRateServer = new HeartRateServer(context);
                    LocationServer locationServer = new LocationServer(context);
                    //保存专项运动数据
                    sportServer.saveRealSport(user, sportReal);
                    //保存对应专项运动的心率数据
                    heartRateServer.saveSportHeartRate(heartRateList);
                    //保存运动轨迹
                    locationServer.saveLocations(locationList);
                    LogUtil.i("save sport data okheartRate size = "+heartRateList.size());
                    return true;
                }catch (SQLException e){
                    LogUtil.i("save sport data error "+e);
                    e.printStackTrace();
                    return false;
                }
            }
        });
        // subscribeOn the main thread makes these database writes run on the main thread once
        // subscribed, unlike the io scheduling used for saving elsewhere in this class.
        return fromCallable.subscribeOn(AndroidSchedulers.mainThread());
    }
}

/*
 * Stores and queries sleep data through ORMLite DAOs: raw state segments decoded from monitor data
 * blocks, analysed sleeps with their per-state rows, and day, week and month statistics.
 * saveAutoSleepStateMonitorData writes raw segments. AnalyseSleepDataByLocal reads them back,
 * joins segments that meet end to start, runs AutoDetectSleepAnalyse and passes the result to
 * saveAutoSleepResponse. That method replaces today's sleeps and then applies any bed and wake
 * time the user stored in SharedPreferences. Sleeps downloaded from the server go through
 * saveFromNetworkResponse instead. Each writer saves a Sleep before creating its SleepState rows,
 * then saves it again once the per-state minutes are summed.
 */
package com.meizu.smart.wristband.models.database.servers;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.alibaba.fastjson.JSON;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.dao.RawRowMapper;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.meizu.smart.wristband.constant.SystemContant;
import com.meizu.smart.wristband.meizuUI.sleep.analyse.AutoDetectSleepAnalyse;
import com.meizu.smart.wristband.meizuUI.sleep.analyse.OriginalState;
import com.meizu.smart.wristband.models.bluetooth.BleTools;
import com.meizu.smart.wristband.models.database.DatabaseHelper;
import com.meizu.smart.wristband.models.database.FBDBTools;
import com.meizu.smart.wristband.models.database.StatConvert;
import com.meizu.smart.wristband.models.database.entity.BaseSleepState;
import com.meizu.smart.wristband.models.database.entity.BaseSleepStateCode;
import com.meizu.smart.wristband.models.database.entity.HeartRate;
import com.meizu.smart.wristband.models.database.entity.Sleep;
import com.meizu.smart.wristband.models.database.entity.SleepMotion;
import com.meizu.smart.wristband.models.database.entity.SleepState;
import com.meizu.smart.wristband.models.database.entity.User;
import com.meizu.smart.wristband.models.newwork.response.BaseSleepListdata;
import com.meizu.smart.wristband.models.newwork.response.HeartEntity;
import com.meizu.smart.wristband.models.newwork.response.SleepListdata;
import com.meizu.smart.wristband.servers.DBSleepApi;
import com.meizu.smart.wristband.utils.TimeUtil;
import com.meizu.smart.wristband.utils.TimeZoneUtil;

import dolphin.tools.util.LogUtil;

import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Each instance keeps its own DAO references; the static AnalyseSleepDataByLocal creates a fresh
 * instance on every call.
 */
public class SleepServer {

    private Context context;

    private DatabaseHelper dbHelper;
    private Dao<Sleep, Integer> sleepDao;
    private Dao<SleepState, Integer> stateDao;
    private Dao<SleepMotion, Integer> motionDao;
    private Dao<HeartRate, Integer> heartRateDao;

    /**
     * Raw segments from the device and their per-slot codes; each BaseSleepStateCode row points
     * back to the BaseSleepState it belongs to.
     */
    private Dao<BaseSleepState, Integer> baseSleepStateDao;
    private Dao<BaseSleepStateCode, Integer> baseSleepStateCodeDao;

    /**
     * Fetches the shared helper and all six DAOs once so that later methods use them directly;
     * throws SQLException if any DAO cannot be obtained.
     */
    public SleepServer(Context context) throws SQLException {
        this.context = context;
        dbHelper = DatabaseHelper.getDataBaseHelper(context);
        sleepDao = dbHelper.getSleepDao();
        stateDao = dbHelper.getSleepStateDao();
        motionDao = dbHelper.getSleepMotionDao();
        heartRateDao = dbHelper.getHeartRateDao();

        baseSleepStateDao = dbHelper.getBaseSleepStateDao();
        baseSleepStateCodeDao = dbHelper.getBaseSleepStateCodeDao();
    }

    /**
     * Deletes the user's Sleep rows whose endTime lies between the start of the day containing
     * time and time itself, both ends included by BETWEEN. For time at 14:00 this removes sleeps
     * ending from 00:00 to 14:00 that day, so a sleep ending later the same day is kept.
     */
    public void deleteAllSleepByDay(User user, Date time) throws SQLException {
        Date start = TimeUtil.getDateStart(time);
        Date end = time;
        DeleteBuilder<Sleep, Integer> deleteBuilder = sleepDao.deleteBuilder();
        deleteBuilder.where().eq("user_id", user.getId()).and()
                .between("endTime", start, end);
        deleteBuilder.delete();
    }

    /**
     * Uses the same window as deleteAllSleepByDay but matches SleepState rows on endTime alone;
     * the user argument is not read.
     */
    public void deleteAllSleepStateByDay(User user, Date time) throws SQLException {
        Date start = TimeUtil.getDateStart(time);
        Date end = time;
        DeleteBuilder<SleepState, Integer> deleteBuilder = stateDao.deleteBuilder();
        deleteBuilder.where().between("endTime", start, end);
        deleteBuilder.delete();
    }

    /**
     * Same window as deleteAllSleepByDay, with the newest endTime first.
     */
    public List<Sleep> getAllSleepByDay(User user, Date time) throws SQLException {
        Date start = TimeUtil.getDateStart(time);
        Date end = time;
        List<Sleep> sleeps = sleepDao.queryBuilder()
                .orderBy("endTime", false)
                .where().eq("user_id", user.getId()).and()
                .between("endTime", start, end).query();

        return sleeps;
    }

    public Sleep getSleepByID(int id) throws SQLException {
        Sleep s = sleepDao.queryForId(id);
        return s;
    }

    /**
     * 根据起止时间，统计每天的相关数据
     */
    public List<Sleep> getSleepStatByDay(final User user, Date start, Date end) throws SQLException {
        // getRawOffset is the zone's standard offset without daylight saving, so the day grouping
        // below follows standard time; UTC+8 gives 28800000.
        long timediff = TimeZone.getDefault().getRawOffset();
        String strRawOffset;
        // A zero or positive offset needs an explicit plus sign ("endTime 0" is no SQL). A
        // negative offset already carries its minus sign when turned into a string.
        if (timediff >= 0) {
            strRawOffset = "+" + timediff;
        } else {
            strRawOffset = "" + timediff;
        }

        // Grouping by (endTime + offset) / 86400000 puts rows into local calendar days: with
        // offset 28800000, an endTime of 23:30 UTC becomes 07:30 local on the next day and falls
        // into that day's group. Each group yields one row carrying max(totalDuration), with the
        // other columns read alongside it, ordered by endTime.
        String sql =
                "select startTime,endTime,max(totalDuration),deepDuration , shallowDuration , dreamDuration , wakeDuration from " +
                        Sleep.TABLE + " where user_id='" + user.getId() +
                        "' and endTime between " + start.getTime() + " and " + end.getTime() +
                        " group by ( endTime " + strRawOffset + ")" +
                        " / 86400000 order by endTime" ;

        GenericRawResults<Sleep> rawResults = sleepDao.queryRaw(sql,
                new RawRowMapper<Sleep>() {

                    @Override
                    public Sleep mapRow(String[] columnNames, String[] resultColumns) throws SQLException {
                        // Columns come back as strings in select order: 0 start, 1 end, 2
                        // max(totalDuration), 3 deep, 4 shallow, 5 dream, 6 wake. The score is
                        // fixed at 1.0.
                        Sleep sleep = new Sleep();
                        sleep.setStartTime(new Date(Long.valueOf(resultColumns[0])));
                        sleep.setEndTime(new Date(Long.valueOf(resultColumns[1])));
                        int totalDuration = Integer.valueOf(resultColumns[2]);
                        int deepDuration = Integer.valueOf(resultColumns[3]);
                        int shallowDuration = Integer.valueOf(resultColumns[4]);
                        int dreamDuration = Integer.valueOf(resultColumns[5]);
                        int wakeDuration = Integer.valueOf(resultColumns[6]);
                        sleep.setScore(1.0F);
                        sleep.setTotalDuration(totalDuration);
                        sleep.setDeepDuration(deepDuration);
                        sleep.setShallowDuration(shallowDuration);
                        sleep.setDreamDuration(dreamDuration);
                        sleep.setWakeDuration(wakeDuration);
                        LogUtil.i("getSleepStatByDay sleep start = " + sleep.getStartTime() + " end = " + sleep.getEndTime());
                        return sleep;

                    }
                });
        // getResults reads every mapped row into a list at once.
        List<Sleep> all = rawResults.getResults();
        List<Sleep> result = new ArrayList<>();
        // A day row is dropped for any of three reasons: a totalDuration of 1200 or more, a start
        // after its end, or a start earlier than 18:00 on the day before its end. Dropped rows are
        // still logged at the bottom of the loop.
        for (int i = 0; i < all.size(); i++) {
            Sleep sleep = all.get(i);
            boolean bAdd = true;
            if (sleep.getTotalDuration() != null && sleep.getTotalDuration() >= 1200) {
                bAdd = false;
                LogUtil.i("getTotalDuration = " + sleep.getTotalDuration() + ",remove");
            }
            if (sleep.getStartTime().after(sleep.getEndTime())) {
                bAdd = false;
                LogUtil.i("time error starttime after endtime" + " ,remove");
            }
            // Cut-off example: an endTime of 07:00 on the 10th gives 18:00 on the 9th. A start at
            // 17:30 on the 9th is dropped and a start at 22:00 is kept.
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(sleep.getEndTime());
            calendar.add(Calendar.DAY_OF_YEAR, -1);
            calendar.set(Calendar.HOUR_OF_DAY, 18);
            calendar.clear(Calendar.MINUTE);
            calendar.clear(Calendar.SECOND);
            calendar.clear(Calendar.MILLISECOND);
            if (sleep.getStartTime().before(calendar.getTime())) {
                bAdd = false;
                LogUtil.i("time error starttime before lastday starttime" + " ,remove");
            }
            if (bAdd)
                result.add(sleep);

            LogUtil.i("getMainSleep sleep startTime = " + sleep.getStartTime() + "end Time = " + sleep.getEndTime());

        }
        return result;
    }

    /**
     * 根据起止时间，统计每月的相关数据
     */
    public List<Sleep> getSleepStatByMonth(User user, Date start, Date end) throws SQLException {
        // Day rows arrive ordered by endTime, so the rows of one month are consecutive. The first
        // day row of each run becomes the accumulator object itself, and later days with the same
        // MONTH value are folded in by StatConvert.mergeDays. When the month changes, avgDays
        // finishes the accumulator before it is emitted. Only the month field is compared, not the
        // year.
        List<Sleep> dayList = getSleepStatByDay(user, start, end);
        List<Sleep> monthList = new ArrayList<Sleep>();

        Sleep monthSS = null;
        Calendar clDay = Calendar.getInstance();
        Calendar clMonth = Calendar.getInstance();

        for (Sleep daySS : dayList) {
            if (monthSS == null) {
                monthSS = daySS;
            } else {
                clDay.setTime(daySS.getEndTime());
                clMonth.setTime(monthSS.getEndTime());
                if (clDay.get(Calendar.MONTH) == clMonth.get(Calendar.MONTH)) {
                    StatConvert.mergeDays(monthSS, daySS);
                } else {
                    StatConvert.avgDays(monthSS);
                    monthList.add(monthSS);
                    monthSS = daySS;
                }
            }
        }
        // Flushes the last open month; an empty day list emits nothing.
        if (monthSS != null) {
            StatConvert.avgDays(monthSS);
            monthList.add(monthSS);
        }

        return monthList;
    }

    /**
     * 根据起止时间，统计每周的相关数据
     */
    public List<Sleep> getSleepStatByWeek(User user, Date start, Date end) throws SQLException {
        // Same run-and-flush scheme as getSleepStatByMonth, keyed on WEEK_OF_YEAR. That value
        // depends on the default locale's first day of the week, because the calendars come from
        // Calendar.getInstance().
        List<Sleep> dayList = getSleepStatByDay(user, start, end);
        List<Sleep> weekList = new ArrayList<Sleep>();

        Sleep weekSS = null;
        Calendar clDay = Calendar.getInstance();
        Calendar clWeek = Calendar.getInstance();

        for (Sleep daySS : dayList) {
            if (weekSS == null) {
                weekSS = daySS;
            } else {
                clDay.setTime(daySS.getEndTime());
                clWeek.setTime(weekSS.getEndTime());
                if (clDay.get(Calendar.WEEK_OF_YEAR) == clWeek.get(Calendar.WEEK_OF_YEAR)) {
                    StatConvert.mergeDays(weekSS, daySS);
                } else {
                    StatConvert.avgDays(weekSS);
                    weekList.add(weekSS);
                    weekSS = daySS;
                }
            }
        }
        if (weekSS != null) {
            StatConvert.avgDays(weekSS);
            weekList.add(weekSS);
        }

        return weekList;
    }

    /**
     * 取得指定时间段的睡眠
     */
    private Sleep getSleepByRange(User user, Date time1, Date time2) throws SQLException {
        // Returns whichever row the query yields first among the user's sleeps whose endTime lies
        // in [time1, time2], with no ordering applied, or null when none match.
        // saveAutoSleepResponse uses it to reuse an existing row for an analysed sleep.
        Date start = new Date(time1.getTime());
        Date end = new Date(time2.getTime());
        List<Sleep> sleeps = sleepDao.queryBuilder()
                .where().eq("user_id", user.getId()).and()
                .between("endTime", start, end).query();
        return sleeps != null && sleeps.size() > 0 ? sleeps.get(0) : null;
    }

    /**
     * 获取今天以前并且未同步过服务器的睡眠
     */
    public List<Sleep> getUnsyncSleepNoToday(User user) throws SQLException {
        // The cut-off is the start of today, so a sleep ending today is left out until the next
        // day; the results are oldest first.
        Date time = new Date();
        Date start = TimeUtil.getDateStart(time);

        return sleepDao.queryBuilder()
                .orderBy("endTime", true)
                .where().eq("sync", false).and()
                .eq("user_id", user.getId()).and()
                .lt("endTime", start)
                .query();
    }

    /**
     * Returns all of the user's unsynced raw segments, earliest start first.
     * AnalyseSleepDataByLocal appends them after the synced ones when bOnlyToday is false.
     */
    public List<BaseSleepState> getUnsyncSleepState(User user) throws SQLException {
        return baseSleepStateDao.queryBuilder()
                .orderBy("startTime", true)
                .where().eq("sync", false).and()
                .eq("user_id", user.getId()).query();
    }

    /**
     * Marks each segment synced and writes it back with one update per row. An exception stops the
     * loop partway, with the earlier rows already updated. It returns true whenever it completes.
     */
    public boolean saveUnsyncSleepState(List<BaseSleepState> sleepStateList) throws SQLException {
        for (BaseSleepState sleepState : sleepStateList) {
            sleepState.setSync(true);
            baseSleepStateDao.update(sleepState);
        }
        return true;
    }

    /**
     * Same per-row pattern as saveUnsyncSleepState, applied to Sleep rows.
     */
    public boolean saveUnsyncSleep(List<Sleep> sleepList) throws SQLException {
        for (Sleep sleep : sleepList) {
            sleep.setSync(true);
            sleepDao.update(sleep);
        }
        return true;
    }

    /**
     * The window runs from 20:00 on the day before time up to time, matched on endTime. For time
     * at 09:15 on the 10th it covers 20:00 on the 9th to 09:15 on the 10th. Only segments already
     * marked synced are returned, earliest start first.
     */
    public List<BaseSleepState> getTodaySyncAllSleepState(User user, Date time) throws SQLException {
        Date end = time;
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(time);
        calendar.add(Calendar.DAY_OF_YEAR, -1);
        calendar.set(Calendar.HOUR_OF_DAY, 20);
        calendar.clear(Calendar.MINUTE);
        calendar.clear(Calendar.SECOND);
        calendar.clear(Calendar.MILLISECOND);

        Date start = calendar.getTime();


        // A segment that started before 20:00 but ended inside the window is included, because
        // only endTime is tested.
        return baseSleepStateDao.queryBuilder()
                .orderBy("startTime", true)
                .where().eq("sync", true).and()
                .eq("user_id", user.getId()).and()
                .between("endTime", start, end)
                .query();
    }

    public boolean saveAutoSleepStateMonitorData(User user, ArrayList<BleTools.MonitorData> blocks) throws Exception {
        // state collects the per-slot values of the segment being assembled, while startTime and
        // endTime hold the earliest and latest sample times seen for it.
        ArrayList<Byte> state = new ArrayList<>();
        Date startTime = null;
        Date endTime = null;
        SimpleDateFormat timeFormat7 = new SimpleDateFormat("yyyyMMddHHmm");
        // Null or empty input saves nothing and reports true.
        if (blocks == null || blocks.size() == 0)
            return true;


        // The assembled segment carries over from one block to the next, so a segment may span
        // several blocks until a flag 0 or flag 3 record closes it.
        for (BleTools.MonitorData data : blocks) {

            long time_diff = data.time_dev;
            // Each block's data is cut into int arrays by FBDBTools.splitData with size 6, and
            // each array is decoded by FBDBTools.parser; a null result is skipped.
            List<int[]> result = FBDBTools.splitData(data.data, 6);
            for (int[] bsState : result) {
                StringBuffer sb = new StringBuffer();
                for (int v : bsState) {
                    sb.append(v + " , ");
                }
                LogUtil.i("bsState=" + sb.toString());
                LogUtil.i("睡眠状态数据0：");
                FBDBTools.ParserData pData = FBDBTools.parser(bsState, false);
                if (pData != null) {
                    LogUtil.i(JSON.toJSONString(pData));
                    // Flag 0 discards whatever is being assembled. Flag 3 closes the segment and
                    // saves it if any sample was seen. Any other flag is a sample.
                    if (pData.flag == 0) {
                        startTime = null;
                        endTime = null;
                        state.clear();
                        continue;
                    } else if (pData.flag == 3) {
                        //保存数据
                        if (startTime != null && endTime != null) {
                            BaseSleepState dbState = new BaseSleepState();
                            dbState.setStateCyc(10);
                            // The start is moved back one cycle of stateCyc minutes, 10 × 60000 =
                            // 600000 ms. An earliest sample at 23:10 gives a stored start of
                            // 23:00, while the end stays at the latest sample time.
                            dbState.setStartTime(new Date(startTime.getTime() - dbState.getStateCyc() * 1000 * 60));
                            dbState.setEndTime(endTime);
                            dbState.setStateNum(state.size());
                            dbState.setUser(user);
                            dbState.setSync(false);
                            // The segment row is created first so that each code row can reference
                            // it; the codes are inserted in the order they arrived.
                            baseSleepStateDao.create(dbState);
                            for (byte v : state) {
                                BaseSleepStateCode code = new BaseSleepStateCode();
                                code.setValue(v);
                                code.setBaseSleepState(dbState);
                                baseSleepStateCodeDao.create(code);

                            }

                            LogUtil.i("保存睡眠状态数据：" + dbState.getStateNum() + "----" + timeFormat7.format(dbState.getStartTime()));

                        }
                        // Resets after a flag 3 record whether or not anything was saved, so the
                        // next sample starts a new segment.
                        startTime = null;
                        endTime = null;
                        state.clear();
                        continue;
                    } else {
                        // The sample's time minus the block's time_dev is turned into a Date.
                        // Start and end are kept as the minimum and maximum seen, whatever order
                        // the samples arrive in.
                        Date t = FBDBTools.transformTime(pData.secondTime - time_diff);
                        if (startTime == null) {
                            startTime = t;
                        } else {
                            if (startTime.after(t)) {
                                startTime = t;
                            }
                        }
                        if (endTime == null) {
                            endTime = t;
                        } else {
                            if (endTime.before(t)) {
                                endTime = t;
                            }
                        }
                        state.add((byte) pData.value);
                        LogUtil.i("睡眠状态数据1：" );
                    }

                }
            }


        }


        //保存数据
        LogUtil.i("最后一段睡眠的状态数：" + state.size());
        // A segment still open after the last block, with no closing flag 3 record, is saved the
        // same way as in the loop.
        if (state.size() != 0 && startTime != null && endTime != null) {
            BaseSleepState dbState = new BaseSleepState();
            dbState.setStateCyc(10);
            dbState.setStartTime(new Date(startTime.getTime() - dbState.getStateCyc() * 1000 * 60));
            dbState.setEndTime(endTime);
            dbState.setStateNum(state.size());
            dbState.setUser(user);
            baseSleepStateDao.create(dbState);
            for (int i = 0; i < state.size(); i++) {
                BaseSleepStateCode code = new BaseSleepStateCode();
                code.setValue(state.get(i));
                code.setBaseSleepState(dbState);
                baseSleepStateCodeDao.create(code);
            }


            LogUtil.i("保存睡眠状态数据：" + dbState.getStateNum() + "----" + timeFormat7.format(dbState.getStartTime()));

        }


        // Reads back every stored segment of the user only to log its time range.
        for (BaseSleepState bs : baseSleepStateDao.queryBuilder().where().eq("user_id", user.getId()).query()) {
            LogUtil.i("一段睡眠状态数据：" + timeFormat7.format(bs.getStartTime()) + "-" + timeFormat7.format(bs.getEndTime()));


        }

        return true;
    }

    /**
     * Runs the on-phone analysis. SQLException and ParseException are printed and swallowed, and
     * true is returned on every path that returns, so the result does not tell success from
     * failure.
     */
    public static boolean AnalyseSleepDataByLocal(Context context, User user, boolean bOnlyToday) {
        try {
            SleepServer sleepServer = new SleepServer(context);
            HeartRateServer heartRateServer = new HeartRateServer(context);
            Date today = new Date();
            //取今日已同步的睡眠状态数据
            List<BaseSleepState> baseSleepStateList = sleepServer.getTodaySyncAllSleepState(user, today);
            List<BaseSleepState>  UnSyncbaseSleepStateList = null;
            // When bOnlyToday is false, every unsynced segment is appended after today's synced
            // ones. Each list is sorted by start, but the combined list is not sorted again, and
            // that order drives the merge below.
            if (!bOnlyToday) {
                UnSyncbaseSleepStateList = sleepServer.getUnsyncSleepState(user);
                baseSleepStateList.addAll(UnSyncbaseSleepStateList);
            }
            heartRateServer.getAllHeartRate(user);

            //分析原始睡眠状态数据
            List<OriginalState> originalStateList = new ArrayList<>();
            // Loads each segment's codes through its getStateCode collection, so one code list is
            // read per segment.
            for (BaseSleepState baseSleepState : baseSleepStateList) {
                List<Integer> list = new ArrayList<>();
                for (BaseSleepStateCode code : baseSleepState.getStateCode()) {
                    list.add(Integer.valueOf(code.getValue().intValue()));
                }
                OriginalState originalState = new OriginalState();
                // The times become strings in SystemContant.timeFormat7 through
                // TimeZoneUtil.getUtcString. The codes are copied into a new Integer list, which
                // the merge below extends in place.
                originalState.setStartTime(TimeZoneUtil.getUtcString(SystemContant.timeFormat7, baseSleepState.getStartTime()));
                originalState.setEndTime(TimeZoneUtil.getUtcString(SystemContant.timeFormat7, baseSleepState.getEndTime()));
                originalState.setStateCode(list);
                originalState.setStateCyc(baseSleepState.getStateCyc());
                originalState.setStateNum(baseSleepState.getStateNum());
                originalStateList.add(originalState);

            }


            //合并首尾相接的睡眠状态
            List<OriginalState> originalStateCombinList = new ArrayList<>();
            // Merges runs of neighbouring segments where one segment's end equals the next one's
            // start, compared as parsed times. Example: A 23:00–01:00, B 01:00–03:00 and C
            // 03:30–05:00 give A covering 23:00–03:00, with B's codes appended and stateNum
            // summed, followed by C alone. Only segments that follow directly in list order are
            // tried.
            for (int i = 0; i < originalStateList.size(); i++) {
                OriginalState originalState = originalStateList.get(i);
                int next = i;
                for (int j = i + 1; j < originalStateList.size(); j++) {
                    OriginalState originalStateLast = originalStateList.get(j);
                    LogUtil.i("CombinoriginalStateList originalState.getEndTime() = " + TimeZoneUtil.getUtcDate(SystemContant.timeFormat7, originalState.getEndTime()));
                    LogUtil.i("CombinoriginalStateList originalStateLast.getStartTime() = " + TimeZoneUtil.getUtcDate(SystemContant.timeFormat7, originalStateLast.getStartTime()));
                    LogUtil.i("CombinoriginalStateList" + " i =" + i + " j = " + j);

                    if (TimeZoneUtil.getUtcDate(SystemContant.timeFormat7, originalState.getEndTime()).getTime() != TimeZoneUtil.getUtcDate(SystemContant.timeFormat7, originalStateLast.getStartTime()).getTime()) {
                        LogUtil.i("CombinoriginalStateList next = " + next);
                        break;
                    }
                    next = j;
                    originalState.setEndTime(originalStateLast.getEndTime());
                    List<Integer> list = originalState.getStateCode();
                    list.addAll(originalStateLast.getStateCode());
                    originalState.setStateCode(list);
                    originalState.setStateNum(originalState.getStateNum() + originalStateLast.getStateNum());


                }

                // next holds the last index absorbed, so after the loop's own increment the scan
                // resumes at the first segment not merged.
                originalStateCombinList.add(originalState);
                //跳过已合并的状态
                i = next;

            }


            BaseSleepListdata sleepListdatas = new BaseSleepListdata();
            List<com.meizu.smart.wristband.models.newwork.response.SleepState> sitList = new ArrayList<>();
            List<SleepListdata> resList = new ArrayList<>();

            // AutoDetectSleepAnalyse.analyse reads the merged segments with the time zone ID
            // Asia/Shanghai and fills resList and sitList; only resList is used afterwards.
            AutoDetectSleepAnalyse.analyse("Asia/Shanghai", originalStateCombinList, resList, sitList);

            sleepListdatas.setSleep(resList);

            // Unsynced segments are marked synced only when the analysis found at least one sleep.
            // If it finds none, they stay for getUnsyncSleepState to return next time.
            if ((sleepListdatas.getSleep().size() != 0 && UnSyncbaseSleepStateList != null && UnSyncbaseSleepStateList.size() != 0)) {
                sleepServer.saveUnsyncSleepState(UnSyncbaseSleepStateList);
            }
            // Called whether or not any sleep was found.
            sleepServer.saveAutoSleepResponse(context, user, sleepListdatas);


        } catch (SQLException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return true;

    }

    /**
     * 保存睡眠分析结果到数据库，并应用用户编辑的睡眠时间
     *
     * @param user          当前用户
     * @param sleepdataList 睡眠数据
     * @throws ParseException
     * @throws SQLException
     */
    public void saveAutoSleepResponse(Context context, User user, BaseSleepListdata sleepdataList) throws ParseException, SQLException {

        // When the list is null, nothing is deleted or written here, but the user edit at the end
        // is still applied.
        if (sleepdataList.getSleep() != null) {
            try {
                Date today = new Date();
                //删除当天存在的睡眠
                deleteAllSleepByDay(user, today);
            } catch (SQLException e) {
                // A failed delete is only printed; the new sleeps are still written.
                e.printStackTrace();
            }

            for (SleepListdata sleepListdata : sleepdataList.getSleep()) {
                // Both ends are parsed with timeFormat7.
                Date startTime = TimeZoneUtil.getUtcDate(SystemContant.timeFormat7, sleepListdata.getSleepTime());
                Date endTime = TimeZoneUtil.getUtcDate(SystemContant.timeFormat7, sleepListdata.getWakeupTime());

                LogUtil.i("format getSleepTime()=" + startTime + " getWakeupTime()=" + endTime);

                // An existing sleep of the user ending inside this span is reused so that its id
                // is kept; otherwise a new row is made.
                Sleep sleep = getSleepByRange(user, startTime,
                        endTime);
                if (sleep == null) {
                    LogUtil.i("getSleepByRange sleep is null");
                    sleep = new Sleep();
                } else {
                    LogUtil.i("getSleepByRange sleep is " + "starttime = " + sleep.getStartTime() + " endtime = " + sleep.getEndTime());

                }

                sleep.setStartTime(startTime);
                sleep.setEndTime(endTime);
                sleep.setScore(sleepListdata.getQuantity());
                sleep.setUser(user);
                Calendar end = Calendar.getInstance();
                Calendar start = Calendar.getInstance();
                end.setTime(endTime);
                start.setTime(startTime);
                TimeUtil.getDateStart(end);
                LogUtil.i("sleep startTime = " + sleep.getStartTime() + "end Time = " + sleep.getEndTime());

                // The sleep is saved with zero durations before its states so they have a row to
                // reference, and saved again once the minutes are summed.
                sleep.setSync(false);
                sleep.setDeepDuration(0);
                sleep.setShallowDuration(0);
                sleep.setWakeDuration(0);
                sleep.setDreamDuration(0);
                sleepDao.createOrUpdate(sleep);

                //保存睡眠状态
                int deepTime = 0;
                int shadowTime = 0;
                int wakeTime = 0;
                int dreamTime = 0;

                for (com.meizu.smart.wristband.models.newwork.response.SleepState sleepStateEntity : sleepListdata
                        .getSleepState()) {
                    SleepState sleepState = new SleepState();
                    sleepState.setSleep(sleep);
                    // State times are parsed with timeFormat7, as the sleep's own times are.
                    sleepState.setStartTime(TimeZoneUtil.getUtcDate(SystemContant.timeFormat7, sleepStateEntity.getStartTime()));
                    sleepState.setEndTime(TimeZoneUtil.getUtcDate(SystemContant.timeFormat7, sleepStateEntity.getEndTime()));
                    sleepState.setState(SleepState.State
                            .code2State(sleepStateEntity.getStateCode()));


                    LogUtil.i("sleepState startTime = " + sleepState.getStartTime() + "end Time = " + sleepState.getEndTime());

                    // Minutes are truncated toward zero, so 23:00:00 to 00:29:59 counts as 89.
                    // Both insleep and wake add to wakeTime, and a state matching none of the
                    // branches adds nothing.
                    long minute = (sleepState.getEndTime().getTime() - sleepState
                            .getStartTime().getTime()) / 1000 / 60;

                    LogUtil.i("sleepState state = " + sleepState
                            .getState());

                    LogUtil.i("sleepState minute = " + minute);


                    if (sleepState.getState() == SleepState.State.deep) {
                        deepTime += minute;
                    } else if (sleepState.getState() == SleepState.State.shallow) {
                        shadowTime += minute;
                    } else if (sleepState.getState() == SleepState.State.insleep) {
                        wakeTime += minute;
                    } else if (sleepState.getState() == SleepState.State.wake) {
                        wakeTime += minute;
                    } else if (sleepState.getState() == SleepState.State.dream) {
                        dreamTime += minute;
                    }
                    stateDao.createOrUpdate(sleepState);
                }
                LogUtil.i("sleep shadow = " + shadowTime + "deep = " + deepTime);

                sleep.setDeepDuration(deepTime);
                sleep.setShallowDuration(shadowTime);
                sleep.setWakeDuration(wakeTime);
                sleep.setDreamDuration(dreamTime);
                // The total counts shallow and deep only: deep 90, shallow 200, dream 40 and wake
                // 10 give 290.
                sleep.setTotalDuration(shadowTime + deepTime);

                sleepDao.createOrUpdate(sleep);

            }
        }



        // Runs even when the list was null, so a stored user edit overrides today's analysed
        // sleeps.
        updateSleepWithUserEdit(context, user);
    }

    /**
     * Applies a bed and wake time the user entered for today. When both are stored, today's sleeps
     * are replaced by one spanning the edited range. Its states are rebuilt minute by minute from
     * the previous main sleep, or set to one shallow state when there is none. Database errors are
     * printed, not thrown.
     */
    private void updateSleepWithUserEdit(Context context, User user) {

        Date today = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(today);
        // Keys are the day of the year in front of the name: day 45 reads 45sleep_starttime and
        // 45sleep_endtime. A missing key defaults to 0, which ends the method.
        int day = calendar.get(Calendar.DAY_OF_YEAR);
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        long starttime = sp.getLong(day + "sleep_starttime", 0);
        long endtime = sp.getLong(day + "sleep_endtime", 0);
        if (starttime == 0 || endtime == 0)
            return;
        Date startDate = new Date(starttime);
        Date endDate = new Date(endtime);


        //获取当天的主睡眠
        Sleep sleep = DBSleepApi.getMainSleep(context, today);



        //删除当天存在的睡眠
        try {
            // Runs after getMainSleep has already read the main sleep, so its states can still be
            // copied below.
            deleteAllSleepByDay(user, today);

        } catch (SQLException e) {
            e.printStackTrace();
        }


        try {
            Sleep newSleep = new Sleep();
            newSleep.setStartTime(startDate);
            newSleep.setEndTime(endDate);
            newSleep.setUser(user);
            newSleep.setSync(false);
            newSleep.setDeepDuration(0);
            newSleep.setShallowDuration(0);
            newSleep.setWakeDuration(0);
            newSleep.setDreamDuration(0);
            newSleep.setTotalDuration(0);

            // Saved first with zero durations so that the state rows created below can reference
            // it.
            sleepDao.createOrUpdate(newSleep);

            if (sleep == null) {
                SleepState newSleepState = new SleepState();
                newSleepState.setSleep(newSleep);


                newSleepState.setStartTime(startDate);
                newSleepState.setEndTime(endDate);
                newSleepState.setState(SleepState.State.shallow);

                stateDao.createOrUpdate(newSleepState);

                LogUtil.i("sleepState startTime = " + newSleepState.getStartTime() + "end Time = " + newSleepState.getEndTime());

                // Example: 23:00 to 07:00 gives 480 minutes, all counted as shallow and as the
                // total.
                long minute = (newSleepState.getEndTime().getTime() - newSleepState
                        .getStartTime().getTime()) / 1000 / 60;
                newSleep.setShallowDuration((int) minute);
                newSleep.setDeepDuration(0);
                newSleep.setTotalDuration((int) minute);
                newSleep.setDreamDuration(0);
                newSleep.setWakeDuration(0);

                sleepDao.createOrUpdate(newSleep);
            } else {
                // Copies the old states into a list that can be indexed. j walks through it while
                // the cursor clStart steps from the edited start to the edited end, inclusive.
                List<SleepState> sleepStates = new ArrayList<>(sleep.getSleepStates());


                Calendar clStart = Calendar.getInstance();
                Calendar clEnd = Calendar.getInstance();
                //保存睡眠状态
                int deepTime = 0;
                int shadowTime = 0;
                int wakeTime = 0;
                int dreamTime = 0;


                // startTime, endTime and state describe the run being built. A run is written as
                // one SleepState when it closes, then reset to empty and shallow.
                Date startTime = null;
                Date endTime = null;
                SleepState.State state = SleepState.State.shallow;

                Calendar clitemStart = Calendar.getInstance();
                Calendar clitemEnd = Calendar.getInstance();

                /**
                 * 开始按分钟遍历睡眠状态列表，生成新的状态列表
                 */
                int n = 0;
                int j = 0;
                boolean bFirstFindState = true;

                clStart.setTime(newSleep.getStartTime());
                clEnd.setTime(newSleep.getEndTime());


                //遍历整个时间段
                while (clStart.getTimeInMillis() <= clEnd.getTimeInMillis()) {
                    //从当前分钟的时间找到一个状态
                    SleepState ss = null;
                    // ss is the old state at index j, or null once every old state has been used.
                    if (sleepStates == null || j == sleepStates.size()) {
                        ss = null;
                    } else {
                        ss = sleepStates.get(j);
                    }

                    //没有剩余状态时用浅睡补齐；首次查找时跳过开始时间早于当前分钟的状态
                    if (ss == null) {
                        if (startTime == null) {
                            startTime = clStart.getTime();
                        }
                        if (endTime == null) {
                            endTime = clStart.getTime();
                        } else {
                            if (endTime.before(clStart.getTime())) {
                                endTime = clStart.getTime();
                            }
                        }
                        state = SleepState.State.shallow;
                    } else {
                        // Example: with an edited start of 23:30, an old state beginning at 23:00
                        // is passed over even if it lasts past 23:30, and one beginning at 23:45
                        // becomes the first match.
                        if (bFirstFindState && clStart.getTime().after(ss.getStartTime())) {
                            //保持当前分钟，改查下一个状态
                            j++;
                            continue;
                        }
                    }

                    if (ss != null) {

                        bFirstFindState = false;
                        clitemStart.setTime(ss.getStartTime());
                        clitemEnd.setTime(ss.getEndTime());
                        //当前分钟的状态，在已有状态内，则按已有状态复制
                        if (clStart.getTime().getTime() >= clitemStart.getTime().getTime() &&
                                clStart.getTime().getTime() <= clitemEnd.getTime().getTime()) {

                            if (startTime == null) {
                                startTime = clStart.getTime();
                            }
                            if (endTime == null) {
                                endTime = clStart.getTime();
                            } else {
                                if (endTime.before(clStart.getTime())) {
                                    endTime = clStart.getTime();
                                }
                            }
                            state = ss.getState();

                        }
                        //按步生成新状态列表
                        else if (clStart.after(clitemEnd) || clStart.after(clitemStart)) {

                            n--;
                            clStart.add(Calendar.MINUTE, -2);
                            j++;

                            SleepState newSleepState = new SleepState();
                            newSleepState.setSleep(newSleep);


                            newSleepState.setStartTime(startTime);
                            newSleepState.setEndTime(endTime);
                            newSleepState.setState(state);
                            int minute = (int) ((newSleepState.getEndTime()
                                    .getTime() - newSleepState.getStartTime()
                                    .getTime()) / 1000 / 60);

                            if (state == SleepState.State.deep) {
                                deepTime += minute;
                            } else if (state == SleepState.State.shallow) {
                                shadowTime += minute;
                            } else if (state == SleepState.State.insleep) {
                                wakeTime += minute;
                            } else if (state == SleepState.State.wake) {
                                wakeTime += minute;
                            } else if (state == SleepState.State.dream) {
                                dreamTime += minute;
                            }

                            startTime = null;
                            endTime = null;
                            state = SleepState.State.shallow;

                            stateDao.createOrUpdate(newSleepState);

                        } else {
                            // A minute before the old state's start, a gap, joins the current run
                            // as shallow.
                            if (startTime == null) {
                                startTime = clStart.getTime();
                            }

                            if (endTime == null) {
                                endTime = clStart.getTime();
                            } else {
                                if (endTime.before(clStart.getTime())) {
                                    endTime = clStart.getTime();
                                }
                            }
                            state = SleepState.State.shallow;
                        }

                    }
                    // The final run is written once its end equals the edited end exactly. Because
                    // the cursor moves in whole minutes from the edited start, this needs the
                    // edited span to be a whole number of minutes.
                    Calendar allCalendar = Calendar.getInstance();
                    if (clEnd != null) {
                        allCalendar.setTime(clEnd.getTime());
                    }
                    boolean bAllEnd = false;
                    if (endTime != null && (endTime.getTime() == allCalendar.getTime().getTime())) {

                        bAllEnd = true;
                    }

                    boolean bStateEnd = false;

                    if (bAllEnd || bStateEnd) {
                        if (endTime == null) {
                            endTime = clStart.getTime();
                        } else {
                            if (endTime.before(clStart.getTime())) {
                                endTime = clStart.getTime();
                            }
                        }

                        SleepState newSleepState = new SleepState();
                        newSleepState.setSleep(newSleep);


                        newSleepState.setStartTime(startTime);
                        newSleepState.setEndTime(endTime);
                        newSleepState.setState(state);
                        int minute = (int) ((newSleepState.getEndTime()
                                .getTime() - newSleepState.getStartTime()
                                .getTime()) / 1000 / 60);

                        if (state == SleepState.State.deep) {
                            deepTime += minute;
                        } else if (state == SleepState.State.shallow) {
                            shadowTime += minute;
                        } else if (state == SleepState.State.insleep) {
                            wakeTime += minute;
                        } else if (state == SleepState.State.wake) {
                            wakeTime += minute;
                        } else if (state == SleepState.State.dream) {
                            dreamTime += minute;
                        }

                        if (bStateEnd) {
                            n--;
                            clStart.add(Calendar.MINUTE, -1);
                        }

                        startTime = null;
                        endTime = null;
                        state = SleepState.State.shallow;

                        stateDao.createOrUpdate(newSleepState);
                    }

                    // Advances the cursor one minute, ending the walk once it passes the edited
                    // end.
                    n++;
                    clStart.add(Calendar.MINUTE, 1);

                }

                newSleep.setDeepDuration(deepTime);
                newSleep.setShallowDuration(shadowTime);
                newSleep.setWakeDuration(wakeTime);
                newSleep.setDreamDuration(dreamTime);
                // As in the other writers, the total counts shallow and deep only.
                newSleep.setTotalDuration(shadowTime + deepTime);

                sleepDao.createOrUpdate(newSleep);
            }


        } catch (SQLException e) {
            e.printStackTrace();
        }


    }

    /**
     * 保存服务器返回的睡眠数据到数据库
     *
     * @throws Exception
     */
    public void saveFromNetworkResponse(User user, SleepListdata sleepListdata) throws Exception {
        Sleep sleep = new Sleep();
        sleep.setUser(user);

        // A 12-character sleepTime selects timeFormat7 for both ends and any other length selects
        // timeFormat7a; the wakeup time is parsed with the same format as the sleep time.
        if (sleepListdata.getSleepTime().length() == 12) {
            sleep.setStartTime(TimeZoneUtil.getUtcDate(SystemContant.timeFormat7, sleepListdata.getSleepTime()));
            sleep.setEndTime(TimeZoneUtil.getUtcDate(SystemContant.timeFormat7, sleepListdata.getWakeupTime()));
        } else {
            sleep.setStartTime(TimeZoneUtil.getUtcDate(SystemContant.timeFormat7a, sleepListdata.getSleepTime()));
            sleep.setEndTime(TimeZoneUtil.getUtcDate(SystemContant.timeFormat7a, sleepListdata.getWakeupTime()));
        }

        // The probe matches user, start and end, so a sleep downloaded again reuses its row, whose
        // old states are replaced; otherwise a new row is made.
        List<Sleep> sleepList = sleepDao.queryForMatchingArgs(sleep);
        if (sleepList != null && sleepList.size() > 0) {
            sleep = sleepList.get(0);
            stateDao.delete(sleep.getSleepStates());
        }

        // The total comes from the server's gtime, not from the state minutes summed below, and
        // the row is stored as already synced.
        sleep.setTotalDuration(sleepListdata.getGtime());
        sleep.setScore(sleepListdata.getQuantity());
        sleep.setSync(true);


        sleep.setDeepDuration(0);
        sleep.setShallowDuration(0);
        sleep.setWakeDuration(0);
        sleep.setDreamDuration(0);

        LogUtil.i("sleep startTime = " + sleep.getStartTime() + "end Time = " + sleep.getEndTime());


        // Saved before the states so that they can reference it, and saved again at the end with
        // the summed durations.
        sleepDao.createOrUpdate(sleep);

        //保存睡眠状态
        int deepTime = 0;
        int shadowTime = 0;
        int wakeTime = 0;
        int dreamTime = 0;

        for (com.meizu.smart.wristband.models.newwork.response.SleepState sleepStateEntity : sleepListdata
                .getSleepState()) {
            SleepState sleepState = new SleepState();
            sleepState.setSleep(sleep);
            sleepState.setStartTime(TimeZoneUtil.getUtcDate(SystemContant.timeFormat7, sleepStateEntity.getStartTime()));
            sleepState.setEndTime(TimeZoneUtil.getUtcDate(SystemContant.timeFormat7, sleepStateEntity.getEndTime()));
            sleepState.setState(SleepState.State
                    .code2State(sleepStateEntity.getStateCode()));


            LogUtil.i("sleepState startTime = " + sleepState.getStartTime() + "end Time = " + sleepState.getEndTime());

            // Minutes are truncated and sorted into states as in saveAutoSleepResponse; the total
            // set earlier is left as it is.
            long minute = (sleepState.getEndTime().getTime() - sleepState
                    .getStartTime().getTime()) / 1000 / 60;

            if (sleepState.getState() == SleepState.State.deep) {
                deepTime += minute;
            } else if (sleepState.getState() == SleepState.State.shallow) {
                shadowTime += minute;
            } else if (sleepState.getState() == SleepState.State.insleep) {
                wakeTime += minute;
            } else if (sleepState.getState() == SleepState.State.wake) {
                wakeTime += minute;
            } else if (sleepState.getState() == SleepState.State.dream) {
                dreamTime += minute;
            }
            stateDao.createOrUpdate(sleepState);
        }

        sleep.setDeepDuration(deepTime);
        sleep.setShallowDuration(shadowTime);
        sleep.setWakeDuration(wakeTime);
        sleep.setDreamDuration(dreamTime);


        //保存心率
        for (HeartEntity heartEntity : sleepListdata.getHeartRates()) {
            HeartRate heartRate = new HeartRate();
            heartRate.setUser(user);
            heartRate.setTime(TimeZoneUtil.getUtcDate(SystemContant.timeFormat7, heartEntity.getGt()));
            heartRate.setType(HeartRate.TPYE_ALLDAY);
            List<HeartRate> dbList = heartRateDao.queryForMatching(heartRate);
            if (dbList != null && dbList.size() > 0) {
                continue;
            }
            heartRate.setValue(heartEntity.getGv());
            heartRate.setSync(true);
            heartRateDao.createOrUpdate(heartRate);
        }

        // This second save writes the per-state durations onto the sleep row.
        sleepDao.createOrUpdate(sleep);
    }

}

/*
 * Stores and reads step segments (Sport), workout sessions (SportReal) and the locations and heart
 * rates tied to them, through ORMLite DAOs taken once from DatabaseHelper in the constructor. Band
 * monitor blocks go through saveSportData into createSport, which inserts or updates one segment
 * keyed by user, start time and type code. Server responses go through saveFromNetworkResponse and
 * saveRealSportFromNetworkResponse, and both mark what they save as synced. Day statistics come
 * from a raw grouping query; the week and month methods fold that day list by comparing calendar
 * fields of neighbouring entries, so they depend on its startTime ordering. Today's step total is
 * kept in shared preferences under a key built from the login user's id.
 */
package com.meizu.smart.wristband.models.database.servers;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.dao.RawRowMapper;
import com.meizu.smart.wristband.constant.SystemContant;
import com.meizu.smart.wristband.models.bluetooth.BleTools;
import com.meizu.smart.wristband.models.database.DatabaseHelper;
import com.meizu.smart.wristband.models.database.FBDBTools;
import com.meizu.smart.wristband.models.database.StatConvert;
import com.meizu.smart.wristband.models.database.entity.HeartRate;
import com.meizu.smart.wristband.models.database.entity.Location1;
import com.meizu.smart.wristband.models.database.entity.Sport;
import com.meizu.smart.wristband.models.database.entity.SportReal;
import com.meizu.smart.wristband.models.database.entity.User;
import com.meizu.smart.wristband.models.database.statobjects.SportStat;
import com.meizu.smart.wristband.models.newwork.response.HeartEntity;
import com.meizu.smart.wristband.models.newwork.response.Location;
import com.meizu.smart.wristband.models.newwork.response.SportListDataReal;
import com.meizu.smart.wristband.models.newwork.response.SportListdata;
import com.meizu.smart.wristband.servers.DBHeartRateApi;
import com.meizu.smart.wristband.servers.DBUserApi;
import com.meizu.smart.wristband.utils.SharePreferencesUtil;
import com.meizu.smart.wristband.utils.TimeUtil;
import com.meizu.smart.wristband.utils.TimeZoneUtil;

import dolphin.tools.util.LogUtil;
import dolphin.tools.util.StringUtil;

import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class SportServer {

    private Dao<Sport, Integer> sportDao;
    private Dao<SportReal, Integer> rSportDao;

    private Context context;
    private DatabaseHelper dbHelper;
    private Dao<Location1, Integer> locationDao;
    private Dao<HeartRate, Integer> heartRateDao;
    /**
     * Type codes compared with the int typecode in createSport; the Integer is unboxed, so values
     * are compared, not references. Codes 2 and 3 route steps and time into the walk and run
     * columns.
     */
    private static final Integer sport_type_static = 1;
    private static final Integer sport_type_walk = 2;
    private static final Integer sport_type_run = 3;

    /**
     * Fetches all four DAOs up front, so every later method works on the same DatabaseHelper
     * instance; a failure creating a DAO surfaces here as SQLException.
     */
    public SportServer(Context context) throws SQLException {
        this.context = context;
        dbHelper = DatabaseHelper.getDataBaseHelper(context);
        sportDao = dbHelper.getSportDao();
        rSportDao = dbHelper.getRSportDao();
        locationDao = dbHelper.getLocationsDao();
        heartRateDao = dbHelper.getHeartRateDao();
    }


    /**
     * Covers from the local start of time's day up to time itself, one SportStat per hour bucket.
     * Example: startTime 7,300,000 ms gives 7,300,000 / 3,600,000 = 2. Buckets are aligned to the
     * epoch, so they match local hours only when the zone offset is a whole number of hours.
     */
    public List<SportStat> getStatSportListByHour(final User user, Date time) throws SQLException {
        Date start = TimeUtil.getDateStart(time);
        Date end = time;


        StringBuffer sql = new StringBuffer();
        sql.append("select min(startTime),max(endTime),");//0
        sql.append("sum(stepCount),sum(runStepCount),sum(walkStepCount),sum(aerobicsCount), ");//1 2 3 4
        sql.append("sum(time),sum(runtime), sum(walktime), sum(aerobicstime) ");//5 6 7 8
        // Integer division by 3600000 buckets rows by hour since the epoch. Column order must
        // match what parseSportStat reads.
        sql.append(" from ").append(Sport.TABLE).append(" where user_id=").append("'").append(user.getId()).append("'").append(" and startTime between ")
                .append(start.getTime()).append(" and ").append(end.getTime())
                .append(" group by startTime / 3600000 order by startTime");


        GenericRawResults<SportStat> rawResults = sportDao.queryRaw(
                sql.toString(), new RawRowMapper<SportStat>() {

                    @Override
                    public SportStat mapRow(String[] columnNames, String[] resultColumns) {
                        // A row that parseSportStat cannot parse is mapped to null after its stack
                        // trace is printed; the query itself does not fail.
                        SportStat stat = null;

                        try {
                            stat = StatConvert.parseSportStat(user, resultColumns);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        return stat;
                    }
                });
        return rawResults.getResults();
    }

    /**
     * Adds stepCount over the user's rows whose startTime lies between the local day start and
     * time, both ends included; returns 0 when no row matches.
     */
    public int getAllStepOfDay(User user, Date time) throws SQLException {
        Date start = TimeUtil.getDateStart(time);
        Date end = time;

        int sum = 0;
        List<Sport> allSport = sportDao.queryBuilder().where().eq("user_id", user.getId()).and().between("startTime", start, end).query();

        if (allSport != null) {
            for (Sport s : allSport) {
                sum += s.getStepCount();
            }
        }
        LogUtil.i("getAllStepOfDay sum = " + sum);
        return sum;
    }

    /**
     * Builds on the day list, so it inherits that list's startTime order and time zone grouping.
     * Each run of consecutive days in the same calendar month becomes one entry. Example: Mar 30,
     * Mar 31, Apr 1 gives one March entry holding the first two days, then one April entry.
     */
    public List<SportStat> getStatSportListByMonth(final User user, Date time1, Date time2) throws SQLException {
        List<SportStat> monthList = new ArrayList<>();
        List<SportStat> dayList = getSportStatListByDay(user, time1, time2);
        SportStat monthSS = null;

        Calendar clDay = Calendar.getInstance();

        Calendar clMonth = Calendar.getInstance();

        for (SportStat daySS : dayList) {
            if (monthSS == null) {
                // The first day's object itself becomes the accumulator, so mergeDays changes that
                // element of dayList in place rather than a copy.
                monthSS = daySS;
            } else {
                clDay.setTime(daySS.startTime);
                clMonth.setTime(monthSS.startTime);
                if (clDay.get(Calendar.MONTH) == clMonth.get(Calendar.MONTH)) {
                    StatConvert.mergeDays(monthSS, daySS);
                } else {
                    monthList.add(monthSS);
                    monthSS = daySS;
                }
            }
        }
        // Adds the last open group; without this step the final month would be lost. An empty day
        // list gives an empty result.
        if (monthSS != null) {
            monthList.add(monthSS);
        }
        return monthList;
    }

    /**
     * Same folding as the month version, keyed on WEEK_OF_YEAR from the default Calendar, so where
     * a week starts depends on the device locale.
     */
    public List<SportStat> getStatSportListByWeek(final User user, Date time1, Date time2) throws SQLException {
        List<SportStat> weekList = new ArrayList<>();
        List<SportStat> dayList = getSportStatListByDay(user, time1, time2);
        SportStat weekSS = null;

        Calendar clDay = Calendar.getInstance();

        Calendar clWeek = Calendar.getInstance();

        for (SportStat daySS : dayList) {
            if (weekSS == null) {
                weekSS = daySS;
            } else {
                clDay.setTime(daySS.startTime);
                clWeek.setTime(weekSS.startTime);
                // Only neighbouring entries are compared, so a new group starts whenever the week
                // number changes between two listed days.
                if (clDay.get(Calendar.WEEK_OF_YEAR) == clWeek.get(Calendar.WEEK_OF_YEAR)) {
                    StatConvert.mergeDays(weekSS, daySS);
                } else {
                    weekList.add(weekSS);
                    weekSS = daySS;
                }
            }
        }
        if (weekSS != null) {
            weekList.add(weekSS);
        }
        return weekList;
    }


    /**
     * 按本地时区的自然日统计运动数据。
     */
    public List<SportStat> getSportStatListByDay(final User user, Date time1, Date time2) throws SQLException {
        Date start = time1;
        Date end = time2;

        // getRawOffset leaves out daylight saving, so during daylight time the day buckets are one
        // hour off local midnight.
        long timediff = TimeZone.getDefault().getRawOffset();
        String s = "";
        if (timediff >= 0) {
            // Zero and positive offsets need an explicit "+" ("startTime 0" is no SQL). Java's
            // number-to-string conversion only prints a sign for negatives.
            s = "+" + timediff;
        } else {
            s += "" + timediff;
        }

        StringBuffer sql = new StringBuffer();
        sql.append("select min(startTime), max(endTime), sum(stepCount), sum(runStepCount), sum(walkStepCount), ").append("sum(aerobicsCount), sum(time) , ").append("sum(runtime), sum(walktime), sum(aerobicstime) ");
        sql.append(" from ").append(Sport.TABLE).append(" where user_id=").append("'").append(user.getId()).append("'").append(" and startTime between ")
                .append(start.getTime()).append(" and ").append(end.getTime())
                .append(" group by ").append("( startTime " + s + ") / 86400000 order by startTime");


        GenericRawResults<SportStat> rawResults = sportDao.queryRaw(
                sql.toString(), new RawRowMapper<SportStat>() {

                    @Override
                    public SportStat mapRow(String[] columnNames, String[] resultColumns) {
                        SportStat stat = null;

                        try {
                            stat = StatConvert.parseSportStat(user, resultColumns);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        return stat;
                    }
                });
        return rawResults.getResults();
    }

    public List<Sport> getUnSyncSport(User user) throws SQLException {
        Sport s = new Sport();
        s.setSync(false);
        s.setUser(user);
        List<Sport> lstSports = sportDao.queryForMatching(s);
        return lstSports;
    }

    public List<Sport> getGoogleFitSport(User user) throws SQLException {
        Sport s = new Sport();
        s.setGooglefitSync(false);
        s.setUser(user);
        List<Sport> lstSports = sportDao.queryForMatching(s);
        return lstSports;
    }

    /**
     * Sets the googlefitSync flag on each record and writes it back; pairs with getGoogleFitSport.
     * An empty list makes no database call.
     */
    public void updateGoogleFitSport(List<Sport> lstSports) throws SQLException {
        for (Sport s : lstSports) {
            s.setGooglefitSync(true);
            sportDao.createOrUpdate(s);
        }
    }

    /**
     * Marks each segment synced and writes it back; pairs with getUnSyncSport.
     */
    public void updateSport(List<Sport> lstSports) throws SQLException {
        for (Sport s : lstSports) {
            s.setSync(true);
            sportDao.createOrUpdate(s);
        }
    }

    /**
     * Unlike getUnSyncSport, the template carries no user, so the match is not limited to one
     * user.
     */
    public List<SportReal> getUnSyncRealSport() throws SQLException {
        SportReal s = new SportReal();
        s.setSync(false);
        List<SportReal> lstSports = rSportDao.queryForMatching(s);
        return lstSports;
    }

    /**
     * createOrUpdate inserts when the record's id has no row yet and updates it otherwise; the
     * user is set first so the stored row is linked to sportuser.
     */
    public void saveRealSport(User sportuser, SportReal sport) throws SQLException {
        sport.setUser(sportuser);
        rSportDao.createOrUpdate(sport);
    }

    public void setRealSportSynced(List<SportReal> realSport) throws SQLException {
        for (SportReal s : realSport) {
            s.setSync(true);
            rSportDao.createOrUpdate(s);
        }
    }

    /**
     * queryForFirst returns null when no row has this id.
     */
    public SportReal getSportReal(int id) throws SQLException {
        SportReal s = rSportDao.queryBuilder().where().eq("id", id).queryForFirst();
        return s;
    }

    /**
     * At most 50 sessions, newest endTime first, with endTime inside the inclusive start to end
     * range.
     */
    public List<SportReal> getSportReal(User user, Date start, Date end) throws SQLException {
        List<SportReal> rSports = rSportDao.queryBuilder().orderBy("endTime", false).limit(50L).where().eq("user_id", user.getId()).and().between("endTime", start, end).query();
        return rSports;
    }

    /**
     * Same cap of 50 newest sessions by endTime, with no time range.
     */
    public List<SportReal> getAllSportReal(User user) throws SQLException {
        List<SportReal> rSports = rSportDao.queryBuilder().orderBy("endTime", false).limit(50L).where().eq("user_id", user.getId()).query();
        return rSports;
    }

    /**
     * The start is snapped to the local start of time1's day; time2 is used as is. Results are
     * newest first.
     */
    public List<Sport> getSportByTime(User user, Date time1, Date time2) throws SQLException {
        Date start = TimeUtil.getDateStart(time1);
        Date end = time2;
        List<Sport> daySport = sportDao.queryBuilder().orderBy("startTime", false).where()
                .eq("user_id", user.getId()).and().between("startTime", start, end).query();
        return daySport;
    }



    /**
     * Returns true on every path, including a null block; failures surface only as SQLException.
     * Records whose value is 0 are skipped. startTime carries over between records, so each saved
     * segment can start where the previous one ended.
     */
    public boolean saveSportData(User user, BleTools.MonitorData block) throws SQLException {
        if (block == null) {
            return true;
        }
        // Passes 6 to FBDBTools.splitData; each int array it returns is parsed as one record.
        List<int[]> l = FBDBTools.splitData(block.data, 6);

        long time_diff = block.time_dev;
        Date startTime = null;
        List<Sport> latesSport = null;
        for (int[] is : l) {
            FBDBTools.ParserData parserData = FBDBTools.parser(is, false);
            if (parserData != null) {
                LogUtil.i("运动监测数据0：");
                LogUtil.i(JSON.toJSONString(parserData));
                // The block's time_dev is subtracted from the record's device seconds before they
                // are turned into a Date.
                Date endTime = FBDBTools.transformTime(parserData.secondTime - time_diff);
                if (parserData.value != 0) {
                    if (latesSport == null) {
                        // Queried only once per block, at the first non-zero record. It loads this
                        // user's segments that started in the 15 minutes before that record's end,
                        // latest end first, so index 0 is where the next segment continues.
                        latesSport = sportDao.queryBuilder().orderBy("endTime", false).where().eq("user_id", user.getId()).and().between("startTime", new Date(endTime.getTime() - (1000L * 60 * 15)), endTime).query();
                    }

                    // Continues from the end of the newest known segment, which after each insert
                    // is the segment just created.
                    if (latesSport != null && latesSport.size() > 0) {
                        startTime = latesSport.get(0).getEndTime();
                    }
                    // 向下取整到 5 分钟边界，再加 35 秒
                    Date boundaryStart = new Date((endTime.getTime() - 1000 * 36) / 1000 / 60 / 5 * 5 * 60 * 1000 + 1000 * 35);
                    // Takes the later of the continuation point and the boundary, so a segment
                    // never reaches back past the window that holds its end.
                    if (startTime == null || boundaryStart.getTime() > startTime.getTime()) {
                        startTime = boundaryStart;
                    }
                    // When the continuation point lies after this record's end, as with records
                    // out of order, the boundary is used, which is always before endTime.
                    if (startTime.getTime() > endTime.getTime()) {
                        startTime = boundaryStart;
                    }
                    Sport sport = createSport(user, startTime, endTime, parserData.value, parserData.flag, false);
                    // createSport returns null for a rejected record; then nothing is added and
                    // startTime keeps its old value.
                    if (sport != null) {
                        // The new segment joins the list at index 0, where the next segment
                        // continues, and the 15-minute step total below counts it.
                        latesSport.add(0, sport);
                        startTime = sport.getEndTime();
                        FBDBTools.logSport(sport);
                        int sumstep = 0;
                        for (Sport s : latesSport) {
                            // Counts segments that started no more than 15 minutes before the new
                            // segment's end. Example: with end 10:20:00, a start of 10:05:00
                            // counts (10:05 + 15 min = 10:20) but 10:04:59 does not.
                            if (s.getStartTime().getTime() + 1000L * 60 * 15 >= sport.getEndTime().getTime()) {
                                sumstep += s.getStepCount();
                            }
                        }
                        // Above 1500 steps in that window, each segment in it, the new one
                        // included, has all its steps and time recorded as aerobic and is updated
                        // in the database.
                        if (sumstep > 1500) {
                            for (Sport s : latesSport) {
                                if (s.getStartTime().getTime() + 1000L * 60 * 15 >= sport.getEndTime().getTime()) {
                                    s.setAerobicsCount(s.getStepCount());
                                    s.setAerobicstime(s.getTime());
                                    sportDao.update(s);
                                }
                            }

                        }

                    }
                }
            }
        }
        return true;
    }

    /**
     * Deletes every row of this user with exactly this start time, whatever its type code; no
     * match means nothing is deleted.
     */
    public void deleteSport(User user, Date time) throws SQLException {
        Sport sport = new Sport();
        sport.setStartTime(time);
        sport.setUser(user);
        List<Sport> sportList = sportDao.queryForMatching(sport);
        sportDao.delete(sportList);
    }

    /**
     * Rejects an end year before 2010 or a start not earlier than the end, returning null without
     * writing. Otherwise it upserts the segment matching user, start time and type code and
     * returns it.
     */
    public Sport createSport(User user, Date startTime, Date endTime, int step, int typecode, boolean isSynced) throws SQLException {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(endTime);
        // Zeroing seconds and milliseconds changes only the logged value; the check reads just
        // YEAR.
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.set(Calendar.SECOND, 0);
        LogUtil.i("createSport " + isSynced + " start = " + startTime + " end = " + endTime + " step =" + step);

        Sport sport = null;
        if (calendar.get(Calendar.YEAR) < 2010) {
            LogUtil.i(" form " + isSynced + " error = " + calendar.getTime());
        } else if (startTime.getTime() >= endTime.getTime()) {
            LogUtil.i(" form " + isSynced + " error ! start = " + startTime + " end = " + endTime);
        } else {
            sport = new Sport();
            sport.setStartTime(startTime);
            sport.setTypeCode(typecode);
            sport.setUser(user);
            List<Sport> sportList = sportDao.queryForMatching(sport);
            // No matching segment, so a new one is filled in; the template already holds start,
            // type and user.
            if (sportList.size() <= 0) {
                sport.setUser(user);
                sport.setEndTime(endTime);
                sport.setStepCount(step);
                // Only codes 3 and 2 fill the run and walk columns; any other code, 1 included,
                // leaves both at 0 while stepCount still holds the steps.
                sport.setRunStepCount(typecode == sport_type_run ? sport.getStepCount() : 0);
                sport.setWalkStepCount(typecode == sport_type_walk ? sport.getStepCount() : 0);
                // A single segment above 1500 steps counts as aerobic on its own; saveSportData
                // also applies the 15-minute window rule.
                sport.setAerobicsCount(sport.getStepCount() > 1500 ? sport.getStepCount() : 0);
                // Duration in whole seconds. Example: 10:05:35 to 10:07:20 gives 105.
                int tmp = (int) ((sport.getEndTime().getTime() - sport.getStartTime().getTime()) / 1000);
                sport.setTime(tmp);
                sport.setRuntime(typecode == sport_type_run ? tmp : 0);
                sport.setWalktime(typecode == sport_type_walk ? tmp : 0);
                sport.setAerobicstime(sport.getStepCount() > 1500 ? tmp : 0);
            } else {
                // The existing segment is reused and its end, steps and derived columns are
                // overwritten, not added to, so a repeated record replaces the old values.
                sport = sportList.get(0);
                sport.setEndTime(endTime);
                sport.setTypeCode(typecode);
                sport.setStepCount(step);
                sport.setRunStepCount(typecode == sport_type_run ? sport.getStepCount() : 0);
                sport.setWalkStepCount(typecode == sport_type_walk ? sport.getStepCount() : 0);
                sport.setAerobicsCount(sport.getStepCount() > 1500 ? sport.getStepCount() : 0);
                int tmp = (int) ((sport.getEndTime().getTime() - sport.getStartTime().getTime()) / 1000);
                sport.setTime(tmp);
                sport.setRuntime(typecode == sport_type_run ? tmp : 0);
                sport.setWalktime(typecode == sport_type_walk ? tmp : 0);
                sport.setAerobicstime(sport.getStepCount() > 1500 ? tmp : 0);
            }
            // Set on both paths: band data passes false, server data passes true.
            sport.setSync(isSynced);

            sportDao.createOrUpdate(sport);
        }
        return sport;

    }

    /**
     * 确定sport是否存在，如果存在就替换，不存在就添加
     */
    public void saveFromNetworkResponse(User user, SportListdata entity) throws Exception {
        // Both times are parsed with SystemContant.timeFormat9 as UTC dates.
        Date startTime = TimeZoneUtil.getUtcDate(SystemContant.timeFormat9, entity.getStartTime());
        Date endTime = TimeZoneUtil.getUtcDate(SystemContant.timeFormat9, entity.getEndTime());
        // Deleting first makes the server record replace any local segment starting at the same
        // time. If createSport then rejects the record, the local row is gone and nothing takes
        // its place.
        deleteSport(user, startTime);

        createSport(user, startTime, endTime, entity.getStep(), entity.getState(), true);
    }

    /**
     * Finds an existing session with the same user, start and end so createOrUpdate updates it
     * instead of adding a duplicate. Its locations and heart rates are matched the same way by
     * user and time.
     */
    public void saveRealSportFromNetworkResponse(User user, SportListDataReal entity) throws Exception {
        SportReal sport = new SportReal();
        sport.setUser(user);
        SimpleDateFormat timeFormat9 = new SimpleDateFormat("yyyyMMddHHmmss");
        // The server's timestamps are read as UTC in yyyyMMddHHmmss form.
        timeFormat9.setTimeZone(TimeZone.getTimeZone("UTC"));
        //防止重复数据，先去查询一次
        sport.setStartTime(timeFormat9.parse(entity.getStartTime()));
        sport.setEndTime(timeFormat9.parse(entity.getEndTime()));
        // queryForMatchingArgs passes the template's values as query arguments rather than putting
        // them into the SQL text.
        List<SportReal> sports = rSportDao.queryForMatchingArgs(sport);
        if (sports != null && sports.size() > 0) {
            sport = sports.get(0);
        }

        try {
            // Blank values and the literal string "null" are skipped, so the session keeps its
            // earlier times; parse errors here are printed, not thrown.
            if (!StringUtil.isBlank(entity.getStartTime()) && !"null".equals(entity.getStartTime())) {
                sport.setStartTime(timeFormat9.parse(entity.getStartTime()));
            }
            if (!StringUtil.isBlank(entity.getEndTime()) && !"null".equals(entity.getEndTime())) {
                sport.setEndTime(timeFormat9.parse(entity.getEndTime()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (entity.getLocation() != null) {
            for (Location loc : entity.getLocation()) {
                //防止重复数据
                Location1 locItem = new Location1();
                locItem.setUser(user);
                locItem.setTime(timeFormat9.parse(loc.getTime()));
                List<Location1> locTemp = locationDao.queryForMatching(locItem);
                if (locTemp != null && locTemp.size() > 0) {
                    locItem = locTemp.get(0);
                }

                // Latitude is stored as Y and longitude as X, both narrowed to float.
                locItem.setY((float) loc.getLatitude());
                locItem.setX((float) loc.getLongitude());
                locItem.setDirect((float) (loc.getDirect()));
                locItem.setSpeed(loc.getSpeed());
                locationDao.createOrUpdate(locItem);
            }
        }
        if (entity.getHeartrates() != null) {
            for (HeartEntity heartEntity : entity.getHeartrates()) {
                //防止重复数据
                HeartRate heartRateItem = new HeartRate();
                heartRateItem.setUser(user);
                heartRateItem.setTime(timeFormat9.parse(heartEntity.getGt()));
                List<HeartRate> heartRateList = heartRateDao.queryForMatching(heartRateItem);
                if (heartRateList != null && heartRateList.size() > 0) {
                    heartRateItem = heartRateList.get(0);
                }

                // Heart rates from the server are stored as already synced and given the runtime
                // type.
                heartRateItem.setValue(heartEntity.getGv());
                heartRateItem.setSync(true);
                heartRateItem.setType(HeartRate.TPYE_RUNTIME);
                heartRateDao.createOrUpdate(heartRateItem);
            }
        }
        LogUtil.i("realsport type = " + entity.getType());

        sport.setSpeed(entity.getSpeed());
        sport.setDistance(entity.getDistance());
        sport.setCalorie(entity.getCalorie());
        sport.setStepCount(entity.getStep());
        sport.setPace(entity.getPace());
        sport.setSync(true);
        sport.setType(entity.getType());
        // The session's average heart rate is computed from the response's own list, not from rows
        // already in the database.
        sport.setAvgHeart(DBHeartRateApi.getAvgHeartEntityRate(entity.getHeartrates()));
        rSportDao.createOrUpdate(sport);

    }

    public void saveTodayStep(Context context, Integer step) {
        User user = DBUserApi.getLoginUser(context);
        // The key is the login user's id followed by "pace"; the step count is stored as a string.
        SharePreferencesUtil.setValueAtKey(context, user.getId() + "pace", String.valueOf(step));
    }

    public Integer getTodayStep(Context context) {
        User user = DBUserApi.getLoginUser(context);
        // Falls back to "0" when the key is missing, giving 0; a non-numeric stored value makes
        // Integer.valueOf throw NumberFormatException.
        return Integer.valueOf(SharePreferencesUtil.getValueByKey(context, user.getId() + "pace", "0"));
    }

}

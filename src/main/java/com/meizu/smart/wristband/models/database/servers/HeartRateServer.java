/*
 * Stores and queries heart-rate rows per user through an ORMLite DAO, keeping all-day, static and
 * running readings apart by the type column. Range queries filter on user_id, type and an
 * inclusive time window, and most sort newest first. The day queries take bounds from
 * TimeUtil.getDateStart and getDateEnd, while the Today variants stop at the given instant. Rows
 * arrive from three paths: server downloads stored as synced, Bluetooth monitor blocks, and sport
 * batches written in one transaction. saveSyncHeartRate flags rows as synced afterwards.
 */
package com.meizu.smart.wristband.models.database.servers;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.QueryBuilder;
import com.meizu.smart.wristband.constant.SystemContant;
import com.meizu.smart.wristband.models.bluetooth.BleTools;
import com.meizu.smart.wristband.models.database.DatabaseHelper;
import com.meizu.smart.wristband.models.database.FBDBTools;
import com.meizu.smart.wristband.models.database.entity.HeartRate;
import com.meizu.smart.wristband.models.database.entity.User;
import com.meizu.smart.wristband.models.newwork.response.HeartDay;
import com.meizu.smart.wristband.models.newwork.response.HeartEntity;
import com.meizu.smart.wristband.utils.TimeUtil;
import com.meizu.smart.wristband.utils.TimeZoneUtil;

import dolphin.tools.util.LogUtil;

import java.sql.SQLException;
import java.text.ParseException;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

public class HeartRateServer {

    private Context context;
    private DatabaseHelper dbHelper;

    private Dao<HeartRate, Integer> heartRateDao;

    public HeartRateServer(Context context) throws SQLException {
        this.context = context;
        dbHelper = DatabaseHelper.getDataBaseHelper(context);
        this.heartRateDao = dbHelper.getHeartRateDao();
    }

    /**
     * 获得用户心跳记录
     *
     * @param user    用户
     * @param timeBeg 记录开始时间
     * @param timeEnd 记录结束时间
     * @return List<HeartRate>
     */

    public List<HeartRate> getHeartRate(User user, Date timeBeg, Date timeEnd) throws SQLException {

        QueryBuilder<HeartRate, Integer> queryBuilder = heartRateDao.queryBuilder();

        // SQL BETWEEN includes both ends; unlike the other range queries this one sets no
        // ordering, so rows come back in database order.
        queryBuilder.where().eq("user_id", user.getId()).and().eq("type", HeartRate.TPYE_ALLDAY).and().between("time", timeBeg, timeEnd);
        List<HeartRate> hrs = queryBuilder.query();

        return hrs;
    }

    public List<HeartRate> getAlldayHeartRate(User user, Date time) throws SQLException {
        // Bounds come from TimeUtil applied to time; orderBy with false sorts descending, so the
        // newest reading comes first.
        Date timeBeg = TimeUtil.getDateStart(time);
        Date timeEnd = TimeUtil.getDateEnd(time);

        List<HeartRate> hrs = heartRateDao.queryBuilder().orderBy("time", false)
                .where().eq("user_id", user.getId()).and().eq("type", HeartRate.TPYE_ALLDAY).and()
                .between("time", timeBeg, timeEnd).query();
        return hrs;
    }

    public List<HeartRate> getAlldayHeartRateToday(User user, Date time) throws SQLException {
        Date timeBeg = TimeUtil.getDateStart(time);
        // The upper bound is time itself, so readings later than that instant are left out.
        Date timeEnd = time;

        List<HeartRate> hrs = heartRateDao.queryBuilder().orderBy("time", false)
                .where().eq("user_id", user.getId()).and().eq("type", HeartRate.TPYE_ALLDAY).and()
                .between("time", timeBeg, timeEnd).query();
        return hrs;
    }

    public List<HeartRate> getCountHeartRate(User user, int count) throws SQLException {
        // The limit applies after the descending sort, so this returns the latest count all-day
        // readings, or fewer if fewer exist.
        List<HeartRate> hrs = heartRateDao.queryBuilder().orderBy("time", false).limit((long) count).where()
                .eq("user_id", user.getId()).and().eq("type", HeartRate.TPYE_ALLDAY).query();

        return hrs;
    }

    /**
     * 获取静息心率列表
     *
     * @param user
     * @param time
     * @return
     * @throws SQLException
     */
    public List<HeartRate> getStaticHeartRate(User user, Date time) throws SQLException {
        Date timeBeg = TimeUtil.getDateStart(time);
        Date timeEnd = TimeUtil.getDateEnd(time);

        // Same window as getAlldayHeartRate but for static readings, such as those written by
        // createStaticRate.
        List<HeartRate> hrs = heartRateDao.queryBuilder().orderBy("time", false)
                .where().eq("user_id", user.getId()).and().eq("type", HeartRate.TPYE_STATIC).and()
                .between("time", timeBeg, timeEnd).query();

        return hrs;
    }

    public List<HeartRate> getStaticHeartRateByToday(User user, Date time) throws SQLException {
        // Static counterpart of getAlldayHeartRateToday: the window ends at time, not at the day's
        // end.
        Date timeBeg = TimeUtil.getDateStart(time);
        Date timeEnd = time;

        List<HeartRate> hrs = heartRateDao.queryBuilder().orderBy("time", false)
                .where().eq("user_id", user.getId()).and().eq("type", HeartRate.TPYE_STATIC).and()
                .between("time", timeBeg, timeEnd).query();

        return hrs;
    }

    /**
     * 获得最早心率采集时间
     *
     * @return Date
     */

    public Date getFirstHeartTime(User user) throws SQLException {

        QueryBuilder<HeartRate, Integer> queryBuilder = heartRateDao.queryBuilder();

        // The earliest all-day record of this user. When there are none it returns the current
        // time, so callers cannot tell "empty" from a real record.
        queryBuilder.where().eq("user_id", user.getId()).and().eq("type", HeartRate.TPYE_ALLDAY);
        queryBuilder.orderBy("time", true);

        // queryForFirst fetches only the first row of the ascending order.
        HeartRate record = queryBuilder.queryForFirst();
        if (record != null)
            return record.getTime();

        return new Date();
    }

    public List<HeartRate> getRunHeartRate(User user, Date timeBeg, Date timeEnd) throws SQLException {

        QueryBuilder<HeartRate, Integer> queryBuilder = heartRateDao.queryBuilder();

        // The caller supplies both inclusive bounds; running readings come back newest first.
        List<HeartRate> hrs = queryBuilder.orderBy("time", false)
                .where().eq("user_id", user.getId()).and().eq("type", HeartRate.TPYE_RUNTIME).and()
                .between("time", timeBeg, timeEnd).query();

        return hrs;
    }

    public HeartRate createStaticRate(User user, Date date, Integer value) throws SQLException {

        // A static reading starts unsynced; each call inserts a new row, with no check for an
        // existing reading at the same time.
        HeartRate h = new HeartRate();
        h.setUser(user);
        h.setSync(false);
        h.setType(HeartRate.TPYE_STATIC);
        h.setValue(value);
        h.setTime(date);

        heartRateDao.create(h);

        return h;
    }

    /**
     * 获得所有未同到服务器的记录
     *
     * @param user
     * @return
     */

    public List<HeartRate> getUnSyncHeartRate(User user) throws SQLException {
        HeartRate h = new HeartRate();
        h.setUser(user);
        h.setSync(false);
        h.setType(HeartRate.TPYE_ALLDAY);
        return heartRateDao.queryForMatching(h);
    }

    /**
     * 获得所有的记录
     *
     * @param user
     * @return
     */

    public List<HeartRate> getAllHeartRate(User user) throws SQLException {
        HeartRate h = new HeartRate();
        h.setUser(user);
        h.setType(HeartRate.TPYE_ALLDAY);
        return heartRateDao.queryForMatching(h);
    }

    /**
     * 将从服务器发回的记录置为已同步状态
     *
     * @param heartRateList
     * @return
     */

    public boolean saveSyncHeartRate(final List<HeartRate> heartRateList) throws SQLException {
        // Each row is updated on its own, outside a transaction, so an exception midway leaves the
        // earlier rows already marked synced; update finds rows by their id.
        for (HeartRate rate : heartRateList) {
            rate.setSync(true);
            heartRateDao.update(rate);
        }
        return true;
    }


    /**
     * 保存运动时候的心率
     *
     * @param heartRateList
     * @return
     */
    public boolean saveSportHeartRate(final List<HeartRate> heartRateList) throws SQLException {

        // An empty list skips the transaction and the log and still returns true.
        if (heartRateList.size() != 0) {
            long startTime = System.currentTimeMillis();
            // All writes run in one transaction on the helper's connection source; any exception
            // rolls back the whole batch and reaches the caller as SQLException. The Callable's
            // return value is ignored.
            TransactionManager.callInTransaction(dbHelper.getConnectionSource(),
                    new Callable<Boolean>() {
                        @Override
                        public Boolean call() throws Exception {
                            for (HeartRate rate : heartRateList) {
                                // A row whose id already exists is updated; any other is inserted.
                                heartRateDao.createOrUpdate(rate);
                            }
                            return false;
                        }
                    });
            long endTime = System.currentTimeMillis();
            // Integer division gives whole seconds, so a batch taking 1999 ms logs 1 and one under
            // a second logs 0.
            long TotalTime = endTime - startTime;

            LogUtil.i("saveSportHeartRate size = " + heartRateList.size() + "耗时【" + TotalTime / 1000 + "】秒");
        }

        return true;
    }

    /**
     * 保存从服务器获过来的心率数据
     *
     * @param user
     * @param heartDay 心率数据
     * @return
     * @throws SQLException
     */

    public boolean saveHeartRate(User user, HeartDay heartDay) throws SQLException, ParseException {

        if (heartDay != null && heartDay.getHeartrates() != null) {

            for (HeartEntity entity : heartDay.getHeartrates()) {
                HeartRate heartRate = new HeartRate();
                // The time string is parsed with SystemContant.timeFormat7; a ParseException stops
                // the loop, and entries saved before it remain.
                heartRate.setTime(TimeZoneUtil.getUtcDate(SystemContant.timeFormat7, entity.getGt()));
                heartRate.setType(HeartRate.TPYE_ALLDAY);
                heartRate.setUser(user);

                LogUtil.i("Heart Reate = " + heartRate.getTime() + " " + entity.getGt());

                // At this point the template holds only time, type and user, so an existing
                // all-day row at the same instant causes the entry to be skipped; value is set
                // afterwards so it takes no part in matching.
                List<HeartRate> temp = heartRateDao.queryForMatching(heartRate);
                if (temp != null && temp.size() > 0) {
                    continue;
                }

                heartRate.setValue(entity.getGv());
                // Server data is stored as synced, unlike the Bluetooth path below, which sets no
                // sync value.
                heartRate.setSync(true);
                heartRateDao.createOrUpdate(heartRate);
            }
        }
        return true;
    }

    /**
     * 保存蓝牙返回的心率数据
     *
     * @param user
     * @param block 心率数据
     * @return
     * @throws SQLException
     */
    public boolean saveHeartRate(User user, BleTools.MonitorData block) throws SQLException {

        if (block != null) {

            List<Byte> blockdata = block.data;
            long time_dev = block.time_dev;

            // Block bytes are split into 6-byte records, and each record is parsed on its own.
            List<int[]> l = FBDBTools.splitData(blockdata, 6);
            for (int[] bsTmp : l) {

                LogUtil.i("睡眠心率数据0：");
                FBDBTools.ParserData parserData = FBDBTools.parser(bsTmp, false);

                if (null != parserData) {
                    LogUtil.i(JSON.toJSONString(parserData));
                    // Records with flag 0 or 3 are skipped and not stored.
                    if (parserData.flag == 0 || parserData.flag == 3) {
                        continue;
                    }
                    // block.time_dev is subtracted from the record's secondTime before
                    // transformTime turns it into a Date.
                    Date time = FBDBTools.transformTime(parserData.secondTime - time_dev);
                    HeartRate heartRate = new HeartRate();
                    heartRate.setTime(time);
                    heartRate.setValue(parserData.value);
                    heartRate.setType(HeartRate.TPYE_ALLDAY);
                    heartRate.setUser(user);
                    // This path does no duplicate lookup, unlike the server path.
                    heartRateDao.createOrUpdate(heartRate);

                    LogUtil.i("心率监测数据1：" + "heartRate.Time" + heartRate.getTime() + "\n heartRate.Value" + heartRate.getValue());
                }
            }
        }

        return true;

    }

}

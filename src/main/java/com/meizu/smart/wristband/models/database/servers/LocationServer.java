/*
 * Persists and reads location points through the ORMLite DAO for Location1, taken from the shared
 * DatabaseHelper. saveLocations writes a batch inside one transaction and logs the count and the
 * seconds taken. getLocations returns the stored points whose time falls in a window, with no user
 * filter.
 */
package com.meizu.smart.wristband.models.database.servers;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.meizu.smart.wristband.models.database.DatabaseHelper;
import com.meizu.smart.wristband.models.database.entity.Location1;

import dolphin.tools.util.LogUtil;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

public class LocationServer {

    private Context context;
    private DatabaseHelper dbHelper;

    private Dao<Location1, Integer> locationsDao;

    public LocationServer(Context context) throws SQLException {
        this.context = context;
        dbHelper = DatabaseHelper.getDataBaseHelper(context);
        this.locationsDao = dbHelper.getLocationsDao();
    }

    /**
     * 存储定位数据
     *
     * @param locations
     * @throws SQLException
     */
    public void saveLocations(final List<Location1> locations) throws SQLException {
        long startTime = System.currentTimeMillis();
        // Single transaction: if any createOrUpdate throws, the whole batch rolls back and the
        // error reaches the caller as SQLException; the Boolean result is discarded.
        TransactionManager.callInTransaction(dbHelper.getConnectionSource(),
                new Callable<Boolean>() {
                    @Override
                    public Boolean call() throws Exception {
                        for (Location1 location : locations) {
                            locationsDao.createOrUpdate(location);
                        }
                        return false;
                    }
                });
        long endTime = System.currentTimeMillis();
        long TotalTime = endTime - startTime;

        // Integer division logs whole seconds, so 1999 ms shows 1; an empty list still opens a
        // transaction and logs size 0.
        LogUtil.i("saveLocations size = " + locations.size() + " 耗时【" + TotalTime / 1000 + "】秒");
    }

    /**
     * 根据时间段获取位置信息列表
     *
     * @param timeStart
     * @param timeEnd
     * @return
     * @throws SQLException
     */
    public List<Location1> getLocations(Date timeStart, Date timeEnd) throws SQLException {
        // Both bounds are inclusive (SQL BETWEEN); with no orderBy, rows come back in database
        // order.
        List<Location1> locations = locationsDao.queryBuilder().where()
                .between("time", timeStart, timeEnd)
                .query();
        return locations;
    }

}

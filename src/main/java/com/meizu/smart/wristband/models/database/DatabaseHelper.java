/*
 * Opens the app's SQLite database through ORMLite and hands out one DAO per entity.
 * getDataBaseHelper keeps a single helper bound to the application context and replaces it when
 * that context changes. On the first open, onCreate creates a table for each class in TABLES. Each
 * getXxxDao returns ORMLite's DAO for its class, typed with that entity's id type.
 */
package com.meizu.smart.wristband.models.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.meizu.smart.wristband.models.database.entity.BaseSleepState;
import com.meizu.smart.wristband.models.database.entity.BaseSleepStateCode;
import com.meizu.smart.wristband.models.database.entity.BtDev;
import com.meizu.smart.wristband.models.database.entity.GainEvent;
import com.meizu.smart.wristband.models.database.entity.HeartRate;
import com.meizu.smart.wristband.models.database.entity.Location1;
import com.meizu.smart.wristband.models.database.entity.Other;
import com.meizu.smart.wristband.models.database.entity.Sleep;
import com.meizu.smart.wristband.models.database.entity.SleepMotion;
import com.meizu.smart.wristband.models.database.entity.SleepState;
import com.meizu.smart.wristband.models.database.entity.Sport;
import com.meizu.smart.wristband.models.database.entity.SportReal;
import com.meizu.smart.wristband.models.database.entity.User;

import dolphin.tools.util.LogUtil;

import java.sql.SQLException;

/**
 * 应用的数据库, 每个实体一张表
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    private static final String DATABASE_NAME = "wristband.db";
    /**
     * SQLiteOpenHelper compares this with the version stored in the file on each open, to choose
     * between onCreate and onUpgrade.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * An entity with a getXxxDao must also be listed here, or its table is never created and its
     * first query fails. Tables are created in this order.
     */
    private static final Class<?>[] TABLES = {User.class, Other.class, BtDev.class, GainEvent.class,
            Sport.class, SportReal.class, Location1.class, HeartRate.class, Sleep.class, SleepState.class,
            SleepMotion.class, BaseSleepState.class, BaseSleepStateCode.class};

    /**
     * Shared by all callers and only read or replaced inside the synchronized factory method.
     */
    private static DatabaseHelper instance;
    /**
     * The application context the helper was built with. The factory compares it by identity to
     * decide whether to reuse this helper.
     */
    private final Context context;

    private DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    /**
     * One helper per application; a new Application (as each Robolectric test makes) gets its own.
     */
    public static synchronized DatabaseHelper getDataBaseHelper(Context context) {
        // Normalising to the application context means an Activity passed in is never held. It
        // also means calls from different components of one app compare equal below.
        Context app = context.getApplicationContext();
        // Identity comparison: a new Application object, as each Robolectric test makes, gets a
        // fresh helper instead of one bound to the previous context.
        if (instance == null || instance.context != app) {
            instance = new DatabaseHelper(app);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            // Runs only when the database file has no tables yet. All tables are created in one
            // pass, and the rethrow below stops the open if any one fails.
            for (Class<?> table : TABLES) {
                TableUtils.createTable(connectionSource, table);
            }
        } catch (SQLException e) {
            LogUtil.i("DatabaseHelper onCreate " + e);
            // Rethrown unchecked because this override cannot declare SQLException. Whoever opens
            // the database then sees the failure instead of a database with missing tables.
            throw new RuntimeException(e);
        }
    }

    /**
     * Called when DATABASE_VERSION is above the stored version; with this body the existing tables
     * are left as they are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
    }

    /**
     * User is keyed by String, unlike the Integer ids of the other entities; the type argument
     * must match the entity's id field.
     */
    public Dao<User, String> getUserDao() throws SQLException {
        return getDao(User.class);
    }

    public Dao<Other, Integer> getOtherDao() throws SQLException {
        return getDao(Other.class);
    }

    public Dao<GainEvent, Integer> getGainEventDao() throws SQLException {
        return getDao(GainEvent.class);
    }

    public Dao<BtDev, Integer> getBtDevDao() throws SQLException {
        return getDao(BtDev.class);
    }

    public Dao<Location1, Integer> getLocationsDao() throws SQLException {
        return getDao(Location1.class);
    }

    public Dao<HeartRate, Integer> getHeartRateDao() throws SQLException {
        return getDao(HeartRate.class);
    }

    public Dao<Sleep, Integer> getSleepDao() throws SQLException {
        return getDao(Sleep.class);
    }

    public Dao<SleepState, Integer> getSleepStateDao() throws SQLException {
        return getDao(SleepState.class);
    }

    public Dao<SleepMotion, Integer> getSleepMotionDao() throws SQLException {
        return getDao(SleepMotion.class);
    }

    public Dao<BaseSleepState, Integer> getBaseSleepStateDao() throws SQLException {
        return getDao(BaseSleepState.class);
    }

    public Dao<BaseSleepStateCode, Integer> getBaseSleepStateCodeDao() throws SQLException {
        return getDao(BaseSleepStateCode.class);
    }

    public Dao<Sport, Integer> getSportDao() throws SQLException {
        return getDao(Sport.class);
    }

    /**
     * Returns the DAO for SportReal, despite the method's name.
     */
    public Dao<SportReal, Integer> getRSportDao() throws SQLException {
        return getDao(SportReal.class);
    }
}

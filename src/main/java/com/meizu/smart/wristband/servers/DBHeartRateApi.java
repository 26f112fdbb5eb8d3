/*
 * Static helpers that fetch the login user's heart-rate records from HeartRateServer by date
 * range, single day, record count, or static and all-day views, plus pure statistics (average,
 * maximum, minimum) over such lists. Each query method creates a HeartRateServer and a
 * UserInfoServer per call and passes the login user to the server. When a SQLException is thrown,
 * the method prints it and returns null. The statistics methods need no database and return 0 for
 * a null or empty list, so they can be fed directly with the query results.
 */
package com.meizu.smart.wristband.servers;

import android.content.Context;

import com.meizu.smart.wristband.models.database.entity.HeartRate;
import com.meizu.smart.wristband.models.database.servers.HeartRateServer;
import com.meizu.smart.wristband.models.database.servers.UserInfoServer;
import com.meizu.smart.wristband.models.newwork.response.HeartEntity;
import com.meizu.smart.wristband.utils.TimeUtil;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

public class DBHeartRateApi {

    /**
     * Returns the login user's records between start and end, or null if the query throws.
     */
    public static List<HeartRate> getHeartRate(Context context, Date start, Date end) {
        List<HeartRate> lstHeartRates = null;

        try {
            HeartRateServer server = new HeartRateServer(context);
            UserInfoServer userInfoServer = new UserInfoServer(context);

            lstHeartRates = server.getHeartRate(userInfoServer.getLoginUser(), start, end);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return lstHeartRates;
    }

    /**
     * Same range query as getHeartRate, but it goes through the server's run-specific lookup.
     */
    public static List<HeartRate> getRunHeartRate(Context context, Date start, Date end) {
        List<HeartRate> lstHeartRates = null;

        try {
            HeartRateServer server = new HeartRateServer(context);
            UserInfoServer userInfoServer = new UserInfoServer(context);

            lstHeartRates = server.getRunHeartRate(userInfoServer.getLoginUser(), start, end);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return lstHeartRates;
    }

    /**
     * Asks the server for a count-limited set of the login user's records. The count is passed
     * through unchanged.
     */
    public static List<HeartRate> getCountHeartRate(Context context, int count) {
        List<HeartRate> lstHeartRates = null;

        try {
            HeartRateServer server = new HeartRateServer(context);
            UserInfoServer userInfoServer = new UserInfoServer(context);

            lstHeartRates = server.getCountHeartRate(userInfoServer.getLoginUser(), count);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return lstHeartRates;
    }

    /**
     * Returns the time of the login user's earliest record as the server reports it, or null on a
     * database error.
     */
    public static Date getFirstHeartTime(Context context) {
        Date date = null;

        try {
            HeartRateServer server = new HeartRateServer(context);
            UserInfoServer userInfoServer = new UserInfoServer(context);
            date = server.getFirstHeartTime(userInfoServer.getLoginUser());
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return date;
    }

    /**
     * Integer mean of getValue over the list. The division truncates, so values 70 and 71 sum to
     * 141 and give 70.
     */
    public static int getAvgHeartRate(List<HeartRate> lstAll) {
        int nAvg = 0;

        if (lstAll == null || lstAll.size() == 0) {
            return 0;
        }

        int nTotalRate = 0;
        for (HeartRate item : lstAll) {
            nTotalRate += item.getValue();
        }

        nAvg = nTotalRate / lstAll.size();

        return nAvg;
    }

    /**
     * Same truncating mean as getAvgHeartRate, taken over getGv of the network HeartEntity items
     * instead of database records.
     */
    public static int getAvgHeartEntityRate(List<HeartEntity> lstAll) {
        int nAvg = 0;

        if (lstAll == null || lstAll.size() == 0) {
            return 0;
        }

        int nTotalRate = 0;
        for (HeartEntity item : lstAll) {
            nTotalRate += item.getGv();
        }

        nAvg = nTotalRate / lstAll.size();

        return nAvg;
    }

    /**
     * Starts from 0 and keeps the largest getValue. A result of 0 therefore covers both a null or
     * empty list and values that never exceed 0.
     */
    public static int getMaxHeartRate(List<HeartRate> lstAll) {
        int nMax = 0;

        if (lstAll == null || lstAll.size() == 0) {
            return 0;
        }

        for (HeartRate item : lstAll) {
            if (nMax < item.getValue()) {
                nMax = item.getValue();
            }
        }

        return nMax;
    }

    public static int getMinHeartRate(List<HeartRate> lstAll) {
        // The running minimum starts at 250, so only values below 250 replace it. The empty check
        // below returns 0 instead of this start value.
        int nMin = 250;

        if (lstAll == null || lstAll.size() == 0) {
            return 0;
        }

        for (HeartRate item : lstAll) {
            if (nMin > item.getValue()) {
                nMin = item.getValue();
            }
        }

        return nMin;
    }

    /**
     * Unlike the static and all-day variants below, this method computes the day's bounds itself
     * and reuses the plain range query.
     */
    public static List<HeartRate> getHeartRateByDay(Context context, Date day) {
        List<HeartRate> ret = null;

        // Bounds come from TimeUtil for the day containing the given date.
        Date start = TimeUtil.getDateStart(day);
        Date end = TimeUtil.getDateEnd(day);

        try {
            HeartRateServer server = new HeartRateServer(context);
            UserInfoServer userInfoServer = new UserInfoServer(context);

            ret = server.getHeartRate(userInfoServer.getLoginUser(), start, end);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return ret;
    }


    /**
     * Passes the given date unchanged to the server's static-rate lookup.
     */
    public static List<HeartRate> getStaticHeartRateByDay(Context context, Date day) {
        List<HeartRate> ret = null;

        try {
            HeartRateServer server = new HeartRateServer(context);
            UserInfoServer userInfoServer = new UserInfoServer(context);

            ret = server.getStaticHeartRate(userInfoServer.getLoginUser(), day);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * Uses the server's today-specific static lookup, but the date still comes from the caller
     * rather than being taken from the clock here.
     */
    public static List<HeartRate> getStaticHeartRateToday(Context context, Date day) {
        List<HeartRate> ret = null;

        try {
            HeartRateServer server = new HeartRateServer(context);
            UserInfoServer userInfoServer = new UserInfoServer(context);

            ret = server.getStaticHeartRateByToday(userInfoServer.getLoginUser(), day);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * All-day counterpart of getStaticHeartRateByDay, passing the date through unchanged.
     */
    public static List<HeartRate> getAlldayHeartRateByDay(Context context, Date day) {
        List<HeartRate> ret = null;

        try {
            HeartRateServer server = new HeartRateServer(context);
            UserInfoServer userInfoServer = new UserInfoServer(context);

            ret = server.getAlldayHeartRate(userInfoServer.getLoginUser(), day);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * All-day counterpart of getStaticHeartRateToday. Here too the caller supplies the date.
     */
    public static List<HeartRate> getAlldayHeartRateByToday(Context context, Date day) {
        List<HeartRate> ret = null;

        try {
            HeartRateServer server = new HeartRateServer(context);
            UserInfoServer userInfoServer = new UserInfoServer(context);

            ret = server.getAlldayHeartRateToday(userInfoServer.getLoginUser(), day);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * Stores one static rate for the login user, stamped with the current time. It returns false
     * only if the insert throws.
     */
    public static Boolean saveStaticHeartRate(Context context, Integer rate) {
        try {
            HeartRateServer heatServer = new HeartRateServer(context);
            UserInfoServer userInfoServer = new UserInfoServer(context);
            heatServer.createStaticRate(userInfoServer.getLoginUser(), new Date(), rate);
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }
}

/*
 * Static helpers over SleepServer for the login user's sleep records: delete or list a day's
 * entries, pick a day's main sleep, fetch one entry by id, and fetch daily, weekly or monthly
 * statistics. getMainSleep sorts the day's entries by duration and filters out implausible ones
 * before taking the first. The statistics queries default a null start to the epoch and a null end
 * to now. They append a null placeholder when the latest entry falls outside the current day, week
 * or month. A caught SQLException is printed, and the result stays null.
 */
package com.meizu.smart.wristband.servers;

import android.content.Context;

import com.meizu.smart.wristband.models.database.entity.Sleep;
import com.meizu.smart.wristband.models.database.servers.SleepServer;
import com.meizu.smart.wristband.models.database.servers.UserInfoServer;
import com.meizu.smart.wristband.utils.TimeUtil;

import dolphin.tools.util.LogUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class DBSleepApi {

    /**
     * Deletes every sleep entry of the login user for the given day and always returns null. A
     * database error is only printed.
     */
    public static Sleep deleteTodaySleep(Context context, Date date) {


        try {
            SleepServer server = new SleepServer(context);
            UserInfoServer userInfoServer = new UserInfoServer(context);
            server.deleteAllSleepByDay(userInfoServer.getLoginUser(), date);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Picks the day's main sleep: the longest entry that passes the plausibility checks below. It
     * returns null when none pass, when the query returns nothing, or when it throws.
     */
    public static Sleep getMainSleep(Context context, Date date) {
        Sleep ret = null;
        List<Sleep> sleeps = null;

        try {
            SleepServer server = new SleepServer(context);
            UserInfoServer userInfoServer = new UserInfoServer(context);

            sleeps = server.getAllSleepByDay(userInfoServer.getLoginUser(), date);

            if (sleeps != null && sleeps.size() != 0) {
                //按照时间长度排序

                Collections.sort(sleeps, new Comparator<Sleep>() {
                    @Override
                    public int compare(Sleep o1, Sleep o2) {
                        // An entry with no total duration sorts after every entry with one.
                        int t1 = o1.getTotalDuration() == null ? Integer.MIN_VALUE : o1.getTotalDuration();
                        int t2 = o2.getTotalDuration() == null ? Integer.MIN_VALUE : o2.getTotalDuration();
                        return Integer.compare(t2, t1); //降序排列
                    }
                });

                // Filtering after the sort keeps the descending-duration order, so the first entry
                // kept is the longest valid one.
                List<Sleep> realSleeps = new ArrayList<Sleep>();

                //去除掉不合理的数据
                for (Sleep sp : sleeps) {
                    boolean bAdd = true;

                    //1
                    if (sp.getTotalDuration() != null && sp.getTotalDuration() >= 1200) {
                        bAdd = false;
                        LogUtil.i("getTotalDuration = " + sp.getTotalDuration() + ",remove");
                    }

                    //2
                    if (sp.getStartTime().after(sp.getEndTime())) {
                        bAdd = false;
                        LogUtil.i("time error starttime after endtime ,remove");
                    }
                    //3
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(date);
                    cal.add(Calendar.DAY_OF_YEAR, -1);
                    cal.set(Calendar.HOUR_OF_DAY, 18);
                    // Clearing minute, second and millisecond zeroes them, so the cutoff falls
                    // exactly on the hour.
                    cal.clear(Calendar.MINUTE);
                    cal.clear(Calendar.SECOND);
                    cal.clear(Calendar.MILLISECOND);
                    LogUtil.i("last day time is " + cal.getTime());
                    if (sp.getStartTime().before(cal.getTime())) {
                        bAdd = false;
                        LogUtil.i("time error starttime before lastday starttime ,remove");
                    }


                    if (bAdd)
                        realSleeps.add(sp);
                    // Logged for every entry, whether it was kept or dropped.
                    LogUtil.i("getMainSleep sleep startTime = " + sp.getStartTime() + "end Time = " + sp.getEndTime());
                }

                if (realSleeps != null && realSleeps.size() != 0) {
                    ret = realSleeps.get(0);
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * Looks up a single entry by id with no user filter, returning null on a database error.
     */
    public static Sleep getSleepByID(Context context, int id) {
        Sleep ret = null;

        try {
            SleepServer server = new SleepServer(context);

            ret = server.getSleepByID(id);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * Returns the login user's entries for the day as the server gives them: unsorted and
     * unfiltered, unlike getMainSleep.
     */
    public static List<Sleep> getAllSleep(Context context, Date date) {
        List<Sleep> ret = null;

        try {
            SleepServer server = new SleepServer(context);
            UserInfoServer userInfoServer = new UserInfoServer(context);

            ret = server.getAllSleepByDay(userInfoServer.getLoginUser(), date);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * Weekly statistics for the login user. Null dates widen the range to the epoch or the current
     * moment, so passing both as null asks for everything up to now.
     */
    public static List<Sleep> getStatSleepByWeek(Context context, Date start, Date end) {
        List<Sleep> ret = null;

        try {
            if (start == null)
                start = new Date(0L);
            if (end == null)
                end = new Date();

            SleepServer server = new SleepServer(context);
            UserInfoServer userInfoServer = new UserInfoServer(context);

            ret = server.getSleepStatByWeek(userInfoServer.getLoginUser(), start, end);
            //如果最近的数据不在本周，在末尾添加一个空数据
            if (null != ret && ret.size() != 0) {
                Sleep lstsleep = ret.get(ret.size() - 1);
                Date sEndTime = lstsleep.getEndTime();
                Date sCurDate = Calendar.getInstance().getTime();
                // Only the last element's end time decides whether the placeholder is added.
                if(TimeUtil.isSameWeek(sEndTime,sCurDate)){
                    //最大的endTime在本周，不需要额外添加
                    return ret;
                }else{
                    //最大的endTime不在本周，需要额外添加一个空数据
                    // Callers must handle a null element at the end of the list. No placeholder is
                    // added when the result is null or empty.
                    ret.add(null);
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * Monthly version of getStatSleepByWeek, with the same null-date defaults and the same
     * placeholder rule applied to the current month.
     */
    public static List<Sleep> getStatSleepByMonth(Context context, Date start, Date end) {
        List<Sleep> ret = null;

        try {
            if (start == null)
                start = new Date(0L);
            if (end == null)
                end = new Date();

            SleepServer server = new SleepServer(context);
            UserInfoServer userInfoServer = new UserInfoServer(context);

            ret = server.getSleepStatByMonth(userInfoServer.getLoginUser(), start, end);
            //如果最近的数据不在本月，在末尾添加一个空数据
            if (null != ret && ret.size() != 0) {
                Sleep lstsleep = ret.get(ret.size() - 1);
                Date sEndTime = lstsleep.getEndTime();
                Date sCurDate = Calendar.getInstance().getTime();
                if(TimeUtil.isSameMonth(sEndTime,sCurDate)){
                    //最大的endTime在本月，不需要额外添加
                    return ret;
                }else{
                    //最大的endTime不在本月，需要额外添加一个空数据
                    // Same trailing null placeholder as in the weekly query. Callers must skip it.
                    ret.add(null);
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return ret;
    }


    /**
     * Daily statistics with the same defaults. The placeholder is added when the last entry does
     * not end on the current day, so data whose last entry ended yesterday gets a trailing null.
     */
    public static List<Sleep> getStatSleepByDay(Context context, Date start, Date end) {
        List<Sleep> ret = null;


        try {
            if (start == null)
                start = new Date(0L);
            if (end == null)
                end = new Date();

            SleepServer server = new SleepServer(context);
            UserInfoServer userInfoServer = new UserInfoServer(context);

            ret = server.getSleepStatByDay(userInfoServer.getLoginUser(), start, end);
            //如果今日没数据，在末尾添加一个空数据
            if (null != ret && ret.size() != 0) {
                //如果最新一天数据EndTime和今天日期都是同一天，不添加。
                Sleep lstSleep = ret.get(ret.size() - 1);
                Date sEndTime = lstSleep.getEndTime();
                Date sCurDate = Calendar.getInstance().getTime();
                if(TimeUtil.isSameDay(sEndTime,sCurDate)){
                    //从数据库中获取的是最大的endTime就是今天，不需要额外添加
                    return ret;
                }else{
                    //从数据库中获取的是最大的endTime就不是今天，需要额外添加一个空数据
                    // Same trailing null placeholder. A null or empty result gets none.
                    ret.add(null);
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return ret;
    }
}

/*
 * Static helpers that turn wristband step records into derived figures and display text, and that
 * wrap SportServer and UserInfoServer queries for the logged-in user. Distance comes from steps
 * and height, and calories come from distance and weight. The tip methods pick a format string by
 * band and fill it with a ratio. Each query wrapper builds a fresh server object per call, catches
 * SQLException, prints it and returns null or 0 instead. sliptSport groups time-ordered Sport
 * records into SportItem segments, and the statSportBy* methods return per-period SportStat lists
 * padded with an empty entry for the current period.
 */
package com.meizu.smart.wristband.servers;

import android.content.Context;

import com.meizu.smart.wristband.R;
import com.meizu.smart.wristband.models.database.entity.Sport;
import com.meizu.smart.wristband.models.database.entity.SportReal;
import com.meizu.smart.wristband.models.database.entity.User;
import com.meizu.smart.wristband.models.database.servers.SportServer;
import com.meizu.smart.wristband.models.database.servers.UserInfoServer;
import com.meizu.smart.wristband.models.database.statobjects.SportStat;
import com.meizu.smart.wristband.utils.TimeUtil;

import dolphin.tools.util.LogUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class DBSportApi {
    /**
     * 根据步数和身高,算出走的路程
     */
    public static float getDistanceByStep(long step, int height) {
        //步长
        float distance = (float) (height / 3.0 / 100 * step);
        return distance;
    }

    //获取距离提示
    public static String getDistanceTipByDis(Context context, float distance) {
        // The distance is truncated first, so 999.9 counts as 999, and each band below is
        // half-open, with its lower bound set by the previous branch.
        int nDistance = (int) distance;
        String distancet_tip = "";
        if (nDistance < 1000) {
            distancet_tip = context.getResources().getString(R.string.mz_distance_tip1);
        } else if (nDistance < 1400) {
            // Each band divides by its own fixed divisor and passes the double ratio to its format
            // string: 1450.9 truncates to 1450 and falls in the 1400–1509 band, giving 1450/1492.0
            // ≈ 0.972.
            distancet_tip = String.format(context.getResources().getString(R.string.mz_distance_tip2), nDistance / 1290.0);
        } else if (nDistance < 1510) {
            distancet_tip = String.format(context.getResources().getString(R.string.mz_distance_tip3), nDistance / 1492.0);
        } else if (nDistance < 1900) {
            distancet_tip = String.format(context.getResources().getString(R.string.mz_distance_tip4), nDistance / 1524.0);
        } else if (nDistance < 2100) {
            distancet_tip = String.format(context.getResources().getString(R.string.mz_distance_tip5), nDistance / 2016.0);
        } else if (nDistance < 2200) {
            distancet_tip = String.format(context.getResources().getString(R.string.mz_distance_tip6), nDistance / 2155.0);
        } else if (nDistance < 2900) {
            distancet_tip = String.format(context.getResources().getString(R.string.mz_distance_tip7), nDistance / 2235.0);
        } else if (nDistance < 3300) {
            distancet_tip = String.format(context.getResources().getString(R.string.mz_distance_tip8), nDistance / 3058.0);
        } else if (nDistance < 3600) {
            distancet_tip = String.format(context.getResources().getString(R.string.mz_distance_tip9), nDistance / 3420.0);
        } else if (nDistance < 4400) {
            distancet_tip = String.format(context.getResources().getString(R.string.mz_distance_tip10), nDistance / 3776.0);
        } else if (nDistance < 5500) {
            distancet_tip = String.format(context.getResources().getString(R.string.mz_distance_tip11), nDistance / 5000.0);
        } else if (nDistance < 9000) {
            distancet_tip = String.format(context.getResources().getString(R.string.mz_distance_tip12), nDistance / 8844.0);
        } else if (nDistance < 12000) {
            distancet_tip = String.format(context.getResources().getString(R.string.mz_distance_tip13), nDistance / 10000.0);
        } else if (nDistance < 17000) {
            distancet_tip = String.format(context.getResources().getString(R.string.mz_distance_tip14), nDistance / 16650.0);
        } else if (nDistance < 20000) {
            distancet_tip = String.format(context.getResources().getString(R.string.mz_distance_tip15), nDistance / 18000.0);
        } else if (nDistance < 23000) {
            distancet_tip = String.format(context.getResources().getString(R.string.mz_distance_tip16), nDistance / 21097.0);
        } else if (nDistance < 26000) {
            distancet_tip = String.format(context.getResources().getString(R.string.mz_distance_tip17), nDistance / 23100.0);
        } else if (nDistance < 30000) {
            distancet_tip = String.format(context.getResources().getString(R.string.mz_distance_tip18), nDistance / 28100.0);
        } else if (nDistance < 34000) {
            distancet_tip = String.format(context.getResources().getString(R.string.mz_distance_tip19), nDistance / 32700.0);
        } else if (nDistance < 38000) {
            distancet_tip = String.format(context.getResources().getString(R.string.mz_distance_tip20), nDistance / 36900.0);
        } else {
            // Catch-all with no upper bound: any distance of 38000 or more lands here.
            distancet_tip = String.format(context.getResources().getString(R.string.mz_distance_tip21), nDistance / 42195.0);
        }

        return distancet_tip;
    }

    //根据距离计算卡路里
    public static float getCalorie(double weight, float distance) {
        double temp = (double) distance;
        // Distance is converted to kilometres before multiplying: weight 60 and distance 566.7
        // give 60*2.21*0.708*0.5667 ≈ 53.2.
        float calorie = (float) (weight * 2.21 * 0.708 * (temp / 1000));
        return calorie;
    }
    //根据卡路里,获取燃脂提示

    public static String getCalorieTipByCal(Context context, float cal) {
        // Truncated like the distance tip: 150.7 becomes 150, which falls in the 100–299 band and
        // yields 150/81.0 ≈ 1.85.
        int nCal = (int) cal;
        String calorie_tip = "";
        if (nCal < 13) {
            calorie_tip = context.getResources().getString(R.string.mz_carlorie_tip1);
        } else if (nCal < 100) {
            calorie_tip = String.format(context.getResources().getString(R.string.mz_carlorie_tip2), nCal / 14.0);
        } else if (nCal < 300) {
            calorie_tip = String.format(context.getResources().getString(R.string.mz_carlorie_tip3), nCal / 81.0);
        } else if (nCal < 700) {
            calorie_tip = String.format(context.getResources().getString(R.string.mz_carlorie_tip4), nCal / 232.0);
        } else if (nCal < 1500) {
            calorie_tip = String.format(context.getResources().getString(R.string.mz_carlorie_tip5), nCal / 586.0);
        } else {
            // Everything from 1500 upward uses this last band and divisor.
            calorie_tip = String.format(context.getResources().getString(R.string.mz_carlorie_tip6), nCal / 9.0);
        }
        return calorie_tip;
    }


    // 根据运动时长和距离(m)计算每公里配速
    public static double getPace(double minute, int distance) {
        // 判断除数,防止出现非法除0操作
        if (distance == 0) {
            // A zero distance yields 0 rather than an infinite pace.
            return 0;
        }
        // Minutes per metre times 1000 gives minutes per kilometre: 30 minutes over 5000 m gives
        // 6.0.
        return minute / distance * 1000;
    }

    // 根据【运动记录】,获取步数
    public static Integer statStep(List<Sport> sportList) {
        // An empty list yields 0; the int sum is boxed on return.
        int count = 0;
        for (Sport sport : sportList) {
            count += sport.getStepCount();
        }
        return count;
    }

    // 根据【运动记录】,获取距离
    public static float statDistance(List<Sport> sportList) {
        float distance = 0;
        for (Sport sport : sportList) {
            // Each record's distance is truncated before summing, so 10.7 and 20.9 add up to 30,
            // not 31.6.
            distance += (float) sport.getDistance().intValue();
        }
        return distance;
    }

    // 根据【运动记录】, 获取卡路里
    public static float statCalorie(List<Sport> sportList) {
        float calorie = 0;
        for (Sport sport : sportList) {
            // Summed as float without truncation, unlike statDistance.
            calorie += sport.getCalorie();
        }
        return calorie;
    }

    // 保存今日步数
    public static void saveTodayStep(Context context, Integer step) {
        try {
            // A new SportServer is built per call; a failed save is only printed, so the caller
            // cannot tell it did not happen.
            SportServer sportServer = new SportServer(context);
            sportServer.saveTodayStep(context, step);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    // 获取今日步数
    public static Integer getTodayStep(Context context) {
        Integer step = 0;
        try {
            SportServer sportServer = new SportServer(context);
            // This returns whatever SportServer.getTodayStep gives, or 0 if the query throws.
            step = sportServer.getTodayStep(context);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return step;
    }

    // 根据【运动记录】, 获取步数最多的一天
    public static SportStat getBestSportByDay(Context context, Date startTime, Date endTime) {
        // Stays null when statSportByDay returns null or an empty list.
        SportStat sport = null;
        List<SportStat> sportList = statSportByDay(context, startTime, endTime);
        if (sportList == null || sportList.size() == 0) {
            return sport;
        }
        // Sorts the list returned by statSportByDay in descending order of allstep;
        // Collections.sort is stable, so on a tie the entry that came first stays first.
        Collections.sort(sportList, new Comparator<SportStat>() {
            @Override
            public int compare(SportStat sport1, SportStat sport2) {
                Integer sport1Step = sport1.allstep;
                Integer sport2Step = sport2.allstep;
                return sport2Step.compareTo(sport1Step);
            }
        });
        sport = sportList.get(0);
        return sport;
    }

    // 获取一段时间内的sport list
    public static List<Sport> getSportList(Context context, Date startTime, Date endTime) {
        List<Sport> sportList = null;
        try {
            SportServer sportServer = new SportServer(context);
            // The user comes from DBUserApi.getLoginUser here, while the other query methods ask
            // UserInfoServer.
            User user = DBUserApi.getLoginUser(context);
            sportList = sportServer.getSportByTime(user, startTime, endTime);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Null when the query throws.
        return sportList;
    }

    // 获取一段时间内的sport_real list
    public static List<SportReal> getRunSport(Context context, Date startTime, Date endTime) {
        List<SportReal> sportList = null;
        try {
            SportServer sportServer = new SportServer(context);
            UserInfoServer userInfoServer = new UserInfoServer(context);
            User user = userInfoServer.getLoginUser();
            sportList = sportServer.getSportReal(user, startTime, endTime);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return sportList;
    }

    // 获取全部sport_real list
    public static List<SportReal> getAllRunSport(Context context) {
        List<SportReal> sportList = null;
        try {
            SportServer sportServer = new SportServer(context);
            UserInfoServer userInfoServer = new UserInfoServer(context);
            User user = userInfoServer.getLoginUser();
            sportList = sportServer.getAllSportReal(user);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return sportList;
    }

    // 根据id,获取单条sport real记录
    public static SportReal getRunSport(Context context, Integer id) {
        SportReal sportReal = null;
        try {
            SportServer sportServer = new SportServer(context);
            // The Integer id is unboxed, so a null id throws NullPointerException before any query
            // runs.
            sportReal = sportServer.getSportReal(id.intValue());
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return sportReal;
    }

    /**
     * One merged run of activity: duration sums the records' times, with 5 used for a missing
     * time, and is raised to at least 60; distance and calorie are computed from step after
     * grouping.
     */
    static public class SportItem {
        public Date startTime;
        public Date endTime;
        public int duration;
        public int step;
        public float distance;
        public float calorie;

    }


    //把时间上连续的sport list合并成运动段,间隔超过10分钟则分段
    public static List<SportItem> sliptSport(Context context, List<Sport> sportList) {
        // Null or empty input returns null, not an empty list.
        List<SportItem> sportItemList = null;
        if (sportList == null || sportList.size() == 0)
            return sportItemList;
        sportItemList = new ArrayList<SportItem>();
        User mUser = null;
        UserInfoServer userInfoServer = null;
        try {
            userInfoServer = new UserInfoServer(context);
            // If this query throws, mUser remains null and the height and weight lookups below
            // depend on it.
            mUser = userInfoServer.getLoginUser();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        // A single record skips the gap loop entirely and becomes one segment on its own.
        if (sportList.size() == 1) {
            SportItem sportItem = new SportItem();
            sportItem.startTime = sportList.get(0).getStartTime();
            sportItem.endTime = sportList.get(0).getEndTime();
            sportItem.duration += sportList.get(0).getTime();
            sportItem.step += sportList.get(0).getStepCount();
            // Duration at least 60, distance and calorie from the user's height and weight, as
            // for the segments below.
            if (sportItem.duration < 60) sportItem.duration = 60;
            sportItem.distance = getDistanceByStep(sportItem.step, mUser.getHeight());
            sportItem.calorie = getCalorie(mUser.getWeight().intValue(), sportItem.distance);
            // Segments with 100 steps or fewer are dropped.
            if (sportItem.step > 100)
                sportItemList.add(sportItem);
            return sportItemList;
        }
        // pre is the index of the first record in the segment still open. The gap is computed as
        // cur start minus next end, so the records are expected newest first.
        for (int i = 0, pre = 0; i < sportList.size(); i++) {
            // The last record closes every record from pre through i as one segment.
            if (i == sportList.size() - 1) {//最后一个
                SportItem sportItem = new SportItem();
                sportItem.startTime = sportList.get(i).getStartTime();
                // Because the order is newest first, the segment starts at the oldest record
                // (index i) and ends at the newest (index pre).
                sportItem.endTime = sportList.get(pre).getEndTime();
                for (int index = pre; index <= i; index++) {
                    Sport sport = sportList.get(index);
                    sportItem.step += sport.getStepCount();
                    sportItem.duration += sport.getTime() == null ? 5 : sport.getTime();
                    sportItem.distance += 0;
                    sportItem.calorie += 0;

                }

                if (sportItem.step > 100)
                    sportItemList.add(sportItem);
                break;
            }

            Sport cur = sportList.get(i);
            Sport next = sportList.get(i + 1);
            // Example, with A 10:30–10:35, B 10:20–10:25 and C 10:00–10:05. At i=0 the gap is
            // 10:30−10:25 = 5 min, so there is no split. At i=1 it is 10:20−10:05 = 15 min, so A
            // and B form a segment from 10:20 to 10:35, and C is closed as its own segment at the
            // last index.
            long curEdgeTime = cur.getStartTime().getTime() - next.getEndTime().getTime();
            // Ten minutes in milliseconds; a gap of exactly 10 minutes keeps both records in the
            // same segment.
            if (curEdgeTime > 10 * 60 * 1000) {
                SportItem sportItem = new SportItem();
                sportItem.startTime = sportList.get(i).getStartTime();
                sportItem.endTime = sportList.get(pre).getEndTime();
                for (int index = pre; index <= i; index++) {
                    Sport sport = sportList.get(index);
                    sportItem.duration += sport.getTime() == null ? 5 : sport.getTime();
                    sportItem.step += sport.getStepCount();
                    sportItem.distance += 0;
                    sportItem.calorie += 0;
                }
                // The next segment starts at the record just after the split point.
                pre = i + 1;
                if (sportItem.step > 100)
                    sportItemList.add(sportItem);
            }


        }

        // Distance and calorie are filled here, after segmentation, from the logged-in user's
        // height and weight. The += 0 lines in the loops leave them at 0 until then.
        for (int i = 0; i < sportItemList.size(); i++) {
            SportItem temp = sportItemList.get(i);
            if (temp.duration < 60) temp.duration = 60;
            temp.distance = getDistanceByStep(temp.step, mUser.getHeight());
            temp.calorie = getCalorie(mUser.getWeight().intValue(), temp.distance);

        }
        //计算卡路里,路程

        return sportItemList;
    }


    //获取某天步数
    public static int getStepOfDay(Context context, Date time) {
        // Stays 0 if the query throws.
        int count = 0;
        try {
            UserInfoServer userInfoServer = new UserInfoServer(context);
            User user = userInfoServer.getLoginUser();
            SportServer sportServer = new SportServer(context);
            count = sportServer.getAllStepOfDay(user, time);

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return count;
    }


    //根据时间,获取按小时统计的sportPoint
    public static List<SportStat> statSportByHour(Context context, Date time) {
        List<SportStat> statSportList = null;
        try {
            UserInfoServer userInfoServer = new UserInfoServer(context);
            User user = userInfoServer.getLoginUser();
            SportServer sportServer = new SportServer(context);
            statSportList = sportServer.getStatSportListByHour(user, time);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return statSportList;
    }

    //根据时间段,获取月数据
    public static List<SportStat> statSportByMonth(Context context, Date startTime, Date endTime) {
        List<SportStat> statSportList = null;
        try {

            // Null bounds widen to the whole range from the epoch to now.
            if (startTime == null)
                startTime = new Date(0);
            if (endTime == null)
                endTime = new Date();
            SportServer sportServer = new SportServer(context);
            UserInfoServer userInfoServer = new UserInfoServer(context);
            statSportList = sportServer.getStatSportListByMonth(userInfoServer.getLoginUser(), startTime, endTime);
            // Returns null, not an empty list, when there are no monthly rows.
            if (statSportList == null || statSportList.size() == 0)
                return null;
            //加上当前月的统计
            if (!TimeUtil.isSameMonth(statSportList.get(statSportList.size() - 1).startTime, Calendar.getInstance().getTime())) {
                SportStat statSport = new SportStat();
                statSport.startTime = Calendar.getInstance().getTime();
                statSportList.add(statSport);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return statSportList;
    }

    //根据时间段,获取week数据
    public static List<SportStat> statSportByWeek(Context context, Date startTime, Date endTime) {
        List<SportStat> statSportList = null;
        try {

            if (startTime == null)
                startTime = new Date(0);
            if (endTime == null)
                endTime = new Date();
            SportServer sportServer = new SportServer(context);
            UserInfoServer userInfoServer = new UserInfoServer(context);
            statSportList = sportServer.getStatSportListByWeek(userInfoServer.getLoginUser(), startTime, endTime);
            // As in statSportByMonth, no weekly rows yield null.
            if (statSportList == null || statSportList.size() == 0)
                return null;
            //加上当前周的统计
            if (!TimeUtil.isSameWeek(statSportList.get(statSportList.size() - 1).startTime, Calendar.getInstance().getTime())) {
                SportStat statSport = new SportStat();
                statSport.startTime = Calendar.getInstance().getTime();
                statSportList.add(statSport);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return statSportList;
    }

    //根据时间段,获取day数据
    public static List<SportStat> statSportByDay(Context context, Date startTime, Date endTime) {
        List<SportStat> statSportList = null;
        try {
            if (startTime == null)
                startTime = new Date(0);
            if (endTime == null)
                endTime = new Date();
            SportServer sportServer = new SportServer(context);
            UserInfoServer userInfoServer = new UserInfoServer(context);
            statSportList = sportServer.getSportStatListByDay(userInfoServer.getLoginUser(), startTime, endTime);
            LogUtil.i("statSportByDay sportList.size() = " + statSportList.size());
            // Unlike the month and week versions, an empty result is returned as the empty list
            // itself, not null.
            if (statSportList == null || statSportList.size() <= 0)
                return statSportList;

            //加上当前天的统计
            new UserInfoServer(context).getLoginUser();
            if (statSportList == null || statSportList.size() == 0)
                return statSportList;
            // Appends an empty placeholder for today when the last day row is not today, as the
            // month and week versions do.
            if (!TimeUtil.isSameDay(statSportList.get(statSportList.size() - 1).startTime, Calendar.getInstance().getTime())) {
                SportStat statSport = new SportStat();
                statSport.startTime = Calendar.getInstance().getTime();
                statSportList.add(statSport);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return statSportList;
    }


}

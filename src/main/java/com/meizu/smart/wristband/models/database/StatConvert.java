/*
 * Converts rows of raw SQL aggregates into SportStat objects and folds per-day records into totals
 * for a period. parseSportStat derives distance and calories from the user's height and weight
 * through DBSportApi. The mergeDays overloads add one day to an accumulator. For sleep, avgDays
 * must come after the merges, to turn the summed durations into a daily average using Sleep.days.
 */
package com.meizu.smart.wristband.models.database;

import com.meizu.smart.wristband.models.database.entity.Sleep;
import com.meizu.smart.wristband.models.database.entity.User;
import com.meizu.smart.wristband.models.database.statobjects.SportStat;
import com.meizu.smart.wristband.servers.DBSportApi;

import java.text.ParseException;
import java.util.Date;

/**
 * 统计查询结果的转换与合并
 */
public class StatConvert {

    /**
     * 一行运动统计: 0 min(startTime), 1 max(endTime), 2 sum(stepCount), 3 sum(runStepCount),
     * 4 sum(walkStepCount), 5 sum(aerobicsCount), 6 sum(time), 7 sum(runtime), 8 sum(walktime),
     * 9 sum(aerobicstime); 时间为毫秒。距离和卡路里按用户的身高体重算出。
     */
    public static SportStat parseSportStat(User user, String[] cols) throws ParseException {
        // A null min(startTime) means the aggregate matched no rows. This is reported as a
        // ParseException instead of a stat starting at time zero.
        if (cols[0] == null) {
            throw new ParseException("no startTime", 0);
        }
        SportStat stat = new SportStat();
        // Only columns 0, 2 and 6 are read; the rest of the row is ignored.
        stat.startTime = new Date(Long.parseLong(cols[0]));
        stat.allstep = toInt(cols[2]);
        stat.time = toInt(cols[6]);
        // A missing height or weight counts as 0 and is passed to DBSportApi as such.
        int height = user.getHeight() == null ? 0 : user.getHeight();
        double weight = user.getWeight() == null ? 0 : user.getWeight();
        stat.distance = DBSportApi.getDistanceByStep(stat.allstep, height);
        stat.calorie = DBSportApi.getCalorie(weight, stat.distance);
        return stat;
    }

    private static int toInt(String col) {
        // Parsed as a double first, so a sum that comes back as "1234.0" is accepted. The fraction
        // is truncated, and a null sum counts as 0.
        return col == null ? 0 : (int) Double.parseDouble(col);
    }

    /** 把一天加到一段时间的统计上 */
    public static void mergeDays(SportStat acc, SportStat day) {
        acc.allstep += day.allstep;
        acc.time += day.time;
        acc.distance += day.distance;
        acc.calorie += day.calorie;
    }

    /** 把一天的睡眠加到一段时间上, 结束时间取最新的一天 */
    public static void mergeDays(Sleep acc, Sleep day) {
        // An accumulator with days 0 holds a single copied day, so it counts as 1 before adding:
        // the first merge gives 2, the next gives 3. Durations are unboxed here, so both sides
        // need non-null values.
        acc.days = (acc.days == 0 ? 1 : acc.days) + 1;
        acc.setEndTime(day.getEndTime());
        acc.setTotalDuration(acc.getTotalDuration() + day.getTotalDuration());
        acc.setDeepDuration(acc.getDeepDuration() + day.getDeepDuration());
        acc.setShallowDuration(acc.getShallowDuration() + day.getShallowDuration());
        acc.setWakeDuration(acc.getWakeDuration() + day.getWakeDuration());
    }

    /** 合并后的睡眠时长取每天的平均值 */
    public static void avgDays(Sleep acc) {
        // Three merged days with 1260 total minutes give 420; integer division drops any
        // remainder. Resetting days to 1 makes a second call leave the values unchanged.
        int days = acc.days == 0 ? 1 : acc.days;
        acc.setTotalDuration(acc.getTotalDuration() / days);
        acc.setDeepDuration(acc.getDeepDuration() / days);
        acc.setShallowDuration(acc.getShallowDuration() / days);
        acc.setWakeDuration(acc.getWakeDuration() / days);
        acc.days = 1;
    }
}

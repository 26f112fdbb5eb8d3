/*
 * analyse walks the codes of each OriginalState, splits them into still periods and passes each to
 * addPeriod, which drops it, appends a sit state to sits, or builds a SleepListdata with its run
 * of states into sleeps. Results are appended to the caller's lists, which are never cleared here.
 * Times go in and come out as UTC strings in timeFormat7; only the night test uses the calendar of
 * tzId. That one Calendar is reused for every cycle within a call, and the class keeps no state
 * between calls.
 */
package com.meizu.smart.wristband.meizuUI.sleep.analyse;

import com.meizu.smart.wristband.constant.SystemContant;
import com.meizu.smart.wristband.models.database.entity.SleepState.State;
import com.meizu.smart.wristband.models.newwork.response.SleepListdata;
import com.meizu.smart.wristband.models.newwork.response.SleepState;
import com.meizu.smart.wristband.utils.TimeZoneUtil;

import dolphin.tools.util.LogUtil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * 手环自动睡眠数据的本地分析
 * <p>
 * 每个状态码是一个周期(一般 10 分钟)内的活动量: 0 静止, 1~2 轻微活动, 3 及以上(或负数)为清醒。
 * 连续的非清醒周期(中间不超过 2 个清醒周期)是一段静止; 其中至少 3 个非清醒周期才算数。
 * 静止段若睡着 3 小时以上, 或有周期落在夜间(当地 20:00~10:00), 就是一次睡眠, 否则是一次久坐。
 * 睡眠中连续 2 个及以上的静止周期为深睡, 其余非清醒周期为浅睡, 清醒周期为清醒。
 */
public class AutoDetectSleepAnalyse {

    private static final int LEVEL_WAKE = 3;
    private static final int MAX_WAKE_GAP = 2;
    private static final int MIN_ASLEEP = 3;
    private static final int LONG_SLEEP_MINUTES = 180;
    private static final int NIGHT_START_HOUR = 20;
    private static final int NIGHT_END_HOUR = 10;

    public static void analyse(String tzId, List<OriginalState> originalStates, List<SleepListdata> sleeps,
                               List<SleepState> sits) throws ParseException {
        // Used only for the night-hour test; an unknown id gives GMT, as TimeZone.getTimeZone
        // does.
        Calendar local = Calendar.getInstance(TimeZone.getTimeZone(tzId));
        for (OriginalState originalState : originalStates) {
            List<Integer> codes = originalState.getStateCode();
            if (codes == null || codes.size() == 0) {
                continue;
            }
            long start = TimeZoneUtil.getUtcDate(SystemContant.timeFormat7, originalState.getStartTime()).getTime();
            // Cycle length in milliseconds, 10 minutes when stateCyc is missing; as a long it
            // makes every later k * cyc offset long arithmetic.
            long cyc = (originalState.getStateCyc() == null ? 10 : originalState.getStateCyc()) * 60000L;

            int i = 0;
            while (i < codes.size()) {
                if (isWake(codes.get(i))) {
                    i++;
                    continue;
                }
                // 找到一段静止: first..last 为首尾的非清醒周期
                int first = i;
                int last = i;
                int wakeRun = 0;
                // Grows the period: runs of up to two wake cycles are bridged, a third in a row
                // ends it, and last moves only on non-wake cycles, so a period never ends on a
                // wake cycle.
                for (i = first + 1; i < codes.size(); i++) {
                    if (isWake(codes.get(i))) {
                        if (++wakeRun > MAX_WAKE_GAP) {
                            break;
                        }
                    } else {
                        wakeRun = 0;
                        last = i;
                    }
                }
                // Resuming after last rescans the trailing wake cycles, which the outer loop
                // skips. Example [0,0,3,3,1,3,3,3,0]: period 0..4 bridges two wakes, index 7 is
                // the third wake in a row and breaks, and index 8 starts a new one-cycle period.
                i = last + 1;
                addPeriod(local, codes, first, last, start, cyc, sleeps, sits);
            }
        }
        LogUtil.i("AutoDetectSleepAnalyse sleeps = " + sleeps.size() + " sits = " + sits.size());
    }

    private static void addPeriod(Calendar local, List<Integer> codes, int first, int last, long start, long cyc,
                                  List<SleepListdata> sleeps, List<SleepState> sits) {
        int asleep = 0;
        boolean atNight = false;
        for (int k = first; k <= last; k++) {
            if (!isWake(codes.get(k))) {
                asleep++;
            }
            // Each cycle's own start is tested, wake ones included, so a period that runs into the
            // night counts as night even if it began by day.
            local.setTimeInMillis(start + k * cyc);
            int hour = local.get(Calendar.HOUR_OF_DAY);
            atNight |= hour >= NIGHT_START_HOUR || hour < NIGHT_END_HOUR;
        }
        // Periods with fewer than three non-wake cycles are dropped, neither sit nor sleep.
        if (asleep < MIN_ASLEEP) {
            return;
        }
        Date begin = new Date(start + first * cyc);
        // end is the close of the last cycle, one cycle after its start.
        Date end = new Date(start + (last + 1) * cyc);
        // By day only non-wake cycles count toward the length: with 10-minute cycles, 18 of them
        // give 180 minutes and make a sleep, 17 give 170 and make a sit with code 0.
        if (!atNight && asleep * cyc / 60000 < LONG_SLEEP_MINUTES) {
            sits.add(newState(begin, end, 0));
            return;
        }

        // Run-length encodes the per-cycle states: a new SleepState begins whenever the state
        // changes, each one ending at the start of the cycle that changed it, and deep and shallow
        // cycles are counted on the way.
        List<SleepState> states = new ArrayList<>();
        State current = null;
        long stateStart = 0;
        int deep = 0;
        int shallow = 0;
        for (int k = first; k <= last; k++) {
            State state = stateOf(codes, k, first, last);
            if (state != current) {
                // current is null only on the first cycle, so nothing is emitted before a state
                // has begun.
                if (current != null) {
                    states.add(newState(new Date(stateStart), new Date(start + k * cyc), State.state2Code(current)));
                }
                current = state;
                stateStart = start + k * cyc;
            }
            if (state == State.deep) {
                deep++;
            } else if (state == State.shallow) {
                shallow++;
            }
        }
        // The last run has no change after it and is closed at end.
        states.add(newState(new Date(stateStart), end, State.state2Code(current)));

        SleepListdata sleep = new SleepListdata();
        sleep.setSleepTime(TimeZoneUtil.getUtcString(SystemContant.timeFormat7, begin));
        sleep.setWakeupTime(TimeZoneUtil.getUtcString(SystemContant.timeFormat7, end));
        sleep.setSleepState(states);
        // Minutes asleep count deep and shallow cycles only, wake cycles inside the period
        // excluded.
        sleep.setGtime((int) ((deep + shallow) * cyc / 60000));
        // Share of the period's cycles spent asleep: 10 non-wake of 12 cycles gives about 0.83.
        sleep.setQuantity((float) (deep + shallow) / (last - first + 1));
        sleeps.add(sleep);
    }

    /** 睡眠中一个周期的状态 */
    private static State stateOf(List<Integer> codes, int k, int first, int last) {
        int level = codes.get(k);
        if (isWake(level)) {
            return State.wake;
        }
        // A zero is deep only beside another zero inside the period; neighbours outside
        // first..last don't count. Example [0,0,1,0,2] gives deep, deep, shallow, shallow,
        // shallow.
        if (level == 0 && ((k > first && codes.get(k - 1) == 0) || (k < last && codes.get(k + 1) == 0))) {
            return State.deep;
        }
        return State.shallow;
    }

    private static boolean isWake(int level) {
        return level < 0 || level >= LEVEL_WAKE;
    }

    private static SleepState newState(Date start, Date end, int code) {
        SleepState state = new SleepState();
        state.setStartTime(TimeZoneUtil.getUtcString(SystemContant.timeFormat7, start));
        state.setEndTime(TimeZoneUtil.getUtcString(SystemContant.timeFormat7, end));
        state.setStateCode(code);
        return state;
    }
}

/*
 * Response bean grouping four independent lists, one per kind of data, each of which may be null
 * when not set.
 */
package com.meizu.smart.wristband.models.newwork.response;

import java.util.List;

/**
 * 汇总下载应答
 */
public class LoadBizData {
    private List<SportListdata> sports;
    /**
     * Real-time sports come in their own list, with track points and heart rates, separate from
     * the plain segments in sports.
     */
    private List<SportListDataReal> rtsports;
    private List<HeartDay> dayHeartrates;
    /**
     * Reuses SleepListdata, the same type that BaseSleepListdata holds.
     */
    private List<SleepListdata> sleeps;

    public List<SportListdata> getSports() {
        return sports;
    }

    public void setSports(List<SportListdata> sports) {
        this.sports = sports;
    }

    public List<SportListDataReal> getRtsports() {
        return rtsports;
    }

    public void setRtsports(List<SportListDataReal> rtsports) {
        this.rtsports = rtsports;
    }

    public List<HeartDay> getDayHeartrates() {
        return dayHeartrates;
    }

    public void setDayHeartrates(List<HeartDay> dayHeartrates) {
        this.dayHeartrates = dayHeartrates;
    }

    public List<SleepListdata> getSleeps() {
        return sleeps;
    }

    public void setSleeps(List<SleepListdata> sleeps) {
        this.sleeps = sleeps;
    }
}

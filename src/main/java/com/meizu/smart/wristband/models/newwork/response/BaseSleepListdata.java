/*
 * Holder pairing a list of sleep records with a second list of SleepState segments named sit; both
 * are null until set and are returned as stored.
 */
package com.meizu.smart.wristband.models.newwork.response;

import java.util.List;

/**
 * 本地睡眠分析的结果
 */
public class BaseSleepListdata {
    private List<SleepListdata> sleep;
    private List<SleepState> sit;

    public List<SleepListdata> getSleep() {
        return sleep;
    }

    public void setSleep(List<SleepListdata> sleep) {
        this.sleep = sleep;
    }

    public List<SleepState> getSit() {
        return sit;
    }

    public void setSit(List<SleepState> sit) {
        this.sit = sit;
    }
}

/*
 * Response bean for one plain sport segment: two time strings plus step and state as primitive
 * ints.
 */
package com.meizu.smart.wristband.models.newwork.response;

/**
 * 下载的一段运动, 时间为 UTC timeFormat9
 */
public class SportListdata {
    private String startTime;
    private String endTime;
    /**
     * Primitives read 0 when unset, unlike the boxed step in CommitSportData.Detail, so copying a
     * value across turns a missing count into 0.
     */
    private int step;
    private int state;

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}

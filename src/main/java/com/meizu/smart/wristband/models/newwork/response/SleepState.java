/*
 * Bean for one sleep-state segment bounded by two time strings.
 */
package com.meizu.smart.wristband.models.newwork.response;

/**
 * 一段睡眠状态, 时间为 UTC timeFormat7
 */
public class SleepState {
    private String startTime;
    private String endTime;
    /**
     * A primitive int, so an unset stateCode reads 0 and cannot be told apart from a real code 0.
     */
    private int stateCode;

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

    public int getStateCode() {
        return stateCode;
    }

    public void setStateCode(int stateCode) {
        this.stateCode = stateCode;
    }
}

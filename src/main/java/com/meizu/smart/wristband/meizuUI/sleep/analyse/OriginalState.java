/*
 * A plain holder for one block of raw sleep codes; AutoDetectSleepAnalyse reads only its start
 * time, codes and cycle, so endTime and stateNum are kept but never used by that analysis.
 */
package com.meizu.smart.wristband.meizuUI.sleep.analyse;

import java.util.List;

/**
 * 一段原始睡眠状态: 从开始时间起每 stateCyc 分钟一个状态码, 时间为 UTC timeFormat7
 */
public class OriginalState {
    private String startTime;
    private String endTime;
    private List<Integer> stateCode;
    /**
     * Minutes per code; the analysis reads null as 10.
     */
    private Integer stateCyc;
    private Integer stateNum;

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

    public List<Integer> getStateCode() {
        return stateCode;
    }

    public void setStateCode(List<Integer> stateCode) {
        this.stateCode = stateCode;
    }

    public Integer getStateCyc() {
        return stateCyc;
    }

    public void setStateCyc(Integer stateCyc) {
        this.stateCyc = stateCyc;
    }

    public Integer getStateNum() {
        return stateNum;
    }

    public void setStateNum(Integer stateNum) {
        this.stateNum = stateNum;
    }
}

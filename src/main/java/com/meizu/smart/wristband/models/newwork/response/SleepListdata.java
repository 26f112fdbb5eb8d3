/*
 * Bean for one sleep session: start and wake-up strings, a quantity, an optional gtime, and two
 * sample lists, one of state segments and one of heart rates.
 */
package com.meizu.smart.wristband.models.newwork.response;

import java.util.List;

/**
 * 一次睡眠 (下载应答, 也是本地分析的结果)
 */
public class SleepListdata {
    private String sleepTime;
    private String wakeupTime;
    /**
     * A primitive float, so an unset quantity reads 0.0f; gtime below is boxed and reads null
     * instead.
     */
    private float quantity;
    private Integer gtime;
    private List<SleepState> sleepState;
    /**
     * Unlike CommitSleep.Record, this shape also carries heart rates, so copying one into a Record
     * drops them.
     */
    private List<HeartEntity> heartRates;

    public String getSleepTime() {
        return sleepTime;
    }

    public void setSleepTime(String sleepTime) {
        this.sleepTime = sleepTime;
    }

    public String getWakeupTime() {
        return wakeupTime;
    }

    public void setWakeupTime(String wakeupTime) {
        this.wakeupTime = wakeupTime;
    }

    public float getQuantity() {
        return quantity;
    }

    public void setQuantity(float quantity) {
        this.quantity = quantity;
    }

    public Integer getGtime() {
        return gtime;
    }

    public void setGtime(Integer gtime) {
        this.gtime = gtime;
    }

    public List<SleepState> getSleepState() {
        return sleepState;
    }

    public void setSleepState(List<SleepState> sleepState) {
        this.sleepState = sleepState;
    }

    public List<HeartEntity> getHeartRates() {
        return heartRates;
    }

    public void setHeartRates(List<HeartEntity> heartRates) {
        this.heartRates = heartRates;
    }
}

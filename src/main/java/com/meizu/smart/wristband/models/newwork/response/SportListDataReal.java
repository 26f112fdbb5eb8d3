/*
 * Response bean for one real-time sport session: start and end strings, a track as a list of
 * Location points, heart-rate samples, and boxed numbers for type, speed, distance, calorie, pace
 * and step. Any list or number never set stays null.
 */
package com.meizu.smart.wristband.models.newwork.response;

import java.util.List;

/**
 * 下载的一次专项运动
 */
public class SportListDataReal {
    private String startTime;
    private String endTime;
    /**
     * Points keep list order; nothing here sorts them by time or checks that they fall between
     * startTime and endTime.
     */
    private List<Location> location;
    private List<HeartEntity> heartrates;
    private Integer type;
    private Integer speed;
    private Integer distance;
    /**
     * Calorie is the only Float while the other counters are Integer, so only calorie keeps
     * fractional values.
     */
    private Float calorie;
    /**
     * Pace and speed are separate fields; this class does not derive one from the other or from
     * distance and time.
     */
    private Integer pace;
    private Integer step;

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

    public List<Location> getLocation() {
        return location;
    }

    public void setLocation(List<Location> location) {
        this.location = location;
    }

    public List<HeartEntity> getHeartrates() {
        return heartrates;
    }

    public void setHeartrates(List<HeartEntity> heartrates) {
        this.heartrates = heartrates;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getSpeed() {
        return speed;
    }

    public void setSpeed(Integer speed) {
        this.speed = speed;
    }

    public Integer getDistance() {
        return distance;
    }

    public void setDistance(Integer distance) {
        this.distance = distance;
    }

    public Float getCalorie() {
        return calorie;
    }

    public void setCalorie(Float calorie) {
        this.calorie = calorie;
    }

    public Integer getPace() {
        return pace;
    }

    public void setPace(Integer pace) {
        this.pace = pace;
    }

    public Integer getStep() {
        return step;
    }

    public void setStep(Integer step) {
        this.step = step;
    }
}

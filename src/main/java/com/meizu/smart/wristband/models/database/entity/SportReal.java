/*
 * Stores one dedicated workout per row, linked to its user: start and end, steps, distance in
 * metres, calories, speed, pace, freq, freqland, a type, average heart rate and an upload flag.
 * Times are stored as epoch milliseconds. Every field is boxed, so anything never set reads back
 * null.
 */
package com.meizu.smart.wristband.models.database.entity;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * 一次专项运动(跑步、骑行等)
 */
@DatabaseTable
public class SportReal {

    /**
     * Assigned by ORMLite when the row is created; null before the workout is saved.
     */
    @DatabaseField(generatedId = true)
    private Integer id;

    @DatabaseField(foreign = true)
    private User user;

    @DatabaseField(dataType = DataType.DATE_LONG)
    private Date startTime;

    @DatabaseField(dataType = DataType.DATE_LONG)
    private Date endTime;

    @DatabaseField
    private Integer stepCount;

    /** 米 */
    @DatabaseField
    private Integer distance;

    @DatabaseField
    private Float calorie;

    @DatabaseField
    private Integer speed;

    @DatabaseField
    private Integer pace;

    @DatabaseField
    private Integer freq;

    @DatabaseField
    private Integer freqland;

    /**
     * An Integer rather than an enum, so any value is stored as given, with no check.
     */
    @DatabaseField
    private Integer type;

    /**
     * Boxed; null when a workout was saved without heart-rate data.
     */
    @DatabaseField
    private Integer avgHeart;

    // 同步：false 未上传
    @DatabaseField(defaultValue = "0")
    private Boolean sync;

    /**
     * Returns null until the object has been created through its DAO.
     */
    public Integer getId() {
        return id;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public Integer getStepCount() {
        return stepCount;
    }

    public void setStepCount(Integer stepCount) {
        this.stepCount = stepCount;
    }

    public Integer getDistance() {
        return distance;
    }

    public void setDistance(Integer distance) {
        this.distance = distance;
    }

    /**
     * A Float, while distance is whole metres, so the calories keep their fraction.
     */
    public Float getCalorie() {
        return calorie;
    }

    public void setCalorie(Float calorie) {
        this.calorie = calorie;
    }

    public Integer getSpeed() {
        return speed;
    }

    public void setSpeed(Integer speed) {
        this.speed = speed;
    }

    public Integer getPace() {
        return pace;
    }

    public void setPace(Integer pace) {
        this.pace = pace;
    }

    public Integer getFreq() {
        return freq;
    }

    public void setFreq(Integer freq) {
        this.freq = freq;
    }

    public Integer getFreqland() {
        return freqland;
    }

    public void setFreqland(Integer freqland) {
        this.freqland = freqland;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getAvgHeart() {
        return avgHeart;
    }

    public void setAvgHeart(Integer avgHeart) {
        this.avgHeart = avgHeart;
    }

    public void setSync(Boolean sync) {
        this.sync = sync;
    }
}

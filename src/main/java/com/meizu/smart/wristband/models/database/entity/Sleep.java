/*
 * Stores one sleep per row, linked to its user: start and end, total, deep, shallow, dream and
 * wake durations in minutes, a score and an upload flag. sleepStates is a lazy ORMLite collection
 * of the SleepState rows whose foreign sleep points here, ordered by their start time. days is not
 * persisted; StatConvert uses it when folding days into longer periods.
 */
package com.meizu.smart.wristband.models.database.entity;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * 一次睡眠, 时长单位为分钟
 */
@DatabaseTable(tableName = Sleep.TABLE)
public class Sleep {
    /** 表名, 原生 SQL 中使用 */
    public static final String TABLE = "sleep";

    /**
     * Generated when the row is created. SleepState rows reference this id, so a Sleep must be
     * saved before its states.
     */
    @DatabaseField(generatedId = true)
    private Integer id;

    @DatabaseField(foreign = true)
    private User user;

    /**
     * Stored as epoch milliseconds, so raw SQL against TABLE compares longs.
     */
    @DatabaseField(dataType = DataType.DATE_LONG)
    private Date startTime;

    /**
     * StatConvert.mergeDays overwrites this with the latest merged day's end.
     */
    @DatabaseField(dataType = DataType.DATE_LONG)
    private Date endTime;

    @DatabaseField
    private Integer totalDuration;

    @DatabaseField
    private Integer deepDuration;

    @DatabaseField
    private Integer shallowDuration;

    @DatabaseField
    private Integer dreamDuration;

    @DatabaseField
    private Integer wakeDuration;

    @DatabaseField
    private Float score;

    // 同步：false 未上传
    @DatabaseField(defaultValue = "0")
    private Boolean sync;

    /** 不是列: 指向本次睡眠的 SleepState 行, 按开始时间排列 */
    @ForeignCollectionField(orderColumnName = "startTime")
    private ForeignCollection<SleepState> sleepStates;

    /** 不是列: 周、月统计中合并的天数 */
    public int days;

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

    /**
     * Boxed, so a row stored without this value gives null, and arithmetic on it needs a check
     * first.
     */
    public Integer getTotalDuration() {
        return totalDuration;
    }

    public void setTotalDuration(Integer totalDuration) {
        this.totalDuration = totalDuration;
    }

    public Integer getDeepDuration() {
        return deepDuration;
    }

    public void setDeepDuration(Integer deepDuration) {
        this.deepDuration = deepDuration;
    }

    public Integer getShallowDuration() {
        return shallowDuration;
    }

    public void setShallowDuration(Integer shallowDuration) {
        this.shallowDuration = shallowDuration;
    }

    public void setDreamDuration(Integer dreamDuration) {
        this.dreamDuration = dreamDuration;
    }

    public Integer getWakeDuration() {
        return wakeDuration;
    }

    public void setWakeDuration(Integer wakeDuration) {
        this.wakeDuration = wakeDuration;
    }

    public void setScore(Float score) {
        this.score = score;
    }

    public void setSync(Boolean sync) {
        this.sync = sync;
    }

    /**
     * Null on an instance built with new; ORMLite fills it only for a Sleep that comes from a DAO
     * query.
     */
    public ForeignCollection<SleepState> getSleepStates() {
        return sleepStates;
    }
}

/*
 * Stores one band activity segment per row, linked to its user: start and end, total steps split
 * into run, walk and aerobics steps with matching durations, a type code, mode, distance in
 * metres, calories, and two upload flags. TABLE fixes the table name so raw SQL can name it.
 * StatConvert.parseSportStat reads that SQL's sums of these columns by position.
 */
package com.meizu.smart.wristband.models.database.entity;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * 一段运动记录(手环每 5 分钟一段)
 */
@DatabaseTable(tableName = Sport.TABLE)
public class Sport {
    /** 表名, 原生 SQL 中使用 */
    public static final String TABLE = "sport";

    @DatabaseField(generatedId = true)
    private Integer id;

    @DatabaseField(foreign = true)
    private User user;

    /** 时间以毫秒存储, 原生 SQL 按毫秒比较和分组 */
    @DatabaseField(dataType = DataType.DATE_LONG)
    private Date startTime;

    @DatabaseField(dataType = DataType.DATE_LONG)
    private Date endTime;

    /**
     * The segment's total steps. parseSportStat sums this column and converts it into distance and
     * calories.
     */
    @DatabaseField
    private Integer stepCount;

    @DatabaseField
    private Integer runStepCount;

    @DatabaseField
    private Integer walkStepCount;

    @DatabaseField
    private Integer aerobicsCount;

    /** 时长(秒) */
    @DatabaseField
    private Integer time;

    @DatabaseField
    private Integer runtime;

    @DatabaseField
    private Integer walktime;

    @DatabaseField
    private Integer aerobicstime;

    /** 1 静止, 2 走路, 3 跑步 */
    @DatabaseField
    private Integer typeCode;

    /**
     * There is no setter, so this is filled only when ORMLite reads a row.
     */
    @DatabaseField
    private Integer mode;

    /** 米 */
    @DatabaseField
    private Integer distance;

    @DatabaseField
    private Float calorie;

    // 同步：false 未上传
    @DatabaseField(defaultValue = "0")
    private Boolean sync;

    /**
     * Kept apart from sync, so upload to the server and sync to Google Fit are tracked separately.
     * Both start false through defaultValue "0".
     */
    @DatabaseField(defaultValue = "0")
    private Boolean googlefitSync;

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

    public void setRunStepCount(Integer runStepCount) {
        this.runStepCount = runStepCount;
    }

    public void setWalkStepCount(Integer walkStepCount) {
        this.walkStepCount = walkStepCount;
    }

    public void setAerobicsCount(Integer aerobicsCount) {
        this.aerobicsCount = aerobicsCount;
    }

    /** 有氧步数不为 0 的记录为有氧运动 */
    public boolean getAerobics() {
        // A null or zero aerobicsCount counts as not aerobic, so a segment without the field never
        // throws here.
        return aerobicsCount != null && aerobicsCount > 0;
    }

    public Integer getTime() {
        return time;
    }

    public void setTime(Integer time) {
        this.time = time;
    }

    public void setRuntime(Integer runtime) {
        this.runtime = runtime;
    }

    public void setWalktime(Integer walktime) {
        this.walktime = walktime;
    }

    public void setAerobicstime(Integer aerobicstime) {
        this.aerobicstime = aerobicstime;
    }

    /**
     * Boxed; holds 1, 2 or 3 as described on the field, but nothing here checks the value.
     */
    public Integer getTypeCode() {
        return typeCode;
    }

    public void setTypeCode(Integer typeCode) {
        this.typeCode = typeCode;
    }

    public Integer getMode() {
        return mode;
    }

    /**
     * Boxed, so null for a row saved without a distance.
     */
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

    public void setSync(Boolean sync) {
        this.sync = sync;
    }

    public void setGooglefitSync(Boolean googlefitSync) {
        this.googlefitSync = googlefitSync;
    }
}

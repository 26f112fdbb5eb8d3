/*
 * Stores one point of a track per row, linked to its user: time, longitude x, latitude y,
 * direction and speed. The time is kept as epoch milliseconds through DATE_LONG, and every field
 * is boxed, so one never set reads back as null.
 */
package com.meizu.smart.wristband.models.database.entity;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * 运动轨迹中的一个定位点
 */
@DatabaseTable
public class Location1 {

    @DatabaseField(generatedId = true)
    private Integer id;

    @DatabaseField(foreign = true)
    private User user;

    @DatabaseField(dataType = DataType.DATE_LONG)
    private Date time;

    /** 经度 */
    @DatabaseField
    private Float x;

    /** 纬度 */
    @DatabaseField
    private Float y;

    /** 方向 */
    @DatabaseField
    private Float direct;

    /**
     * An Integer, unlike the float coordinates and direction, so any fraction in a speed is lost
     * before it reaches this field.
     */
    @DatabaseField
    private Integer speed;

    public void setUser(User user) {
        this.user = user;
    }

    public Date getTime() {
        return time;
    }

    public void setTime(Date time) {
        this.time = time;
    }

    /**
     * Longitude, per the field comment; unboxing a null x throws.
     */
    public Float getX() {
        return x;
    }

    public void setX(Float x) {
        this.x = x;
    }

    public Float getY() {
        return y;
    }

    public void setY(Float y) {
        this.y = y;
    }

    public Float getDirect() {
        return direct;
    }

    public void setDirect(Float direct) {
        this.direct = direct;
    }

    public Integer getSpeed() {
        return speed;
    }

    public void setSpeed(Integer speed) {
        this.speed = speed;
    }
}

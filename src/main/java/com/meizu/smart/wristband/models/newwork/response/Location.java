/*
 * Response bean for one track point, with a time string, two double coordinates, a direction and a
 * speed.
 */
package com.meizu.smart.wristband.models.newwork.response;

/**
 * 专项运动的轨迹点
 */
public class Location {
    private String time;
    /**
     * Primitive doubles read 0.0 when absent, so an unset point lands at 0,0 instead of being
     * null.
     */
    private double latitude;
    private double longitude;
    private int direct;
    /**
     * speed is boxed and may be null, while direct is a primitive int that reads 0 when unset.
     */
    private Integer speed;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public int getDirect() {
        return direct;
    }

    public void setDirect(int direct) {
        this.direct = direct;
    }

    public Integer getSpeed() {
        return speed;
    }

    public void setSpeed(Integer speed) {
        this.speed = speed;
    }
}

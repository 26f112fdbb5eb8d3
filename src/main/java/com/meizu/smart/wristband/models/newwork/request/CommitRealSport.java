/*
 * Models the request body for committing sport records: a username plus a list of records, each
 * holding details that nest heart-rate samples and location points. The outer fields go through
 * getters and setters, while the nested classes expose public fields directly.
 */
package com.meizu.smart.wristband.models.newwork.request;

import java.util.List;

public class CommitRealSport {
    String username;
    List<RTsportdata> rtsportdata;

    public static class HeartRate {
        public String gt;
        public String gv;
    }

    public static class Location{
        public Integer direct;
        /**
         * Latitude and longitude are primitive doubles, unlike the boxed Integer fields, so an
         * unset point reads 0.0 rather than null.
         */
        public double latitude;
        public double longitude;
        public Integer speed;
        public String time;
    }

    public static class Detail {
        public Float calorie;
        public Integer distance;
        public String endTime;
        public Integer foreland;
        public List<HeartRate> heartrates;
        public List<Location> location;
        public Integer freq;
        public Integer pace;
        public Integer speed;
        public String startTime;
        public Integer step; //总步数
        public Integer type;
    }

    /**
     * 多条运动
     */
    public static class RTsportdata {
        /**
         * One record may hold several details, and the list stays null until assigned.
         */
        public List<Detail> detail;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public List<RTsportdata> getRtsportdata() {
        return rtsportdata;
    }

    public void setRtsportdata(List<RTsportdata> rtsportdata) {
        this.rtsportdata = rtsportdata;
    }
}

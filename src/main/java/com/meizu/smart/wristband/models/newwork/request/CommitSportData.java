/*
 * Request bean for ordinary sport data, nested three levels deep. The root holds a username and a
 * list of Day, each Day holds a list of Detail, and each Detail is one timed segment with its
 * counters. Day carries no date of its own and nothing here groups details by date, so a caller
 * must put each Detail in the right Day.
 */
package com.meizu.smart.wristband.models.newwork.request;

import java.util.List;

/**
 * 上传普通运动
 */
public class CommitSportData {
    private String username;
    private List<Day> sportdata;

    /**
     * 一天的运动
     */
    public static class Day {
        /**
         * This is Day's only field, so a Day is told apart from others only by its position in
         * sportdata.
         */
        private List<Detail> detail;

        public List<Detail> getDetail() {
            return detail;
        }

        public void setDetail(List<Detail> detail) {
            this.detail = detail;
        }
    }

    /**
     * 一段运动
     */
    public static class Detail {
        private String startTime;
        private String endTime;
        /**
         * Every numeric field of Detail is boxed, so any of them is null when not set, and
         * unboxing such a value, for example int s = getStep(), throws NullPointerException.
         */
        private Float calorie;
        private Integer distance;
        private Integer mode;
        /**
         * Stored and returned as given; this class does not interpret it.
         */
        private String livenCode;
        private Integer step;
        private Integer state;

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

        public Float getCalorie() {
            return calorie;
        }

        public void setCalorie(Float calorie) {
            this.calorie = calorie;
        }

        public Integer getDistance() {
            return distance;
        }

        public void setDistance(Integer distance) {
            this.distance = distance;
        }

        public Integer getMode() {
            return mode;
        }

        public void setMode(Integer mode) {
            this.mode = mode;
        }

        public String getLivenCode() {
            return livenCode;
        }

        public void setLivenCode(String livenCode) {
            this.livenCode = livenCode;
        }

        public Integer getStep() {
            return step;
        }

        public void setStep(Integer step) {
            this.step = step;
        }

        public Integer getState() {
            return state;
        }

        public void setState(Integer state) {
            this.state = state;
        }
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public List<Day> getSportdata() {
        return sportdata;
    }

    public void setSportdata(List<Day> sportdata) {
        this.sportdata = sportdata;
    }
}

/*
 * Request bean that nests heart-rate samples two levels deep. The outer object holds a username
 * and a list of day segments. Each segment holds its start and end strings and a list of HeartRate
 * samples. Lists and strings stay null until set, and the setters keep the caller's list itself,
 * so later changes to that list show up here.
 */
package com.meizu.smart.wristband.models.newwork.request;

import java.util.List;

/**
 * 上传全天心率
 */
public class CommitHeartRate {
    private String username;
    private List<HeartRateDay> dayHeartrates;

    /**
     * 一段全天心率
     */
    public static class HeartRateDay {
        /**
         * Samples keep list order, and nothing here checks that they fall between startTime and
         * endTime.
         */
        private List<HeartRate> heartrates;
        private String startTime;
        private String endTime;

        public List<HeartRate> getHeartrates() {
            return heartrates;
        }

        public void setHeartrates(List<HeartRate> heartrates) {
            this.heartrates = heartrates;
        }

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
    }

    /**
     * 一个心率值
     */
    public static class HeartRate {
        /**
         * Boxed, so an unset gv is null, and unboxing it to an int throws NullPointerException.
         */
        private Integer gv;
        private String gt;

        public Integer getGv() {
            return gv;
        }

        public void setGv(Integer gv) {
            this.gv = gv;
        }

        public String getGt() {
            return gt;
        }

        public void setGt(String gt) {
            this.gt = gt;
        }
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public List<HeartRateDay> getDayHeartrates() {
        return dayHeartrates;
    }

    public void setDayHeartrates(List<HeartRateDay> dayHeartrates) {
        this.dayHeartrates = dayHeartrates;
    }
}

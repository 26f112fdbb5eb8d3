/*
 * Request bean for sleep records: a username plus a list of Record. Each Record holds its sleep
 * and wake-up strings, a quantity, a wakeup int, an optional gtime and a list of SleepState
 * segments taken from the response package. Record mixes primitive and boxed fields, which changes
 * what an unset value looks like.
 */
package com.meizu.smart.wristband.models.newwork.request;

import com.meizu.smart.wristband.models.newwork.response.SleepState;
import java.util.List;

/**
 * 上传睡眠
 */
public class CommitSleep {
    private String username;
    private List<Record> sleep;

    /**
     * 一次睡眠
     */
    public static class Record {
        /**
         * Shares SleepState with the download side, so a change to that class changes both the
         * upload and the download shape.
         */
        private List<SleepState> sleepState;
        private String sleepTime;
        private String wakeupTime;
        /**
         * Primitive float and int read 0 when never set, which cannot be told apart from a real
         * zero; gtime below is boxed and reads null instead.
         */
        private float quantity;
        private int wakeup;
        private Integer gtime;

        public List<SleepState> getSleepState() {
            return sleepState;
        }

        public void setSleepState(List<SleepState> sleepState) {
            this.sleepState = sleepState;
        }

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

        public int getWakeup() {
            return wakeup;
        }

        public void setWakeup(int wakeup) {
            this.wakeup = wakeup;
        }

        public Integer getGtime() {
            return gtime;
        }

        public void setGtime(Integer gtime) {
            this.gtime = gtime;
        }
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public List<Record> getSleep() {
        return sleep;
    }

    public void setSleep(List<Record> sleep) {
        this.sleep = sleep;
    }
}

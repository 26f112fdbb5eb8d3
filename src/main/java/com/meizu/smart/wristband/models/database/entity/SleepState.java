/*
 * Stores one stretch of a single sleep state between two times, linked to its Sleep. State
 * converts to and from the 1-based codes used with the server. A code is the enum's position plus
 * one, so the order of the constants must not change.
 */
package com.meizu.smart.wristband.models.database.entity;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * 一次睡眠中的一段状态
 */
@DatabaseTable
public class SleepState {

    /**
     * 睡眠状态; 与服务器的状态码互换: 1 深睡, 2 浅睡, 3 入睡, 4 清醒, 5 做梦
     */
    public enum State {
        deep, shallow, insleep, wake, dream;

        /** 未知的状态码按浅睡处理 */
        public static State code2State(int code) {
            // Codes out of range, such as 0 or 6, map to shallow instead of throwing.
            if (code < 1 || code > values().length) {
                return shallow;
            }
            // Code 3 gives values()[2], which is insleep.
            return values()[code - 1];
        }

        public static int state2Code(State state) {
            return state.ordinal() + 1;
        }
    }

    @DatabaseField(generatedId = true)
    private Integer id;

    @DatabaseField(foreign = true)
    private Sleep sleep;

    @DatabaseField(dataType = DataType.DATE_LONG)
    private Date startTime;

    @DatabaseField(dataType = DataType.DATE_LONG)
    private Date endTime;

    /**
     * ORMLite stores the enum by name, so the table keeps names, while the server codes depend on
     * the position.
     */
    @DatabaseField
    private State state;

    public void setSleep(Sleep sleep) {
        this.sleep = sleep;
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

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
    }
}

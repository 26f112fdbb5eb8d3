/*
 * Mutable request bean holding a username and two aim strings; each setter stores the given value
 * as is, and any field never set stays null.
 */
package com.meizu.smart.wristband.models.newwork.request;

/**
 * 上传运动/睡眠目标, 未设置的一项不上传
 */
public class CommitAim {
    private String username;
    /**
     * Kept as text, so no parsing or range check happens in this class.
     */
    private String sportAim;
    private String sleepAim;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getSportAim() {
        return sportAim;
    }

    public void setSportAim(String sportAim) {
        this.sportAim = sportAim;
    }

    public String getSleepAim() {
        return sleepAim;
    }

    public void setSleepAim(String sleepAim) {
        this.sleepAim = sleepAim;
    }
}

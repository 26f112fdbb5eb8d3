/*
 * Request bean with a username and eleven setting fields, each a plain string, so every setting is
 * carried as text whose inner layout this class neither builds nor checks. All fields start null,
 * and a setting never set stays null. Each setter replaces the whole string rather than merging it
 * with an earlier value.
 */
package com.meizu.smart.wristband.models.newwork.request;

/**
 * 手环设置: 上传请求, 也是下载设置的应答
 */
public class CommitSetting {
    private String username;
    /**
     * The aim here is one string, unlike CommitAim, which splits the sport and sleep aims into two
     * fields.
     */
    private String aim;
    private String alarm;
    private String caller;
    private String sms;
    private String wearHabit;
    private String smartReminder;
    /**
     * The field and its accessors are spelled with a lower-case p, so the getter is getFindphone
     * and a call to getFindPhone will not compile.
     */
    private String findphone;
    private String sedentary;
    private String heartRateMonitor;
    private String motor;
    private String dateDisplay;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAim() {
        return aim;
    }

    public void setAim(String aim) {
        this.aim = aim;
    }

    public String getAlarm() {
        return alarm;
    }

    public void setAlarm(String alarm) {
        this.alarm = alarm;
    }

    public String getCaller() {
        return caller;
    }

    public void setCaller(String caller) {
        this.caller = caller;
    }

    public String getSms() {
        return sms;
    }

    public void setSms(String sms) {
        this.sms = sms;
    }

    public String getWearHabit() {
        return wearHabit;
    }

    public void setWearHabit(String wearHabit) {
        this.wearHabit = wearHabit;
    }

    public String getSmartReminder() {
        return smartReminder;
    }

    public void setSmartReminder(String smartReminder) {
        this.smartReminder = smartReminder;
    }

    public String getFindphone() {
        return findphone;
    }

    public void setFindphone(String findphone) {
        this.findphone = findphone;
    }

    public String getSedentary() {
        return sedentary;
    }

    public void setSedentary(String sedentary) {
        this.sedentary = sedentary;
    }

    public String getHeartRateMonitor() {
        return heartRateMonitor;
    }

    public void setHeartRateMonitor(String heartRateMonitor) {
        this.heartRateMonitor = heartRateMonitor;
    }

    public String getMotor() {
        return motor;
    }

    public void setMotor(String motor) {
        this.motor = motor;
    }

    public String getDateDisplay() {
        return dateDisplay;
    }

    public void setDateDisplay(String dateDisplay) {
        this.dateDisplay = dateDisplay;
    }
}

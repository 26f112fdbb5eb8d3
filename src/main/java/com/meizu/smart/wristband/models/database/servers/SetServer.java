/*
 * Holds the band settings for the signed-in user, each as a string in one Other row keyed by
 * Other.Type. Every public getter and store method is a one-line wrapper that passes null as the
 * user to OtherServer. OtherServer then resolves the logged-in account on each call, so values
 * follow whoever is logged in when the call runs. The strings are opaque here, and isSync is
 * written unchanged into the row's sync field.
 */
package com.meizu.smart.wristband.models.database.servers;

import android.content.Context;

import com.meizu.smart.wristband.models.database.entity.Other;

import java.sql.SQLException;

/**
 * 当前登录用户的手环设置; 每项设置是一行 Other, 以 Other.Type 区分, 未设置时为 null
 */
public class SetServer {

    private OtherServer otherServer;

    /**
     * Opening the database helper can throw SQLException, so anyone who constructs this class must
     * handle it.
     */
    public SetServer(Context context) throws SQLException {
        otherServer = new OtherServer(context);
    }

    /**
     * Returns null both when no row exists and when the row's value is null, so callers cannot
     * tell the two cases apart.
     */
    private String get(Other.Type type) throws SQLException {
        Other other = otherServer.getOther(null, type);
        return other == null ? null : other.getValue();
    }

    /**
     * Overwrites the value and sync flag of an existing row, or else creates one for the logged-in
     * user. With nobody logged in, the new row has a null user.
     */
    private void store(Other.Type type, String value, boolean isSync) throws SQLException {
        otherServer.createOrUpdate(null, type, value, isSync);
    }

    public String getSedentarySet() throws SQLException {
        return get(Other.Type.sedentary);
    }

    public String getHandupSet() throws SQLException {
        return get(Other.Type.handup);
    }

    public String getHeartrateMonitorSet() throws SQLException {
        return get(Other.Type.heartrateMonitor);
    }

    public String getTimeSet() throws SQLException {
        return get(Other.Type.timeDisplay);
    }

    /**
     * Reads the vibrate row, which storeVibrate writes.
     */
    public String getvibirateSet() throws SQLException {
        return get(Other.Type.vibrate);
    }

    public String getCallerSet() throws SQLException {
        return get(Other.Type.caller);
    }

    public String getSmsSet() throws SQLException {
        return get(Other.Type.sms);
    }

    /**
     * Reads the goalRemind row, which storeAimSwich writes.
     */
    public String getGoalRemind() throws SQLException {
        return get(Other.Type.goalRemind);
    }

    public String getAlarmSet() throws SQLException {
        return get(Other.Type.alarm);
    }

    public String getSmartSet() throws SQLException {
        return get(Other.Type.smart);
    }

    public String getMusicSet() throws SQLException {
        return get(Other.Type.music);
    }

    public String getFindPhoneSet() throws SQLException {
        return get(Other.Type.findphone);
    }

    public String getAntLostSet() throws SQLException {
        return get(Other.Type.antlost);
    }

    public void storeSedentary(String value, boolean isSync) throws SQLException {
        store(Other.Type.sedentary, value, isSync);
    }

    public void storeHandup(String value, boolean isSync) throws SQLException {
        store(Other.Type.handup, value, isSync);
    }

    /**
     * Writes the heartrateMonitor row that getHeartrateMonitorSet reads.
     */
    public void storeHeartateMonitor(String value, boolean isSync) throws SQLException {
        store(Other.Type.heartrateMonitor, value, isSync);
    }

    /**
     * Writes the timeDisplay row that getTimeSet reads.
     */
    public void storeTimeDispay(String value, boolean isSync) throws SQLException {
        store(Other.Type.timeDisplay, value, isSync);
    }

    public void storeVibrate(String value, boolean isSync) throws SQLException {
        store(Other.Type.vibrate, value, isSync);
    }

    public void storeCaller(String value, boolean isSync) throws SQLException {
        store(Other.Type.caller, value, isSync);
    }

    public void storeSms(String value, boolean isSync) throws SQLException {
        store(Other.Type.sms, value, isSync);
    }

    /**
     * Writes the goalRemind row that getGoalRemind reads.
     */
    public void storeAimSwich(String value, boolean isSync) throws SQLException {
        store(Other.Type.goalRemind, value, isSync);
    }

    public void storeAlarm(String value, boolean isSync) throws SQLException {
        store(Other.Type.alarm, value, isSync);
    }

    public void storeSmart(String value, boolean isSync) throws SQLException {
        store(Other.Type.smart, value, isSync);
    }

    /**
     * Writes the findphone row that getFindPhoneSet reads.
     */
    public void storeFindphone(String value, boolean isSync) throws SQLException {
        store(Other.Type.findphone, value, isSync);
    }
}

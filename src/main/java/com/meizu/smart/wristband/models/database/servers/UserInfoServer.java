/*
 * Loads and saves User rows through the shared DatabaseHelper. The logged-in user is found by
 * reading the account from LoginInfoServer and querying by that id, and OtherServer relies on the
 * same lookup. saveUserInfo merges a login response into the stored row, marks it synced, then
 * writes the sport and sleep goals as Other rows linked to that user. storeImage updates only the
 * portrait column, while storeInfo writes the whole row.
 */
package com.meizu.smart.wristband.models.database.servers;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.meizu.smart.wristband.constant.Sex;
import com.meizu.smart.wristband.models.database.DatabaseHelper;
import com.meizu.smart.wristband.models.database.entity.Other;
import com.meizu.smart.wristband.models.database.entity.User;
import com.meizu.smart.wristband.models.newwork.response.Logindata;

import dolphin.tools.util.LogUtil;
import dolphin.tools.util.StringUtil;

import java.sql.SQLException;

public class UserInfoServer {

    private Context context;
    private DatabaseHelper dbHelper;

    private Dao<User, String> userDao;

    public UserInfoServer(Context context) throws SQLException {
        this.context = context;
        dbHelper = DatabaseHelper.getDataBaseHelper(context);
        this.userDao = dbHelper.getUserDao();
    }

    /**
     * 当前登录的用户; 未登录时为 null
     */
    public User getLoginUser() throws SQLException {
        String username = new LoginInfoServer(context).getUsername();
        // A blank stored account means logged out, so no query is made. An account with no
        // matching row also yields null, from queryForId.
        if (StringUtil.isBlank(username)) {
            return null;
        }
        return userDao.queryForId(username);
    }

    /**
     * 按登录应答创建或更新用户; 应答中没有的项保持原值
     */
    public void saveUserInfo(Context context, String username, Logindata logindata) throws SQLException {
        User user = userDao.queryForId(username);
        if (user == null) {
            user = new User();
            user.setId(username);
        }
        if (logindata.getNickname() != null) {
            user.setNickname(logindata.getNickname());
        }
        if (logindata.getSexCode() != null) {
            // Codes are compared as text, so a sexCode of 1 matches a Sex whose code is "1". If
            // nothing matches, the stored sex is left as it was.
            for (Sex sex : Sex.values()) {
                if (sex.getCode().equals(String.valueOf(logindata.getSexCode()))) {
                    user.setSex(sex);
                }
            }
        }
        if (logindata.getBirthday() != null) {
            user.setBirthday(logindata.getBirthday());
        }
        // Height and weight go through the String setters, so a number such as 172 becomes "172"
        // and is parsed back into the field.
        if (logindata.getHeight() != null) {
            user.setHeight(String.valueOf(logindata.getHeight()));
        }
        if (logindata.getWeight() != null) {
            user.setWeight(String.valueOf(logindata.getWeight()));
        }
        if (logindata.getAddress() != null) {
            user.setAddress(logindata.getAddress());
        }
        if (logindata.getPortraitUrl() != null) {
            user.setPortraitUrl(logindata.getPortraitUrl());
        }
        // An account whose profile was never sent answers with no height.
        user.setIsEmpty(logindata.getHeight() == null);
        // The row now matches the server's copy, so it is flagged as uploaded before it is
        // written.
        user.setSync(true);
        userDao.createOrUpdate(user);

        // Goals are written after the user row is saved so the Other rows can reference it. A
        // blank goal in the response leaves any stored goal untouched.
        OtherServer otherServer = new OtherServer(context);
        if (!StringUtil.isBlank(logindata.getSportAim())) {
            // This three-argument overload stores the goal with sync set to false.
            otherServer.createOrUpdate(user, Other.Type.sportAim, logindata.getSportAim());
        }
        if (!StringUtil.isBlank(logindata.getSleepAim())) {
            otherServer.createOrUpdate(user, Other.Type.sleepAim, logindata.getSleepAim());
        }
        LogUtil.i("saveUserInfo " + username);
    }

    /**
     * 只保存头像
     */
    public void storeImage(User user) throws SQLException {
        // Changes only the portrait column of the row with this id, and the other columns keep
        // their values. If no row has that id, nothing is changed.
        UpdateBuilder<User, String> updateBuilder = userDao.updateBuilder();
        updateBuilder.updateColumnValue("portrait", user.getPortrait());
        updateBuilder.where().idEq(user.getId());
        updateBuilder.update();
    }

    /**
     * 保存用户的全部信息; 数据库错误只记录日志
     */
    public void storeInfo(User user) {
        try {
            // Failures are printed and swallowed, so the caller cannot tell whether the row was
            // written.
            userDao.createOrUpdate(user);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}

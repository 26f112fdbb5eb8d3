/*
 * Keeps the signed-in account and its password in a private SharedPreferences file, next to a
 * first-login flag. Every write uses commit, so the values are on disk when the call returns.
 * getUsername returns an empty string rather than null when nothing is stored, and
 * UserInfoServer.getLoginUser treats that as logged out.
 */
package com.meizu.smart.wristband.models.database.servers;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 当前登录的账号, 保存在 SharedPreferences 中; 账号为空表示已退出
 */
public class LoginInfoServer {

    private static final String PREFS = "login_info";
    private static final String KEY_USERNAME = "username";
    private static final String KEY_PWD = "pwd";
    private static final String KEY_FIRST_LOGIN = "isFirstLogin";

    private SharedPreferences preferences;

    public LoginInfoServer(Context context) {
        preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public void saveLoginInfo(String username, String pwd) {
        preferences.edit().putString(KEY_USERNAME, username).putString(KEY_PWD, pwd).commit();
    }

    public String getUsername() {
        return preferences.getString(KEY_USERNAME, "");
    }

    public void setIsFirstLogin(boolean isFirstLogin) {
        preferences.edit().putBoolean(KEY_FIRST_LOGIN, isFirstLogin).commit();
    }
}

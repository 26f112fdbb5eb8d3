/*
 * Request bean with a username and a password string; the setter stores the text exactly as
 * passed, so any encryption must happen before setPasswd.
 */
package com.meizu.smart.wristband.models.newwork.request;

/**
 * 登录请求; passwd 为 PwdCrypto 加密后的密码
 */
public class Login {
    private String username;
    private String passwd;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPasswd() {
        return passwd;
    }

    public void setPasswd(String passwd) {
        this.passwd = passwd;
    }
}

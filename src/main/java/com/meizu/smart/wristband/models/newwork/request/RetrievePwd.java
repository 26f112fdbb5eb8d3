/*
 * Request bean with a username, a new password and a pin, all strings that stay null until set.
 */
package com.meizu.smart.wristband.models.newwork.request;

/**
 * 找回密码: 新密码与验证码
 */
public class RetrievePwd {
    private String username;
    /**
     * The accessors keep this spelling, getNewPasswrod and setNewPasswrod, so callers must use it
     * as written.
     */
    private String newPasswrod;
    private String pin;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNewPasswrod() {
        return newPasswrod;
    }

    public void setNewPasswrod(String newPasswrod) {
        this.newPasswrod = newPasswrod;
    }

    public String getPin() {
        return pin;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }
}

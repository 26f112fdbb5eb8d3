/*
 * Request bean with a username, a boxed gtype and a pin string; gtype is null when unset, and the
 * pin is stored as text without checks.
 */
package com.meizu.smart.wristband.models.newwork.request;

/**
 * 请求短信验证码
 */
public class RequestIndentify {
    private String username;
    private Integer gtype;
    private String pin;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public Integer getGtype() {
        return gtype;
    }

    public void setGtype(Integer gtype) {
        this.gtype = gtype;
    }

    public String getPin() {
        return pin;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }
}

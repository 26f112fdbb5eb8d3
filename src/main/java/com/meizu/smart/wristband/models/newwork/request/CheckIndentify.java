/*
 * Request body for checking a code the user typed: the account, the code and a gtype number.
 * NetWorkApi.checkIdentifyCard serializes it to JSON through its getters, and fastjson leaves null
 * fields out by default.
 */
package com.meizu.smart.wristband.models.newwork.request;

/**
 * 校验用户输入的验证码
 */
public class CheckIndentify {
    private String username;
    private String pin;
    private Integer gtype;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPin() {
        return pin;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public Integer getGtype() {
        return gtype;
    }

    public void setGtype(Integer gtype) {
        this.gtype = gtype;
    }
}

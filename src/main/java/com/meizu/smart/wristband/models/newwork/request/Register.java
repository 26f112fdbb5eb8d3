/*
 * Request bean serving more than one account action, chosen by gtype; fields that an action does
 * not use may simply stay null.
 */
package com.meizu.smart.wristband.models.newwork.request;

/**
 * 注册/修改密码请求; gtype 3 为带验证码注册, 4 为修改密码
 */
public class Register {
    private String username;
    private String passwd;
    private String email;
    /**
     * Boxed, so an unset gtype is null, and this class rejects no value, including ones the class
     * comment does not list.
     */
    private Integer gtype;
    /**
     * Kept as text, so a code with leading zeros such as 0123 is not altered.
     */
    private String pin;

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

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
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

/*
 * Response bean with the same profile fields as CommitUserInfo minus username, plus the sportAim
 * and sleepAim strings of CommitAim; boxed numbers and strings stay null when absent.
 */
package com.meizu.smart.wristband.models.newwork.response;

/**
 * 登录应答: 用户的个人信息与目标
 */
public class Logindata {
    private String nickname;
    /**
     * Boxed like height and weight, so unboxing any of them without a null check throws when the
     * field is missing.
     */
    private Integer sexCode;
    private String birthday;
    private Integer height;
    /**
     * A Float, matching CommitUserInfo.weight, so a value read here can be passed to its setWeight
     * unchanged.
     */
    private Float weight;
    private String address;
    private String portraitUrl;
    /**
     * Both aims stay strings, matching CommitAim, so copying them into a CommitAim needs no
     * conversion.
     */
    private String sportAim;
    private String sleepAim;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public Integer getSexCode() {
        return sexCode;
    }

    public void setSexCode(Integer sexCode) {
        this.sexCode = sexCode;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public Integer getHeight() {
        return height;
    }

    public void setHeight(Integer height) {
        this.height = height;
    }

    public Float getWeight() {
        return weight;
    }

    public void setWeight(Float weight) {
        this.weight = weight;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPortraitUrl() {
        return portraitUrl;
    }

    public void setPortraitUrl(String portraitUrl) {
        this.portraitUrl = portraitUrl;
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

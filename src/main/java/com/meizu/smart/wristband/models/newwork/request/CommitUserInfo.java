/*
 * Request bean for profile fields; every member is a reference type, so any field left unset stays
 * null rather than taking a default.
 */
package com.meizu.smart.wristband.models.newwork.request;

/**
 * 上传个人信息; portraitUrl 为头像的 Base64 文本
 */
public class CommitUserInfo {
    private String username;
    /**
     * The sex is a boxed number, not an enum, and this class does not decide which numbers are
     * accepted.
     */
    private Integer sexCode;
    private String address;
    private String birthday;
    /**
     * Height is an Integer and weight a Float, so a fractional weight such as 62.5 fits while
     * height keeps only whole numbers.
     */
    private Integer height;
    private Float weight;
    private String nickname;
    /**
     * Holds the whole image text in memory, so this field can be far larger than the rest of the
     * object.
     */
    private String portraitUrl;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public Integer getSexCode() {
        return sexCode;
    }

    public void setSexCode(Integer sexCode) {
        this.sexCode = sexCode;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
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

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPortraitUrl() {
        return portraitUrl;
    }

    public void setPortraitUrl(String portraitUrl) {
        this.portraitUrl = portraitUrl;
    }
}

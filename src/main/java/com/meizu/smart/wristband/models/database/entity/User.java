/*
 * Maps one account's profile to an ORMLite table keyed by the account string. The row holds the
 * body measurements, sex, portrait data, address and two Boolean flags. Height and weight arrive
 * as text and are parsed when set. isEmpty is read back as a primitive, so a missing value counts
 * as false.
 */
package com.meizu.smart.wristband.models.database.entity;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.meizu.smart.wristband.constant.Sex;

/**
 * 用户, id 为账号(手机号)
 */
@DatabaseTable
public class User {

    /**
     * Primary key used by queryForId and createOrUpdate, so a createOrUpdate on an existing id
     * replaces that row instead of adding one.
     */
    @DatabaseField(id = true)
    private String id;

    @DatabaseField
    private String nickname;

    @DatabaseField
    private String birthday;

    /** 厘米 */
    @DatabaseField
    private Integer height;

    /** 千克 */
    @DatabaseField
    private Float weight;

    @DatabaseField
    private Sex sex;

    /** 头像图片的 Base64 */
    @DatabaseField(dataType = DataType.LONG_STRING)
    private String portrait;

    @DatabaseField
    private String portraitUrl;

    @DatabaseField
    private String address;

    /** 个人信息尚未填写 */
    @DatabaseField
    private Boolean isEmpty;

    // 同步：false 未上传
    @DatabaseField(defaultValue = "0")
    private Boolean sync;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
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

    /**
     * Trims and parses the text, so " 172 " stores 172. Null clears the field, and text that is
     * not an integer throws NumberFormatException.
     */
    public void setHeight(String height) {
        this.height = height == null ? null : Integer.valueOf(height.trim());
    }

    public Float getWeight() {
        return weight;
    }

    /**
     * Parses the same way as setHeight but into a Float, so " 60.5" stores 60.5f. Null clears the
     * field, and non-numeric text throws NumberFormatException.
     */
    public void setWeight(String weight) {
        this.weight = weight == null ? null : Float.valueOf(weight.trim());
    }

    public Sex getSex() {
        return sex;
    }

    public void setSex(Sex sex) {
        this.sex = sex;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public String getPortraitUrl() {
        return portraitUrl;
    }

    public void setPortraitUrl(String portraitUrl) {
        this.portraitUrl = portraitUrl;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * A null value, such as on a row built without calling setIsEmpty, reads as false.
     */
    public boolean getIsEmpty() {
        return isEmpty != null && isEmpty;
    }

    public void setIsEmpty(boolean isEmpty) {
        this.isEmpty = isEmpty;
    }

    /**
     * No getter is declared. The flag is set here and reaches the database only through the row
     * write that follows.
     */
    public void setSync(boolean sync) {
        this.sync = sync;
    }
}

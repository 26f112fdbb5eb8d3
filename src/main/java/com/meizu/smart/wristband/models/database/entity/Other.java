/*
 * Stores user settings as key and value: type names the setting and value holds it as text, so
 * each reader parses the string itself.
 */
package com.meizu.smart.wristband.models.database.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 用户的其他信息与手环设置, 每个用户每种类型一行
 */
@DatabaseTable
public class Other {

    /**
     * ORMLite stores an enum by name by default, so renaming a constant leaves existing rows
     * unreadable, while reordering the constants is harmless.
     */
    public enum Type {
        sportAim, sleepAim, unit_length, unit_weight,
        smart, music, findphone, antlost, sms, caller,
        sedentary, handup, heartrateMonitor, timeDisplay, vibrate, alarm, goalRemind
    }

    @DatabaseField(generatedId = true)
    private Integer id;

    @DatabaseField(foreign = true)
    private User user;

    @DatabaseField
    private Type type;

    /**
     * Text for every setting type, e.g. a number, a flag or a time, in whatever format the writer
     * chose.
     */
    @DatabaseField
    private String value;

    // 同步：false 未上传
    @DatabaseField(defaultValue = "0")
    private Boolean sync;

    public void setUser(User user) {
        this.user = user;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setSync(Boolean sync) {
        this.sync = sync;
    }
}

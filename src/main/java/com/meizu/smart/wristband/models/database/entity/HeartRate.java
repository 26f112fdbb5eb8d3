/*
 * Stores one heart-rate reading per row, linked to its user: time, type, value and an upload flag.
 * type takes one of the TPYE_ constants, which start at 1 as the comment on TPYE_ALLDAY requires.
 */
package com.meizu.smart.wristband.models.database.entity;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * 一次心率测量
 */
@DatabaseTable
public class HeartRate {
    /** 全天(夜间)监测; 类型不能为 0, 否则按对象查询时被忽略 */
    public static final Integer TPYE_ALLDAY = 1;
    /** 静息心率 */
    public static final Integer TPYE_STATIC = 2;
    /** 运动中的心率 */
    public static final Integer TPYE_RUNTIME = 3;

    @DatabaseField(generatedId = true)
    private Integer id;

    @DatabaseField(foreign = true)
    private User user;

    /**
     * DATE_LONG stores the time as epoch milliseconds, so range queries compare plain numbers.
     */
    @DatabaseField(dataType = DataType.DATE_LONG)
    private Date time;

    @DatabaseField
    private Integer type;

    @DatabaseField
    private Integer value;

    // 同步：false 未上传
    @DatabaseField(defaultValue = "0")
    private Boolean sync;

    public void setUser(User user) {
        this.user = user;
    }

    public Date getTime() {
        return time;
    }

    public void setTime(Date time) {
        this.time = time;
    }

    /**
     * Meant to be one of the TPYE_ constants; nothing here checks the value.
     */
    public void setType(Integer type) {
        this.type = type;
    }

    /**
     * Boxed, so a row read without a value gives null and needs a check before unboxing.
     */
    public Integer getValue() {
        return value;
    }

    public void setValue(Integer value) {
        this.value = value;
    }

    public void setSync(Boolean sync) {
        this.sync = sync;
    }
}

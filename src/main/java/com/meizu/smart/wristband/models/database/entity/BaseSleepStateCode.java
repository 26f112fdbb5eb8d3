/*
 * Stores one status code per row, linked to its BaseSleepState. ORMLite keeps only the parent's id
 * in the foreign column, so a parent read back from here has only its id filled until it is
 * refreshed.
 */
package com.meizu.smart.wristband.models.database.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 一段原始睡眠状态中的一个状态码(每个周期一个)
 */
@DatabaseTable
public class BaseSleepStateCode {

    @DatabaseField(generatedId = true)
    private Integer id;

    @DatabaseField
    private Byte value;

    /** BaseSleepState.stateCode 收集指向它的行 */
    @DatabaseField(foreign = true)
    private BaseSleepState baseSleepState;

    public Byte getValue() {
        return value;
    }

    public void setValue(Byte value) {
        this.value = value;
    }

    public void setBaseSleepState(BaseSleepState baseSleepState) {
        this.baseSleepState = baseSleepState;
    }
}

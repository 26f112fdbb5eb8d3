/*
 * Holds only a generated id, so each row carries no data beyond its own existence.
 */
package com.meizu.smart.wristband.models.database.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 睡眠中的动作记录
 */
@DatabaseTable
public class SleepMotion {

    @DatabaseField(generatedId = true)
    private Integer id;
}

/*
 * Describes one firmware package the app can install: vendor code, version type, version code and
 * local file path, one ORMLite row each.
 */
package com.meizu.smart.wristband.models.database.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 一个可下载的固件版本
 */
@DatabaseTable
public class GainEvent {

    @DatabaseField(generatedId = true)
    private Integer id;

    /** 厂商码 */
    @DatabaseField
    private String productor;

    /** 版本类型, "02" 为手环固件 */
    @DatabaseField
    private String type;

    /** 版本号, 十进制数字 */
    @DatabaseField
    private String code;

    /** 固件文件路径 */
    @DatabaseField
    private String datapath;

    public void setProductor(String productor) {
        this.productor = productor;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Returned as text. Comparing versions needs parsing to a number, because as text "9" sorts
     * after "10".
     */
    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setDatapath(String datapath) {
        this.datapath = datapath;
    }

    /**
     * The path as it was set; nothing here checks that the file exists.
     */
    public String getDatapath() {
        return datapath;
    }
}

/*
 * Records a paired band for a user: model name, vendor code, MAC address and two firmware version
 * strings. Each device is one row with a generated id, and ORMLite maps each field to a column of
 * the same name.
 */
package com.meizu.smart.wristband.models.database.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 已配对的手环
 */
@DatabaseTable
public class BtDev {

    @DatabaseField(generatedId = true)
    private Integer id;

    /**
     * Only the user's id is stored, so a BtDev read back holds a User with just its id set unless
     * it is refreshed.
     */
    @DatabaseField(foreign = true)
    private User user;

    /** 型号, 如 B521 */
    @DatabaseField
    private String productorname;

    /** 厂商码 */
    @DatabaseField
    private String productor;

    /**
     * Stored as text exactly as set; no format is checked here.
     */
    @DatabaseField
    private String mac;

    /**
     * Kept as a free string; nothing here compares it with GainEvent versions.
     */
    @DatabaseField
    private String coreVersion;

    @DatabaseField
    private String nordicVersion;

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public String getProductorname() {
        return productorname;
    }

    public void setProductorname(String productorname) {
        this.productorname = productorname;
    }

    public String getProductor() {
        return productor;
    }

    public void setProductor(String productor) {
        this.productor = productor;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getCoreVersion() {
        return coreVersion;
    }

    public void setCoreVersion(String coreVersion) {
        this.coreVersion = coreVersion;
    }

    public void setNordicVersion(String nordicVersion) {
        this.nordicVersion = nordicVersion;
    }
}

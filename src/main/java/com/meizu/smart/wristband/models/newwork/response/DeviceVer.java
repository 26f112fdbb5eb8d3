/*
 * Response bean for one device version entry, with every field kept as the string received.
 */
package com.meizu.smart.wristband.models.newwork.response;

/**
 * 设备版本
 */
public class DeviceVer {
    /** 厂商码 */
    private String manufCode;
    /** 版本类型, "02" 为手环固件 */
    private String type;
    /** 版本号, 十进制数字 */
    private String code;
    /** 固件包下载地址 */
    private String url;

    public String getManufCode() {
        return manufCode;
    }

    public void setManufCode(String manufCode) {
        this.manufCode = manufCode;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Returns the raw text, so a caller comparing versions must parse it first, because string
     * order puts "9" after "10".
     */
    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}

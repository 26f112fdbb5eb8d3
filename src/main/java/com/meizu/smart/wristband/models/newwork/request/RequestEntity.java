/*
 * Outer request shape: an encoded payload string plus a SysData block. A caller builds the inner
 * request, encodes it into rqdata and sets sysdata; nothing in this class performs the encoding.
 */
package com.meizu.smart.wristband.models.newwork.request;

import android.content.Context;

/**
 * 请求外壳: rqdata 为转义、gzip 压缩并 Base64 编码后的请求体, sysdata 为系统信息
 */
public class RequestEntity {
    private String rqdata;
    private SysData sysdata;

    public static SysData generateSysData(Context context) {
        return new SysData();
    }

    /**
     * 系统信息: manufCode 为厂商编码, 默认 "001"
     */
    public static class SysData {
        /**
         * This is the only system field, and it is kept as a string so that a code like 001 keeps
         * its leading zeros.
         */
        private String manufCode;

        public String getManufCode() {
            return manufCode;
        }

        public void setManufCode(String manufCode) {
            this.manufCode = manufCode;
        }
    }

    public String getRqdata() {
        return rqdata;
    }

    public void setRqdata(String rqdata) {
        this.rqdata = rqdata;
    }

    public SysData getSysdata() {
        return sysdata;
    }

    public void setSysdata(SysData sysdata) {
        this.sysdata = sysdata;
    }
}

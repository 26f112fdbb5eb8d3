/*
 * Outer response shape with three strings; data holds text that is still serialized and that a
 * caller must parse into the matching response bean.
 */
package com.meizu.smart.wristband.models.newwork.response;

/**
 * 应答外壳: stateCode "001" 为成功, data 为应答数据的 JSON 文本, 否则 msg 为错误信息
 */
public class ResponseEntity {
    /**
     * Compared as text, so "1" and "001" are different codes.
     */
    private String stateCode;
    private String msg;
    private String data;

    public String getStateCode() {
        return stateCode;
    }

    public void setStateCode(String stateCode) {
        this.stateCode = stateCode;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}

/*
 * Response bean with a primitive status flag, false by default, and a result string that is null
 * until set.
 */
package com.meizu.smart.wristband.models.newwork.response;

/**
 * 微信二维码应答: status 为 false 时没有二维码
 */
public class QrCodeData {
    private boolean status;
    private String result;

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}

/*
 * Request bean naming a user and a date range as two strings.
 */
package com.meizu.smart.wristband.models.newwork.request;

/**
 * 汇总下载请求, 起止时间为 UTC timeFormat9
 */
public class LoadBizDataReq {
    private String username;
    /**
     * Both ends are plain strings, so this class does not check that they parse or that startDate
     * comes before endDate.
     */
    private String startDate;
    private String endDate;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }
}

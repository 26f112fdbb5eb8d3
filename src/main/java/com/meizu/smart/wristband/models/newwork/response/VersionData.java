/*
 * Groups three version values, goldVer and noticeVer as ints plus a list of DeviceVer entries,
 * exposed through plain getters and setters.
 */
package com.meizu.smart.wristband.models.newwork.response;

import java.util.List;

public class VersionData {
    private int goldVer;

    public List<DeviceVer> getDeviceVer() {
        return deviceVer;
    }

    /**
     * Stores the caller's list reference as is, so later changes to that list show through
     * getDeviceVer, and passing null leaves it null.
     */
    public void setDeviceVer(List<DeviceVer> deviceVer) {
        this.deviceVer = deviceVer;
    }

    public int getNoticeVer() {
        return noticeVer;
    }

    public void setNoticeVer(int noticeVer) {
        this.noticeVer = noticeVer;
    }

    public int getGoldVer() {
        return goldVer;
    }

    public void setGoldVer(int goldVer) {
        this.goldVer = goldVer;
    }

    private int noticeVer;
    /**
     * Null until setDeviceVer is called, while both int versions default to 0.
     */
    private List<DeviceVer> deviceVer;


}

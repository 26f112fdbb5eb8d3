/*
 * Request bean pairing a username with a mac string; this class does not check the mac's format,
 * and the mac stays null until set.
 */
package com.meizu.smart.wristband.models.newwork.request;

/**
 * 上传手环Mac
 */
public class CommitMac {
    private String username;
    private String mac;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }
}

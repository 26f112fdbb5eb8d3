/*
 * Request bean whose only content is the username, stored as given and null until set.
 */
package com.meizu.smart.wristband.models.newwork.request;

/**
 * 版本检查请求
 */
public class LoadVersion {
    private String username;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}

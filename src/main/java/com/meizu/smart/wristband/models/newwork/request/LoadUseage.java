/*
 * Carries only a username, read and written through an unchecked getter and setter.
 */
package com.meizu.smart.wristband.models.newwork.request;

/**
 * 使用情况
 */
public class LoadUseage {
    String username;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}

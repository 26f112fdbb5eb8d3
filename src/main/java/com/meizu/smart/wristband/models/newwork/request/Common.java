/*
 * Minimal request bean carrying only a username, which is null until setUsername is called.
 */
package com.meizu.smart.wristband.models.newwork.request;

/**
 * 只带用户名的请求
 */
public class Common {
    private String username;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}

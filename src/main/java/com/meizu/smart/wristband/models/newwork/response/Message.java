/*
 * Holds the same two message strings as GoldRuledata, without its gevent field, through plain
 * getters and setters.
 */
package com.meizu.smart.wristband.models.newwork.response;

public class Message {

    private String CHmsg;
    private String ENmsg;

    public String getCHmsg() {
        return CHmsg;
    }

    public void setCHmsg(String CHmsg) {
        this.CHmsg = CHmsg;
    }

    public String getENmsg() {
        return ENmsg;
    }

    public void setENmsg(String ENmsg) {
        this.ENmsg = ENmsg;
    }
}

/*
 * Holds three text values, gevent plus a pair of message strings, each reached only through its
 * own getter and setter.
 */
package com.meizu.smart.wristband.models.newwork.response;

public class GoldRuledata {
    private String gevent;

    public String getGevent() {
        return gevent;
    }

    public void setGevent(String gevent) {
        this.gevent = gevent;
    }

    private String CHmsg;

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

    /**
     * Declared after its accessors, which has no effect on behaviour; like the other fields it
     * stays null until set.
     */
    private String ENmsg;


}

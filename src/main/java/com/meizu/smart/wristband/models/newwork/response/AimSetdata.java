/*
 * Holds two goal values as a plain mutable bean, with sleepAim kept as text and sportAim as an
 * int.
 */
package com.meizu.smart.wristband.models.newwork.response;

public class AimSetdata {

    private String sleepAim;
    /**
     * Defaults to 0 when never set, while sleepAim defaults to null.
     */
    private int sportAim;

    public String getSleepAim() {
        return sleepAim;
    }

    public void setSleepAim(String sleepAim) {
        this.sleepAim = sleepAim;
    }

    public int getSportAim() {
        return sportAim;
    }

    public void setSportAim(int sportAim) {
        this.sportAim = sportAim;
    }
}

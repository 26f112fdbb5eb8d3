/*
 * Carries one int and one String, gv and gt, through plain getters and setters with no checks.
 */
package com.meizu.smart.wristband.models.newwork.response;

public class HeartEntity {
    // Field names match the server's JSON keys.
    private int gv;
    public int getGv() {
        return gv;
    }

    public void setGv(int gv) {
        this.gv = gv;
    }

    public String getGt() {
        return gt;
    }

    public void setGt(String gt) {
        this.gt = gt;
    }

    /**
     * Stays null until setGt is called, while gv defaults to 0.
     */
    private String gt;

}

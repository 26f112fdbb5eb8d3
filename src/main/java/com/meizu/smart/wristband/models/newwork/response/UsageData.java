/*
 * Keeps three usage figures, daystep, usedays and mileage, all as Strings, so callers must parse
 * them before doing arithmetic.
 */
package com.meizu.smart.wristband.models.newwork.response;

public class UsageData {

    /**
     * These fields are package-private, so classes in this package can read and write them without
     * going through the setters.
     */
    String daystep;
    String usedays;
    String mileage;

    public String getDaystep() {
        return daystep;
    }

    public void setDaystep(String daystep) {
        this.daystep = daystep;
    }

    public String getUsedays() {
        return usedays;
    }

    public void setUsedays(String usedays) {
        this.usedays = usedays;
    }

    public String getMileage() {
        return mileage;
    }

    public void setMileage(String mileage) {
        this.mileage = mileage;
    }
}

/*
 * Bare holder whose public fields are read and written directly.
 */
package com.meizu.smart.wristband.models.newwork.response;

public class MacInfo {
    /**
     * Boxed, so it may be null.
     */
    public Integer manufCode;
    public String mac;
}

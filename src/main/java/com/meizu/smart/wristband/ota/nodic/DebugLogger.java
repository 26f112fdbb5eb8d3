/*
 * Offers static logging methods by level, but every body is empty, so each call discards its tag,
 * message and throwable and produces no output.
 */
package com.meizu.smart.wristband.ota.nodic;

public class DebugLogger {

    public static void v(String tag, String message) {

    }

    public static void d(String tag, String message) {
    }

    public static void i(String tag, String message) {
    }

    public static void w(String tag, String message) {
    }

    public static void e(String tag, String message) {
    }

    /**
     * The Throwable is neither logged nor rethrown, and this method returns nothing.
     */
    public static void e(String tag, String message, Throwable t) {
    }

    public static void wtf(String tag, String message) {

    }

    public static void wtf(String tag, String message, Throwable t) {

    }
}

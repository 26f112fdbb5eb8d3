/*
 * Shared static date formats, one per textual form used across the app. Every pattern is built
 * with Locale.US, so the digits stay ASCII whatever the phone's language.
 */
package com.meizu.smart.wristband.constant;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Shared date formats. All of them work in the phone's own zone; the server's strings are UTC and go
 * through TimeZoneUtil.getUtcString / getUtcDate, which format and parse with a UTC copy.
 */
public class SystemContant {
    // 时间
    public static SimpleDateFormat timeFormat0 = new SimpleDateFormat("HH:mm", Locale.US);
    // 同步时间（非今天）
    public static SimpleDateFormat timeFormat3 = new SimpleDateFormat("MM-dd HH:mm", Locale.US);
    // 日期选择
    public static SimpleDateFormat timeFormat4 = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    /**
     * Month and day only, with no year.
     */
    public static SimpleDateFormat timeFormat4a = new SimpleDateFormat("MM-dd", Locale.US);
    // 闹钟日期，同一天比较
    public static SimpleDateFormat timeFormat6 = new SimpleDateFormat("yyyyMMdd", Locale.US);
    // 睡眠、心率（服务器，12位）
    public static SimpleDateFormat timeFormat7 = new SimpleDateFormat("yyyyMMddHHmm", Locale.US);
    /**
     * Fourteen digits down to the second, the same pattern as timeFormat9.
     */
    public static SimpleDateFormat timeFormat7a = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
    // 运动（服务器）、手环时间
    public static SimpleDateFormat timeFormat9 = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
    /**
     * Full date and time to the minute, with dashes and a colon.
     */
    public static SimpleDateFormat timeFormat13 = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
    // 月份
    public static SimpleDateFormat timeFormat15 = new SimpleDateFormat("yyyy-MM", Locale.US);
    /**
     * Same pattern as timeFormat3, so both give the same text.
     */
    public static SimpleDateFormat timeFormat17 = new SimpleDateFormat("MM-dd HH:mm", Locale.US);
    /**
     * Same pattern as timeFormat4.
     */
    public static SimpleDateFormat timeFormat18 = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
}

/*
 * Formats and parses dates either in UTC or in the phone's default zone, and gives the current
 * zone offset that is sent to the band.
 */
package com.meizu.smart.wristband.utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.TimeZone;

/**
 * UTC and local formatting with the shared formats of SystemContant. Each call works on a copy, so
 * the shared format keeps its own zone.
 */
public class TimeZoneUtil {

    public static String getUtcString(DateFormat format, Date date) {
        return inZone(format, TimeZone.getTimeZone("UTC")).format(date);
    }

    public static Date getUtcDate(DateFormat format, String time) throws ParseException {
        return inZone(format, TimeZone.getTimeZone("UTC")).parse(time);
    }

    public static String getLocalString(DateFormat format, Date date) {
        return inZone(format, TimeZone.getDefault()).format(date);
    }

    /**
     * The phone's offset from UTC now, in seconds (east positive), as the band takes it with
     * AT+TIMEZONE; band times minus this give UTC.
     */
    public static long getTimeDev() {
        // getOffset includes daylight saving at this instant: UTC+8 gives 28800000 ms, or 28800 s,
        // and a UTC+1 zone in summer time gives 7200.
        return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000;
    }

    private static DateFormat inZone(DateFormat format, TimeZone zone) {
        DateFormat copy = (DateFormat) format.clone();
        copy.setTimeZone(zone);
        return copy;
    }
}

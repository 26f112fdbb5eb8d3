/*
 * Each method builds a fresh Calendar in the default zone and locale, so results follow the
 * phone's current time zone and week rules. Only the Calendar overload of getDateStart changes its
 * argument.
 */
package com.meizu.smart.wristband.utils;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Day, hour, week and month bounds of dates in the phone's zone.
 */
public class TimeUtil {

    /**
     * 当天 00:00:00.000
     */
    public static Date getDateStart(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // A fresh Calendar is used so the caller's Date is never altered.
        return getDateStart(calendar);
    }

    /**
     * Moves the calendar itself to 00:00:00.000 of its day.
     */
    public static Date getDateStart(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    /**
     * 当天 23:59:59.999
     */
    public static Date getDateEnd(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        // Millisecond 999 makes the end inclusive, so a <= comparison covers every instant of the
        // day.
        calendar.set(Calendar.MILLISECOND, 999);
        return calendar.getTime();
    }

    /**
     * The end of the day the date is in.
     */
    public static Date getCurDateEnd(Date date) {
        return getDateEnd(date);
    }

    /**
     * The date moved by amount in the Calendar field (5 = Calendar.DATE).
     */
    public static Date getDateForOffset(Date date, int field, int amount) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // add carries into larger fields: Calendar.DATE with -1 on 1 March gives the last day of
        // February.
        calendar.add(field, amount);
        return calendar.getTime();
    }

    /**
     * hour:00 of the day; 24 is 00:00 of the next day.
     */
    public static Date getDateHourStart(Date date, int hour) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(getDateStart(date));
        // Starting from midnight keeps minutes, seconds and milliseconds at zero whatever time the
        // input had.
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        return calendar.getTime();
    }

    public static boolean isSameDay(Date date1, Date date2) {
        Calendar c1 = Calendar.getInstance();
        Calendar c2 = Calendar.getInstance();
        c1.setTime(date1);
        c2.setTime(date2);
        // Year plus day of year names one day; 31 December and 1 January differ in both fields.
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Weeks as the default Calendar counts them (the same WEEK_OF_YEAR the week statistics group by).
     */
    public static boolean isSameWeek(Date date1, Date date2) {
        Calendar c1 = Calendar.getInstance();
        Calendar c2 = Calendar.getInstance();
        c1.setTime(date1);
        c2.setTime(date2);
        // getWeekYear is used rather than YEAR because the week holding 1 January can count toward
        // the previous or the next year. A late-December date in week 1 thus shares its week-year
        // with the January that follows.
        return c1.getWeekYear() == c2.getWeekYear()
                && c1.get(Calendar.WEEK_OF_YEAR) == c2.get(Calendar.WEEK_OF_YEAR);
    }

    public static boolean isSameMonth(Date date1, Date date2) {
        Calendar c1 = Calendar.getInstance();
        Calendar c2 = Calendar.getInstance();
        c1.setTime(date1);
        c2.setTime(date2);
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.MONTH) == c2.get(Calendar.MONTH);
    }

    /**
     * Seconds as "HH:mm:ss", e.g. 3725 gives "01:02:05".
     */
    public static String formatSeconds(int seconds) {
        // Hours are not capped at 24: 90000 gives "25:00:00".
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }
}

/*
 * Checks TimeUtil's local calendar rules and the TimeZoneUtil and Gettime conversions, with the
 * default zone fixed to Shanghai and the locale to US. setUp saves the JVM's own zone and locale
 * and tearDown puts them back, so other tests are unaffected. local builds instants from 1-based
 * months in the zone in force.
 */
package com.meizu.smart.wristband.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.meizu.smart.wristband.constant.SystemContant;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Day bounds in the phone's zone, UTC strings for the server, the band's zone offset. */
public class TimeRulesTest {
    private TimeZone zone;
    private Locale locale;

    @Before
    public void setUp() {
        zone = TimeZone.getDefault();
        locale = Locale.getDefault();
        // The locale is fixed because week bounds depend on the locale's first day of the week.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        Locale.setDefault(Locale.US);
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
        Locale.setDefault(locale);
    }

    private static Date local(int y, int mon, int d, int h, int min, int s) {
        Calendar c = Calendar.getInstance();
        // clear() zeroes the milliseconds, so each instant falls exactly on its second.
        c.clear();
        c.set(y, mon - 1, d, h, min, s);
        return c.getTime();
    }

    @Test
    public void dayHourWeekAndMonthBoundsAreLocal() {
        Date noon = local(2024, 3, 1, 12, 34, 56);
        Date start = local(2024, 3, 1, 0, 0, 0);
        assertEquals(start, TimeUtil.getDateStart(noon));
        // The day's end is the last millisecond before the next midnight.
        assertEquals(local(2024, 3, 2, 0, 0, 0).getTime() - 1, TimeUtil.getDateEnd(noon).getTime());
        Calendar c = Calendar.getInstance();
        c.setTime(noon);
        // The Calendar overload changes the calendar passed to it in place; its return value is
        // not used.
        TimeUtil.getDateStart(c);
        assertEquals(start, c.getTime());

        assertEquals(local(2024, 3, 1, 7, 0, 0), TimeUtil.getDateHourStart(noon, 7));
        // Hour 24 rolls over to the next day's midnight.
        assertEquals(local(2024, 3, 2, 0, 0, 0), TimeUtil.getDateHourStart(noon, 24));
        // One day back from 1 March 2024 is the leap day, 29 February, with the time of day kept.
        assertEquals(local(2024, 2, 29, 12, 34, 56), TimeUtil.getDateForOffset(noon, Calendar.DATE, -1));

        assertTrue(TimeUtil.isSameDay(start, TimeUtil.getDateEnd(noon)));
        assertFalse(TimeUtil.isSameDay(start, new Date(start.getTime() - 1)));
        assertFalse(TimeUtil.isSameMonth(noon, local(2023, 3, 1, 12, 0, 0)));
        // Sunday starts the week (US); the week across New Year is one week
        assertFalse(TimeUtil.isSameWeek(local(2024, 3, 2, 12, 0, 0), local(2024, 3, 3, 12, 0, 0)));
        // 31 December 2024 is a Tuesday and 2 January 2025 a Thursday.
        assertTrue(TimeUtil.isSameWeek(local(2024, 12, 31, 12, 0, 0), local(2025, 1, 2, 12, 0, 0)));

        // 3725 s is 1 h, 2 min and 5 s.
        assertEquals("01:02:05", TimeUtil.formatSeconds(3725));
    }

    @Test
    public void serverStringsAreUtcAndBandTimeIsLocal() throws Exception {
        Date t = local(2024, 3, 1, 8, 30, 0);
        // Saved so the test can show that the conversions below leave the shared format's zone
        // unchanged.
        TimeZone shared = SystemContant.timeFormat9.getTimeZone();
        // 08:30 in Shanghai is 00:30 UTC, eight hours earlier.
        assertEquals("20240301003000", TimeZoneUtil.getUtcString(SystemContant.timeFormat9, t));
        assertEquals("202403010030", TimeZoneUtil.getUtcString(SystemContant.timeFormat7, t));
        // The fourteen-digit UTC text parses back to the same instant.
        assertEquals(t, TimeZoneUtil.getUtcDate(SystemContant.timeFormat7a, "20240301003000"));
        // the shared formats keep their zone: the band's clock is set with timeFormat9 directly
        assertEquals(shared, SystemContant.timeFormat9.getTimeZone());
        // The local string keeps the wall-clock time of 08:30.
        assertEquals("20240301083000", TimeZoneUtil.getLocalString(SystemContant.timeFormat9, t));
        // The offset in seconds: 8 × 3600 = 28800.
        assertEquals(8 * 3600, TimeZoneUtil.getTimeDev());

        TimeZone.setDefault(TimeZone.getTimeZone("GMT-05:30"));
        // GMT-05:30 gives -(18000 + 1800) = -19800 seconds.
        assertEquals(-(5 * 3600 + 1800), TimeZoneUtil.getTimeDev());
        // Gettime builds its UTC text by shifting the local clock back by the zone's offset
        String before = TimeZoneUtil.getUtcString(SystemContant.timeFormat7, new Date());
        // before and after bracket the call, so a minute boundary passing during it still matches
        // one of them.
        String got = Gettime.getDATET_Hour();
        String after = TimeZoneUtil.getUtcString(SystemContant.timeFormat7, new Date());
        assertTrue(got, got.equals(before) || got.equals(after));
    }
}

/*
 * Builds current-time strings in fixed digit layouts, mostly as UTC wall-clock time, measures gaps
 * in seconds between such strings, and converts UTC strings to a given zone's local date or
 * minute. getUTCTimeStr is the shared core: it shifts the local calendar back by the zone and DST
 * offsets, formats the fields, then checks the text with a DateFormat. Every parser here reads
 * text in the device's default zone. Parse failures are printed and become 0, null or an empty
 * string rather than being thrown.
 */
package com.meizu.smart.wristband.utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class Gettime {

	// "yyyy-MM-dd HH:mm:ss"
	private static String format_standard = "%04d-%02d-%02d %02d:%02d:%02d";
	// "yyyyMMdd HH:mm:ss"
	private static String format_arg6_nobar = "%04d%02d%02d %02d:%02d:%02d";
	// "yyyyMMdd"
	private static String format_arg3_nosymbol = "%04d%02d%02d";

	/**
	 * Five fields, matching the yyyyMMddHHmm pattern used by getDATET_Hour.
	 */
	private static String format_arg5_nosymbol = "%04d%02d%02d%02d%02d";
	// "yyyyMMddHHmmss"
	private static String format_arg6_nosymbol = "%04d%02d%02d%02d%02d%02d";

	public static String getTS() {
		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return getUTCTimeStr(format_standard, 6, dateFormat);

	}

	public static String getGainTS() {
		DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd HH:mm:ss");
		return getUTCTimeStr(format_arg6_nobar, 6, dateFormat);

	}

	public static String getLastUpdate() {
		DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		return getUTCTimeStr(format_arg6_nosymbol, 6, dateFormat);

	}

	/**
	 * Unlike getLastUpdate, formats the device's local time directly, with no UTC shift.
	 */
	public static String getLastUpdateLocale() {
		DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		Date date = new Date();
		String time = null;
		try {
			time = dateFormat.format(date);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return time;
	}


	public static String getDATETS() {
		DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
		String dateStr = getUTCTimeStr(format_arg3_nosymbol, 3, dateFormat);
		return dateStr;
	}

	public static String getDATET_Hour() {
		DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmm");
		String timeStr = getUTCTimeStr(format_arg5_nosymbol, 5, dateFormat);
		return timeStr;
	}

	/**
	 * Both strings must be yyyyMMddHHmm. The result is the absolute gap in whole seconds, so their
	 * order does not matter, and it is 0 if either fails to parse: two times 90 minutes apart give
	 * 5400.
	 */
	public static long difftime(String time1, String time2) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmm");
		long diff = 0;
		try {
			Date s1 = formatter.parse(time1);
			Date s2 = formatter.parse(time2);
			// change msec to sec
			diff = Math.abs(s1.getTime() - s2.getTime()) / 1000;
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return diff;

	}

	/**
	 * fmt must hold exactly argcnt %d fields, and dateFormat must accept the text it produces. The
	 * parse only validates; a mismatch, or an argcnt other than 3, 5 or 6 (which leaves the string
	 * empty), returns an empty string.
	 */
	public static String getUTCTimeStr(String fmt, int argcnt,
			DateFormat dateFormat) {
		Calendar sNOW = Calendar.getInstance();

		int ZoneOffset = sNOW.get(Calendar.ZONE_OFFSET);
		int DSTOffset = sNOW.get(Calendar.DST_OFFSET);

		// shift local time back to UTC
		sNOW.add(Calendar.MILLISECOND, -(ZoneOffset + DSTOffset));

		// Example: 08:30 local in a +8 zone with no DST becomes 00:30. If the shift crosses
		// midnight, the year, month and day read here move with it.
		int year = sNOW.get(Calendar.YEAR);
		int month = sNOW.get(Calendar.MONTH) + 1;
		int day = sNOW.get(Calendar.DAY_OF_MONTH);
		int hour = sNOW.get(Calendar.HOUR_OF_DAY);
		int minute = sNOW.get(Calendar.MINUTE);
		int second = sNOW.get(Calendar.SECOND);
		try {
			String strDate = "";
			switch (argcnt) {
			case 3:
				strDate = String.format(fmt, year, month, day);
				break;
			case 5:
				strDate = String.format(fmt, year, month, day, hour, minute);
				break;
			case 6:
				strDate = String.format(fmt, year, month, day, hour, minute,
						second);
				break;
			default:
				break;
			}
			dateFormat.parse(strDate);

			return strDate;
		} catch (Exception except) {
			except.printStackTrace();
		}
		return "";

	}

	/**
	 * Parses time in the default zone and compares it with the current instant, so the input is
	 * taken as local time, not as a UTC string such as getLastUpdate builds.
	 */
	public static long difftimeFromNow(String time) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		long diff = 0;
		try {
			Date s1 = new Date();
			Date s2 = formatter.parse(time);
			diff = Math.abs(s1.getTime() - s2.getTime()) / 1000;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return diff;

	}

	/**
	 * The current UTC wall-clock string is parsed by the same formatter as time, so both sides
	 * carry the same zone shift and the gap equals their UTC distance in seconds. Returns 0 if
	 * either string fails to parse.
	 */
	public static long difftimeFromNowUTC(String time) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		long diff = 0;
		try {
			String s1Str = getUTCTimeStr(format_arg6_nosymbol, 6, formatter);
			Date s1 = formatter.parse(s1Str);
			Date s2 = formatter.parse(time);
			diff = Math.abs(s1.getTime() - s2.getTime()) / 1000;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return diff;

	}

	/**
	 * Same as difftimeFromNowUTC, but for yyyy-MM-dd HH:mm:ss strings such as those from getTS.
	 */
	public static long difftimeFromNow2(String time) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long diff = 0;
		try {
			String s1Str = getUTCTimeStr(format_standard, 6, formatter);
			Date s1 = formatter.parse(s1Str);
			Date s2 = formatter.parse(time);
			diff = Math.abs(s1.getTime() - s2.getTime()) / 1000;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return diff;

	}

	/**
	 * Adds addMin through Calendar, so minutes carry into hours and days: 2350 plus 20 minutes
	 * gives 0010 of the next day. A negative addMin subtracts. Returns null if time is not
	 * yyyyMMddHHmm.
	 */
	public static String timeAddMin(String time, int addMin) {

		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmm");
		String res = null;
		try {
			Date s1 = formatter.parse(time);
			Calendar cl = Calendar.getInstance();
			cl.setTime(s1);
			cl.add(Calendar.MINUTE, addMin);
			Date s = cl.getTime();
			res = formatter.format(s);

		} catch (ParseException e) {
			e.printStackTrace();
		}
		return res;

	}

	/**
	 * Reads utc as yyyyMMddHHmmss, adds the target zone's offset including DST as it stands now,
	 * and keeps only yyyyMMdd: UTC 23:00 with a +8 zone yields the next day's date.
	 * TimeZone.getTimeZone maps an unknown ID to GMT, which leaves the date unchanged.
	 */
	public static String ConvertUTC2LocaleS(String localeTimeZone, String utc) {
		SimpleDateFormat formatterUTC = new SimpleDateFormat("yyyyMMddHHmmss");
		String localStr = "";
		try {
			Calendar cal = Calendar.getInstance(TimeZone
					.getTimeZone(localeTimeZone));
			int zoneOffset = cal.get(Calendar.ZONE_OFFSET);
			int dstOffset = cal.get(Calendar.DST_OFFSET);
			Calendar calUTC = Calendar.getInstance();
			Date utcDate = formatterUTC.parse(utc);
			calUTC.setTime(utcDate);
			calUTC.add(Calendar.MILLISECOND, zoneOffset + dstOffset);

			int year = calUTC.get(Calendar.YEAR);
			int month = calUTC.get(Calendar.MONTH) + 1;
			int day = calUTC.get(Calendar.DAY_OF_MONTH);
			localStr = String.format(format_arg3_nosymbol, year, month, day);
		} catch (Exception e) {
			e.printStackTrace();
			localStr = "";
		}

		return localStr;
	}
	
	
	/**
	 * Same conversion for yyyyMMddHHmm input; the output is still only the local date.
	 */
	public static String ConvertUTC2LocaleM(String localeTimeZone, String utc) {
		SimpleDateFormat formatterUTC = new SimpleDateFormat("yyyyMMddHHmm");
		String localStr = "";
		try {
			Calendar cal = Calendar.getInstance(TimeZone
					.getTimeZone(localeTimeZone));
			int zoneOffset = cal.get(Calendar.ZONE_OFFSET);
			int dstOffset = cal.get(Calendar.DST_OFFSET);
			Calendar calUTC = Calendar.getInstance();
			Date utcDate = formatterUTC.parse(utc);
			calUTC.setTime(utcDate);
			calUTC.add(Calendar.MILLISECOND, zoneOffset + dstOffset);

			int year = calUTC.get(Calendar.YEAR);
			int month = calUTC.get(Calendar.MONTH) + 1;
			int day = calUTC.get(Calendar.DAY_OF_MONTH);
			localStr = String.format(format_arg3_nosymbol, year, month, day);
		} catch (Exception e) {
			e.printStackTrace();
			localStr = "";
		}

		return localStr;
	}


	/**
	 * Returns local time down to the minute as yyyyMMddHHmm, unlike the two methods above, which
	 * return only the date.
	 */
	public static String ConvertUTC2LocaleMS(String localeTimeZone, String utc) {
		SimpleDateFormat formatterUTC = new SimpleDateFormat("yyyyMMddHHmm");
		String localStr = "";
		try {
			Calendar cal = Calendar.getInstance(TimeZone
					.getTimeZone(localeTimeZone));
			int zoneOffset = cal.get(Calendar.ZONE_OFFSET);
			int dstOffset = cal.get(Calendar.DST_OFFSET);
			Calendar calUTC = Calendar.getInstance();
			// Only the first twelve characters are parsed, so a yyyyMMddHHmmss string loses its
			// seconds. A shorter string throws, and the catch turns that into an empty result.
			Date utcDate = formatterUTC.parse(utc.substring(0, 12));
			calUTC.setTime(utcDate);
			calUTC.add(Calendar.MILLISECOND, zoneOffset + dstOffset);

			int year = calUTC.get(Calendar.YEAR);
			int month = calUTC.get(Calendar.MONTH) + 1;
			int day = calUTC.get(Calendar.DAY_OF_MONTH);
			int hour = calUTC.get(Calendar.HOUR_OF_DAY);
			int minute = calUTC.get(Calendar.MINUTE);
			localStr = String.format(format_arg5_nosymbol, year, month, day,
					hour, minute);
		} catch (Exception e) {
			e.printStackTrace();
			localStr = "";
		}

		return localStr;
	}

}

/*
 * Turns raw activity numbers into display strings: meters into kilometers or miles, seconds or
 * minutes into labelled or colon-separated durations, and a stored sync timestamp into a status
 * line. Distance methods follow the global UnitUtil.unit_length_Metric flag as it is at call time.
 * Labelled durations pull their unit text from string resources through the Context, which the
 * purely numeric methods ignore. DecimalFormat rounds half to even.
 */
package com.meizu.smart.wristband.utils;

import android.content.Context;

import com.meizu.smart.wristband.R;
import com.meizu.smart.wristband.constant.OtherContant;
import com.meizu.smart.wristband.constant.SystemContant;
import com.meizu.smart.wristband.meizuUI.setting.UnitUtil;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.Date;

public class StringFormatUtil {

	/**
	 * formate distance
	 * 
	 * @param context
	 * @param distance
	 *            meters
	 * @return
	 */
	public static String formatDistanceToString(Context context, float distance) {
		DecimalFormat df = new DecimalFormat("0.0");
		String result = "";
		// Metric divides by 1000 for kilometers, otherwise by 1609.344 meters per mile: 2500 m
		// metric gives "2.5", and 1609.344 m imperial gives "1.0".
		if (UnitUtil.unit_length_Metric) {
			result = result + df.format(distance / 1000.0);
		} else {
			result = result + df.format(distance / 1609.344);
		}
		return result;
	}

	public static String formatDistanceToStringForRun(Context context, float distance) {
		// Two decimals here, so 1234 m metric gives "1.23".
		DecimalFormat df = new DecimalFormat("0.00");
		String result = "";
		if (UnitUtil.unit_length_Metric) {
			result = result + df.format(distance / 1000.0);
		} else {
			result = result + df.format(distance / 1609.344);
		}
		return result;
	}

	public static String formatDistanceToStringForShare(Context context, float distance) {
		DecimalFormat df = new DecimalFormat("0.0");
		String result = "";
		if (UnitUtil.unit_length_Metric) {
			result = result + df.format(distance / 1000.0);
		} else {
			result = result + df.format(distance / 1609.344);
		}
		return result;
	}

	/**
	 * formate calorie
	 * 
	 * @param context
	 * @param calorie
	 *            cal
	 * @return
	 */
	public static String formatCalorieToString(Context context, float calorie) {
		DecimalFormat df = new DecimalFormat("0.0");
		String result = "";
		result = result + df.format(calorie);
		return result;
	}

	/**
	 * formate time as minutes
	 * 
	 * @param context
	 * @param second
	 *            second
	 * @return
	 */
	public static String formatTimeToString(Context context, int second) {
		DecimalFormat df = new DecimalFormat("0");
		String result = "";
		// Minutes are rounded half to even, not truncated: 90 s gives "2", and 150 s also gives
		// "2".
		result = result + df.format(second / 60.0);
		return result;
	}

	public static String formatTimeToString1(Context context, int minute) {
		// Example: 135 minutes splits into 2 and 15, each followed by its h or time_m label.
		int hour = minute / 60;
		int min = minute % 60;
		DecimalFormat df = new DecimalFormat("0");
		String result = df.format(hour) + context.getString(R.string.h) + df.format(min) + context.getString(R.string.time_m);
		return result;
	}

	public static String formatTimeToString6(Context context, int minute) {
		int hour = minute / 60;
		int min = minute % 60;
		DecimalFormat df = new DecimalFormat("0");
		// Same split as formatTimeToString1, but with a space before and between every part.
		String result = " " + df.format(hour) + " " + context.getString(R.string.h) + " " + df.format(min) + " " + context.getString(R.string.time_m);
		return result;
	}

	public static String formatTimeToString7(Context context, int minute) {
		int hour = minute / 60;
		int min = minute % 60;
		DecimalFormat df = new DecimalFormat("0");
		// Prints the full minute count rather than the hour split: 135 gives " 135 " followed by
		// the label.
		String result = " " + df.format(minute) + " " + context.getString(R.string.time_m);
		return result;
	}
	
	public static String formatTimeToString5(Context context, int minute) {
		DecimalFormat df = new DecimalFormat("0");
		String result = df.format(minute) + context.getString(R.string.time_m);
		return result;
	}

	/**
	 * get time as hours and minutes with unit labels
	 * 
	 * @param context
	 * @param minute
	 * @return
	 */
	public static String formatTimeToString3(Context context, int minute) {
		int hour = minute / 60;
		int min = minute % 60;
		String result = hour + context.getString(R.string.h) + min + context.getString(R.string.time_m);
		return result;
	}

	/**
	 * formate time
	 * 
	 * @param context
	 * @param second
	 *            second
	 * @return
	 */
	public static String formatTimeToString2(Context context, int second) {
		// 3725 seconds gives "01:02:05". Hours are not capped at 24 and grow past two digits above
		// 99.
		int hour = second / 60 / 60;
		int min = second / 60 % 60;
		int sec = second % 60;
		DecimalFormat df = new DecimalFormat("00");
		String result = df.format(hour) + ":" + df.format(min) + ":" + df.format(sec);
		return result;
	}

	public static String formatTimeToString4(Context context, int second) {
		// Splits seconds into minutes and seconds despite the variable names: 125 gives "02:05".
		int hour = second / 60;
		int min = second % 60;
		DecimalFormat df = new DecimalFormat("00");
		String result = df.format(hour) + ":" + df.format(min);
		return result;
	}

	/**
	 * formate double
	 * 
	 * @param context
	 * @param pace
	 * @return
	 */
	public static String formatPaceToString(Context context, double pace) {
		DecimalFormat df = new DecimalFormat("0.00");
		String result = df.format(pace);
		return result;
	}

	/**
	 * get the sync date
	 * 
	 * @param context
	 */
	public static String getSyncTime(Context context) {
		// The localized not_sync text serves both as the default and as the sign that no sync time
		// was ever stored. Any other value is parsed with timeFormat7 and reprinted with
		// timeFormat0, followed by the sync label for Chinese or preceded by "Synced at "
		// otherwise.
		String sync_time = SharePreferencesUtil.getValueByKey(context, OtherContant.SYNC_TIME, context.getString(R.string.not_sync));
		Date parse = null;
		if (!sync_time.equals(context.getString(R.string.not_sync))) {
			try {
				parse = SystemContant.timeFormat7.parse(sync_time);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			sync_time = LocaleUtil.isChinese(context) ? SystemContant.timeFormat0.format(parse) + context.getString(R.string.sync) : "Synced at "
					+ SystemContant.timeFormat0.format(parse);
		}
		return sync_time;
	}
}

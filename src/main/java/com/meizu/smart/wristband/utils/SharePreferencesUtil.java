/*
 * Every read and write goes to one private preferences file named after the app's package.
 * isFirstUse and setFirstUse wrap getValueByKey and setValueAtKey with a fixed key.
 */
package com.meizu.smart.wristband.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 
 * Saves and reads string values in the app's SharedPreferences.
 *
 */
public class SharePreferencesUtil {

	private static final String mIsFirstUse = "IsFirstUse";

	public static SharedPreferences getSharedPreferences(Context context) {
		return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
	}

	/**
	 * Returns the string "true" until setFirstUse stores something else; the value is a string,
	 * not a boolean.
	 */
	public static String isFirstUse(final Context context) {
		return getValueByKey(context, mIsFirstUse, "true");
	}

	public static void setFirstUse(final Context context, String value) {
		setValueAtKey(context, mIsFirstUse, value);
	}

	public static void setValueAtKey(final Context context, String key, String value) {
		SharedPreferences spf = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = spf.edit();
		editor.putString(key, value);
		// commit writes to storage before returning, on the calling thread.
		editor.commit();
	}

	public static String getValueByKey(final Context context, String key, String defualtvalue) {
		SharedPreferences spf = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
		return spf.getString(key, defualtvalue);
	}
}

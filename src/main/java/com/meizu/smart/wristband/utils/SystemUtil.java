/*
 * Each helper queries a system service on every call and caches nothing. The one instance method,
 * which is private, checks whether a given activity is in front.
 */
package com.meizu.smart.wristband.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import dolphin.tools.util.LogUtil;

import java.util.Locale;

/**
 * Queries about system state: top activity, language, GPS, Wi-Fi and network.
 *
 */
public class SystemUtil {

	/**
	 * get if the activity is the top actitivty
	 * @param activity
	 * @return
	 */
	private boolean isTopActivity(Activity activity) {
		boolean isTop = false;
		ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the top activity of the most recent task is read. The match below is a substring
		// test on the activity's local class name, so a name contained in another class name also
		// counts.
		ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
		LogUtil.d(activity.getLocalClassName()+"isTopActivity = " + cn.getClassName());
		if (cn.getClassName().contains(activity.getLocalClassName())) {
			isTop = true;
		}
		LogUtil.d(activity.getLocalClassName()+"isTop = " + isTop);
		return isTop;
	}

	public static int getLanguage(Context context) {
		// Returns 1 for the Chinese locales listed, 2 for French and 0 otherwise. equals needs an
		// exact match, so a locale such as fr_CA gives 0.
		int lan = 0;
		Locale locale = context.getResources().getConfiguration().locale;
		if (Locale.CHINA.equals(locale) || Locale.CHINESE.equals(locale) || Locale.SIMPLIFIED_CHINESE.equals(locale)
				|| Locale.TRADITIONAL_CHINESE.equals(locale)) {
			lan = 1;
		} else if (Locale.FRANCE.equals(locale)||Locale.FRENCH.equals(locale)) {
			lan = 2;
		}
		return lan;
	}
	
	public static boolean isGpsEnable(Context context){
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}
	
	public static boolean isWifiEnable(Context context){
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		return wifiManager.isWifiEnabled();
	}

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// With no active network, getActiveNetworkInfo returns null and the result is false.
		return info != null ? info.isAvailable() : false;
	}
}

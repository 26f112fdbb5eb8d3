/*
 * Loads two asset typefaces into static fields that any caller can read once an instance exists.
 * instance() creates that instance lazily, locking on a shared object and checking again inside
 * the lock, so only the first caller builds it.
 */
package com.meizu.smart.wristband.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;

public class FontUtil {

	/**
	 * Null until a FontUtil is first constructed.
	 */
	public static Typeface dinproTypeface;
	public static Typeface flymeTypeface;

	private static Object _instanceLocker = new Object();
	private static FontUtil _instance = null;
	Context context = null;

	public static FontUtil instance(Context context) {
		if (_instance == null) {
			synchronized (_instanceLocker) {
				if (_instance == null) {
					_instance = new FontUtil(context);
				}
			}
		}
		return _instance;
	}

	public FontUtil(Context context) {
		// The instance lives as long as the process: it keeps the application, not a screen.
		this.context = context.getApplicationContext();
		AssetManager assets = context.getAssets();

		dinproTypeface = Typeface.createFromAsset(assets, "fonts/dinpro.otf");
		flymeTypeface = Typeface.createFromAsset(assets, "fonts/flyme.ttf");

	}

}

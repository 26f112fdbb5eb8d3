/*
 * Holds one DisplayMetrics for the whole process; resetDensity replaces it for every caller, and a
 * null context leaves it unchanged.
 */
package com.meizu.smart.wristband.meizuUI.widget.scaleview.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * dp and sp to pixels without a context: the metrics come from the system until resetDensity
 * hands in a context's own.
 */
public class DrawUtil {

    private static DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();

    public static void resetDensity(Context context) {
        if (context != null) {
            metrics = context.getResources().getDisplayMetrics();
        }
    }

    public static int dip2px(int dip) {
        // Adding 0.5 before truncation rounds to the nearest pixel: 14 dp at density 2.75 gives
        // 38.5 + 0.5 = 39 px.
        return (int) (dip * metrics.density + 0.5f);
    }

    public static int sp2px(int sp) {
        return (int) (sp * metrics.scaledDensity + 0.5f);
    }
}

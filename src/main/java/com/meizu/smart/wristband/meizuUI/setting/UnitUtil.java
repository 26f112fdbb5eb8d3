/*
 * Keeps the current user's unit choice in two static flags that getUnit refreshes from DBUserApi,
 * and converts lengths and weights with fixed factors.
 */
package com.meizu.smart.wristband.meizuUI.setting;

import android.content.Context;

import com.meizu.smart.wristband.servers.DBUserApi;

/**
 * 长度和重量单位: 公制或英制; 设置值 "0" 为公制, "1" 为英制
 */
public class UnitUtil {

    public static boolean unit_length_Metric = true;
    public static boolean unit_weight_Metric = true;

    /** 读取当前用户的单位设置 */
    public static void getUnit(Context context) {
        // Any stored value other than "1", null included, counts as metric.
        unit_length_Metric = !"1".equals(DBUserApi.getLengthUnit(context));
        unit_weight_Metric = !"1".equals(DBUserApi.getWeightUnit(context));
    }

    /** 厘米换算成英寸 */
    public static int cmToInch(int cm) {
        // Rounded to the nearest inch: 170 / 2.54 ≈ 66.93 gives 67.
        return Math.round(cm / 2.54f);
    }

    /** 千克换算成磅 */
    public static float kgToPound(int kg) {
        return kg * 2.2046226f;
    }

    /** 磅换算成千克 */
    public static float poundToKg(int lb) {
        return lb / 2.2046226f;
    }
}

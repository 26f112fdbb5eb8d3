/*
 * BToH uppercases its hex with Locale.US and adds no leading zeros, so "00001010" gives "A".
 */
package com.meizu.smart.wristband.utils;

import java.util.Locale;

/**
 * Number text conversions for band commands.
 */
public class NumberFormat {

    /**
     * Binary digits to hex, e.g. the alarm's week mask "01111100" gives "7C".
     */
    public static String BToH(String binary) {
        return Integer.toHexString(Integer.parseInt(binary, 2)).toUpperCase(Locale.US);
    }
}

/*
 * True when the configured language is Chinese in any region, because only the language code is
 * compared.
 */
package com.meizu.smart.wristband.utils;

import android.content.Context;

import java.util.Locale;

public class LocaleUtil {

    public static boolean isChinese(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        return Locale.CHINESE.getLanguage().equals(locale.getLanguage());
    }
}

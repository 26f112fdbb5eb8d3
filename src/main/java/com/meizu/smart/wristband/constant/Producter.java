/*
 * Product-name constants for wristband models, and lookups over them. Two converters map between a
 * name and its numeric manufacturer code in either direction. The remaining methods test whether a
 * name belongs to a model family or feature set. Every test returns false for null, while both
 * converters throw on null.
 */
package com.meizu.smart.wristband.constant;

public class Producter {
    //手环厂商代码
    public static final String product_test = "B515" ; //测试使用
    public static final String product_hyx = "HYX";
    public static final String product_fbc = "FITBANDC";
    public static final String product_lev01 = "LEV01";
    public static final String product_b103 = "B103";
    public static final String product_b522 = "B522";
    public static final String product_b521 = "B521";
    public static final String product_b502 = "B502";
    public static final String product_b521a = "B521A";
    public static final String product_b522a = "B522A";
    public static final String product_b502a = "B502A";
    public static final String product_WL = "WL010";
    public static final String product_Meizu_H1="Meizu H1";
    public static final String product_R23 ="R23";

    /**
     * Chained equality checks map a name to a three-digit code, so "B522" gives "015". Names
     * without a code, including R23 and the test model, give an empty string. A null argument
     * throws NullPointerException.
     */
    public static String deviceTypeToManufacturer(String product) {
        return product.equals(product_hyx) ? "004" :
                product.equals(product_fbc) ? "006" :
                        product.equals(product_lev01) ? "007" :
                                product.equals(product_b103) ? "014" :
                                        product.equals(product_b522) ? "015" :
                                                product.equals(product_b521) ? "016" :
                                                        product.equals(product_b502) ? "017" :
                                                                product.equals(product_b521a) ? "018" :
                                                                        product.equals(product_b522a) ? "019" :
                                                                                product.equals(product_b502a) ? "020" :
                                                                                        product.equals(product_WL) ? "022" :
                                                                                                product.equals(product_Meizu_H1) ? "023" :
                                                                                                        "";
    }

    /**
     * Integer.valueOf ignores leading zeros, so "015" becomes 15 and gives "B522". Numbers not
     * listed fall back to "B521", and non-numeric or null input throws NumberFormatException. The
     * twelve coded names round-trip with deviceTypeToManufacturer.
     */
    public static String manufacturerToDeviceType(String product) {
        Integer factoryNumber = Integer.valueOf(product);
        return factoryNumber == (4) ? product_hyx :
                factoryNumber == (6) ? product_fbc :
                        factoryNumber == (7) ? product_lev01 :
                                factoryNumber == (14) ? product_b103 :
                                        factoryNumber == (15) ? product_b522 :
                                                factoryNumber == (16) ? product_b521 :
                                                        factoryNumber == (17) ? product_b502 :
                                                                factoryNumber == (18) ? product_b521a :
                                                                        factoryNumber == (19) ? product_b522a :
                                                                                factoryNumber == (20) ? product_b502a :
                                                                                        factoryNumber == (22) ? product_WL :
                                                                                                factoryNumber == (23) ? product_Meizu_H1 :
                                                                                                        "B521";
    }

    /**
     * Builds a new one-element array on each call, so callers may change it freely.
     */
    public static String[] getSupportDevice() {
        return new String[]{product_Meizu_H1} ;
    }

    /**
     * Covers the B52x and B50x variants, WL010, Meizu H1, R23 and the test model. It excludes HYX,
     * FITBANDC, LEV01 and B103.
     */
    public static boolean isB52Set(String product) {
        return product!=null && (product.equals(product_b521) ||
                product.equals(product_b522) ||
                product.equals(product_b502) ||
                product.equals(product_b521a) ||
                product.equals(product_WL) ||
                product.equals(product_b522a) ||
                product.equals(product_b502a) ||
                product.equals(product_Meizu_H1) ||
                product.equals(product_R23) ||
                product.equals(product_test));
    }

    public static boolean isMeizuSet(String product) {
        return product!=null && product.equals(product_Meizu_H1);
    }

    /**
     * True only for LEV01 and B103.
     */
    public static boolean isB10Set(String product) {
        return product!=null &&
                (product.equals(product_lev01) || product.equals(product_b103));
    }

    //无睡眠监测
    public static boolean hasNoSleep(String product) {
        // Only LEV01 matches.
        return product!=null && (product.equals(product_lev01));
    }

    //支持心率的手环
    public static boolean hasHeartRate(String product) {
        // B522 and B522A, though in the B52 family, are left out, as are the test model and the
        // B10 models.
        return product!=null && (product.equals(product_b521) ||
                product.equals(product_b502) ||
                product.equals(product_b521a) ||
                product.equals(product_WL) ||
                product.equals(product_b502a) ||
                product.equals(product_R23) ||
                product.equals(product_Meizu_H1) );
    }

}

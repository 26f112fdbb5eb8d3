// Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves: the SDK's start-up. It keeps the
// application context it is given; there is nothing else to start.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    private static Context context;

    public static void initialize(Context appContext) {
        context = appContext;
    }
}

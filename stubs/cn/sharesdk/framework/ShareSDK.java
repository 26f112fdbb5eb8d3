// Stand-in for ShareSDK (cn.sharesdk), which no registry serves: the SDK's start-up. It keeps the context it
// is given; there is no service to reach.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    private static Context context;

    public static void initSDK(Context appContext) {
        context = appContext;
    }
}

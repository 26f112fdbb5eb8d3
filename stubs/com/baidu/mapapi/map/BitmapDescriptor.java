// Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves: an image for the map, here a
// drawable resource loaded when the map draws it.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.drawable.Drawable;

public final class BitmapDescriptor {

    private final int resourceId;
    private Drawable drawable;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    Drawable getDrawable(Context context) {
        if (drawable == null) {
            drawable = context.getResources().getDrawable(resourceId);
        }
        return drawable;
    }
}

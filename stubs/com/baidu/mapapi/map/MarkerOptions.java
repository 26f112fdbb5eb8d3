// Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves: an icon at a point, drawn with
// its bottom centre on the point.
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.baidu.mapapi.model.LatLng;

public final class MarkerOptions extends OverlayOptions {

    private LatLng position;
    private BitmapDescriptor icon;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    @Override
    void draw(Canvas canvas, MapView view) {
        if (position == null || icon == null) {
            return;
        }
        view.drawIcon(canvas, icon, position);
    }
}

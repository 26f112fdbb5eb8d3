// Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves: what an overlay is to show; each
// kind draws itself on the map view.
package com.baidu.mapapi.map;

import android.graphics.Canvas;

public abstract class OverlayOptions {

    Overlay createOverlay() {
        return new Overlay(this);
    }

    abstract void draw(Canvas canvas, MapView view);
}

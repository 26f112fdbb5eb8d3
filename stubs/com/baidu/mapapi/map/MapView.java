// Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves: the map view, a plain view that
// draws its map's overlays and the user's position on a blank ground, around the map status centre (an
// equirectangular projection, not the SDK's). Lifecycle calls have nothing to start or stop; onDestroy clears
// the overlays.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class MapView extends View {

    private final BaiduMap map = new BaiduMap(this);
    private boolean zoomControls = true;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaiduMap getMap() {
        return map;
    }

    /**
     * Nothing reads this flag and no zoom buttons are drawn either way; the SDK's MapView shows or
     * hides its zoom controls with it.
     */
    public void showZoomControls(boolean show) {
        zoomControls = show;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        map.overlays.clear();
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        map.onLoaded();
    }

    /** Pixels per degree at the current zoom. */
    private double scale() {
        return 256 * Math.pow(2, map.getMapStatus().zoom) / 360;
    }

    float toX(LatLng p) {
        return (float) (getWidth() / 2.0 + (p.longitude - map.getMapStatus().target.longitude) * scale());
    }

    float toY(LatLng p) {
        return (float) (getHeight() / 2.0 - (p.latitude - map.getMapStatus().target.latitude) * scale());
    }

    void drawIcon(Canvas canvas, BitmapDescriptor icon, LatLng at) {
        Drawable d = icon.getDrawable(getContext());
        int w = d.getIntrinsicWidth() > 0 ? d.getIntrinsicWidth() : 24;
        int h = d.getIntrinsicHeight() > 0 ? d.getIntrinsicHeight() : 24;
        int x = (int) toX(at);
        int y = (int) toY(at);
        d.setBounds(x - w / 2, y - h, x + w / 2, y);
        d.draw(canvas);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.rgb(236, 234, 226));
        for (Overlay overlay : map.overlays) {
            overlay.options.draw(canvas, this);
        }
        MyLocationData me = map.myLocationData;
        if (map.myLocationEnabled && me != null) {
            LatLng at = new LatLng(me.latitude, me.longitude);
            MyLocationConfiguration config = map.myLocationConfiguration;
            if (config != null && config.customMarker != null) {
                drawIcon(canvas, config.customMarker, at);
            } else {
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setColor(Color.BLUE);
                canvas.drawCircle(toX(at), toY(at), 8 * getResources().getDisplayMetrics().density, paint);
            }
        }
    }
}

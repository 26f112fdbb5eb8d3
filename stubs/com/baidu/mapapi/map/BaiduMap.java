// Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves: the map of one MapView. It keeps
// its overlays, its status and the user's position, and its view draws them. Status changes apply at once (no
// animation). The map counts as loaded once its view has been laid out; a snapshot is the view drawn into a
// bitmap. Callbacks run on the main thread.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.baidu.mapapi.model.LatLng;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BaiduMap {

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface SnapshotReadyCallback {
        void onSnapshotReady(Bitmap bitmap);
    }

    private final MapView view;
    final List<Overlay> overlays = new CopyOnWriteArrayList<Overlay>();
    private volatile MapStatus status = new MapStatus(new LatLng(0, 0), 3f);
    volatile MyLocationData myLocationData;
    volatile boolean myLocationEnabled;
    volatile MyLocationConfiguration myLocationConfiguration;
    private OnMapLoadedCallback loadedCallback;
    private boolean loaded;

    BaiduMap(MapView view) {
        this.view = view;
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.createOverlay();
        overlays.add(overlay);
        view.postInvalidate();
        return overlay;
    }

    public void setMyLocationData(MyLocationData data) {
        myLocationData = data;
        view.postInvalidate();
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        view.postInvalidate();
    }

    public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
        myLocationConfiguration = configuration;
        view.postInvalidate();
    }

    public MapStatus getMapStatus() {
        return status;
    }

    public void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }

    /** A box is shown whole at the largest zoom that fits the view, centred on the box. */
    public void setMapStatus(MapStatusUpdate update) {
        MapStatus current = status;
        if (update.bounds != null) {
            LatLng ne = update.bounds.northeast;
            LatLng sw = update.bounds.southwest;
            double zoomX = fitZoom(view.getWidth(), ne.longitude - sw.longitude);
            double zoomY = fitZoom(view.getHeight(), ne.latitude - sw.latitude);
            float zoom = (float) Math.max(3, Math.min(21, Math.min(zoomX, zoomY)));
            status = new MapStatus(new LatLng((ne.latitude + sw.latitude) / 2, (ne.longitude + sw.longitude) / 2), zoom);
        } else {
            MapStatus s = update.status;
            status = new MapStatus(s.target != null ? s.target : current.target,
                    Float.isNaN(s.zoom) ? current.zoom : Math.max(3, Math.min(21, s.zoom)));
        }
        view.postInvalidate();
    }

    /** The zoom at which span degrees fill pixels; the whole world (360 degrees) is 256 pixels at zoom 0. */
    private static double fitZoom(int pixels, double span) {
        if (span <= 0) {
            return 21;
        }
        return Math.log(pixels * 360 / (256 * span)) / Math.log(2);
    }

    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        boolean now;
        synchronized (this) {
            loadedCallback = callback;
            now = loaded;
        }
        if (now && callback != null) {
            view.post(callback::onMapLoaded);
        }
    }

    /** Called by the view when it is first laid out. */
    void onLoaded() {
        OnMapLoadedCallback callback;
        synchronized (this) {
            if (loaded) {
                return;
            }
            loaded = true;
            callback = loadedCallback;
        }
        if (callback != null) {
            callback.onMapLoaded();
        }
    }

    /**
     * The bitmap holds only what this view draws on its flat ground, with no map tiles, unlike the
     * SDK's snapshot of the rendered map.
     */
    public void snapshot(final SnapshotReadyCallback callback) {
        view.post(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                        Bitmap.Config.ARGB_8888);
                view.draw(new Canvas(bitmap));
                callback.onSnapshotReady(bitmap);
            }
        });
    }
}

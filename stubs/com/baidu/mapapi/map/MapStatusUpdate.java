// Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves: a change of the map status: a new
// status, or a box the map is to show whole.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdate {

    final MapStatus status;
    final LatLngBounds bounds;

    MapStatusUpdate(MapStatus status, LatLngBounds bounds) {
        this.status = status;
        this.bounds = bounds;
    }
}

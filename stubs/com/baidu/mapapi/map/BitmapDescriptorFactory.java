// Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves: makes map images.
package com.baidu.mapapi.map;

public final class BitmapDescriptorFactory {

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}

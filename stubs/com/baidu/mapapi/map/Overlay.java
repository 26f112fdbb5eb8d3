// Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves: a thing added to the map; it
// keeps the options it was made from.
package com.baidu.mapapi.map;

public class Overlay {

    final OverlayOptions options;

    Overlay(OverlayOptions options) {
        this.options = options;
    }
}

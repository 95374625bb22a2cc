/*
 * Stand-in for the Baidu map SDK's Overlay (com.baidu.mapapi.map.Overlay): the SDK is not served.
 * Something drawn on a map; removing it takes it off the map it was added to.
 */
package com.baidu.mapapi.map;

public abstract class Overlay {
    final int zIndex;
    BaiduMap map;

    Overlay(int zIndex) {
        this.zIndex = zIndex;
    }

    public int getZIndex() {
        return zIndex;
    }

    public boolean isRemoved() {
        return map == null;
    }

    public void remove() {
        if (map != null) {
            BaiduMap m = map;
            map = null;
            m.removeOverlay(this);
        }
    }
}

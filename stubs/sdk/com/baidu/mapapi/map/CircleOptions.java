/*
 * Stand-in for the Baidu map SDK's CircleOptions (com.baidu.mapapi.map.CircleOptions): the SDK is
 * not served. A filled circle: centre, radius in metres and colour.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class CircleOptions extends OverlayOptions {
    LatLng center;
    int radius;
    int fillColor = 0xff000000;

    public CircleOptions center(LatLng center) {
        this.center = center;
        return this;
    }

    public CircleOptions radius(int radius) {
        this.radius = radius;
        return this;
    }

    public CircleOptions fillColor(int color) {
        this.fillColor = color;
        return this;
    }

    public CircleOptions zIndex(int zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    @Override
    Overlay create() {
        if (center == null) {
            throw new IllegalArgumentException("circle center can not be null");
        }
        return new Circle(center, radius, fillColor, zIndex);
    }
}

/*
 * Stand-in for the Baidu map SDK's Circle (com.baidu.mapapi.map.Circle): the SDK is not served.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class Circle extends Overlay {
    private final LatLng center;
    private final int radius;
    private final int fillColor;

    Circle(LatLng center, int radius, int fillColor, int zIndex) {
        super(zIndex);
        this.center = center;
        this.radius = radius;
        this.fillColor = fillColor;
    }

    public LatLng getCenter() {
        return center;
    }

    public int getRadius() {
        return radius;
    }

    public int getFillColor() {
        return fillColor;
    }
}

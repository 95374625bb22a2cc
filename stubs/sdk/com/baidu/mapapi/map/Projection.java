/*
 * Stand-in for the Baidu map SDK's Projection (com.baidu.mapapi.map.Projection): the SDK is not
 * served. Converts between map points and pixels of the map view: the status target sits in the
 * view's centre, and a zoom level z shows 2^(18 - z) * 0.5 metres per pixel (about the SDK's
 * scale: zoom 16 is 2 m per pixel).
 */
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public class Projection {
    private static final double METRES_PER_DEGREE = 111319.49;
    private final MapStatus status;
    private final int width;
    private final int height;

    Projection(MapStatus status, int width, int height) {
        this.status = status;
        this.width = width;
        this.height = height;
    }

    public double metersToEquatorPixels(float metres) {
        return metres / metresPerPixel();
    }

    public Point toScreenLocation(LatLng latLng) {
        LatLng centre = centre();
        double dx = (latLng.longitude - centre.longitude) * METRES_PER_DEGREE * Math.cos(Math.toRadians(centre.latitude));
        double dy = (latLng.latitude - centre.latitude) * METRES_PER_DEGREE;
        double mpp = metresPerPixel();
        return new Point((int) Math.round(width / 2.0 + dx / mpp), (int) Math.round(height / 2.0 - dy / mpp));
    }

    public LatLng fromScreenLocation(Point point) {
        LatLng centre = centre();
        double mpp = metresPerPixel();
        double dx = (point.x - width / 2.0) * mpp;
        double dy = (height / 2.0 - point.y) * mpp;
        double lat = centre.latitude + dy / METRES_PER_DEGREE;
        double lng = centre.longitude + dx / (METRES_PER_DEGREE * Math.cos(Math.toRadians(centre.latitude)));
        return new LatLng(lat, lng);
    }

    private LatLng centre() {
        return status.target != null ? status.target : new LatLng(0, 0);
    }

    private double metresPerPixel() {
        return Math.pow(2, 18 - status.zoom) * 0.5;
    }
}

/*
 * Stand-in for the Baidu map SDK's InfoWindow (com.baidu.mapapi.map.InfoWindow): the SDK is not
 * served. A bitmap shown above a point of the map, yOffset pixels off; a tap on it calls the
 * listener.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class InfoWindow {
    final BitmapDescriptor bitmap;
    final LatLng position;
    final int yOffset;
    final OnInfoWindowClickListener listener;

    public InfoWindow(BitmapDescriptor bitmap, LatLng position, int yOffset, OnInfoWindowClickListener listener) {
        this.bitmap = bitmap;
        this.position = position;
        this.yOffset = yOffset;
        this.listener = listener;
    }

    public LatLng getPosition() {
        return position;
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick();
    }
}

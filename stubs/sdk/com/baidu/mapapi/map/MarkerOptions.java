/*
 * Stand-in for the Baidu map SDK's MarkerOptions (com.baidu.mapapi.map.MarkerOptions): the SDK is
 * not served. A marker: position and icon.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * Only position, icon and zIndex are kept; the SDK's other marker options, such as anchor or
 * title, are absent.
 */
public final class MarkerOptions extends OverlayOptions {
    LatLng position;
    BitmapDescriptor icon;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions zIndex(int zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    @Override
    Overlay create() {
        if (position == null) {
            throw new IllegalArgumentException("when you add marker, you must set the position");
        }
        if (icon == null) {
            throw new IllegalArgumentException("when you add marker, you must set the icon");
        }
        return new Marker(position, icon, zIndex);
    }
}

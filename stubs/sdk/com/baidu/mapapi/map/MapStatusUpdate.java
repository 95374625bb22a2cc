/*
 * Stand-in for the Baidu map SDK's MapStatusUpdate (com.baidu.mapapi.map.MapStatusUpdate): the SDK
 * is not served. A change to the map status: a new centre, a zoom level, a zoom step or a whole
 * status; unset parts keep the current value.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatusUpdate {
    final LatLng target;
    final Float zoom;
    final float zoomBy;

    MapStatusUpdate(LatLng target, Float zoom, float zoomBy) {
        this.target = target;
        this.zoom = zoom;
        this.zoomBy = zoomBy;
    }

    MapStatus applyTo(MapStatus status, float min, float max) {
        LatLng newTarget = target != null ? target : status.target;
        float newZoom = zoom != null ? zoom : status.zoom + zoomBy;
        newZoom = Math.max(min, Math.min(max, newZoom));
        return new MapStatus(newTarget, newZoom);
    }
}

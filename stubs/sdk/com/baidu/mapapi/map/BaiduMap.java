/*
 * Stand-in for the Baidu map SDK's BaiduMap (com.baidu.mapapi.map.BaiduMap): the SDK is not
 * served, and a map renderer can't be had here. This map keeps what it is given: the overlays,
 * the status (centre and zoom), the info window and the my-location settings. Its MapView draws
 * them plainly and passes taps on a marker or the info window to the listeners.
 */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BaiduMap {
    private static final float MIN_ZOOM = 3f;
    private static final float MAX_ZOOM = 21f;

    private final MapView view;
    private final List<Overlay> overlays = new ArrayList<>();
    private MapStatus status = new MapStatus(new LatLng(39.915, 116.404), 12f);
    private MyLocationConfiguration locationConfiguration;
    private boolean myLocationEnabled;
    private InfoWindow infoWindow;
    private OnMarkerClickListener markerClickListener;
    private OnMapLoadedCallback mapLoadedCallback;
    private boolean loaded;

    BaiduMap(MapView view) {
        this.view = view;
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public final Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.create();
        overlay.map = this;
        overlays.add(overlay);
        view.redraw();
        return overlay;
    }

    void removeOverlay(Overlay overlay) {
        overlays.remove(overlay);
        view.redraw();
    }

    /** The overlays on the map, lowest zIndex first (the order they are drawn in). */
    public final List<Overlay> getOverlays() {
        List<Overlay> sorted = new ArrayList<>(overlays);
        Collections.sort(sorted, (a, b) -> Integer.compare(a.zIndex, b.zIndex));
        return sorted;
    }

    public final void clear() {
        for (Overlay overlay : new ArrayList<>(overlays)) {
            overlay.map = null;
        }
        overlays.clear();
        infoWindow = null;
        view.redraw();
    }

    public final void setMapStatus(MapStatusUpdate update) {
        if (update != null) {
            status = update.applyTo(status, MIN_ZOOM, MAX_ZOOM);
            view.redraw();
        }
    }

    /** Moves at once: the stand-in has no animation. */
    public final void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }

    public final MapStatus getMapStatus() {
        return status;
    }

    public final float getMaxZoomLevel() {
        return MAX_ZOOM;
    }

    public final float getMinZoomLevel() {
        return MIN_ZOOM;
    }

    public final Projection getProjection() {
        return new Projection(status, view.getWidth(), view.getHeight());
    }

    public final void setMyLocationConfigeration(MyLocationConfiguration configuration) {
        this.locationConfiguration = configuration;
    }

    public final MyLocationConfiguration getLocationConfigeration() {
        return locationConfiguration;
    }

    public final void setMyLocationEnabled(boolean enabled) {
        this.myLocationEnabled = enabled;
    }

    public final boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public final void showInfoWindow(InfoWindow window) {
        this.infoWindow = window;
        view.redraw();
    }

    public final void hideInfoWindow() {
        this.infoWindow = null;
        view.redraw();
    }

    /** The info window shown now, or null. */
    public final InfoWindow getInfoWindow() {
        return infoWindow;
    }

    public final void setOnMarkerClickListener(OnMarkerClickListener listener) {
        this.markerClickListener = listener;
    }

    /** Called once the map view has been laid out; at once (posted) if that has happened. */
    public final void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        this.mapLoadedCallback = callback;
        if (loaded) {
            view.post(this::fireLoaded);
        }
    }

    void onViewLaidOut() {
        if (!loaded) {
            loaded = true;
            view.post(this::fireLoaded);
        }
    }

    private void fireLoaded() {
        OnMapLoadedCallback callback = mapLoadedCallback;
        if (callback != null) {
            callback.onMapLoaded();
        }
    }

    /** A tap on the map view at (x, y): the info window first, then the topmost marker there. */
    boolean onTap(float x, float y) {
        Projection projection = getProjection();
        InfoWindow window = infoWindow;
        if (window != null && window.listener != null) {
            Bitmap bitmap = window.bitmap != null ? window.bitmap.getBitmap(view.getContext()) : null;
            if (bitmap != null) {
                Point p = projection.toScreenLocation(window.position);
                int left = p.x - bitmap.getWidth() / 2;
                int bottom = p.y + window.yOffset;
                if (x >= left && x <= left + bitmap.getWidth() && y >= bottom - bitmap.getHeight() && y <= bottom) {
                    window.listener.onInfoWindowClick();
                    return true;
                }
            }
        }
        List<Overlay> sorted = getOverlays();
        for (int i = sorted.size() - 1; i >= 0; i--) {
            if (!(sorted.get(i) instanceof Marker)) {
                continue;
            }
            Marker marker = (Marker) sorted.get(i);
            Point p = projection.toScreenLocation(marker.getPosition());
            Bitmap icon = marker.getIcon().getBitmap(view.getContext());
            int w = Math.max(icon != null ? icon.getWidth() : 0, 48);
            int h = Math.max(icon != null ? icon.getHeight() : 0, 48);
            if (x >= p.x - w / 2f && x <= p.x + w / 2f && y >= p.y - h && y <= p.y) {
                return markerClickListener != null && markerClickListener.onMarkerClick(marker);
            }
        }
        return false;
    }
}

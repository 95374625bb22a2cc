/*
 * Stand-in for the Baidu location SDK's client (com.baidu.location.LocationClient): the device's
 * position can't be had here, so the client reports the position set for the run, read from the
 * system property "stub.location" as "lat,lon,city,district,street" (default: a place in 南京),
 * to its listeners on the main thread after start(), and again every scan span while started.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    public static final String PROPERTY = "stub.location";
    public static final String DEFAULT_LOCATION = "32.0415,118.7781,南京市,玄武区,中山路";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable deliver = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            BDLocation location = current();
            for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                listener.onReceiveLocation(location);
            }
            if (started && option.scanSpan >= 1000) {
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void setLocOption(LocationClientOption option) {
        if (option != null) {
            this.option = option;
        }
    }

    public void start() {
        if (!started) {
            started = true;
            handler.post(deliver);
        }
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(deliver);
    }

    /** The position set for the run. */
    static BDLocation current() {
        String[] parts = System.getProperty(PROPERTY, DEFAULT_LOCATION).split(",", -1);
        return new BDLocation(Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()),
                parts.length > 2 ? parts[2].trim() : "", parts.length > 3 ? parts[3].trim() : "",
                parts.length > 4 ? parts[4].trim() : "");
    }
}

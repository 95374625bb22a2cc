/*
 * Stand-in for the Baidu search SDK's GeoCoder (com.baidu.mapapi.search.geocode.GeoCoder): the SDK
 * and its online service are not available. A reverse look-up is answered from a small table of
 * places (stubs/baidu-places.tsv, or the file named by the system property "baidu.places"; one
 * place a line: latitude, longitude, name, address, tab-separated): the places within 2 km of the
 * point, nearest first. The answer reaches the listener on the main thread, as the SDK's does.
 */
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GeoCoder {
    private static final double NEARBY_METRES = 2000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;
    private boolean destroyed;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        if (destroyed || option == null || option.location == null) {
            return false;
        }
        final ReverseGeoCodeResult result = lookUp(option.location);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) {
                    listener.onGetReverseGeoCodeResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }

    static ReverseGeoCodeResult lookUp(final LatLng point) {
        ReverseGeoCodeResult result = new ReverseGeoCodeResult();
        result.location = point;
        List<PoiInfo> near = new ArrayList<>();
        for (PoiInfo place : places()) {
            if (distance(point, place.location) <= NEARBY_METRES) {
                near.add(place);
            }
        }
        Collections.sort(near, (a, b) -> Double.compare(distance(point, a.location), distance(point, b.location)));
        if (near.isEmpty()) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            result.poiList = near;
            result.address = near.get(0).address;
        }
        return result;
    }

    private static List<PoiInfo> places() {
        Path file = Paths.get(System.getProperty("baidu.places", "stubs/baidu-places.tsv"));
        List<PoiInfo> places = new ArrayList<>();
        try {
            for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
                String[] parts = line.split("\t");
                if (line.startsWith("#") || parts.length < 4) {
                    continue;
                }
                PoiInfo poi = new PoiInfo();
                poi.location = new LatLng(Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()));
                poi.name = parts[2].trim();
                poi.address = parts[3].trim();
                places.add(poi);
            }
        } catch (IOException | RuntimeException e) {
            // no table: every look-up finds nothing
        }
        return places;
    }

    private static double distance(LatLng a, LatLng b) {
        double lat1 = Math.toRadians(a.latitude);
        double lat2 = Math.toRadians(b.latitude);
        double dLat = lat1 - lat2;
        double dLng = Math.toRadians(a.longitude) - Math.toRadians(b.longitude);
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2)));
        return s * 6378137.0;
    }
}

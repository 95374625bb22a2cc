/*
 * Stand-in for the Baidu search SDK's GeoCodeResult (com.baidu.mapapi.search.geocode): the SDK is
 * not served. The answer to a forward look-up, which the app never asks for.
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
    LatLng location;
    String address;

    public LatLng getLocation() {
        return location;
    }

    public String getAddress() {
        return address;
    }
}

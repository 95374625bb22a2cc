/*
 * Stand-in for the Baidu map SDK's OverlayOptions (com.baidu.mapapi.map.OverlayOptions): the SDK
 * is not served. Describes an overlay; BaiduMap.addOverlay turns it into one.
 */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
    int zIndex;

    abstract Overlay create();
}

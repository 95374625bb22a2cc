/*
 * Stand-in for the Baidu location SDK's listener (com.baidu.location.BDLocationListener): the SDK
 * is not served, so this plain interface takes its place with the member the app uses.
 */
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}

/*
 * Wraps the Baidu location client so a caller receives location fixes as CityLocation objects.
 * newInstance builds the client, registers an inner listener and applies options before returning.
 * The caller then calls startLocate, and later stopLocate or closeClient. The SDK calls the inner
 * listener with each fix, which copies it into a new CityLocation and hands it to the caller's
 * OnLocationReceiveListener.
 */
package com.jalrarix.xiaomifeng.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import java.lang.ref.WeakReference;

/**
 * <p/>
 * 百度地图定位
 */

public class BaiduMapLocate {
    /**
     * Held weakly and read only by initLocation, to test the network when choosing the location
     * mode.
     */
    private WeakReference<Context> contextRef;
    private OnLocationReceiveListener listener;
    private LocationClient mLocationClient;

    private BaiduMapLocate(Context context, OnLocationReceiveListener onLocationReceiveListener) {
        mLocationClient = new LocationClient(context);
        mLocationClient.registerLocationListener(new BaiduLocationListener());
        // Must be assigned before initLocation runs, because initLocation reads it; calling it
        // first would dereference a null reference.
        contextRef = new WeakReference<>(context);
        this.listener = onLocationReceiveListener;
        initLocation();
    }

    public static BaiduMapLocate newInstance(Context context, OnLocationReceiveListener onLocationReceiveListener) {
        // Null arguments yield a null result instead of an exception, so callers must check what
        // they get back.
        if (context == null) return null;
        if (onLocationReceiveListener == null) return null;
        BaiduMapLocate map = new BaiduMapLocate(context, onLocationReceiveListener);
        return map;
    }

    public void startLocate() {
        mLocationClient.start();
    }

    public void stopLocate() {
        mLocationClient.stop();
    }

    /**
     * Non-static inner class, so each instance keeps a reference to its BaiduMapLocate; it holds
     * the city, district, address and coordinates of one fix.
     */
    public class CityLocation {
        public String getmAddress() {
            return mAddress;
        }

        public void setmAddress(String mAddress) {
            this.mAddress = mAddress;
        }

        String mAddress;
        String mCityName;
        String mDistrict;
        double mLatitude;
        double mLongitude;

        public String getCityName() {
            return mCityName;
        }

        public void setCityName(String cityName) {
            mCityName = cityName;
        }

        public String getDistrict() {
            return mDistrict;
        }

        public void setDistrict(String district) {
            mDistrict = district;
        }

        public double getLatitude() {
            return mLatitude;
        }

        public void setLatitude(double latitude) {
            mLatitude = latitude;
        }

        public double getLongitude() {
            return mLongitude;
        }

        public void setLongitude(double longitude) {
            mLongitude = longitude;
        }
    }

    /**
     * 实现update监听定位回调
     */
    private class BaiduLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {

            // Values are copied as the SDK reports them; the address fields are filled only
            // because initLocation requests addresses.
            CityLocation cityLocation = new CityLocation();
            cityLocation.setCityName(location.getCity());
            cityLocation.setDistrict(location.getDistrict());
            cityLocation.setLatitude(location.getLatitude());
            cityLocation.setLongitude(location.getLongitude());
            cityLocation.setmAddress(location.getAddrStr());
            if (listener != null) {
                listener.onReceiveLocation(cityLocation);
            }
        }

    }

    /**
     * 配置定位SDK参数
     */
    private void initLocation() {
        LocationClientOption option = new LocationClientOption();
        /**
         * 无网络判断
         */
        if (isNetworkConnected(contextRef.get())) {
            //低功耗
            option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
        } else {
            //高精度
            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        }
        // bd09ll gives latitude and longitude in Baidu's own coordinate system rather than raw GPS
        // coordinates.
        option.setCoorType("bd09ll");
        // 600000 ms, so once started a new fix is requested every ten minutes.
        option.setScanSpan(600000);
        option.setIsNeedAddress(true);
        //定位位置
        mLocationClient.setLocOption(option);
    }

    public interface OnLocationReceiveListener {
        void onReceiveLocation(CityLocation cityLocation);
    }

    /**
     * 网络是否连接
     *
     * @param context 程序主入口上下文
     * @return true--连接<br>false--未连接
     */
    public boolean isNetworkConnected(Context context) {
        boolean isNetworkAvailable = false;

        // A null context, including one the weak reference has let go, counts as no network, so
        // initLocation falls back to high accuracy.
        if (context == null) {
            return false;
        }

        ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
        if (mNetworkInfo != null) {
            isNetworkAvailable = mNetworkInfo.isAvailable();
        }

        return isNetworkAvailable;
    }


    /**
     * 关闭定位客户端
     *
     * @param context 程序主入口上下文
     */
    public void closeClient(Context context) {
        // The context is used only for this null guard; stopping does not depend on it.
        if (null == context || null == mLocationClient) {
            return;
        }

        mLocationClient.stop();
    }


}

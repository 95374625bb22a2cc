/*
 * Parcelable holder for a named area: address, radius in meters and a Baidu map LatLng center.
 * writeToParcel and the Parcel constructor must use the same order, address, radius, latitude,
 * longitude, or values arrive in the wrong fields.
 */
package com.jalrarix.xiaomifeng.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.mapapi.model.LatLng;

/**
 * 任务范围：地点名称、半径（米）和中心坐标，作为数组传给范围地图页。
 */
public class RangeModel implements Parcelable {

    private String address;
    private int radius;
    private LatLng latLng;

    public RangeModel() {
    }

    protected RangeModel(Parcel in) {
        address = in.readString();
        radius = in.readInt();
        // Java evaluates arguments left to right, so the first double read becomes the latitude,
        // matching the write order.
        latLng = new LatLng(in.readDouble(), in.readDouble());
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getRadius() {
        return radius;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    public void setLatLng(LatLng latLng) {
        this.latLng = latLng;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(address);
        dest.writeInt(radius);
        // latLng must be set before parceling, because it is read here without a null check.
        dest.writeDouble(latLng.latitude);
        dest.writeDouble(latLng.longitude);
    }

    public static final Creator<RangeModel> CREATOR = new Creator<RangeModel>() {
        @Override
        public RangeModel createFromParcel(Parcel in) {
            return new RangeModel(in);
        }

        @Override
        public RangeModel[] newArray(int size) {
            return new RangeModel[size];
        }
    };
}

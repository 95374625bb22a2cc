/*
 * Stand-in for the Baidu location SDK's fix (com.baidu.location.BDLocation): the SDK is not
 * served; a fix is the position the run is set to (see LocationClient), with its address parts.
 */
package com.baidu.location;

public class BDLocation {
    private final double latitude;
    private final double longitude;
    private final String city;
    private final String district;
    private final String street;

    public BDLocation(double latitude, double longitude, String city, String district, String street) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.city = city;
        this.district = district;
        this.street = street;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }

    /** The whole address, as the SDK gives it: city, district and street together. */
    public String getAddrStr() {
        return city + district + street;
    }
}

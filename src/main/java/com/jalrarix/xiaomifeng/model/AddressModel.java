/*
 * Plain holder for an address with its latitude and longitude, filled only through setters. An
 * unset address is null and unset coordinates are 0.0, which cannot be told apart from a real
 * zero.
 */
package com.jalrarix.xiaomifeng.model;

/**
 * 当前定位结果（EventBus 事件）：地址为区名加街道名，未取到完整定位时三项都为空。
 */
public class AddressModel {

    private String currentAddr;
    private double currentLat;
    private double currentLon;

    public String getCurrentAddr() {
        return currentAddr;
    }

    public void setCurrentAddr(String currentAddr) {
        this.currentAddr = currentAddr;
    }

    public double getCurrentLat() {
        return currentLat;
    }

    public void setCurrentLat(double currentLat) {
        this.currentLat = currentLat;
    }

    public double getCurrentLon() {
        return currentLon;
    }

    public void setCurrentLon(double currentLon) {
        this.currentLon = currentLon;
    }
}

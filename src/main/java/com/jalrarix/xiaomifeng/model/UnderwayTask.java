/*
 * Sign-in place of a task in progress: coordinates as strings, the place name and an int radius.
 */
package com.jalrarix.xiaomifeng.model;

/**
 * 进行中任务的签到地点：纬度 "0" 表示还没有分配地点。
 */
public class UnderwayTask {

    /**
     * Compare the text with "0" before parsing it; a fresh instance holds null here, which is not
     * "0" either.
     */
    private String latitude;
    /**
     * Parse both coordinates to double before calling Util.getDistance, which takes longitude
     * before latitude.
     */
    private String longitude;
    private String taskLocation;
    private int radius;

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getTaskLocation() {
        return taskLocation;
    }

    public void setTaskLocation(String taskLocation) {
        this.taskLocation = taskLocation;
    }

    public int getRadius() {
        return radius;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }
}

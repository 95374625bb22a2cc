/*
 * Carries one finished sign-in task as plain fields with getters and setters and no behaviour; it
 * is Serializable, and every field is a String, int or double. Compared with the ongoing item, it
 * stores an explicit end time, a day count and a duration in seconds instead of a remaining time,
 * and it has no totalNum field.
 */
package com.jalrarix.xiaomifeng.model;

import java.io.Serializable;

public class SVTaskFinishItem extends BaseBean implements Serializable {
    private String taskId;// 签到任务ID
    private String taskName;// 子任务名称（同一主任务）
    private String taskStartTime;// 签到任务开始时间 String
    /**
     * The end time stays a raw string and nothing here parses it, so any ordering against
     * taskStartTime is left to callers.
     */
    private String taskendtime;// 任务结束时间
    /**
     * Kept as a double, so a fractional day count can be stored; it reads 0.0 when never set.
     */
    private double totalDateNum;//签到总天数
    private String location;// location：签到任务的地址信息
    private String locationNum;// locationNum：签到任务的AP数量
    private String curNum;// 应签到数
    /**
     * duration counts seconds in an int, so two days is stored as 2 * 86400 = 172800, far inside
     * the int range.
     */
    private int duration;//任务的持续时间，以秒为单位
    private int signApisNum;// 已标签AP数
    private String signTotalNum;// 任务总AP数

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public String getTaskStartTime() {
        return taskStartTime;
    }

    public void setTaskStartTime(String taskStartTime) {
        this.taskStartTime = taskStartTime;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getLocationNum() {
        return locationNum;
    }

    public void setLocationNum(String locationNum) {
        this.locationNum = locationNum;
    }

    public String getCurNum() {
        return curNum;
    }

    public void setCurNum(String curNum) {
        this.curNum = curNum;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getTaskendtime() {
        return taskendtime;
    }

    public void setTaskendtime(String taskendtime) {
        this.taskendtime = taskendtime;
    }

    public int getSignApisNum() {
        return signApisNum;
    }

    public void setSignApisNum(int signApisNum) {
        this.signApisNum = signApisNum;
    }

    public String getSignTotalNum() {
        return signTotalNum;
    }

    public void setSignTotalNum(String signTotalNum) {
        this.signTotalNum = signTotalNum;
    }

    public double getTotalDateNum() {
        return totalDateNum;
    }

    public void setTotalDateNum(double totalDateNum) {
        this.totalDateNum = totalDateNum;
    }

}

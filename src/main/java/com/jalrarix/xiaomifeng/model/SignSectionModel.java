/*
 * Holds one section's figures: taskTime as an int and the two counts as strings, with plain
 * accessors only. identifyNum and signNum must be parsed before they are compared, and taskTime
 * reads 0 when unset.
 */
package com.jalrarix.xiaomifeng.model;

public class SignSectionModel {
    private int taskTime;
    private String identifyNum;//达标数量
    private String signNum;//签到数量
    
    public int getTaskTime() {
        return taskTime;
    }
    public void setTaskTime(int taskTime) {
        this.taskTime = taskTime;
    }
    public String getIdentifyNum() {
        return identifyNum;
    }

    public void setIdentifyNum(String identifyNum) {
        this.identifyNum = identifyNum;
    }

    public String getSignNum() {
        return signNum;
    }

    public void setSignNum(String signNum) {
        this.signNum = signNum;
    }
    
}

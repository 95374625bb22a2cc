/*
 * Holds one ongoing sign-in task as plain fields, each with a getter and setter and no logic or
 * checks. Serializable lets a whole item go through Java object serialization; every field is a
 * String or an int. The counts locationNum, totalNum, curNum and signTotalNum are kept as strings,
 * so callers must parse them, while remainingTime and signApisNum are already ints.
 */
package com.jalrarix.xiaomifeng.model;

import java.io.Serializable;

public class SVOngoingTaskItem extends BaseBean implements Serializable{
   private String taskId;//	签到任务ID
   private String taskName;//	子任务名称（同一主任务）
   private String taskStartTime;// 签到任务开始时间 时间戳
   /**
    * remainingTime is an int that defaults to 0 when never set, so an unset item looks the same as
    * one with no seconds left.
    */
   private int remainingTime;//	 ongoing task：结束签到任务剩余的时间，以秒为单位；finished task：签到任务持续时间，以秒为单位
   private String location;//	location：签到任务的地址信息
   private String locationNum;//	locationNum：签到任务的AP数量
   private String totalNum;//	应签到总数 （1.AP；2. 商场）
   private String curNum;//	 ongoing task：实际签到数 finished task：应签到数
   /**
    * signApisNum is an int but its matching total, signTotalNum, is a String, so a ratio such as 3
    * of "10" needs signTotalNum parsed first.
    */
   private int signApisNum;//已标签AP数（市场）
   private String signTotalNum;//任务总AP数
   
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

public int getRemainingTime() {
    return remainingTime;
}

public void setRemainingTime(int remainingTime) {
    this.remainingTime = remainingTime;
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

public String getTotalNum() {
    return totalNum;
}

public void setTotalNum(String totalNum) {
    this.totalNum = totalNum;
}

public String getCurNum() {
    return curNum;
}

public void setCurNum(String curNum) {
    this.curNum = curNum;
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

   
    
}

/*
 * Describes one sign-in task as a set of fields with paired getters and setters and no logic. It
 * repeats most fields of the ongoing-task item and adds companyNum and getendtime, both strings.
 * Unlike the ongoing-task and finished-task items, it does not itself declare Serializable.
 */
package com.jalrarix.xiaomifeng.model;

public class SVTaskItem extends BaseBean{
   private String taskId;//	签到任务ID
   private String taskName;//	子任务名称（同一主任务）
   private String taskStartTime;// 签到任务开始时间 时间戳
   private int remainingTime;//	 ongoing task：结束签到任务剩余的时间，以秒为单位；finished task：签到任务持续时间，以秒为单位
   private String location;//	location：签到任务的地址信息
   private String locationNum;//	locationNum：签到任务的AP数量
   private String totalNum;//	应签到总数 （1.AP；2. 商场）
   private String curNum;//	 ongoing task：实际签到数 finished task：应签到数
   /**
    * companyNum is a String, so a numeric total needs parsing by the caller, and it is null until
    * set.
    */
   private String companyNum;//公司tips总数
   /**
    * The accessors getGetendtime and setGetendtime take their names straight from this field, so
    * renaming the field means renaming both.
    */
   private String getendtime;//任务领取剩余时间
   
   
public String getGetendtime() {
    return getendtime;
}

public void setGetendtime(String getendtime) {
    this.getendtime = getendtime;
}

public String getCompanyNum() {
    return companyNum;
}

public void setCompanyNum(String companyNum) {
    this.companyNum = companyNum;
}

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


   
    
}

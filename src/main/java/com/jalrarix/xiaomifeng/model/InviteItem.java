/*
 * Represents one invitation-style task listing with pay, a time window, a location list and a type
 * string. It implements Serializable so instances can go through Java serialization.
 */
package com.jalrarix.xiaomifeng.model;

import java.io.Serializable;
import java.util.List;

/**
 * There is no explicit serialVersionUID, so the serialization identity is computed from the class
 * structure. Adding or renaming fields breaks reading older serialized copies.
 */
public class InviteItem implements Serializable {

	private String mostpay; // 0-7*30
	private String taskId;
	private String taskName;
	/**
	 * This count is kept separately from locationList and is never derived from its size. The two
	 * only agree if callers set them in step.
	 */
	private int locationNum;
	private String time;
	private String getendtime;
	/**
	 * This list is serialized along with the item, so the List assigned must itself be
	 * serializable. The setter stores it by reference without copying.
	 */
	private List<String> locationList;
	private String type;// 0为本地的task1为组队有人还有名额 2 满人了在进入队伍

	public void setMostpay(String mostpay) {
		this.mostpay = mostpay;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}

	public void setLocationNum(int locationNum) {
		this.locationNum = locationNum;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setGetendtime(String getendtime) {
		this.getendtime = getendtime;
	}

	public void setLocationList(List<String> locationList) {
		this.locationList = locationList;
	}

	public String getMostpay() {
		return mostpay;
	}

	public String getTaskId() {
		return taskId;
	}

	public String getTaskName() {
		return taskName;
	}

	public int getLocationNum() {
		return locationNum;
	}

	public String getTime() {
		return time;
	}

	public String getGetendtime() {
		return getendtime;
	}

	public List<String> getLocationList() {
		return locationList;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

}

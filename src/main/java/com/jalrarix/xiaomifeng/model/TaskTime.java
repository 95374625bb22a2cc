/*
 * One time slot of a task, holding its duration text and sign-in status, readable only through
 * getters.
 */
package com.jalrarix.xiaomifeng.model;

/**
 * 任务的一个时间段及其签到状态
 */
public class TaskTime {
	private String duration;
	/**
	 * 0 未签到，1 已签到
	 */
	private int status;

	public String getDuration() {
		return duration;
	}

	public int getStatus() {
		return status;
	}
}

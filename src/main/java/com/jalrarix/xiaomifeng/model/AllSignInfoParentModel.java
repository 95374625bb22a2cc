/*
 * Carries one sign-in slot for a date: the date string, a scheduled time value and which daily
 * slot it is. All are stored exactly as set.
 */
package com.jalrarix.xiaomifeng.model;

public class AllSignInfoParentModel {
	private String date;
	private int masttime; // 签到任务时间
	/**
	 * This is an int here, but PersonSignInfoModel's SignInfoEntity keeps signtype as a String, so
	 * matching the two needs a conversion.
	 */
	private int signtype;// 是哪一个签到的任务，早上中午下午晚上1234

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public int getSigntype() {
		return signtype;
	}

	public void setSigntype(int signtype) {
		this.signtype = signtype;
	}

	public int getMasttime() {
		return masttime;
	}

	public void setMasttime(int masttime) {
		this.masttime = masttime;
	}

}

/*
 * Holds a task-cancellation reply: an int outcome code, a start time kept as an unparsed string,
 * and a message.
 */
package com.jalrarix.xiaomifeng.model;

public class CancelTaskModel {

	private int type;// 0代表无绑定代表 1 代表有绑定互换代表2无绑定调剂
	private String starttime;
	private String msg;

	public void setType(int type) {
		this.type = type;
	}

	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public int getType() {
		return type;
	}

	public String getStarttime() {
		return starttime;
	}

	public String getMsg() {
		return msg;
	}

}

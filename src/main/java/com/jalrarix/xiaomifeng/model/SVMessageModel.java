/*
 * Plain mutable holder for one supervisor message, sent or received, with every field kept as the
 * string it arrives as, including the read flag and the time.
 */
package com.jalrarix.xiaomifeng.model;

/**
 * 督导消息（发出的 / 收到的）
 */
public class SVMessageModel {
	private String id;//消息ID
	private String taskid;//任务ID
	/**
	 * Only "1" is documented as read, so compare the text with equals("1") instead of parsing it.
	 */
	private String isread;//是否已读 1：已读
	private String beename;//发送人 / 接收人
	private String addtime;//发送时间 时间戳（秒）
	private String content;//消息内容

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTaskid() {
		return taskid;
	}

	public void setTaskid(String taskid) {
		this.taskid = taskid;
	}

	public String getIsread() {
		return isread;
	}

	public void setIsread(String isread) {
		this.isread = isread;
	}

	public String getBeename() {
		return beename;
	}

	public void setBeename(String beename) {
		this.beename = beename;
	}

	/**
	 * Returns seconds as text; parse it and multiply by 1000 before passing it to Java date APIs,
	 * which count milliseconds.
	 */
	public String getAddtime() {
		return addtime;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}

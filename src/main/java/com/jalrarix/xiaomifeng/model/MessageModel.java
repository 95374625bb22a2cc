/*
 * Holds one pushed message: id, type, push date and time, content, read flag, sender name and an
 * untyped extra payload.
 */
package com.jalrarix.xiaomifeng.model;

public class MessageModel {
	private String mid;
	private String mtype;
	private String pushdate;
	private String pushtime;
	private String content;
	/**
	 * The read flag is a String, so its state is checked by text comparison rather than as a
	 * boolean.
	 */
	private String isread;
	private String supname;
	/**
	 * Extra is declared as Object, so readers must check its runtime type before casting. A wrong
	 * cast fails with ClassCastException.
	 */
	private Object extra;

	public void setMid(String mid) {
		this.mid = mid;
	}

	public void setMtype(String mtype) {
		this.mtype = mtype;
	}

	public void setPushdate(String pushdate) {
		this.pushdate = pushdate;
	}

	public void setPushtime(String pushtime) {
		this.pushtime = pushtime;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setIsread(String isread) {
		this.isread = isread;
	}

	public void setSupname(String supname) {
		this.supname = supname;
	}

	public String getMid() {
		return mid;
	}

	public String getMtype() {
		return mtype;
	}

	public String getPushdate() {
		return pushdate;
	}

	public String getPushtime() {
		return pushtime;
	}

	public String getContent() {
		return content;
	}

	public String getIsread() {
		return isread;
	}

	public String getSupname() {
		return supname;
	}

	public Object getExtra() {
		return extra;
	}

	public void setExtra(Object extra) {
		this.extra = extra;
	}
}

/*
 * Event that says how the supervisor's unread-message count should change; a new instance's flag
 * is null until setFlag is called.
 */
package com.jalrarix.xiaomifeng.model;

/**
 * 督导未读消息数的变化：Min 减一，Zero 清零
 */
public class SVMessageFlagModel {

	public enum Flag {
		Min, Zero
	}

	private Flag flag;

	public Flag getFlag() {
		return flag;
	}

	public void setFlag(Flag flag) {
		this.flag = flag;
	}
}

/*
 * Wraps a message count that is kept as a String, not a number.
 */
package com.jalrarix.xiaomifeng.model;

public class MessageNumModel {
	private String messageNum;

	public String getMessageNum() {
		return messageNum;
	}

	public void setMessageNum(String messageNum) {
		this.messageNum = messageNum;
	}

}

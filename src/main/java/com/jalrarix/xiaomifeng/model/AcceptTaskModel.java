/*
 * Holds the result of accepting a task: a message, a dialog kind and an int result code. All three
 * are plain fields with no validation.
 */
package com.jalrarix.xiaomifeng.model;

public class AcceptTaskModel {
	private String msg;
	private int dialogType;
	private int type;// type为0 接受失败且不重新加载数据 type为1 接受成功提醒用户查看任务列表
						// type为2 任务接受失败需要重新加载数据

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setDialogType(int dialogType) {
		this.dialogType = dialogType;
	}

	public String getMsg() {
		return msg;
	}

	public int getDialogType() {
		return dialogType;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

}

/*
 * Describes one client entry: ids, name, phone, join time, a status and visibility flags. Every
 * field is set and read through plain accessors with no checks.
 */
package com.jalrarix.xiaomifeng.model;

public class CustomerDataModel {
	private String clientId;
	private String clientName;
	private String clientPhone;
	private String addtime;
	private String participantId;
	/**
	 * Status is an int, so an unset status reads as 0 and cannot be told apart from an explicit 0.
	 */
	private int status;
	/**
	 * Both visibility flags are Strings rather than booleans. Callers compare text such as "1",
	 * and a null means the value was never set.
	 */
	private String beeIsLook;// 1-被关注
	private String isLook;// 1-显示
	private String nickname;/*
							 * 如果2小蜂关注页面中，需要展示、管理员不展示昵称 1小蜂加入时，填写的姓名 管理员加入时供应商昵称
							 */

	private int if_sub;

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	public void setParticipantId(String participantId) {
		this.participantId = participantId;
	}

	public void setClientName(String clientName) {
		this.clientName = clientName;
	}

	public void setClientPhone(String clientPhone) {
		this.clientPhone = clientPhone;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setBeeIsLook(String beeIsLook) {
		this.beeIsLook = beeIsLook;
	}

	public void setIsLook(String isLook) {
		this.isLook = isLook;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getClientId() {
		return clientId;
	}

	public String getParticipantId() {
		return participantId;
	}

	public String getClientName() {
		return clientName;
	}

	public String getClientPhone() {
		return clientPhone;
	}

	public String getAddtime() {
		return addtime;
	}

	public int getStatus() {
		return status;
	}

	public String getBeeIsLook() {
		return beeIsLook;
	}

	public String getIsLook() {
		return isLook;
	}

	public String getNickname() {
		return nickname;
	}

	public int getIf_sub() {
		return if_sub;
	}

	public void setIf_sub(int if_sub) {
		this.if_sub = if_sub;
	}

}

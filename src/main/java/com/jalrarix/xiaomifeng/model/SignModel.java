/*
 * Mutable row of the attendance confirmation list: participant id, name and phone, first and last
 * times, a status string and a selection flag kept per row.
 */
package com.jalrarix.xiaomifeng.model;

/**
 * One participant row of the attendance confirmation list, built from
 * ParticipantIdentifiedModel.ParticipantListEntity; isChecked is the row's selection.
 */
public class SignModel {
	private String participantId;
	private String name;
	private String phone;
	/**
	 * Spelled firsTime, with getFirsTime and setFirsTime matching it; rename all three together if
	 * the name changes.
	 */
	private String firsTime;
	private String lastTime;
	private String status;
	/**
	 * false on a new row, so every row starts unselected.
	 */
	private boolean isChecked;

	public String getParticipantId() {
		return participantId;
	}

	public void setParticipantId(String participantId) {
		this.participantId = participantId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getFirsTime() {
		return firsTime;
	}

	public void setFirsTime(String firsTime) {
		this.firsTime = firsTime;
	}

	public String getLastTime() {
		return lastTime;
	}

	public void setLastTime(String lastTime) {
		this.lastTime = lastTime;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public boolean isChecked() {
		return isChecked;
	}

	/**
	 * The setter is setIsChecked while the getter is isChecked(), so bean tools that derive
	 * property names see two different properties.
	 */
	public void setIsChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}
}

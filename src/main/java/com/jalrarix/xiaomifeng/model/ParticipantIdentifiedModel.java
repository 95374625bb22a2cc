/*
 * Carries a task's participant summary: a progress-style taskTime, an identify count and sign
 * count kept as Strings, and a list of participants with times and status.
 */
package com.jalrarix.xiaomifeng.model;

import java.util.List;

public class ParticipantIdentifiedModel {
	/**
	 * Only values above 0 and the special -1 are described, so a freshly built instance with
	 * taskTime 0 falls into neither case.
	 */
	private int taskTime; // 进度条性质-大于0代表有进度条 -1代表本月和补签
	private String identifyNum;
	private String signNum;
	private List<ParticipantListEntity> participantList;

	public void setTaskTime(int taskTime) {
		this.taskTime = taskTime;
	}

	public void setIdentifyNum(String identifyNum) {
		this.identifyNum = identifyNum;
	}

	public void setSignNum(String signNum) {
		this.signNum = signNum;
	}

	public void setParticipantList(List<ParticipantListEntity> participantList) {
		this.participantList = participantList;
	}

	public int getTaskTime() {
		return taskTime;
	}

	public String getIdentifyNum() {
		return identifyNum;
	}

	public String getSignNum() {
		return signNum;
	}

	/**
	 * Returns the stored list itself, so changes made through it show up in this model. It is null
	 * until setParticipantList is called.
	 */
	public List<ParticipantListEntity> getParticipantList() {
		return participantList;
	}

	/**
	 * Each entry keeps status, firsTime and lastTime as Strings, as in the sample with status 2.
	 * The spelling firsTime carries into getFirsTime and setFirsTime.
	 */
	public static class ParticipantListEntity {
		/**
		 * participantId : 21000 firsTime : 0 lastTime : 0 status : 2
		 */

		private String participantId;
		private String name;
		private String phone;
		private String firsTime;
		private String lastTime;
		private String status;

		public void setParticipantId(String participantId) {
			this.participantId = participantId;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setPhone(String phone) {
			this.phone = phone;
		}

		public void setFirsTime(String firsTime) {
			this.firsTime = firsTime;
		}

		public void setLastTime(String lastTime) {
			this.lastTime = lastTime;
		}

		public void setStatus(String status) {
			this.status = status;
		}

		public String getParticipantId() {
			return participantId;
		}

		public String getName() {
			return name;
		}

		public String getPhone() {
			return phone;
		}

		public String getFirsTime() {
			return firsTime;
		}

		public String getLastTime() {
			return lastTime;
		}

		public String getStatus() {
			return status;
		}
	}
}

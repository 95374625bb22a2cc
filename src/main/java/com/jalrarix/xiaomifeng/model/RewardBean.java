/*
 * Holds one reward row, or the detail of the same task, with the task's time slots as TaskTime
 * entries and the text, link and picture used to share a paid reward. The class has only getters,
 * so nothing in it writes the fields, and amounts such as reward and payMoney stay strings.
 */
package com.jalrarix.xiaomifeng.model;

import java.util.List;

/**
 * 赏金：列表中的一行，以及同一任务的详情（Api/Reward/getnewRewardList、getRewardDetail）
 */
public class RewardBean {
	private String taskId;
	private String taskName;
	private String payStatusDes;
	private String taskLocation;
	/**
	 * Each entry carries one slot's duration and its own sign-in status, separate from the
	 * payStatus of the whole reward.
	 */
	private List<TaskTime> taskTimeList;
	private String agencyName;
	private String agencyPhone;
	private String reward;
	private String payType;
	/**
	 * "1" 已发放（可分享），"2" 未签到
	 */
	private String payStatus;
	private String days;
	private String payMoney;
	/**
	 * shareContent, shareUrl and sharePic matter for rows with payStatus "1", the only state
	 * documented as shareable.
	 */
	private String shareContent;
	private String shareUrl;
	private String sharePic;

	public String getTaskId() {
		return taskId;
	}

	public String getTaskName() {
		return taskName;
	}

	public String getPayStatusDes() {
		return payStatusDes;
	}

	public String getTaskLocation() {
		return taskLocation;
	}

	public List<TaskTime> getTaskTimeList() {
		return taskTimeList;
	}

	public String getAgencyName() {
		return agencyName;
	}

	public String getAgencyPhone() {
		return agencyPhone;
	}

	public String getReward() {
		return reward;
	}

	public String getPayType() {
		return payType;
	}

	public String getPayStatus() {
		return payStatus;
	}

	public String getDays() {
		return days;
	}

	public String getPayMoney() {
		return payMoney;
	}

	public String getShareContent() {
		return shareContent;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public String getSharePic() {
		return sharePic;
	}
}

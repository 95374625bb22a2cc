/*
 * Reward totals from the server: task count, paid count and income, each kept as a string and
 * readable only through getters.
 */
package com.jalrarix.xiaomifeng.model;

/**
 * 赏金汇总（Api/Reward/getTotalRewardInfo）
 */
public class TotalRewardBean {
	private String count;
	private String payCount;
	private String income;

	public String getCount() {
		return count;
	}

	public String getPayCount() {
		return payCount;
	}

	public String getIncome() {
		return income;
	}
}

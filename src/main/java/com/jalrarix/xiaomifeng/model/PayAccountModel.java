/*
 * Read-only holder for one payout account with getters only, so its values come from
 * deserialization. type is compared as a string.
 */
package com.jalrarix.xiaomifeng.model;

/**
 * 收款账号：type "0" 银行卡，"1" 支付宝
 */
public class PayAccountModel {
	private String id;
	private String type;
	private String bankname;
	private String bankcard;
	private String alicount;

	public String getId() {
		return id;
	}

	public String getType() {
		return type;
	}

	public String getBankname() {
		return bankname;
	}

	public String getBankcard() {
		return bankcard;
	}

	public String getAlicount() {
		return alicount;
	}
}

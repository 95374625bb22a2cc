/*
 * Serializable profile holder filled by deserialization. pushState is the only field with a
 * setter, so it is the only value that can change after loading.
 */
package com.jalrarix.xiaomifeng.model;

import java.io.Serializable;

/**
 * 个人资料（Api/User/getProfile）
 */
public class Profileinfo implements Serializable {
	private String name;
	private String phone;
	private String avatarUrl;
	private String cityKey;
	private String cityName;
	/**
	 * 空闲时间 "0".."3"
	 */
	private String freetime;
	/**
	 * 消息推送 "1" 开，"0" 关
	 */
	private String pushState;
	private String aboutUs;

	public String getName() {
		return name;
	}

	public String getPhone() {
		return phone;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public String getCityKey() {
		return cityKey;
	}

	public String getCityName() {
		return cityName;
	}

	public String getFreetime() {
		return freetime;
	}

	public String getPushState() {
		return pushState;
	}

	/**
	 * Takes the same "1" or "0" strings as the field.
	 */
	public void setPushState(String pushState) {
		this.pushState = pushState;
	}

	public String getAboutUs() {
		return aboutUs;
	}
}

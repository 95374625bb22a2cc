/*
 * User record returned by the account calls. Every String field except userId starts as an empty
 * string and age starts at -1, so a fresh instance shows blank values instead of nulls.
 */
package com.jalrarix.xiaomifeng.model;

import java.io.Serializable;

/**
 * 用户信息：登录、注册、完善资料接口返回的 data，本地经 ACache 序列化保存。
 * type 1 为小蜜蜂，2 为督导；sex 1 男，2 女；age 未填写时为 -1。
 */
public class UserInfo implements Serializable {
	/**
	 * Fixed at 1L so cached copies stay readable after rebuilds; changing a field's type can still
	 * make an older cached copy fail to read back.
	 */
	private static final long serialVersionUID = 1L;

	private String userId;
	/**
	 * The default 0 is neither bee (1) nor supervisor (2).
	 */
	private int type;
	private String userName = "";
	private String avatarUrl = "";
	private String phone = "";
	/**
	 * The default 0 is neither male (1) nor female (2), so a fresh instance reads as unset.
	 */
	private int sex;
	private int age = -1;
	private String cityKey = "";
	private String cityName = "";
	private String worktime = "";

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public String getCityKey() {
		return cityKey;
	}

	public void setCityKey(String cityKey) {
		this.cityKey = cityKey;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getWorktime() {
		return worktime;
	}

	public void setWorktime(String worktime) {
		this.worktime = worktime;
	}
}

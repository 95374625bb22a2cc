/*
 * Supervisor profile as a plain mutable holder: name, phone, avatar link, the city as both a key
 * and a display name, and the about-us text.
 */
package com.jalrarix.xiaomifeng.model;

/**
 * 督导个人信息
 */
public class SvProfileInfo {
	private String name;//姓名
	private String phone;//手机号
	private String avatarUrl;//头像
	/**
	 * cityKey identifies the city and cityName is its label; set them together, like the fields of
	 * the same names in UserInfo.
	 */
	private String cityKey;//城市key
	private String cityName;//城市名称
	private String aboutUs;//关于我们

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

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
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

	public String getAboutUs() {
		return aboutUs;
	}

	public void setAboutUs(String aboutUs) {
		this.aboutUs = aboutUs;
	}
}

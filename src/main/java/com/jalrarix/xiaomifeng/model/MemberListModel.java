/*
 * Groups members under one title entry: title carries a group's address id, name and counts, while
 * apiList holds each member's contact details and sign-in counters. The isOpen and isChoice flags
 * are not part of the sample payload above. They exist only on the objects and default to false
 * until a caller sets them. The sample keys match the field names one for one, so renaming a field
 * breaks that correspondence.
 */
package com.jalrarix.xiaomifeng.model;

import java.util.List;

public class MemberListModel {

	/**
	 * title : {"addrId":"0","name":"尚未分配","No":170,"num":8} apiList :
	 * [{"apisid":"310","nickName":"...","phone":"...","companyName":
	 * "供应商 #107","signToday":"2","signNum":"73","dateNum":"85","noDateNum":"30"}]
	 */

	private TitleEntity title;
	private List<ApiListEntity> apiList;

	public void setTitle(TitleEntity title) {
		this.title = title;
	}

	public void setApiList(List<ApiListEntity> apiList) {
		this.apiList = apiList;
	}

	public TitleEntity getTitle() {
		return title;
	}

	public List<ApiListEntity> getApiList() {
		return apiList;
	}

	public static class TitleEntity {
		/**
		 * addrId : 0 name : 尚未分配 No : 170 num : 12
		 */

		private String addrId;
		private String name;
		/**
		 * The field keeps the capitalized name No from the sample, and its accessors are getNo and
		 * setNo.
		 */
		private int No;
		private int num;
		private boolean isOpen;

		public void setAddrId(String addrId) {
			this.addrId = addrId;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setNo(int No) {
			this.No = No;
		}

		public void setNum(int num) {
			this.num = num;
		}

		public String getAddrId() {
			return addrId;
		}

		public String getName() {
			return name;
		}

		public int getNo() {
			return No;
		}

		public int getNum() {
			return num;
		}

		public boolean isOpen() {
			return isOpen;
		}

		/**
		 * The setter is spelled setIsopen with a lowercase o, unlike ApiListEntity's setIsOpen.
		 * Code written against one entity cannot call the other by the same name.
		 */
		public void setIsopen(boolean isOpen) {
			this.isOpen = isOpen;
		}
	}

	public static class ApiListEntity {
		/**
		 * apisid : 310 companyName : 供应商 #107 signToday : 2 signNum : 73
		 * dateNum : 85 noDateNum : 30
		 */

		private String apisid;
		/**
		 * This has the same name and type as TitleEntity's addrId. As both are Strings, comparing
		 * them needs equals rather than ==.
		 */
		private String addrId;
		private String nickName;
		private String phone;
		private String companyName;
		/**
		 * The sign and date counters arrive as Strings, so arithmetic needs parsing first.
		 * Integer.parseInt throws NumberFormatException on null or non-numeric text.
		 */
		private String signToday;
		private String signNum;
		private String dateNum;
		private String noDateNum;
		/**
		 * The accessors for sNum are getsNum and setsNum, with a lowercase s after get and set.
		 */
		private String sNum;

		/**
		 * Both flags start false for each new entity and change independently of each other.
		 */
		private boolean isOpen;
		private boolean isChoice;

		public void setApisid(String apisid) {
			this.apisid = apisid;
		}

		public void setAddrId(String addrId) {
			this.addrId = addrId;
		}

		public void setNickName(String nickName) {
			this.nickName = nickName;
		}

		public void setPhone(String phone) {
			this.phone = phone;
		}

		public void setCompanyName(String companyName) {
			this.companyName = companyName;
		}

		public void setSignToday(String signToday) {
			this.signToday = signToday;
		}

		public void setSignNum(String signNum) {
			this.signNum = signNum;
		}

		public void setDateNum(String dateNum) {
			this.dateNum = dateNum;
		}

		public void setNoDateNum(String noDateNum) {
			this.noDateNum = noDateNum;
		}

		public String getApisid() {
			return apisid;
		}

		public String getAddrId() {
			return addrId;
		}

		public String getNickName() {
			return nickName;
		}

		public String getPhone() {
			return phone;
		}

		public String getCompanyName() {
			return companyName;
		}

		public String getSignToday() {
			return signToday;
		}

		public String getSignNum() {
			return signNum;
		}

		public String getDateNum() {
			return dateNum;
		}

		public String getNoDateNum() {
			return noDateNum;
		}

		public String getsNum() {
			return sNum;
		}

		public void setsNum(String sNum) {
			this.sNum = sNum;
		}

		public boolean isOpen() {
			return isOpen;
		}

		public void setIsOpen(boolean isOpen) {
			this.isOpen = isOpen;
		}

		public boolean isChoice() {
			return isChoice;
		}

		public void setIsChoice(boolean isChoice) {
			this.isChoice = isChoice;
		}
	}
}

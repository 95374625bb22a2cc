/*
 * Describes one person's sign-in record for a task: profile fields, task counters, task location
 * and range, a server timestamp, accept info and a list of per-date sign entries. Each signList
 * entry pairs a date-level sign record with that day's individual sign slots. Reading a day
 * therefore goes signList, then sign for the date status and signInfo for the slots. Most counters
 * are Strings, while clientNum, needConfirm, isToday and serverTime are numeric and read 0 when
 * never set.
 */
package com.jalrarix.xiaomifeng.model;

import java.util.List;

public class PersonSignInfoModel {

	/**
	 * taskNum : 2 unfinishedNum : 20 signNum : 0 allDateNum : 61 signTimes :
	 * 1 serverTime : 1432041494 Info :
	 * {"acceptTime":"2015-05-12","dateNum":"1"} signList : []
	 */

	private String taskName;
	private String name;
	private String phone;
	private String avatarUrl;
	private String taskNum;
	private String unfinishedNum;
	private String signNum;
	private String allDateNum;
	private String signTimes;
	/**
	 * The server time is stored as given in a long; this class neither converts it nor compares it
	 * with device time.
	 */
	private long serverTime;
	private String companyname;
	/**
	 * The field is named Info with a capital I, matching the key in the sample above. Its
	 * accessors are getInfo and setInfo.
	 */
	private InfoEntity Info;
	private String taskLocation;
	private int clientNum;
	/**
	 * The status is a String here, whereas MyTaskModel keeps taskStatus as an int. Codes from the
	 * two models must be converted before comparing.
	 */
	private String taskstatus;
	/**
	 * Stored by reference and null until setSignList is called, unlike the empty list shown in the
	 * sample.
	 */
	private List<SignListEntity> signList;
	private int needConfirm;// 是否管理员查看并且已经投标了，并且是通过的状态
	/**
	 * These three fields have no access modifier, so other classes in this package can read or
	 * write them directly, bypassing the accessors below.
	 */
	String taskWorkrange;
	String taskMapx;
	String taskMapy;
	private int isToday;

	private String pay;

	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public void setTaskNum(String taskNum) {
		this.taskNum = taskNum;
	}

	public void setUnfinishedNum(String unfinishedNum) {
		this.unfinishedNum = unfinishedNum;
	}

	public void setSignNum(String signNum) {
		this.signNum = signNum;
	}

	public void setAllDateNum(String allDateNum) {
		this.allDateNum = allDateNum;
	}

	public void setSignTimes(String signTimes) {
		this.signTimes = signTimes;
	}

	public void setServerTime(long serverTime) {
		this.serverTime = serverTime;
	}

	public void setCompanyname(String companyname) {
		this.companyname = companyname;
	}

	public void setInfo(InfoEntity Info) {
		this.Info = Info;
	}

	public void setTaskLocation(String taskLocation) {
		this.taskLocation = taskLocation;
	}

	public void setClientNum(int clientNum) {
		this.clientNum = clientNum;
	}

	public void setTaskstatus(String taskstatus) {
		this.taskstatus = taskstatus;
	}

	public void setSignList(List<SignListEntity> signList) {
		this.signList = signList;
	}

	public String getTaskName() {
		return taskName;
	}

	public String getName() {
		return name;
	}

	public String getPhone() {
		return phone;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public String getTaskNum() {
		return taskNum;
	}

	public String getUnfinishedNum() {
		return unfinishedNum;
	}

	public String getSignNum() {
		return signNum;
	}

	public String getAllDateNum() {
		return allDateNum;
	}

	public String getSignTimes() {
		return signTimes;
	}

	public long getServerTime() {
		return serverTime;
	}

	public String getCompanyname() {
		return companyname;
	}

	public InfoEntity getInfo() {
		return Info;
	}

	public String getTaskLocation() {
		return taskLocation;
	}

	public int getClientNum() {
		return clientNum;
	}

	public String getTaskstatus() {
		return taskstatus;
	}

	public String getPay() {
		return pay;
	}

	public void setPay(String pay) {
		this.pay = pay;
	}

	public List<SignListEntity> getSignList() {
		return signList;
	}

	public int getNeedConfirm() {
		return needConfirm;
	}

	public void setNeedConfirm(int needConfirm) {
		this.needConfirm = needConfirm;
	}

	public String getTaskMapx() {
		return taskMapx;
	}

	public void setTaskMapx(String taskMapx) {
		this.taskMapx = taskMapx;
	}

	public String getTaskMapy() {
		return taskMapy;
	}

	public void setTaskMapy(String taskMapy) {
		this.taskMapy = taskMapy;
	}

	public String getTaskWorkrange() {
		return taskWorkrange;
	}

	public void setTaskWorkrange(String taskWorkrange) {
		this.taskWorkrange = taskWorkrange;
	}

	public int getIsToday() {
		return isToday;
	}

	public void setIsToday(int isToday) {
		this.isToday = isToday;
	}

	/**
	 * Holds the accept date and dateNum, both as Strings, as in the sample where dateNum is 1.
	 */
	public static class InfoEntity {
		/**
		 * acceptTime : 2015-05-12 dateNum : 1
		 */

		private String acceptTime;
		private String dateNum;

		public void setAcceptTime(String acceptTime) {
			this.acceptTime = acceptTime;
		}

		public void setDateNum(String dateNum) {
			this.dateNum = dateNum;
		}

		public String getAcceptTime() {
			return acceptTime;
		}

		public String getDateNum() {
			return dateNum;
		}
	}

	/**
	 * One date's entry: sign gives the date-level record, and signInfo lists that date's
	 * individual slots, which may be empty as in the sample.
	 */
	public static class SignListEntity {
		/**
		 * sign : {"signDate":"2015-05-12","status":"1","apidateId":"209364"}
		 * signInfo : [] 2表示未签到，0表示已签到未审核，1表示已签到已审批,-1是未接受
		 */

		private SignEntity sign;
		private List<SignInfoEntity> signInfo;

		public void setSign(SignEntity sign) {
			this.sign = sign;
		}

		public void setSignInfo(List<SignInfoEntity> signInfo) {
			this.signInfo = signInfo;
		}

		public SignEntity getSign() {
			return sign;
		}

		public List<SignInfoEntity> getSignInfo() {
			return signInfo;
		}

		public static class SignEntity {
			/**
			 * signDate : 2015-05-12 status : 1 apidateId : 209364
			 */

			private String signDate;
			/**
			 * The status is a String holding the codes listed in the SignListEntity comment, so
			 * checks compare text such as "2" rather than ints.
			 */
			private String status;
			private String apidateId;
			/**
			 * Unlike the isOpen flags in MemberListModel, which start false, this one starts true
			 * for every new SignEntity. Only an explicit setIsOpen(false) changes it.
			 */
			private boolean isOpen = true; // open操作，默认为true

			public void setSignDate(String signDate) {
				this.signDate = signDate;
			}

			public void setStatus(String status) {
				this.status = status;
			}

			public void setApidateId(String apidateId) {
				this.apidateId = apidateId;
			}

			public String getSignDate() {
				return signDate;
			}

			public String getStatus() {
				return status;
			}

			public String getApidateId() {
				return apidateId;
			}

			public boolean isOpen() {
				return isOpen;
			}

			public void setIsOpen(boolean isOpen) {
				this.isOpen = isOpen;
			}

		}

		/**
		 * One sign slot of a day, with signStatus as an int and signId as a String. The rule that
		 * a zero signId means not signed is therefore a text check against "0", not a numeric one.
		 */
		public static class SignInfoEntity {

			/**
			 * signId : 14959 //签到id，如果签到id为0说明未签到 signName : 签到 signStatus :
			 * 1 statusDes : 任务中 signTime : 09:00 signDate : 2015-05-04 signtype :
			 * 1
			 */

			private String signId;
			private String signName;
			private int signStatus;
			private String statusDes;
			private String signTime;
			private String signDate;
			/**
			 * The signtype is a String here but an int in AllSignInfoParentModel, so matching a
			 * slot to a parent entry needs a conversion.
			 */
			private String signtype;

			public void setSignId(String signId) {
				this.signId = signId;
			}

			public void setSignName(String signName) {
				this.signName = signName;
			}

			public void setSignStatus(int signStatus) {
				this.signStatus = signStatus;
			}

			public void setStatusDes(String statusDes) {
				this.statusDes = statusDes;
			}

			public void setSignTime(String signTime) {
				this.signTime = signTime;
			}

			public void setSignDate(String signDate) {
				this.signDate = signDate;
			}

			public void setSigntype(String signtype) {
				this.signtype = signtype;
			}

			public String getSignId() {
				return signId;
			}

			public String getSignName() {
				return signName;
			}

			public int getSignStatus() {
				return signStatus;
			}

			public String getStatusDes() {
				return statusDes;
			}

			public String getSignTime() {
				return signTime;
			}

			public String getSignDate() {
				return signDate;
			}

			public String getSigntype() {
				return signtype;
			}
		}
	}
}

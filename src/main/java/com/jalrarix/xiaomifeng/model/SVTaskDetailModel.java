/*
 * Supervisor-side detail of one task: status, recruit mode, gathering data, sign-in and headcount
 * figures, plus work places, time slots and companies held in three nested entity classes. Some
 * counts arrive as strings (participateNum, totalNum) and some as ints, so callers parse the
 * string ones themselves. Only CompanyEntity is Serializable, so a single company entry can be
 * written with Java serialization while the whole model cannot.
 */
package com.jalrarix.xiaomifeng.model;

import java.io.Serializable;
import java.util.List;

/**
 * A supervisor's view of one task: taskStatus 0 recruiting, 1 ongoing, 2 ended; recruitType 1 open,
 * 2 directed; isToday 1 when the task runs today; gatherTime "0" when there is no gathering time.
 * Each work place has workrange in metres, mapx the latitude and mapy the longitude; a time slot
 * with status 1 is highlighted; a company with accept 2 has not taken the task yet.
 */
public class SVTaskDetailModel {
	private String taskName;
	/**
	 * A fresh instance holds 0 here, which reads as recruiting, so an unset status cannot be told
	 * apart from a recruiting task.
	 */
	private int taskStatus;
	/**
	 * The default 0 matches neither open (1) nor directed (2).
	 */
	private int recruitType;
	private int isToday;
	private String city;
	private String gatherLocation;
	/**
	 * Detect "no gathering time" by comparing with "0" as text; a fresh instance holds null, not
	 * "0".
	 */
	private String gatherTime;
	private String supName;
	private String supPhone;
	private String getendtime;
	private String participateNum;
	private String totalNum;
	/**
	 * These sign-in and headcount figures are independent ints that default to 0; nothing here
	 * ties one to another, for example signNum to totalSignNum.
	 */
	private int custNum;
	private int signNum;
	private int signTimes;
	private int totalSignNum;
	private int affirmNum;
	/**
	 * The three lists are null on a fresh instance rather than empty, so check for null before
	 * iterating.
	 */
	private List<LocationListEntity> locationList;
	private List<TimeListEntity> timeList;
	private List<CompanyEntity> company;

	public String getTaskName() {
		return taskName;
	}

	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}

	public int getTaskStatus() {
		return taskStatus;
	}

	public void setTaskStatus(int taskStatus) {
		this.taskStatus = taskStatus;
	}

	public int getRecruitType() {
		return recruitType;
	}

	public void setRecruitType(int recruitType) {
		this.recruitType = recruitType;
	}

	public int getIsToday() {
		return isToday;
	}

	public void setIsToday(int isToday) {
		this.isToday = isToday;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getGatherLocation() {
		return gatherLocation;
	}

	public void setGatherLocation(String gatherLocation) {
		this.gatherLocation = gatherLocation;
	}

	public String getGatherTime() {
		return gatherTime;
	}

	public void setGatherTime(String gatherTime) {
		this.gatherTime = gatherTime;
	}

	public String getSupName() {
		return supName;
	}

	public void setSupName(String supName) {
		this.supName = supName;
	}

	public String getSupPhone() {
		return supPhone;
	}

	public void setSupPhone(String supPhone) {
		this.supPhone = supPhone;
	}

	public String getGetendtime() {
		return getendtime;
	}

	public void setGetendtime(String getendtime) {
		this.getendtime = getendtime;
	}

	public String getParticipateNum() {
		return participateNum;
	}

	public void setParticipateNum(String participateNum) {
		this.participateNum = participateNum;
	}

	public String getTotalNum() {
		return totalNum;
	}

	public void setTotalNum(String totalNum) {
		this.totalNum = totalNum;
	}

	public int getCustNum() {
		return custNum;
	}

	public void setCustNum(int custNum) {
		this.custNum = custNum;
	}

	public int getSignNum() {
		return signNum;
	}

	public void setSignNum(int signNum) {
		this.signNum = signNum;
	}

	public int getSignTimes() {
		return signTimes;
	}

	public void setSignTimes(int signTimes) {
		this.signTimes = signTimes;
	}

	public int getTotalSignNum() {
		return totalSignNum;
	}

	public void setTotalSignNum(int totalSignNum) {
		this.totalSignNum = totalSignNum;
	}

	public int getAffirmNum() {
		return affirmNum;
	}

	public void setAffirmNum(int affirmNum) {
		this.affirmNum = affirmNum;
	}

	public List<LocationListEntity> getLocationList() {
		return locationList;
	}

	public void setLocationList(List<LocationListEntity> locationList) {
		this.locationList = locationList;
	}

	public List<TimeListEntity> getTimeList() {
		return timeList;
	}

	public void setTimeList(List<TimeListEntity> timeList) {
		this.timeList = timeList;
	}

	public List<CompanyEntity> getCompany() {
		return company;
	}

	public void setCompany(List<CompanyEntity> company) {
		this.company = company;
	}

	/**
	 * One work place: location text, workrange as a radius in metres, mapx the latitude and mapy
	 * the longitude, all strings to parse before use. Util.getDistance takes longitude first, so
	 * pass mapy before mapx.
	 */
	public static class LocationListEntity {
		private String location;
		private String workrange;
		private String mapx;
		private String mapy;

		public String getLocation() {
			return location;
		}

		public void setLocation(String location) {
			this.location = location;
		}

		public String getWorkrange() {
			return workrange;
		}

		public void setWorkrange(String workrange) {
			this.workrange = workrange;
		}

		public String getMapx() {
			return mapx;
		}

		public void setMapx(String mapx) {
			this.mapx = mapx;
		}

		public String getMapy() {
			return mapy;
		}

		public void setMapy(String mapy) {
			this.mapy = mapy;
		}

	}

	/**
	 * One time-slot label with a status int; only 1 is documented (highlighted), and a fresh entry
	 * holds 0.
	 */
	public static class TimeListEntity {
		private String time;
		private int status;

		public String getTime() {
			return time;
		}

		public void setTime(String time) {
			this.time = time;
		}

		public int getStatus() {
			return status;
		}

		public void setStatus(int status) {
			this.status = status;
		}

	}

	/**
	 * One company in the task: accept 2 means it has not taken the task, num and total are a pair
	 * of counts, and the last two fields are per-company sign and date figures. It holds only
	 * String and int fields, so it serializes on its own.
	 */
	public static class CompanyEntity implements Serializable {
		private String id;
		private String companyname;
		/**
		 * A fresh instance holds 0, which is not 2, so it does not read as "not yet taken".
		 */
		private int accept;
		private int num;
		private int total;
		private int companySignNum;
		private int companyDateNum;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getCompanyname() {
			return companyname;
		}

		public void setCompanyname(String companyname) {
			this.companyname = companyname;
		}

		public int getAccept() {
			return accept;
		}

		public void setAccept(int accept) {
			this.accept = accept;
		}

		public int getNum() {
			return num;
		}

		public void setNum(int num) {
			this.num = num;
		}

		public int getTotal() {
			return total;
		}

		public void setTotal(int total) {
			this.total = total;
		}

		public int getCompanySignNum() {
			return companySignNum;
		}

		public void setCompanySignNum(int companySignNum) {
			this.companySignNum = companySignNum;
		}

		public int getCompanyDateNum() {
			return companyDateNum;
		}

		public void setCompanyDateNum(int companyDateNum) {
			this.companyDateNum = companyDateNum;
		}

	}
}

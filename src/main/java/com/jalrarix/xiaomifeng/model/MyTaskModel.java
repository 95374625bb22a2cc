/*
 * Describes one task in the user's own list: identity, date range, location, pay, status codes,
 * countdown values, sign-in counters and a nested sign-in location. No field is computed from
 * another, so leftTime stays exactly as set even though the class comment relates it to
 * remainingTime and signDayNum. Status values are raw ints with no range checks. The nested
 * addrInfo is null until setAddrInfo is called.
 */
package com.jalrarix.xiaomifeng.model;

public class MyTaskModel {

	/**
	 * taskId：任务id taskName：任务名称 start：开始日期 end：结束日期 attendanceNum：出勤了多少天
	 * location：任务地点，多个以逗号，分割 companyName：公司名 pay：时薪 dayend：结束时间
	 * taskStatus: 0: 审核中; 1：通过; 2： 未通过; 3: 撤销 4:完成 timeType 0 无倒计时 1 签到 2签退
	 * remainingTime 倒计时秒数 taskEndTime 任务结束时间 isSign 0: 未签到 1: 已经签到 signDayNum
	 * 任务一共多少天 leftTime remainingTime-signDayNum addrInfo 签到地点信息
	 * location是文字信息拼接workrange workrange是签到信息的半径 mapx mapy isToday 当天任务计 -1:
	 * 还未接受 0: 未签到 1: 已经签到 2:已签退，等待审核 3: 审核完成
	 */

	private String taskId;
	private String taskName;
	private String start;
	private String end;
	/**
	 * The count-like fields attendanceNum, locationNum and dateNum are Strings, while signDayNum
	 * and signNum are ints. Combining them needs parsing first.
	 */
	private String attendanceNum;
	/**
	 * This outer location is separate from addrInfo's location; setting one does not update the
	 * other.
	 */
	private String location;
	private String locationNum;
	private String companyName;
	private String pay;
	private String dateNum;
	private String dayend;
	/**
	 * The fields taskStatus, timeType, isSign and isToday all default to 0 on a new instance.
	 * Since 0 is a listed meaningful code for each, an unset value reads as a real state.
	 */
	private int taskStatus;
	private String taskStartTime;
	private int timeType;
	/**
	 * This is a countdown snapshot that does not tick down on its own. A caller showing a live
	 * timer must subtract the elapsed seconds itself.
	 */
	private int remainingTime;
	private String taskEndTime;
	private int isSign;
	private int signDayNum;
	private int signNum;
	private int leftTime;
	private AddrInfoEntity addrInfo;
	private int isToday;

	public String getDateNum() {
		return dateNum;
	}

	public void setDateNum(String dateNum) {
		this.dateNum = dateNum;
	}

	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public String getTaskName() {
		return taskName;
	}

	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}

	public String getStart() {
		return start;
	}

	public void setStart(String start) {
		this.start = start;
	}

	public String getEnd() {
		return end;
	}

	public void setEnd(String end) {
		this.end = end;
	}

	public String getAttendanceNum() {
		return attendanceNum;
	}

	public void setAttendanceNum(String attendanceNum) {
		this.attendanceNum = attendanceNum;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getLocationNum() {
		return locationNum;
	}

	public void setLocationNum(String locationNum) {
		this.locationNum = locationNum;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getPay() {
		return pay;
	}

	public void setPay(String pay) {
		this.pay = pay;
	}

	public String getDayend() {
		return dayend;
	}

	public void setDayend(String dayend) {
		this.dayend = dayend;
	}

	public int getTaskStatus() {
		return taskStatus;
	}

	public void setTaskStatus(int taskStatus) {
		this.taskStatus = taskStatus;
	}

	public String getTaskStartTime() {
		return taskStartTime;
	}

	public void setTaskStartTime(String taskStartTime) {
		this.taskStartTime = taskStartTime;
	}

	public int getTimeType() {
		return timeType;
	}

	public void setTimeType(int timeType) {
		this.timeType = timeType;
	}

	public int getRemainingTime() {
		return remainingTime;
	}

	public void setRemainingTime(int remainingTime) {
		this.remainingTime = remainingTime;
	}

	public String getTaskEndTime() {
		return taskEndTime;
	}

	public void setTaskEndTime(String taskEndTime) {
		this.taskEndTime = taskEndTime;
	}

	public int getIsSign() {
		return isSign;
	}

	public void setIsSign(int isSign) {
		this.isSign = isSign;
	}

	public int getSignDayNum() {
		return signDayNum;
	}

	public void setSignDayNum(int signDayNum) {
		this.signDayNum = signDayNum;
	}

	public int getSignNum() {
		return signNum;
	}

	public void setSignNum(int signNum) {
		this.signNum = signNum;
	}

	public int getLeftTime() {
		return leftTime;
	}

	public void setLeftTime(int leftTime) {
		this.leftTime = leftTime;
	}

	public AddrInfoEntity getAddrInfo() {
		return addrInfo;
	}

	public void setAddrInfo(AddrInfoEntity addrInfo) {
		this.addrInfo = addrInfo;
	}

	public int getIsToday() {
		return isToday;
	}

	public void setIsToday(int isToday) {
		this.isToday = isToday;
	}

	/**
	 * Holds sign-in location data: a text location plus a work range and map coordinates, all as
	 * Strings. Any distance check must first parse workrange, mapx and mapy into numbers.
	 */
	public static class AddrInfoEntity {
		/**
		 * location : 浦东新区-唐镇地铁站_4号 workrange : mapx : mapy :
		 */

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

}

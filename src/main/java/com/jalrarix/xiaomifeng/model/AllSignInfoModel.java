package com.jalrarix.xiaomifeng.model;

import java.util.List;

/**
 * One sign-in round of a task: date in epoch seconds (also the paging cursor), masttime the
 * minutes allowed, signtype 1 for the members' own sign-in and any other value for a spot check;
 * detail holds one entry per member.
 */
public class AllSignInfoModel {
	private String date;
	private int masttime;
	private int signtype;
	private List<DetailEntity> detail;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public int getMasttime() {
		return masttime;
	}

	public void setMasttime(int masttime) {
		this.masttime = masttime;
	}

	public int getSigntype() {
		return signtype;
	}

	public void setSigntype(int signtype) {
		this.signtype = signtype;
	}

	public List<DetailEntity> getDetail() {
		return detail;
	}

	public void setDetail(List<DetailEntity> detail) {
		this.detail = detail;
	}

	/**
	 * One member's sign-in: id of the sign record, overtime its time in epoch seconds or "0" when
	 * not signed.
	 */
	public static class DetailEntity {
		private String id;
		private String apiname;
		private String address;
		private String overtime;
		private String signtype;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getApiname() {
			return apiname;
		}

		public void setApiname(String apiname) {
			this.apiname = apiname;
		}

		public String getAddress() {
			return address;
		}

		public void setAddress(String address) {
			this.address = address;
		}

		public String getOvertime() {
			return overtime;
		}

		public void setOvertime(String overtime) {
			this.overtime = overtime;
		}

		public String getSigntype() {
			return signtype;
		}

		public void setSigntype(String signtype) {
			this.signtype = signtype;
		}
	}
}

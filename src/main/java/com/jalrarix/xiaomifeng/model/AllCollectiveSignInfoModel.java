/*
 * Serializable holder for one collective sign-in record. Every field keeps the server's raw
 * string, so callers parse times and coordinates themselves. No serialVersionUID is declared, so
 * Java derives one from the class structure.
 */
package com.jalrarix.xiaomifeng.model;

import java.io.Serializable;

/**
 * One collective sign-in record: createtime in epoch seconds, todayRun "1" (run) or "2" (paused),
 * mapx the latitude and mapy the longitude of the sign-in place.
 */
public class AllCollectiveSignInfoModel implements Serializable {
	/**
	 * Epoch seconds as text. Multiply by 1000 after parsing to get Java milliseconds, so "60"
	 * becomes 60000.
	 */
	private String createtime;
	private String mapAddr;
	private String desn;
	private String photo1;
	private String photo2;
	private String gatherlocation;
	/**
	 * Compared as text, so "1" is not the integer 1.
	 */
	private String todayRun;
	private String mapx;
	private String mapy;

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getMapAddr() {
		return mapAddr;
	}

	public void setMapAddr(String mapAddr) {
		this.mapAddr = mapAddr;
	}

	public String getDesn() {
		return desn;
	}

	public void setDesn(String desn) {
		this.desn = desn;
	}

	public String getPhoto1() {
		return photo1;
	}

	public void setPhoto1(String photo1) {
		this.photo1 = photo1;
	}

	public String getPhoto2() {
		return photo2;
	}

	public void setPhoto2(String photo2) {
		this.photo2 = photo2;
	}

	public String getGatherlocation() {
		return gatherlocation;
	}

	public void setGatherlocation(String gatherlocation) {
		this.gatherlocation = gatherlocation;
	}

	public String getTodayRun() {
		return todayRun;
	}

	public void setTodayRun(String todayRun) {
		this.todayRun = todayRun;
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

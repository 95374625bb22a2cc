/*
 * Generic reply envelope whose data is a list of T, next to the code, result and msg fields, all
 * read through getters.
 */
package com.jalrarix.xiaomifeng.model;

import java.util.List;

/**
 * data 为数组的接口返回。
 */
public class ResponseList<T> {
	private int code;
	private int result;
	private String msg;
	private List<T> data;

	public int getCode() {
		return code;
	}

	public int getResult() {
		return result;
	}

	public String getMsg() {
		return msg;
	}

	public List<T> getData() {
		return data;
	}
}

package com.jalrarix.xiaomifeng.model;

/**
 * 接口返回的外层：ApiV2 为 {code, msg, data}，Api 为 {result, msg, data}。
 */
public class Response<T> {
	private int code;
	private int result;
	private String msg;
	private T data;

	public int getCode() {
		return code;
	}

	public int getResult() {
		return result;
	}

	public String getMsg() {
		return msg;
	}

	public T getData() {
		return data;
	}
}

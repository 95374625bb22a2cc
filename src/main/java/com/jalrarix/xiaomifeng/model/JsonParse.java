package com.jalrarix.xiaomifeng.model;

import com.jalrarix.xiaomifeng.utils.GsonUtil;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonParse {
	/**
	 * result
	 * 
	 * @param model
	 * @return result，解析失败时为 -1
	 */
	public static int getResult(String model) {
		// -1 is also returned when the JSON is malformed or "result" is missing or not numeric. A
		// real -1 from the server looks the same as a parse failure.
		int code = -1;
		try {
			JSONObject json = new JSONObject(model);
			code = json.getInt("result"); // 获取result

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return code;
	}

	/**
	 * code
	 * 
	 * @param model
	 * @return code，解析失败时为 -1
	 */
	public static int getCode(String model) {
		// Same rule as getResult, keyed on "code".
		int code = -1;
		try {
			JSONObject json = new JSONObject(model);
			code = json.getInt("code"); // 获取code
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return code;
	}

	/**
	 * data.msg 提示消息
	 * 
	 * @param model
	 * @return 提示消息，解析失败时为空串
	 */
	public static String getOldMsg(String model) {
		// Returns an empty string when data or msg is missing, so callers can't tell that apart
		// from an empty message.
		String msg = "";
		try {
			JSONObject json = new JSONObject(model);
			JSONObject dataJson = json.getJSONObject("data");
			msg = dataJson.getString("msg");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return msg;
	}

	/**
	 * msg 提示消息
	 * 
	 * @param model
	 * @return 提示消息，解析失败时为空串
	 */
	public static String getMsg(String model) {
		String msg = "";
		try {
			JSONObject json = new JSONObject(model);
			msg = json.getString("msg");

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return msg;
	}

	/**
	 * 解析 data 为单个 model
	 * 
	 * @param modelMap
	 * @param model
	 * @return
	 */
	public static <T> T getModelValue(String modelMap, Class<T> model) {
		// Wraps model in Response<T> so Gson fills data with T. Parse errors are not caught here
		// and reach the caller.
		Type objectTypes = GsonUtil.type(Response.class, model);
		Response<T> modelObject = null;

		modelObject = GsonUtil.getGson().fromJson(modelMap, objectTypes);

		return modelObject.getData();
	}

	/**
	 * 解析 data 为 List集合
	 * 
	 * @param modelMap
	 * @param model
	 * @return
	 */
	public static <T> List<T> getModelListValue(String modelMap, Class<T> model) {
		// Same as getModelValue, but through ResponseList, so data is read as a list of T.
		Type objectTypes = GsonUtil.type(ResponseList.class, model);
		ResponseList<T> modelObject = null;
		modelObject = GsonUtil.getGson().fromJson(modelMap, objectTypes);
		return modelObject.getData();
	}
}

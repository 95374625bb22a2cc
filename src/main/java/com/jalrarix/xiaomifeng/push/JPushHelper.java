/*
 * Registers the device with JPush using its device id as alias, then reports that alias to the
 * app's own push server. resumePush posts MSG_SET_ALIAS to a main-looper Handler. When JPush
 * accepts the alias, the callback stores it in default preferences and calls register, whose HTTP
 * GET reschedules itself through MSG_REGISTER until one succeeds. JPush timeouts (code 6002) are
 * retried after 60 seconds only while a network is connected. init sets the SDK's debug flag and
 * initialises it with the application context.
 */
package com.jalrarix.xiaomifeng.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.jalrarix.common.util.AppUtils;
import com.jalrarix.common.util.NetUtil;
import com.jalrarix.common.util.PackageUtils;
import com.jalrarix.xiaomifeng.network.OKHttpHelper;
import com.jalrarix.xiaomifeng.network.SingleVolleyUtil;

import java.util.Set;

public class JPushHelper {
	private static final int MSG_SET_ALIAS = 1001;
	private static final int MSG_SET_TAGS = 1002;
	private static final int MSG_REGISTER = 1003;

	private Context mContext;

	protected static final String TAG = "JPushHelper";
	private static boolean DEBUG = false;

	public static final String AliasKey = "AliasKey";

	private static JPushHelper instance;

	/**
	 * Counts register attempts since the last success; onError uses it to choose the retry delay.
	 */
	private int tryTimes = 0;

	private String alias;

	/**
	 * The alias is fixed to the device id at construction, and every MSG_REGISTER reuses this
	 * field.
	 */
	public JPushHelper(Context context) {
		this.mContext = context;
		preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
		alias = AppUtils.getDeviceId(mContext);
	}

	public void init() {
		JPushInterface.setDebugMode(DEBUG);
		JPushInterface.init(mContext.getApplicationContext());

	}

	SharedPreferences preferences;

	private void setAlias() {
		// 调用 Handler 来异步设置别名
		mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, alias));
	}

	public void resumePush() {
		if (JPushInterface.isPushStopped(mContext))
			JPushInterface.resumePush(mContext);
		setAlias();
	}

	private void register(final String alias) {
		tryTimes++;
		// Calling getInstance first ensures pushUrl has been filled from the channel's ServerURL;
		// without it the URL would start with an empty string.
		SingleVolleyUtil.getInstance(mContext);
		String url = SingleVolleyUtil.pushUrl
				+ "serviceName=UpdateMobileUser&serviceCode=Mps&system=android"
				+ "&version=" + PackageUtils.getLocalVersionName(mContext)
				+ "&app=8" + "&alias=" + alias + "&deviceid="
				+ AppUtils.getDeviceId(mContext);
		OKHttpHelper httpHelper = new OKHttpHelper();
		httpHelper.commonGetRequest(url, null, new OKHttpHelper.RequestListener() {

			@Override
			public void onSuccess(String string) {
				tryTimes = 0;
			}

			@Override
			public void onError() {
				long time;
				// From the eleventh consecutive failure, the retry interval grows from one minute
				// to ten minutes.
				if (tryTimes > 10) {
					time = 10 * 60 * 1000;
				} else {
					time = 1 * 60 * 1000;
				}
				mHandler.sendEmptyMessageDelayed(MSG_REGISTER, time);
			}
		});
	}

	public static JPushHelper getInstance(Context context) {
		if (instance == null) {
			instance = new JPushHelper(context);
		}
		return instance;
	}

	/**
	 * Bound to the main looper, so SDK calls and retries run on the UI thread whichever thread
	 * posted them.
	 */
	Handler mHandler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_SET_ALIAS:
				if (DEBUG)
					Log.d(TAG, "Set alias in handler.");

				JPushInterface.setAliasAndTags(
						mContext.getApplicationContext(), (String) msg.obj,
						null, mAliasCallback);
				break;

			case MSG_SET_TAGS:
				if (DEBUG)
					Log.d(TAG, "Set tags in handler.");

				// The object must be a Set<String>; only the tags callback posts this message,
				// passing the tags it received.
				JPushInterface.setAliasAndTags(
						mContext.getApplicationContext(), null,
						(Set<String>) msg.obj, mTagsCallback);
				break;
			case MSG_REGISTER:
				if (DEBUG)
					Log.d(TAG, "Register to push server.");
				register(alias);
				break;
			default:
				if (DEBUG)
					Log.i(TAG, "Unhandled msg - " + msg.what);
			}
		}
	};

	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			String logs;
			switch (code) {
			case 0:
				logs = "Set tag and alias success";
				if (DEBUG)
					Log.i(TAG, logs);
				// commit writes synchronously, so the alias is saved before register reports it to
				// the push server.
				preferences.edit().putString(AliasKey, alias).commit();
				register(alias);
				break;

			case 6002:
				logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
				if (DEBUG)
					Log.i(TAG, logs);
				// 延迟 60 秒来调用 Handler 设置别名
				if (NetUtil.isConnnected(mContext)) {
					// The retry carries the alias returned by the SDK rather than the field.
					Message obtainMessage = mHandler.obtainMessage(
							MSG_SET_ALIAS, alias);
					long delayTime = 60 * 1000;
					mHandler.sendMessageDelayed(obtainMessage, delayTime);
				} else {
					if (DEBUG)
						Log.i(TAG, "No network");
				}
				break;

			default:
				logs = "Failed with errorCode = " + code;
				// Other codes are logged even when DEBUG is off, and nothing retries them.
				Log.e(TAG, logs);
			}
		}

	};

	private final TagAliasCallback mTagsCallback = new TagAliasCallback() {
		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			String logs;
			switch (code) {
			case 0:
				logs = "Set tag and alias success";
				if (DEBUG)
					Log.i(TAG, logs);
				break;

			case 6002:
				logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
				if (DEBUG)
					Log.i(TAG, logs);
				// 延迟 60 秒来调用 Handler 设置标签
				if (NetUtil.isConnnected(mContext)) {
					mHandler.sendMessageDelayed(mHandler.obtainMessage(
							MSG_SET_TAGS, tags), 1000 * 60);
				} else {
					if (DEBUG)
						Log.i(TAG, "No network");
				}
				break;

			default:
				logs = "Failed with errorCode = " + code;
				Log.e(TAG, logs);
			}
		}

	};
}

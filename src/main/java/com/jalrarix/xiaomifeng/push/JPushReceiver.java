/*
 * Turns JPush broadcasts into EventBus events or a screen launch. A custom message or a received
 * notification passes its text and extra JSON to postEvent, which picks the event from the extra's
 * type field. An opened notification forwards the raw extra string to PushActivity.
 */
package com.jalrarix.xiaomifeng.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.jalrarix.xiaomifeng.activity.other.PushActivity;
import com.jalrarix.xiaomifeng.model.MessageModel;
import com.jalrarix.xiaomifeng.model.SignTipModel;
import com.jalrarix.xiaomifeng.model.SingleLoginModel;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 极光推送接收：收到推送时按推送类型发出对应事件，点击通知时打开推送中转页 PushActivity
 * （附加字段 extra 为 {type, taskId, signId, signtype}）
 */
public class JPushReceiver extends BroadcastReceiver {

	public static final int TYPE_SIGN = 1;//签到提醒
	public static final int TYPE_MESSAGE = 4;//新消息
	public static final int TYPE_SINGLE_LOGIN = 10;//账号在别处登录

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		// A broadcast without extras is ignored before any action is checked.
		if (bundle == null) {
			return;
		}
		String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
		if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			//自定义消息
			postEvent(bundle.getString(JPushInterface.EXTRA_MESSAGE), extra);
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			//收到通知
			postEvent(bundle.getString(JPushInterface.EXTRA_ALERT), extra);
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			//点击通知
			Intent pushIntent = new Intent(context, PushActivity.class);
			pushIntent.putExtra("jsonString", extra);
			// Required because a receiver's Context is not an Activity, and starting an Activity
			// from it needs a new task.
			pushIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(pushIntent);
		}
	}

	private void postEvent(String content, String extra) {
		try {
			JSONObject object = new JSONObject(extra);
			// optInt yields 0 when type is missing or not numeric, which matches no case, so
			// nothing is posted; the same holds for any other unlisted type.
			switch (object.optInt("type")) {
				case TYPE_SIGN:
					SignTipModel signTipModel = new SignTipModel();
					signTipModel.setContent(content);
					// taskId and signtype from the extra are not read here; only signId goes into
					// the event.
					signTipModel.setSignId(object.optString("signId"));
					EventBus.getDefault().post(signTipModel);
					break;
				case TYPE_MESSAGE:
					MessageModel messageModel = new MessageModel();
					messageModel.setContent(content);
					EventBus.getDefault().post(messageModel);
					break;
				case TYPE_SINGLE_LOGIN:
					EventBus.getDefault().post(new SingleLoginModel());
					break;
			}
		} catch (JSONException | NullPointerException e) {
			// A malformed extra only prints a stack trace, and no event is posted for it.
			e.printStackTrace();
		}
	}
}

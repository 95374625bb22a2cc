/*
 * Routes a tapped push message to a screen. onCreate calls init. It parses the "jsonString" extra
 * and picks a target from the stored user's type and the message's numeric "type". It starts that
 * activity with ids copied from the JSON, then finishes itself. Type pairs that match no branch,
 * and JSON errors, start nothing.
 */
package com.jalrarix.xiaomifeng.activity.other;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.jalrarix.xiaomifeng.activity.BaseActivity;
import com.jalrarix.xiaomifeng.activity.login.RegistLoginActivity;
import com.jalrarix.xiaomifeng.activity.login.SplashActivity;
import com.jalrarix.xiaomifeng.activity.main.BeeMainActivity;
import com.jalrarix.xiaomifeng.activity.svtask.TaskDetailActivity;
import com.jalrarix.xiaomifeng.activity.usertask.SignInResultActivity;
import com.jalrarix.xiaomifeng.activity.usertask.TaskDetailContainerActivity;
import com.jalrarix.xiaomifeng.activity.usertask.TaskSignInActivity;
import com.jalrarix.xiaomifeng.app.AppProfile;
import com.jalrarix.xiaomifeng.fragment.svtask.SVOngoingFragment;
import com.jalrarix.xiaomifeng.model.UserInfo;
import com.jalrarix.xiaomifeng.model.UserTaskDetailModel;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送信息中转activity
 */
public class PushActivity extends BaseActivity {

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	/**
	 * 根据用户类型和推送类型跳转到对应界面，然后关闭自身
	 */
	private void init() {
		UserInfo userInfo = AppProfile.getInstance(this).getUserInfo();
		String jsonString = getIntent().getStringExtra("jsonString");//被唤醒的push内容

		try {
			JSONObject object = new JSONObject(jsonString);
			int type = object.getInt("type");
			// User type 1 handles push types 1, 3 and 4, user type 2 handles 2 and 3, and any
			// other user type handles only 10; e.g. user type 2 with push type 3 opens
			// TaskDetailActivity.
			if (userInfo.getType() == 1) {
				if (type == 1) {
					EventBus.getDefault().post(new UserTaskDetailModel());
					Intent intent = new Intent(this, TaskSignInActivity.class);
					intent.putExtra("task_id", object.getString("taskId"));
					startActivity(intent);
				} else if (type == 3) {
					Intent intent = new Intent(this, TaskDetailContainerActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("taskId", object.getString("taskId"));
					intent.putExtras(bundle);
					startActivity(intent);
				} else if (type == 4) {
					// When the app is already running it goes straight to the main screen with a
					// "message" extra; otherwise it starts again from the splash screen.
					if (AppProfile.isAppOpen) {
						Intent intent = new Intent(this, BeeMainActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("type", "message");
						intent.putExtras(bundle);
						// SINGLE_TOP with CLEAR_TOP reuses an existing BeeMainActivity in the task
						// and removes activities above it, rather than stacking a new copy.
						intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
					} else {
						Intent intent = new Intent(this, SplashActivity.class);
						startActivity(intent);
					}
				}
			} else if (userInfo.getType() == 2) {
				if (type == 2) {
					SVOngoingFragment.needRefresh = true;
					Intent intent = new Intent(this, SignInResultActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("signId", object.getString("signId"));
					// signtype is read as a string even if the JSON holds a number.
					bundle.putString("signtype", object.getString("signtype") + "");
					intent.putExtras(bundle);
					startActivity(intent);
				} else if (type == 3) {
					Intent intent = new Intent(this, TaskDetailActivity.class);
					Bundle bundle = new Bundle();
					// getString also returns a JSON number as text, so both 42 and "42" become the
					// int 42.
					bundle.putInt("taskid", Integer.parseInt(object.getString("taskId")));
					intent.putExtras(bundle);
					startActivity(intent);
				}
			} else {
				if (type == 10) {
					if (AppProfile.isAppOpen) {
						Intent intent = new Intent(this, RegistLoginActivity.class);
						startActivity(intent);
					} else {
						Intent intent = new Intent(this, SplashActivity.class);
						startActivity(intent);
					}

				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Outside the try, so the activity closes even after a JSON error.
		finish();
	}
}

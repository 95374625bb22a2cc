/*
 * A "more" settings screen that opens the about and feedback pages, signs the user out, and checks
 * for a new app version. ButterKnife binds the title and back button and sends every listed click
 * to onClick, which picks an action by view id. Sign-out asks for confirmation first, then sends a
 * fire-and-forget logout request and finishes with RESULT_OK. The update check compares the local
 * version code with the server's and either posts the result on EventBus or shows a tip dialog.
 */
package com.jalrarix.xiaomifeng.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalrarix.common.util.AppUtils;
import com.jalrarix.common.util.PackageUtils;
import com.jalrarix.xiaomifeng.R;
import com.jalrarix.xiaomifeng.activity.BaseActivity;
import com.jalrarix.xiaomifeng.app.AppProfile;
import com.jalrarix.xiaomifeng.fragment.other.UpdateTipDialogFragment;
import com.jalrarix.xiaomifeng.model.JsonParse;
import com.jalrarix.xiaomifeng.model.VersionBean;
import com.jalrarix.xiaomifeng.network.OKHttpHelper;
import com.jalrarix.xiaomifeng.network.SingleVolleyUtil;
import com.jalrarix.xiaomifeng.utils.Util;
import com.jalrarix.xiaomifeng.view.MyLoadingDialog;

import de.greenrobot.event.EventBus;

/**
 * @title:个人中心->更多
 */
public class SVMoreActivity extends BaseActivity {

	@Bind(R.id.btn_left)
     Button btn_left;
	@Bind(R.id.tv_center)
	TextView tv_center;
	/**
	 * Extra key that this activity reads from its own intent and passes on under the same key to
	 * AboutOursActivity.
	 */
	public static final String ABOUTUS = "ABOUTUS";

	@Override
	protected void onCreate( @Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_svmore);
		// Must come after setContentView, because binding looks up the views in the layout that
		// was just set.
		ButterKnife.bind(this);
		initViews();
	}

	private void initViews() {
		tv_center.setText("更多");
		btn_left.setVisibility(View.VISIBLE);
	}
	/**
	 * Every id in this list must also be handled by the switch; an id with no case does nothing.
	 */
	@OnClick({R.id.layout_update,R.id.user_our, R.id.user_advice, R.id.user_logout,R.id.btn_left})
	public void onClick(View view){
		switch (view.getId()) {
			case R.id.layout_update:
				checkUpdate();
				break;
			case R.id.user_our:
					Intent ourintent = new Intent(this,AboutOursActivity.class);
					ourintent.putExtra(ABOUTUS,getIntent().getExtras().getString(ABOUTUS));
					startActivity(ourintent);
				break;
			case R.id.user_advice:
				Intent feedbackintent = new Intent(this,FeedBackActivity.class);
				startActivity(feedbackintent);
				break;
			case R.id.user_logout:
				loginOut();
				break;
			case R.id.btn_left:
				finish();
				break;
		}
	}

	private void loginOut() {
		// Replaces the shared dialog field with a yes/no prompt; the two strings ask whether to
		// sign out and label the exit and cancel buttons.
		dialog = MyLoadingDialog.getInstanceWithChoice("是否退出账号？", "退出", "取消");
		dialog.setOnDialogPosListener(new MyLoadingDialog.OnDialogPos() {
			@Override
			public void onPos() {
				// The logout request goes out before the result is set and the activity finishes;
				// the response is not waited for.
				logout();
				setResult(RESULT_OK, new Intent());
				finish();
			}
		});
		// Exceptions thrown while showing the prompt are caught, so the screen stays open without
		// a prompt.
		try {
			dialog.show(getSupportFragmentManager(), "loadingFragment");
		} catch (Exception e) {

		}
	}



	private void logout() {
		// The token comes from the API route and the local version name, and the route must match
		// the path in the URL.
		String url = SingleVolleyUtil.getInstance(this).baseUrl + "s=/ApiV2/User/logout&userId=" + AppProfile.getInstance(this).getUserInfo().getUserId()
				+ "&deviceid=" + AppUtils.getDeviceId(this)
				+ "&city=" + AppProfile.getInstance(this).getUserInfo().getCityKey()
				+ "&api_key=android&version=" + PackageUtils.getLocalVersionName(this)
				+ "&token=" + Util.getToken("ApiV2/User/logout", PackageUtils.getLocalVersionName(this));

		// With both listeners null, no loading state is shown and the response is not read.
		httpHelper.commonGetRequest(url, null, null);
	}

	private void checkUpdate() {
		showToast("正在检测新版本");
		final String url = SingleVolleyUtil.getInstance(this).baseUrl + "s=Api/Supervisor/newCheckUpdate"
				+ "&versionCode=" + PackageUtils.getLocalVersionCode(this) + "&system=2"
				+ "&deviceid=" + AppUtils.getDeviceId(this) + "&api_key=android"
				+ "&version=" +  PackageUtils.getLocalVersionName(this);
		httpHelper.commonGetRequest(url, null, new OKHttpHelper.RequestListener() {
			@Override
			public void onSuccess(String json) {
				VersionBean versionBean = JsonParse.getModelValue(json, VersionBean.class);
				if(versionBean != null){
					// The bean is posted on EventBus only when the local code is lower than the
					// server code; otherwise the tip dialog is shown. For example, local 5 and
					// server 7 posts the bean, while local 7 and server 7 shows the dialog.
					if(PackageUtils.getLocalVersionCode(SVMoreActivity.this) < versionBean.getVersionCode()){
						EventBus.getDefault().post(versionBean);
					}else {
						UpdateTipDialogFragment updateDialogFragment = UpdateTipDialogFragment.getInstance(versionBean);
						updateDialogFragment.show(getSupportFragmentManager(), "updatetip");
					}
				}
			}

			@Override
			public void onError() {
				showToast("获取版本信息失败");
			}
		});
	}
}

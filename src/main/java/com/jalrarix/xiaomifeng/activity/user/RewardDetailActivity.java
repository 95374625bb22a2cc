/*
 * Loads the details of one reward task and shows them, and lets the user call the agency or share
 * the task. The task id comes from the launching intent, and the signed-in user comes from
 * AppProfile. onCreate binds the views in initView, then initData checks the inputs and calls
 * getRewardDetail, which sends a GET request behind a MyLoadingDialog. On success the JSON is
 * parsed into a RewardBean, and updateUI fills the views and builds the ShareBean through
 * initShareInfo. Click handlers read the mRewardBean and share fields, so they do nothing until a
 * response has arrived.
 */
package com.jalrarix.xiaomifeng.activity.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jalrarix.common.util.AppUtils;
import com.jalrarix.common.util.PackageUtils;
import com.jalrarix.xiaomifeng.R;
import com.jalrarix.xiaomifeng.activity.BaseActivity;
import com.jalrarix.xiaomifeng.adapter.TaskTimeAdapter;
import com.jalrarix.xiaomifeng.app.AppProfile;
import com.jalrarix.xiaomifeng.model.JsonParse;
import com.jalrarix.xiaomifeng.model.RewardBean;
import com.jalrarix.xiaomifeng.model.ShareBean;
import com.jalrarix.xiaomifeng.model.TaskTime;
import com.jalrarix.xiaomifeng.model.UserInfo;
import com.jalrarix.xiaomifeng.network.OKHttpHelper;
import com.jalrarix.xiaomifeng.network.SingleVolleyUtil;
import com.jalrarix.xiaomifeng.utils.ShareUtils;
import com.jalrarix.xiaomifeng.utils.TelUtil;
import com.jalrarix.xiaomifeng.view.MyLoadingDialog;
import com.jalrarix.xiaomifeng.view.NoScrollListView;

import java.util.List;

/**
 * 悬赏任务详情Activity
 */
public class RewardDetailActivity extends BaseActivity implements View.OnClickListener {

	private String TAG = RewardDetailActivity.class.getSimpleName();

	/**
	 * Intent extra key that launchers must use to pass the task id as a String.
	 */
	public static String INTENT_REWARD_TASK_ID = "taskId";

	private TextView mTitle;
	private Button mBackBtn;
	private TextView noDataLayout;
	private ScrollView rewardContentLayout;

	private TextView mTaskName;
	private TextView mTaskLocation;
	private NoScrollListView mTaskTimeListView;
	private TaskTimeAdapter mTaskTimeAdapter;
	private TextView mAgencyName;
	private TextView mReward;
	private TextView mPayType;
	private TextView mPayStatus;
	private LinearLayout mCallBtn;


	//分享
	private LinearLayout mShareToWX;
	private LinearLayout mShareToFriendCircle;
	/**
	 * Built in initShareInfo only after a successful load; until then it is null and share() does
	 * nothing.
	 */
	private ShareBean share;
	private RewardBean mRewardBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reward_detail);

		// initView must run first, because initData can lead to updateUI, which writes to the
		// views bound there.
		initView();
		initData();
	}

	private void initView(){
		mTitle = (TextView) findViewById(R.id.tv_center);
		mTitle.setVisibility(View.VISIBLE);
		mTitle.setText(getString(R.string.text_reward));

		mBackBtn = (Button) findViewById(R.id.btn_left);
		mBackBtn.setVisibility(View.VISIBLE);
		mBackBtn.setOnClickListener(this);


		noDataLayout = (TextView) findViewById(R.id.no_data_layout);
		noDataLayout.setOnClickListener(this);
		rewardContentLayout = (ScrollView) findViewById(R.id.reward_content_layout);

		mTaskName = (TextView) findViewById(R.id.task_name);
		mTaskLocation = (TextView) findViewById(R.id.task_location);
		mTaskTimeListView = (NoScrollListView) findViewById(R.id.task_time_list);
		mTaskTimeAdapter = new TaskTimeAdapter(this, R.layout.item_reward_detail_task_time);
		mTaskTimeListView.setAdapter(mTaskTimeAdapter);
		mAgencyName = (TextView) findViewById(R.id.agency_name);
		mReward = (TextView) findViewById(R.id.reward);
		// Shows a reward of "0" until the response arrives, so the formatted text is never left
		// empty.
		mReward.setText(String.format(getString(R.string.text_reward_pay_money), "0"));
		mPayType = (TextView) findViewById(R.id.pay_type);
		mPayStatus = (TextView) findViewById(R.id.pay_status);
		mCallBtn = (LinearLayout) findViewById(R.id.call_btn);
		mCallBtn.setOnClickListener(this);

		mShareToWX = (LinearLayout) findViewById(R.id.share_to_wx_btn);
		mShareToWX.setOnClickListener(this);
		mShareToFriendCircle = (LinearLayout) findViewById(R.id.share_to_friend_btn);
		mShareToFriendCircle.setOnClickListener(this);
	}

	private void initData(){
		String taskId = getIntent().getStringExtra(INTENT_REWARD_TASK_ID);
		UserInfo userInfo = AppProfile.getInstance(this).getUserInfo();
		// The activity closes at once when there is no user, no user id or no task id, since the
		// request URL needs both ids.
		if(userInfo == null || TextUtils.isEmpty(userInfo.getUserId()) || TextUtils.isEmpty(taskId)){
			finish();
		}else {
			getRewardDetail(taskId);
		}
	}

	private void getRewardDetail(final String taskId){
		// A dialog kept from a failed attempt is reused when the user retries, so the retry shows
		// in the same dialog.
		if(dialog == null)
			dialog = MyLoadingDialog.getInstance(1);
		// Every query parameter is added to the URL by plain string joining; the full URL also
		// serves as the key that cancel() uses.
		final String url = SingleVolleyUtil.getInstance(this).baseUrl + "s=Api/Reward/getRewardDetail&userId=" + AppProfile.getInstance(this).getUserInfo().getUserId()
				+ "&taskId=" + taskId
				+ "&deviceid=" + AppUtils.getDeviceId(this) + "&city=" + AppProfile.getInstance(this).getUserInfo().getCityKey() + "&api_key=android&version=" + PackageUtils.getLocalVersionName(this);
		// Cancelling the loading dialog aborts this exact request and drops the dialog, so the
		// next call creates a fresh one.
		dialog.setOnDialogCancelListener(new MyLoadingDialog.OnDialogCancel() {
			@Override
			public void onCancel() {
				httpHelper.cancel(url);
				dialog = null;
			}
		});
		httpHelper.commonGetRequest(url, new OKHttpHelper.StartListener() {
			@Override
			public void onStart() {
				// The dialog is already added on a retry from the error state, so it only goes
				// back to loading; otherwise it is shown for the first time.
				if (dialog.isAdded()) {
					dialog.setloading();
				} else {
					try {
						dialog.show(getSupportFragmentManager(), "loadingFragment");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}, new OKHttpHelper.RequestListener() {
			@Override
			public void onSuccess(String json) {
				// The dialog is dropped after success so that a later request builds a new one.
				dialog.setFinish();
				dialog = null;
				RewardBean rewardBean = JsonParse.getModelValue(json, RewardBean.class);
				// updateUI is also called with a null bean when parsing fails; in that case the
				// views stay unchanged.
				updateUI(rewardBean);
			}

			@Override
			public void onError() {
				// The error state offers a retry that calls getRewardDetail again with the same
				// taskId, and a dismiss that drops the dialog.
				if (dialog != null){
					dialog.setOnDialogPosListener(new MyLoadingDialog.OnDialogPos() {
						@Override
						public void onPos() {
							getRewardDetail(taskId);
						}
					});

					dialog.setOnDialogNegListener(new MyLoadingDialog.OnDialogNeg() {
						@Override
						public void onNeg() {
							dialog = null;
						}
					});
					dialog.setNetWorkError();
				}
			}
		});
	}

	private void updateUI(RewardBean rewardBean){
		mRewardBean = rewardBean;
		if(mRewardBean != null){
			noDataLayout.setVisibility(View.GONE);
			rewardContentLayout.setVisibility(View.VISIBLE);

			List<TaskTime> times = mRewardBean.getTaskTimeList();
			if(times != null && times.size() > 0){
				// Time entries are appended to the adapter only when the list is non-empty; a null
				// or empty list leaves the list view as it was.
				mTaskTimeAdapter.addAll(times);
				mTaskTimeAdapter.notifyDataSetChanged();
			}

			mTaskName.setText(mRewardBean.getTaskName());
			mTaskLocation.setText(mRewardBean.getTaskLocation());
			mAgencyName.setText(mRewardBean.getAgencyName());
			// A missing reward falls back to "0", the same as the initial text.
			mReward.setText(String.format(
					getString(R.string.text_reward_pay_money),
					TextUtils.isEmpty(mRewardBean.getReward()) ? "0" : mRewardBean.getReward()));
			mPayType.setText(mRewardBean.getPayType());

			String status = mRewardBean.getPayStatus();
			// The share buttons appear only when the pay status is exactly "1".
			findViewById(R.id.share_layout).setVisibility("1".equals(status) ? View.VISIBLE : View.GONE);

			// Status "2" shows "未签到". Any other status shows the counted days; for example, days
			// "3" gives "认定出勤3天".
			if("2".equals(status)){
				mPayStatus.setText("未签到");
			}else {
				mPayStatus.setText("认定出勤" + mRewardBean.getDays() + "天");
			}

			initShareInfo();
		}
	}

	private void initShareInfo() {
		String userName = AppProfile.getInstance(this).getUserInfo().getUserName();
		String payMoney = TextUtils.isEmpty(mRewardBean.getPayMoney()) ? "0" : mRewardBean.getPayMoney();
		share = new ShareBean();
		share.setShareTitle("侦客兼职轻松赚");
		share.setShareContent(mRewardBean.getShareContent());
		// The user name and pay money are added to the server's share URL as query parameters, and
		// an empty pay money becomes "0".
		share.setShareUrl(mRewardBean.getShareUrl() + "&name=" + userName + "&reward=" + payMoney);
		share.setSharePic(mRewardBean.getSharePic());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id){
			case R.id.call_btn:
				// Calling is possible only after a load that returned a non-empty agency phone.
				if(mRewardBean != null && !TextUtils.isEmpty(mRewardBean.getAgencyPhone())){
					TelUtil.getCommonCallIntent(mRewardBean.getAgencyPhone(), this);
				}
				break;
			case R.id.share_to_wx_btn:
				share(0);
				break;
			case R.id.share_to_friend_btn:
				share(1);
				break;
			case R.id.btn_left:
				finish();
				break;
		}
	}

	/**
	 * celue goes straight to ShareUtils: the WeChat button passes 0 and the friend-circle button
	 * passes 1.
	 */
	private void share(int celue) {
		if(mRewardBean != null && share != null){
			ShareUtils.getInstance(getApplicationContext()).share(celue, share);
		}
	}
}

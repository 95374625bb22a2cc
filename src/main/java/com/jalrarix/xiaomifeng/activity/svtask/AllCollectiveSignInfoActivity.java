/*
 * Shows the gathering sign-in records for one task in a pull-to-refresh list. onCreate binds the
 * views and creates the shared model list. initViews then attaches an adapter to that list and
 * starts a first load. Every refresh calls getAssemSign, which sends a GET with the user, task,
 * device, city, version and token. On code 20000 it replaces the list contents in place and
 * notifies the adapter. Success and error both stop the spinner.
 */
package com.jalrarix.xiaomifeng.activity.svtask;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.jalrarix.xiaomifeng.adapter.AllCollectiveSignInfoAdapter;
import com.jalrarix.xiaomifeng.app.AppProfile;
import com.jalrarix.xiaomifeng.model.AllCollectiveSignInfoModel;
import com.jalrarix.xiaomifeng.model.JsonParse;
import com.jalrarix.xiaomifeng.network.OKHttpHelper;
import com.jalrarix.xiaomifeng.network.SingleVolleyUtil;
import com.jalrarix.xiaomifeng.utils.Util;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.ArrayList;

public class AllCollectiveSignInfoActivity extends BaseActivity {

	@Bind(R.id.btn_left)
	Button btn_left;

	@Bind(R.id.tv_center)
	TextView tv_center;

	@Bind(R.id.allcollectivesigninfo_rv)
	RecyclerView allcollectivesigninfo_rv;

	@Bind(R.id.allcollectivesigninfo_swipy)
	SwipyRefreshLayout allcollectivesigninfo_swipy;

	/**
	 * The adapter holds this same list instance, so it must be changed in place (clear and
	 * addAll); assigning a new list would leave the adapter showing the old rows.
	 */
	ArrayList<AllCollectiveSignInfoModel> models;
	AllCollectiveSignInfoAdapter adapter;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_allcollectivesigninfo);
		ButterKnife.bind(this);
		// Created before initViews because the adapter is given this reference there.
		models = new ArrayList<>();
		initViews();

	}

	private void initViews() {
		tv_center.setText("集合记录");
		btn_left.setVisibility(View.VISIBLE);
		adapter = new AllCollectiveSignInfoAdapter(models, this);
		// Tells the RecyclerView that content changes do not change its own size, so it can skip
		// re-measuring itself.
		allcollectivesigninfo_rv.setHasFixedSize(true);
		allcollectivesigninfo_rv.setLayoutManager(new LinearLayoutManager(this));
		allcollectivesigninfo_rv.setAdapter(adapter);

		allcollectivesigninfo_swipy.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh(SwipyRefreshLayoutDirection direction) {
				getAssemSign();
			}
		});
		// Posted so that it runs once the view is attached and laid out; the first load then
		// starts with the spinner showing and no swipe needed.
		allcollectivesigninfo_swipy.post(new Runnable() {
			@Override
			public void run() {
				allcollectivesigninfo_swipy.setRefreshing(true);
				getAssemSign();
			}
		});
	}

	@OnClick({R.id.btn_left})
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_left:
				finish();
				break;

			default:
				break;
		}
	}

	private void getAssemSign() {
		SingleVolleyUtil.getInstance(this);
		String action = SingleVolleyUtil.baseUrl + "s=/ApiV2/Sign/getAssemSign";
		// The task id comes from the "taskid" string extra. The token is derived from the API path
		// and the app's version name.
		String params = "&userId=" + AppProfile.getInstance(this).getUserInfo().getUserId() + "&taskId=" + getIntent().getExtras().getString("taskid") +
				"&deviceid=" + AppUtils.getDeviceId(this) + "&city=" + AppProfile.getInstance(this).getUserInfo().getCityKey() + "&api_key=android&version=" + PackageUtils.getLocalVersionName(this) + "&token=" + Util.getToken("ApiV2/Sign/getAssemSign", PackageUtils.getLocalVersionName(this));
		String string = action + params;

		// httpHelper is inherited from BaseActivity.
		httpHelper.commonGetRequest(string, null, new OKHttpHelper.RequestListener() {
			@Override
			public void onSuccess(String json) {
				allcollectivesigninfo_swipy.setRefreshing(false);
				// 20000 marks success; any other code shows the server's message and leaves the
				// current rows as they were.
				if (JsonParse.getCode(json) == 20000) {
					models.clear();
					models.addAll(JsonParse.getModelListValue(json, AllCollectiveSignInfoModel.class));
					adapter.notifyDataSetChanged();
				} else {
					showTextToast(JsonParse.getMsg(json));
				}
			}

			@Override
			public void onError() {
				// On a network error only the spinner stops; the rows already shown remain.
				allcollectivesigninfo_swipy.setRefreshing(false);
			}
		});

	}
}

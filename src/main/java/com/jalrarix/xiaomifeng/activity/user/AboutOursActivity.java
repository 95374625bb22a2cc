/*
 * Shows an about-us text screen. onCreate sets up a title bar whose back button finishes the
 * activity, tints the bar blue for a stored user of type 2, then calls getAboutUs. getAboutUs
 * builds a GET URL from the base URL, device id, the user's city key and the app version, and
 * sends it through the shared httpHelper. On success the parsed string fills the text view.
 */
package com.jalrarix.xiaomifeng.activity.user;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrarix.common.util.AppUtils;
import com.jalrarix.common.util.PackageUtils;
import com.jalrarix.xiaomifeng.R;
import com.jalrarix.xiaomifeng.activity.BaseActivity;
import com.jalrarix.xiaomifeng.app.AppProfile;
import com.jalrarix.xiaomifeng.model.JsonParse;
import com.jalrarix.xiaomifeng.network.OKHttpHelper;
import com.jalrarix.xiaomifeng.network.SingleVolleyUtil;

public class AboutOursActivity extends BaseActivity implements View.OnClickListener {


	private TextView vAbout_our;
	private RelativeLayout vRl_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aboutours);

		TextView title = (TextView) findViewById(R.id.tv_center);
		vRl_title = (RelativeLayout) findViewById(R.id.rl_title);
		title.setText(R.string.aboutours);
		Button btn_back = (Button) findViewById(R.id.btn_left);
		btn_back.setOnClickListener(this);
		btn_back.setVisibility(View.VISIBLE);

		vAbout_our = (TextView) findViewById(R.id.about_our);

		// The null check comes first so getType is never called on a missing user; any other user
		// keeps the bar color set by the layout.
		if(AppProfile.getInstance(this).getUserInfo() != null && 2 == AppProfile.getInstance(this).getUserInfo().getType()){
			vRl_title.setBackgroundColor(getResources().getColor(R.color.title_bar_bg_blue));
		}

		getAboutUs();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_left:
				finish();
				break;
			default:
				break;
		}
	}



	private void getAboutUs(){
		String url = SingleVolleyUtil.getInstance(this).baseUrl + "s=Api/Supervisor/aboutus&deviceid="
				+ AppUtils.getDeviceId(this) + "&city="+ AppProfile.getInstance(this).getUserInfo().getCityKey()
				+ "&api_key=android&version=" + PackageUtils.getLocalVersionName(this);
		// The null second argument means no start callback is used; a failed request leaves the
		// text view as it was, because onError does nothing.
		httpHelper.commonGetRequest(url, null, new OKHttpHelper.RequestListener() {
			@Override
			public void onSuccess(String response) {
				// getModelValue pulls the payload out of the JSON reply as a String, which is
				// shown unchanged.
				String result = JsonParse.getModelValue(response, String.class);
				vAbout_our.setText(result);
			}

			@Override
			public void onError() {

			}
		});
	}

}

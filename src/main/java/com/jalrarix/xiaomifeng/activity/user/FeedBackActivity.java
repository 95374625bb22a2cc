/*
 * Lets a logged-in user pick a feedback category and send free text to the server in a GET
 * request, with a loading dialog that can cancel or retry the request. The radio group listener
 * keeps the category code in type, and onClick passes it with the text to requestsubmitFeedBack.
 * The request uses the inherited dialog and httpHelper fields. dialog stays set while a request or
 * retry is pending, and it is cleared on cancel, on success or when a retry is declined. Success
 * closes the screen.
 */
package com.jalrarix.xiaomifeng.activity.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrarix.common.util.AppUtils;
import com.jalrarix.common.util.PackageUtils;
import com.jalrarix.xiaomifeng.R;
import com.jalrarix.xiaomifeng.activity.BaseActivity;
import com.jalrarix.xiaomifeng.app.AppProfile;
import com.jalrarix.xiaomifeng.network.OKHttpHelper;
import com.jalrarix.xiaomifeng.network.SingleVolleyUtil;
import com.jalrarix.xiaomifeng.view.MyLoadingDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class FeedBackActivity extends BaseActivity implements
		View.OnClickListener {
	private static final String TAG = "FeedBackActivity";
	private Button btn_back;
	private TextView vModify_submit;
	private EditText content;
	private RadioGroup radiogroup_suggestion_category;
	private RadioButton btn_gongneng;// 功能
	private RadioButton btn_jiemian;// 界面
	private RadioButton btn_xinxuqiu;// 新需求
	private RadioButton btn_caozuo;// 操作
	private RadioButton btn_qita;// 其他
	/**
	 * Category code sent as the type parameter. It starts at "1", the same code as btn_gongneng,
	 * so an untouched group still sends a valid category. The listener below sets "1" to "5" in
	 * button order.
	 */
	private String type="1";
	private RelativeLayout vRl_title;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		TextView title = (TextView) findViewById(R.id.tv_center);
		vRl_title = (RelativeLayout) findViewById(R.id.rl_title);
		title.setText(R.string.Feedback);
		btn_back = (Button) findViewById(R.id.btn_left);
		btn_back.setVisibility(View.VISIBLE);
		btn_back.setOnClickListener(this);
		btn_gongneng = (RadioButton) findViewById(R.id.btn_gongneng);
		btn_jiemian = (RadioButton) findViewById(R.id.btn_jiemian);
		btn_xinxuqiu = (RadioButton) findViewById(R.id.btn_xinxuqiu);
		btn_caozuo = (RadioButton) findViewById(R.id.btn_caozuo);
		btn_qita = (RadioButton) findViewById(R.id.btn_qita);
		content = (EditText) findViewById(R.id.et_feedback);
		vModify_submit = (TextView) findViewById(R.id.modify_submit);
		vModify_submit.setOnClickListener(this);
		// Users whose stored type is 2 get the blue title bar, submit button and radio
		// backgrounds. A null user info keeps the layout's default look.
		if(AppProfile.getInstance(this).getUserInfo()!=null&&2 ==AppProfile.getInstance(this).getUserInfo().getType()){
			vRl_title.setBackgroundColor(getResources().getColor(
					R.color.title_bar_bg_blue));
			vModify_submit.setBackgroundResource(R.drawable.shape_blue_round);
			btn_gongneng.setBackgroundResource(R.drawable.selector_radiobox_sv);
			btn_jiemian.setBackgroundResource(R.drawable.selector_radiobox_sv);
			btn_xinxuqiu.setBackgroundResource(R.drawable.selector_radiobox_sv);
			btn_caozuo.setBackgroundResource(R.drawable.selector_radiobox_sv);
			btn_qita.setBackgroundResource(R.drawable.selector_radiobox_sv);
		}

		radiogroup_suggestion_category = (RadioGroup) findViewById(R.id.radiogroup_suggestion_category);
		radiogroup_suggestion_category.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
					case R.id.btn_gongneng:// 功能
						type = "1";
						break;
					case R.id.btn_jiemian:// 界面
						type= "2";
						break;
					case R.id.btn_xinxuqiu:// 新需求
						type= "3";
						break;
					case R.id.btn_caozuo:// 操作
						type= "4";
						break;
					case R.id.btn_qita:// 其他
						type= "5";
						break;
					// An unknown id leaves type unchanged, so it keeps the last chosen code.
					default:
						break;
				}
			}
		});
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.modify_submit:
			// Only an empty string is rejected; text made only of spaces still passes and is sent.
			if (!TextUtils.isEmpty(content.getText().toString())){
				requestsubmitFeedBack(type,content.getText().toString());
			}else{
				Toast.makeText(this, "您尚未填写建议", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.btn_left:
			finish();
			break;

		default:
			break;
		}

	}
	private void requestsubmitFeedBack(final String type,final String content) {
		// An existing dialog is kept. A retry from the error state therefore reuses the dialog
		// already on screen, and onStart switches it back to loading instead of showing it again.
		if(dialog==null) {
			dialog = MyLoadingDialog.getInstance(1);
		}
		SingleVolleyUtil.getInstance(this);

		// free text must be encoded so characters like '&' or '#' don't break the query
		String encodedContent = content;
		// If encoding throws, encodedContent keeps the raw text and the request is still sent.
		try {
			encodedContent = URLEncoder.encode(content, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// The user id and city key come from the stored profile's user info. type is always one of
		// the fixed digit codes, so it needs no encoding.
		final String url = SingleVolleyUtil.baseUrl + "s=Api/User/submitFeedBack&userId="
				+ AppProfile.getInstance(this).getUserInfo().getUserId()+"&type="+type+"&content="+encodedContent
                + "&deviceid=" + AppUtils.getDeviceId(this)+"&city="+ AppProfile.getInstance(this).getUserInfo().getCityKey()
				+ "&api_key=android&version=" + PackageUtils.getLocalVersionName(this);
		// Cancelling aborts the request by its URL and clears dialog, so the next submit builds a
		// new one.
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

				// isAdded separates a dialog attached by an earlier attempt from a new one.
				// Showing can throw once the activity state is saved; that exception is caught and
				// logged.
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
			public void onSuccess(String result) {
				// dialog is cleared before finish, so any later call starts from a new dialog.
				dialog.setFinish();
				dialog = null;
				finish();

			}

			@Override
			public void onError() {
				// dialog is null after a cancel, and then no error state is shown. Otherwise the
				// positive button resends the same type and text, and the negative button only
				// clears dialog.
				if(dialog!=null){
					dialog.setOnDialogPosListener(new MyLoadingDialog.OnDialogPos() {
						@Override
						public void onPos() {
							requestsubmitFeedBack(type,content);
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
}

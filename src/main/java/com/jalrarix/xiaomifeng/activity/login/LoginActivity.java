/*
 * Phone-and-password login screen. Two text watchers check the phone and password rules after each
 * edit and switch the login button's background to match. The password watcher also undoes any
 * edit that leaves a character that is not a letter or digit. A click checks the same rules again
 * and shows a toast for the first failure. Only when all rules pass does requestLogin post the
 * password, and a 20000 response stores the user info and opens the next screen.
 */
package com.jalrarix.xiaomifeng.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalrarix.common.util.AppUtils;
import com.jalrarix.common.util.PackageUtils;
import com.jalrarix.xiaomifeng.R;
import com.jalrarix.xiaomifeng.activity.BaseActivity;
import com.jalrarix.xiaomifeng.app.AppProfile;
import com.jalrarix.xiaomifeng.model.JsonParse;
import com.jalrarix.xiaomifeng.model.UserInfo;
import com.jalrarix.xiaomifeng.network.OKHttpHelper;
import com.jalrarix.xiaomifeng.network.SingleVolleyUtil;
import com.jalrarix.xiaomifeng.push.JPushHelper;
import com.jalrarix.xiaomifeng.utils.Util;
import com.jalrarix.xiaomifeng.view.MyLoadingDialog;

import okhttp3.FormBody;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
	@Bind(R.id.fragment_login_phone)
	EditText fragment_login_phone;
	@Bind(R.id.fragment_login_password)
	EditText fragment_login_password;
	@Bind(R.id.fragment_login_login)
	Button fragment_login_login;
	@Bind(R.id.tv_center)
	TextView tv_center;
	@Bind(R.id.btn_left)
	Button btn_left;

	private TextWatcher mNumberWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			changeColor();
		}

	};
	private TextWatcher mPasswordWatcher = new TextWatcher() {

		String beforeString;

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {
			// Scans the whole text after each change; at the first character that is not an ASCII
			// letter or digit, it restores the text captured in beforeTextChanged, moves the
			// cursor to the edit start and shows a toast.
			for (int i = 0; i < s.length(); i++) {
				String sub = String.valueOf(s.charAt(i));
				if (!sub.matches("[a-zA-Z0-9]")) {
					fragment_login_password.setText(beforeString);
					fragment_login_password.setSelection(start);
					Toast.makeText(LoginActivity.this, "输入格式有误，请您重新输入",
							Toast.LENGTH_SHORT).show();
					break;
				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {
			// Trimmed snapshot of the text before the edit, used to undo a rejected edit.
			beforeString = s.toString().trim();

		}

		@Override
		public void afterTextChanged(Editable s) {
			changeColor();
		}

	};

	private void changeColor() {
		// Only changes the background; onClick repeats these checks. Phone must be 1 followed by
		// exactly 10 digits. Password must be at least 6 word characters, starting with a letter
		// or digit and holding at least one letter and one digit: "abc123" passes, while "123456"
		// and "abcdef" fail.
		if (!TextUtils.isEmpty(fragment_login_phone.getText().toString())
				&& fragment_login_phone.getText().toString()
				.matches("[1]\\d{10}")
				&& !fragment_login_password.getText().toString().equals("")
				&& fragment_login_password.getText().toString()
				.matches("([0-9](?=[0-9]*?[a-zA-Z])\\w{5,})|([a-zA-Z](?=[a-zA-Z]*?[0-9])\\w{5,})")) {
			fragment_login_login
					.setBackgroundResource(R.drawable.shape_regist_enable);
		} else {
			fragment_login_login
					.setBackgroundResource(R.drawable.shape_regist_noenable);
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// Binding must come before initView, which uses the bound fields.
		ButterKnife.bind(this);
		initView();
	}




	private void initView() {

		tv_center.setText(R.string.login);
		btn_left.setVisibility(View.VISIBLE);

		fragment_login_phone.addTextChangedListener(mNumberWatcher);
		fragment_login_password.addTextChangedListener(mPasswordWatcher);
		// Sets the starting background while both fields are empty.
		changeColor();
	}

	@Override
	@OnClick({R.id.fragment_login_find_regist,
			R.id.fragment_login_find_password, R.id.fragment_login_login,
			R.id.btn_left})
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.fragment_login_login:
				// Checks run in order and only the first failing rule is toasted; requestLogin
				// runs only when every rule passes.
				if (TextUtils.isEmpty(fragment_login_phone.getText().toString())) {
					showToast("请输入手机号");
				} else if (!fragment_login_phone.getText().toString()
						.matches("[1]\\d{10}")) {
					showToast("手机号格式不正确");
				} else if (TextUtils.isEmpty(fragment_login_password.getText()
						.toString())) {
					showToast("请输入密码");
				} else if (!fragment_login_password.getText().toString()
						.matches("([0-9](?=[0-9]*?[a-zA-Z])\\w{5,})|([a-zA-Z](?=[a-zA-Z]*?[0-9])\\w{5,})")) {
					showToast("密码格式不正确");
				} else {
					requestLogin();
				}
				break;
			case R.id.fragment_login_find_regist:
				Intent intent_login = new Intent(this, RegistActivity.class);
				startActivity(intent_login);
				break;
			case R.id.fragment_login_find_password:
				startActivity(new Intent(this, ResetPasswordActivity.class));
				break;
			case R.id.btn_left:
				finish();
			default:
				break;
		}

	}

	private void requestLogin() {
		// dialog is inherited state; a retry from onError reuses the one already shown.
		if (dialog == null) {
			dialog = MyLoadingDialog.getInstance(1);
		}
		SingleVolleyUtil.getInstance(this);
		// Phone, device id, version and a token go in the query string; the password goes only in
		// the POST form body below.
		final String url = SingleVolleyUtil.baseUrl
				+ "s=/ApiV2/User/login&userPhone="
				+ fragment_login_phone.getText().toString() + "&deviceid="
				+ AppUtils.getDeviceId(LoginActivity.this) + "&api_key="
				+ "android" + "&version="
				+ PackageUtils.getLocalVersionName(LoginActivity.this)
				+ "&token="
				+ Util.getToken("ApiV2/User/login",
				PackageUtils.getLocalVersionName(LoginActivity.this));
		// Cancelling aborts the request by URL and drops the dialog, so the next request creates a
		// new one.
		dialog.setOnDialogCancelListener(new MyLoadingDialog.OnDialogCancel() {
			@Override
			public void onCancel() {
				httpHelper.cancel(url);
				dialog = null;
			}
		});
		httpHelper.commonPostRequest(url, new FormBody.Builder().add("password",
				fragment_login_password.getText().toString()).build(), new OKHttpHelper.StartListener() {
					@Override
					public void onStart() {
						if (dialog.isAdded()) {
							dialog.setloading();
						} else {
							try {
								dialog.show(getSupportFragmentManager(),
										"loadingFragment");
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}, new OKHttpHelper.RequestListener() {
					@Override
					public void onSuccess(String response) {
						// 20000 is the code treated as success; user info is stored only when
						// parsing returns an object, but the Intent carries the result in either
						// case.
						if (JsonParse.getCode(response) == 20000) {
							dialog.setFinish();
							dialog = null;
							UserInfo result = JsonParse.getModelValue(response,
									UserInfo.class);
							if (result != null) {
								AppProfile.getInstance(LoginActivity.this).setUserInfo(result);
							}
							JPushHelper.getInstance(getApplicationContext()).resumePush();
							Intent intent = new Intent(LoginActivity.this,
									RegistLoginActivity.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("UserInfo", result);
							intent.putExtras(bundle);
							startActivity(intent);
						} else {
							// Any other code shows the server message in the dialog, clears the
							// stored user info and empties both fields, which also resets the
							// button background through the watchers.
							dialog.setOnDialogDismissListener(new MyLoadingDialog.OnDialogDismiss() {
								@Override
								public void onDismiss() {
									dialog = null;
								}
							});
							dialog.setTextSuccess(JsonParse.getMsg(response));
							AppProfile.getInstance(LoginActivity.this).setUserInfo(null);
							fragment_login_phone.setText("");
							fragment_login_password.setText("");
						}
					}

					@Override
					public void onError() {
						if (dialog != null) {
							// The positive action retries the login with the same dialog; the
							// negative action clears it.
							dialog.setOnDialogPosListener(new MyLoadingDialog.OnDialogPos() {
								@Override
								public void onPos() {
									requestLogin();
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
				}

		);


	}

}

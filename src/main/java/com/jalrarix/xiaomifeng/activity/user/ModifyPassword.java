/*
 * Lets the user set a new password, confirmed by an SMS code sent to the phone number passed in
 * the USERPHONE extra. Tapping the send control starts the TimerHandler countdown on that control
 * and requests a code with a GET. Submitting first checks the password rule in validPwd and then a
 * non-empty code. It then posts the new password in a form body, with the code in the URL. Both
 * requests drive the inherited loading dialog, whose error state offers a retry with the same
 * arguments. A successful change closes the screen; a successful code request only closes the
 * dialog.
 */
package com.jalrarix.xiaomifeng.activity.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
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
import com.jalrarix.xiaomifeng.utils.TimeUtil;
import com.jalrarix.xiaomifeng.view.MyLoadingDialog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.FormBody;

public class ModifyPassword extends BaseActivity implements
		View.OnClickListener {
	private static final boolean DEBUG = false;
	private static final String TAG = "ModifyPassword";
	private EditText vEd_newpassword;
	private EditText vEd_authcode;
	private TextView vTxt_username;
	private TextView vTxt_userphoone;
	private String username;
	private String userphoone;
	private TextView vRegister_sendsms;
	private TextView vModify_submit;
	private RelativeLayout vRl_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modifypassword);
		vRl_title = (RelativeLayout) findViewById(R.id.rl_title);
		TextView title = (TextView) findViewById(R.id.tv_center);
		title.setText(R.string.modifypassword);
		Button btn_back = (Button) findViewById(R.id.btn_left);
		btn_back.setVisibility(View.VISIBLE);
		btn_back.setOnClickListener(this);
		Intent intent = getIntent();
		// Either extra may be missing. The text views then keep their layout text, and an empty
		// phone number makes the send control do nothing.
		username = intent.getStringExtra("USERNAME");
		userphoone = intent.getStringExtra("USERPHONE");
		vTxt_username = (TextView) findViewById(R.id.txt_username);
		vTxt_userphoone = (TextView) findViewById(R.id.txt_userphoone);
		CheckBox checkBox = (CheckBox) findViewById(R.id.fragment_reset_password_display_password);
		// The listener uses vEd_newpassword, which is assigned later in onCreate. It relies on the
		// box not changing state before that assignment.
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Switching between the visible and hidden password variations shows or masks the
				// typed characters without changing the text.
				if (isChecked) {
					// set the password visible
					vEd_newpassword.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				} else {
					vEd_newpassword.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
			}
		});
		if(!TextUtils.isEmpty(username)){
			vTxt_username.setText(username);
		}
		if(!TextUtils.isEmpty(userphoone)){
			vTxt_userphoone.setText(userphoone);

		}

		vEd_authcode = (EditText) findViewById(R.id.ed_authcode);
		vRegister_sendsms = (TextView) findViewById(R.id.register_sendsms);
		vRegister_sendsms.setOnClickListener(this);
		vModify_submit = (TextView) findViewById(R.id.modify_submit);
		vModify_submit.setOnClickListener(this);
		vEd_newpassword = (EditText) findViewById(R.id.ed_newpassword);
		// Binds the countdown to the send control with a length of 90 and the VERIFY_CODE_MESSAGE
		// id. onClick needs it before any code request.
		timeHandler = new TimeUtil.TimerHandler(this, vRegister_sendsms, 90,
				VERIFY_CODE_MESSAGE);
		// Users whose stored type is 2 get the blue title bar, send text, field backgrounds and
		// submit button.
		if(AppProfile.getInstance(this).getUserInfo()!=null&&2 ==AppProfile.getInstance(this).getUserInfo().getType()){
			vRl_title.setBackgroundColor(getResources().getColor(
					R.color.title_bar_bg_blue));
			vRegister_sendsms.
					setTextColor(getResources().getColor( R.color.text_blue));
			vEd_authcode.setBackgroundResource(R.drawable.selector_edit_text_sv);
			vEd_newpassword.setBackgroundResource(R.drawable.selector_edit_text_sv);
			vModify_submit.setBackgroundResource(R.drawable.shape_blue_round);
		}
	}

	/**
	 * 只允许手机号码
	 */
	private TextWatcher mNumberWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Strips every non-digit from the trimmed input. When anything was removed, the field
			// is rewritten and the cursor placed at start. For example, "12a3" becomes "123".
			String input = s.toString().trim();
			// filter the letters and put them to normalStr
			String regex = "[^0-9]";
			Pattern p = Pattern.compile(regex);
			Matcher m = p.matcher(input);
			String normalStr	= m.replaceAll("").trim();

			if (!input.equals(normalStr)) {
				vEd_newpassword.setText(normalStr);
				vEd_newpassword.setSelection(start);
				return;
			}

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.modify_submit:
				// The && short-circuits. A bad password shows only its own toast, and the SMS
				// field is not checked.
				if(validPwd(ModifyPassword.this,vEd_newpassword.getText().toString().toString())&&validSMS()){
					requestmodifyPw(vEd_newpassword.getText().toString().toString(), vEd_authcode.getText().toString());
				}
				break;
			case R.id.register_sendsms:
				if(!TextUtils.isEmpty(userphoone)) {
					// The countdown starts before the request and runs whatever the request's
					// outcome.
					timeHandler.startCountDown();
					requestAuthCode(userphoone);
				}
				break;
			case R.id.btn_left:
				finish();
				break;

			default:
				break;
		}

	}
	/**
	 * 验证密码是否错误
	 *
	 * @param pwd
	 * @param pattern
	 *            规则，可以自选传入
	 * @return 符合则返回null，否则说明错误
	 */
	public static String isPassword(String pwd, String pattern) {
		// A null pattern falls back to 6 to 16 ASCII letters or digits.
		String _pattern = null;
		if (pattern == null) {
			_pattern = "^[A-Za-z0-9]{6,16}$";
		} else {
			_pattern = pattern;
		}
		if (TextUtils.isEmpty(pwd)) {
			return "密码不能为空";
		} else if (!pwd.matches(_pattern)) {
			return "密码格式有误";
		}
		return null;
	}
	public static boolean validPwd(Context act, String password) {
		boolean isValid = true;
		// The first character must start a run of its own kind, letters or digits, that is
		// followed directly by the other kind. The whole string must be at least six word
		// characters. So "abc123" passes, "abcdef" and "ab12" fail, and "1_a234" fails because the
		// underscore breaks the leading run. isPassword runs a second time to get the toast text.
		if (!TextUtils.isEmpty(ModifyPassword.isPassword(password, "([0-9](?=[0-9]*?[a-zA-Z])\\w{5,})|([a-zA-Z](?=[a-zA-Z]*?[0-9])\\w{5,})"))) {
			isValid = false;
			Toast.makeText(act,
					ModifyPassword.isPassword(password, "([0-9](?=[0-9]*?[a-zA-Z])\\w{5,})|([a-zA-Z](?=[a-zA-Z]*?[0-9])\\w{5,})"),
					Toast.LENGTH_SHORT).show();
		}
		return isValid;
	}
	private boolean validSMS() {
		boolean isValid = true;
		String sms = vEd_authcode.getText().toString();
		// Only emptiness is checked; the code's format is left to the server.
		if (TextUtils.isEmpty(sms)) {
			isValid = false;
			Toast.makeText(this, getString(R.string.input_sms),
					Toast.LENGTH_SHORT).show();
		}
		return isValid;
	}

	private void requestmodifyPw(final String pw,final String authCode) {
		// Unlike the other two requests, this one always reassigns dialog from
		// MyLoadingDialog.getInstance(1). onStart shows it without checking isAdded, and any
		// exception from show is swallowed.
		dialog = MyLoadingDialog.getInstance(1);
		SingleVolleyUtil.getInstance(this);
		// The code and ids go in the query string, while the password is sent only in the pw form
		// field.
		String url = SingleVolleyUtil.baseUrl + "s=Api/User/modifyPw&userId="
						+ AppProfile.getInstance(this).getUserInfo().getUserId()+"&authCode="+authCode
						+ "&deviceid=" + AppUtils.getDeviceId(this)+"&city="+ AppProfile.getInstance(this).getUserInfo().getCityKey()
						+ "&api_key=android&version=" + PackageUtils.getLocalVersionName(this);

		httpHelper.commonPostRequest(url, new FormBody.Builder().add("pw", pw).build(), new OKHttpHelper.StartListener() {
			@Override
			public void onStart() {

				try {
					dialog.show(getSupportFragmentManager(), "loadingFragment");
				}catch (Exception e){

				}
			}
		}, new OKHttpHelper.RequestListener() {
			@Override
			public void onSuccess(String result) {
				// Success closes the screen without clearing dialog.
				dialog.setFinish();
				finish();

			}

			@Override
			public void onError() {
				// A retry calls requestmodifyPw again, which reassigns dialog before sending. No
				// negative listener is set on this path.
				if (dialog != null) {
					dialog.setOnDialogPosListener(new MyLoadingDialog.OnDialogPos() {

						@Override
						public void onPos() {
							requestmodifyPw(pw, authCode);
						}
					});
					dialog.setNetWorkError();
				}
			}
		});
	}
	private static final int VERIFY_CODE_MESSAGE = 100;
	private TimeUtil.TimerHandler timeHandler;
	/**
	 * 获取短信验证码
	 *
	 */
	private void requestAuthCode(final String phoneNum) {
		// An existing dialog is reused, so a retry turns the error state back to loading instead
		// of showing a second dialog.
		if(dialog==null) {
			dialog = MyLoadingDialog.getInstance(1);
		}
		SingleVolleyUtil.getInstance(this);

		// Only the phone number, device id and version are sent; asking for a code needs no user
		// id.
		final String url = SingleVolleyUtil.baseUrl + "s=Api/Base/getAuthCode&userphone=" + phoneNum
				+ "&deviceid=" + AppUtils.getDeviceId(this)
				+ "&api_key=android&version=" + PackageUtils.getLocalVersionName(this);
		// Cancelling aborts the request by its URL and clears dialog for the next attempt.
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
				// Success only dismisses and clears the dialog. The screen stays open so the code
				// can be typed.
				dialog.setFinish();
				dialog = null;

			}

			@Override
			public void onError() {
				// A retry sends to the same number and does not restart the countdown. Declining
				// clears dialog, so the next tap builds a new one.
				if(dialog!=null){
					dialog.setOnDialogPosListener(new MyLoadingDialog.OnDialogPos() {
						@Override
						public void onPos() {
							requestAuthCode(phoneNum);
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

/*
 * Runs a two-step change of the bound phone number. In step 1 an SMS code is sent to the current
 * number from the stored profile and submitted with changePhone(1); a reply code of 20000 swaps in
 * the step-2 layout and sets the step field to 2. In step 2 a code is sent to a new number typed
 * by the user and both are submitted with changePhone(2); success saves the number into the stored
 * profile and closes the screen once the result dialog is dismissed. The click handler, both
 * request methods and the timer callbacks share the step field, a lazily created loading dialog
 * and a 90-second ChangeCountDown.
 */
package com.jalrarix.xiaomifeng.activity.user;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.jalrarix.xiaomifeng.utils.Util;
import com.jalrarix.xiaomifeng.view.MyLoadingDialog;

public class ChangeMobileActivity extends BaseActivity {
	@Bind(R.id.btn_left)
	Button btn_left;
	@Bind(R.id.tv_center)
	TextView tv_center;
	@Bind(R.id.changemobile_step_1_desp)
	TextView changemobile_step_1_desp;
	@Bind(R.id.changemobile_step_2_desp)
	TextView changemobile_step_2_desp;
	@Bind(R.id.changemobile_step_1)
	LinearLayout changemobile_step_1;
	@Bind(R.id.changemobile_phone_1)
	TextView changemobile_phone_1;
	@Bind(R.id.changemobile_sendsms)
	TextView changemobile_sendsms;
	@Bind(R.id.changemobile_vercode_1)
	EditText changemobile_vercode_1;
	@Bind(R.id.changemobile_step_2)
	LinearLayout changemobile_step_2;
	@Bind(R.id.changemobile_sendsms_2)
	TextView changemobile_sendsms_2;
	@Bind(R.id.changemobile_phone_2)
	EditText changemobile_phone_2;
	@Bind(R.id.changemobile_vercode_2)
	EditText changemobile_vercode_2;
	@Bind(R.id.changemobile_commit)
	TextView changemobile_commit;

	/**
	 * onClick, getVerifyCode and the timer read this to choose which step's views to use; only a
	 * successful changePhone(1) sets it to 2, and nothing sets it back.
	 */
	int step = 1;// 第几步 1 第一次验证 2第二次验证

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changemobile);
		ButterKnife.bind(this);
		initViews();
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops pending ticks that would otherwise keep updating the send buttons after
		// the activity is destroyed.
		if (changeCountDown != null) {
			changeCountDown.cancel();
		}
		super.onDestroy();
	}

	private void initViews() {
		tv_center.setText("修改绑定手机");
		btn_left.setVisibility(View.VISIBLE);
		// The current number is read from the stored profile into a TextView, so in step 1 it is
		// shown and cannot be edited.
		changemobile_phone_1.setText(AppProfile.getInstance(this).getUserInfo().getPhone());
		changemobile_vercode_1.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Only the commit button's look changes at exactly 4 characters; onClick checks
				// the length again, so the background does not block a submit.
				if (s.toString().length() == 4) {
					changemobile_commit.setBackground(getResources().getDrawable(R.drawable.shape_regist_enable));
				} else {
					changemobile_commit.setBackground(getResources().getDrawable(R.drawable.shape_regist_noenable));
				}
			}
		});

		changemobile_phone_2.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The pattern needs 11 digits starting with 1: 13800138000 turns the send text
				// green, while 1380013800 (10 digits) or 23800138000 leaves it grey. The color is
				// only a hint, because getVerifyCode repeats the check.
				if (!TextUtils.isEmpty(s.toString()) && s.toString().matches("[1]\\d{10}")) {
					changemobile_sendsms_2.setTextColor(Color.parseColor("#00c15c"));
				} else {
					changemobile_sendsms_2.setTextColor(Color.parseColor("#929090"));
				}
				// The number and code watchers both call checkColor, so the commit button reflects
				// both fields whichever one changed last.
				checkColor();
			}
		});

		changemobile_vercode_2.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				checkColor();
			}
		});
	}

	private void checkColor() {
		// Commit looks enabled only when the new number passes the 11-digit pattern and the code
		// has exactly 4 characters, e.g. 13800138000 with 1234.
		if (!TextUtils.isEmpty(changemobile_phone_2.getText().toString())
				&& changemobile_phone_2.getText().toString().matches("[1]\\d{10}")
				&& !TextUtils.isEmpty(changemobile_vercode_2.getText().toString())
				&& changemobile_vercode_2.getText().toString().length() == 4) {
			changemobile_commit.setBackgroundResource(R.drawable.shape_regist_enable);
		} else {
			changemobile_commit.setBackgroundResource(R.drawable.shape_regist_noenable);
		}
	}

	@OnClick({R.id.changemobile_sendsms, R.id.changemobile_commit,R.id.btn_left,R.id.changemobile_sendsms_2})
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btn_left:
				finish();
				break;
			case R.id.changemobile_sendsms:
			case R.id.changemobile_sendsms_2:
				// Each send tap makes a new 90000 ms timer that ticks every 1000 ms, but the timer
				// only starts after the server accepts the request in getVerifyCode.
				changeCountDown = new ChangeCountDown(90000, 1000);
				getVerifyCode();
				break;
			case R.id.changemobile_commit:
				// Step 1 needs exactly 4 code characters. Step 2 checks, in order, for an empty
				// number, a bad number format and an empty code, with a separate toast for each;
				// it does not check the code's length.
				if (step == 1) {
					if (changemobile_vercode_1.getText().toString().length() == 4) {
						changePhone(1);
					} else {
						showTextToast("请输入验证码");
					}
				} else if (step == 2) {
					if (TextUtils.isEmpty(changemobile_phone_2.getText().toString())) {
						showTextToast("请填写正确的手机号码");
					} else if (!changemobile_phone_2.getText().toString().matches("[1]\\d{10}")) {
						showTextToast("手机号格式不正确");
					} else if (TextUtils.isEmpty(changemobile_vercode_2.getText().toString())) {
						showTextToast("请输入验证码");
					} else {
						changePhone(2);
					}
				}
				break;
		}
	}

	private void getVerifyCode() {
		// In step 2, an empty or malformed new number makes the tap do nothing: no dialog appears
		// and no request is sent.
		if (step == 2 && (TextUtils.isEmpty(changemobile_phone_2.getText().toString()) || !changemobile_phone_2.getText()
				.toString().matches("[1]\\d{10}"))) {
			return;
		}
		// The dialog is reused while a request runs and set to null after each finish, cancel or
		// dismissal, so the next request builds a fresh one.
		if (dialog == null) {
			dialog = MyLoadingDialog.getInstance(1);
		}
		// In step 1 the code goes to the current number; in step 2 it goes to the new number typed
		// by the user.
		String url = SingleVolleyUtil.getInstance(this).baseUrl + "s=Api/Base/getAuthCode" + "&" + "userphone="
				+ (step == 1 ? changemobile_phone_1.getText().toString() : changemobile_phone_2.getText().toString()) + "&" + "deviceid="
				+ AppUtils.getDeviceId(ChangeMobileActivity.this) + "&" + "api_key=android" + "&" + "version=" + PackageUtils
				.getLocalVersionName(ChangeMobileActivity.this);
		final String finalUrl = url;
		// Cancelling the dialog aborts the request by its URL, so the URL is kept in a final local
		// that the listener can capture.
		dialog.setOnDialogCancelListener(new MyLoadingDialog.OnDialogCancel() {

			@Override
			public void onCancel() {
				httpHelper.cancel(finalUrl);
				dialog = null;
			}
		});
		httpHelper.commonGetRequest(url, new OKHttpHelper.StartListener() {
			@Override
			public void onStart() {
				// On a retry the dialog is already shown, so it only switches back to loading
				// instead of being shown twice. If show throws, the exception is only logged.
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
			public void onSuccess(String response) {
				dialog.setFinish();
				dialog = null;
				// A result of 1 starts the countdown, which locks the matching send button and
				// counts down its label; any other result shows the server message and leaves the
				// button usable.
				if (JsonParse.getResult(response) == 1) {
					changeCountDown.start();
				} else {
					showToast(JsonParse.getMsg(response));
				}
			}

			@Override
			public void onError() {
				// If the dialog was cancelled in the meantime it is null and the error is dropped.
				// Otherwise the dialog offers a retry that calls getVerifyCode again with the same
				// dialog, or a negative choice that clears it.
				if (dialog != null) {
					dialog.setOnDialogPosListener(new MyLoadingDialog.OnDialogPos() {

						@Override
						public void onPos() {
							getVerifyCode();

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

	/**
	 * 验证手机号
	 *
	 * @param step  1第一次验证 2第二次验证
	 */
	private void changePhone(final int step) {
		// The step parameter hides the step field, so the URL and the reply handling use the step
		// that was submitted, not whatever the field holds when the reply arrives.
		if (dialog == null) {
			dialog = MyLoadingDialog.getInstance(1);
		}
		// The user id comes from the UserInfo extra of the launching intent, the number and code
		// come from the current step's views, and Util.getToken builds the token from the API path
		// and the app version.
		String url = SingleVolleyUtil.getInstance(this).baseUrl + "s=/ApiV2/User/changePhone" + "&step=" + step + "&"
				+ "userId=" + ((UserInfo) getIntent().getExtras().getSerializable("UserInfo")).getUserId() + "&userphone="
				+ (step == 1 ?  changemobile_phone_1.getText().toString() : changemobile_phone_2.getText().toString()) + "&authCode="
				+ (step == 1 ? changemobile_vercode_1.getText().toString() : changemobile_vercode_2.getText().toString()) + "&deviceid="
				+ AppUtils.getDeviceId(ChangeMobileActivity.this) + "&api_key=android" + "&version=" + PackageUtils.getLocalVersionName
				(ChangeMobileActivity.this) + "&" + "token=" + Util.getToken("ApiV2/User/changePhone", PackageUtils
				.getLocalVersionName(ChangeMobileActivity.this));
		final String finalUrl = url;
		dialog.setOnDialogCancelListener(new MyLoadingDialog.OnDialogCancel() {

			@Override
			public void onCancel() {
				httpHelper.cancel(finalUrl);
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
			public void onSuccess(String response) {
				// Success here means code 20000, while getVerifyCode checks for result 1.
				if (JsonParse.getCode(response) == 20000) {
					if (step == 1) {
						// Moving to step 2 hides step 1, highlights the step-2 label, clears the
						// old code, resets both send buttons and stops the timer, so the new step
						// starts with a usable send button.
						changemobile_step_1.setVisibility(View.GONE);
						changemobile_step_2.setVisibility(View.VISIBLE);
						changemobile_step_1_desp.setTextColor(Color.parseColor("#666666"));
						changemobile_step_2_desp.setTextColor(getResources().getColor(R.color.text_green));
						changemobile_commit.setBackground(getResources().getDrawable(R.drawable.shape_regist_noenable));
						changemobile_vercode_1.setText("");
						changemobile_sendsms.setClickable(true);
						changemobile_sendsms_2.setClickable(true);
						changemobile_sendsms.setText("获取验证码");
						changemobile_sendsms_2.setText("获取验证码");
						changemobile_commit.setText("确定");
						if (changeCountDown != null) {
							changeCountDown.cancel();
						}
						// The class name is needed because the parameter named step hides the
						// field.
						ChangeMobileActivity.this.step = 2;
						dialog.setFinish();
						dialog = null;
					} else if (step == 2) {
						// The new number is written back into the stored profile so code reading
						// AppProfile sees it; finish waits until the success dialog is dismissed.
						UserInfo userInfo = AppProfile.getInstance(ChangeMobileActivity.this).getUserInfo();
						userInfo.setPhone(changemobile_phone_2.getText().toString());
						AppProfile.getInstance(ChangeMobileActivity.this).setUserInfo(userInfo);
						dialog.setOnDialogDismissListener(new MyLoadingDialog.OnDialogDismiss() {
							@Override
							public void onDismiss() {
								dialog = null;
								finish();
							}
						});
						dialog.setTextImageSuccess(JsonParse.getMsg(response));
					}
				} else {
					// Any other code shows the server message in the dialog and keeps the current
					// step, so the user can correct the input and commit again.
					dialog.setOnDialogDismissListener(new MyLoadingDialog.OnDialogDismiss() {
						@Override
						public void onDismiss() {
							dialog = null;
						}
					});
					dialog.setTextSuccess(JsonParse.getMsg(response));
				}

			}

			@Override
			public void onError() {
				if (dialog != null) {
					// Retry sends the same step again through changePhone; the negative choice
					// only clears the dialog.
					dialog.setOnDialogPosListener(new MyLoadingDialog.OnDialogPos() {

						@Override
						public void onPos() {
							changePhone(step);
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

	/**
	 * A new timer is assigned on each send tap in onClick; it is cancelled in onDestroy and when
	 * step 1 succeeds.
	 */
	ChangeCountDown changeCountDown;

	class ChangeCountDown extends CountDownTimer {



		public ChangeCountDown(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// millisUntilFinished / 1000 uses integer division, so 89500 ms shows 89. The button
			// stays unclickable for the whole countdown, and the step field at tick time decides
			// which button is updated.
			if (step == 1) {
				changemobile_sendsms.setClickable(false);
				changemobile_sendsms.setText(millisUntilFinished / 1000 + "秒后重发");
			} else {
				changemobile_sendsms_2.setClickable(false);
				changemobile_sendsms_2.setText(millisUntilFinished / 1000 + "秒后重发");
			}
		}

		@Override
		public void onFinish() {
			// When the countdown ends, the button chosen by the step field gets a retry label and
			// becomes clickable again.
			if (step == 1) {
				changemobile_sendsms.setText("重新验证");
				changemobile_sendsms.setClickable(true);
			} else {
				changemobile_sendsms_2.setText("重新验证");
				changemobile_sendsms_2.setClickable(true);
			}
		}
	}

}

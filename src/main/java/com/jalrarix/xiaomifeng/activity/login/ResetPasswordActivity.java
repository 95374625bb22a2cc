/*
 * Drives a password-reset screen: the user enters a phone number, requests an SMS code, then
 * submits that code with a new password. Three text watchers re-run checkColor after each edit, so
 * the submit button is enabled only while the phone, code and password pass validation; onClick
 * checks the same rules again before sending anything. requestAuthCode and requestReset share the
 * inherited loading dialog and HTTP helper. A successful code request starts the 60-second
 * TimeCount, which blocks resending until it ends, and onDestroy cancels it.
 */
package com.jalrarix.xiaomifeng.activity.login;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import com.jalrarix.xiaomifeng.network.OKHttpHelper;
import com.jalrarix.xiaomifeng.network.SingleVolleyUtil;
import com.jalrarix.xiaomifeng.view.MyLoadingDialog;

import okhttp3.FormBody;

public class ResetPasswordActivity extends BaseActivity implements
        View.OnClickListener {

    private static final String TAG = "ResetPasswordActivity";
    @Bind(R.id.tv_center)
    TextView tv_center;
    @Bind(R.id.btn_left)
    Button btn_left;

    @Bind(R.id.reset_phone)
    EditText reset_phone;
    @Bind(R.id.reset_password)
    EditText reset_password;
    @Bind(R.id.reset_vercode)
    TextView reset_vercode;
    @Bind(R.id.reset_sendsms)
    TextView reset_sendsms;
    @Bind(R.id.reset_submit)
    TextView reset_submit;

    /**
     * Created once in initViews and reused; start is called only after a code request succeeds.
     */
    private TimeCount time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        // Must run before initViews, which dereferences the bound fields.
        ButterKnife.bind(this);

        initViews();
    }

    @Override
    protected void onDestroy() {
        // Stops pending ticks so TimeCount no longer updates reset_sendsms after the activity is
        // destroyed.
        if (time != null) {
            time.cancel();
        }
        super.onDestroy();
    }

    private void initViews() {
        tv_center.setText("找回密码");
        btn_left.setVisibility(View.VISIBLE);

        reset_password.addTextChangedListener(mPasswordWatcher);
        reset_phone.addTextChangedListener(phoneWatcher);
        reset_vercode.addTextChangedListener(codeWatcher);

        // 60000 ms in 1000 ms steps gives about sixty ticks, each shown as the seconds left.
        time = new TimeCount(60000, 1000);

        // Runs once at start so the submit button begins disabled while the fields are empty.
        checkColor();
    }

    @OnClick({R.id.btn_left, R.id.reset_sendsms, R.id.reset_submit})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reset_sendsms:
                // The phone rule is a full match of a 1 followed by ten digits, eleven digits in
                // all: 13800000000 passes, while 1380000000 (ten digits) does not. An invalid
                // number makes the tap do nothing.
                if (!TextUtils.isEmpty(reset_phone.getText().toString()) && reset_phone.getText().toString().matches("[1]\\d{10}")) {
                    requestAuthCode(reset_phone.getText().toString());
                }
                break;
            case R.id.reset_submit:
                // Repeats checkColor's test as a second gate. The password needs at least six word
                // characters mixing letters and digits: it starts with a digit and its first
                // non-digit is a letter, or it starts with a letter and its first non-letter is a
                // digit. So 1a2345 and abc123 match, but 123456 and abcdef do not.
                if (!TextUtils.isEmpty(reset_phone.getText().toString()) && reset_phone.getText().toString().matches("[1]\\d{10}")
                        && !TextUtils.isEmpty(reset_vercode.getText().toString())
                        && !TextUtils.isEmpty(reset_password.getText().toString())
                        && reset_password.getText().toString().matches("([0-9](?=[0-9]*?[a-zA-Z])\\w{5,})|([a-zA-Z](?=[a-zA-Z]*?[0-9])\\w{5,})")) {
                    requestReset(reset_phone.getText().toString(), reset_password.getText().toString(), reset_vercode.getText().toString());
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
     * 验证短信验证码信息
     *
     * @return true 验证有效 false 验证无效
     */
    private boolean validSMS() {
        // Any non-empty text counts as valid; an empty field returns false and shows the input_sms
        // toast.
        boolean isValid = true;
        String sms = reset_vercode.getText().toString();
        if (TextUtils.isEmpty(sms)) {
            isValid = false;
            Toast.makeText(this, getString(R.string.input_sms),
                    Toast.LENGTH_SHORT).show();
        }
        return isValid;
    }

    private void requestAuthCode(final String phoneNum) {
        // Reuses a dialog left by an earlier failed attempt, so a retry updates that same dialog
        // instead of opening a second one.
        if (dialog == null) {
            dialog = MyLoadingDialog.getInstance(1);
        }
        SingleVolleyUtil.getInstance(this);
        // The full URL also serves as the key that the cancel listener passes to
        // httpHelper.cancel.
        final String url = SingleVolleyUtil.baseUrl
                + "s=Api/Base/getAuthCode" + "&userphone=" + phoneNum
                + "&deviceid=" + AppUtils.getDeviceId(this)
                + "&api_key=android&version="
                + PackageUtils.getLocalVersionName(this);
        dialog.setOnDialogCancelListener(new MyLoadingDialog.OnDialogCancel() {
            @Override
            public void onCancel() {
                httpHelper.cancel(url);
                // Clearing the field makes the next request build a new dialog.
                dialog = null;
            }
        });
        httpHelper.commonGetRequest(url, new OKHttpHelper.StartListener() {
            @Override
            public void onStart() {
                // On a retry the dialog is already showing, so it switches back to its loading
                // state instead of being shown again. Any exception from show is printed and
                // otherwise ignored.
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
                dialog.setFinish();
                // The countdown starts only after the request succeeds, so a failed request leaves
                // the send button usable.
                time.start();
                dialog = null;
            }

            @Override
            public void onError() {
                // Skipped when the dialog was cancelled in the meantime. Otherwise the dialog
                // becomes an error prompt: positive retries with the same number, and negative
                // drops the dialog.
                if (dialog != null) {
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

    private void requestReset(final String phoneNum, final String password, final String authCode) {
        if (dialog == null) {
            dialog = MyLoadingDialog.getInstance(1);
        }
        SingleVolleyUtil.getInstance(this);
        // Only authCode is URI-encoded here. The new password travels in the POST body as
        // newPassword rather than in the URL, and userId comes from the stored profile.
        final String url = SingleVolleyUtil.baseUrl
                + "s=Api/User/resetPassword" + "&userPhone=" + phoneNum
                + "&authCode=" + Uri.encode(authCode) +
                "&userId=" + AppProfile.getInstance(this).getUserInfo().getUserId() +
                "&deviceid=" + AppUtils.getDeviceId(this)
                + "&api_key=android&version="
                + PackageUtils.getLocalVersionName(this);
        dialog.setOnDialogCancelListener(new MyLoadingDialog.OnDialogCancel() {
            @Override
            public void onCancel() {
                httpHelper.cancel(url);
                dialog = null;
            }
        });
        httpHelper.commonPostRequest(url, new FormBody.Builder().add("newPassword", password).build(), new OKHttpHelper.StartListener() {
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
                dialog.setFinish();
                dialog = null;
                // Success clears the dialog and then closes the screen.
                finish();
            }

            @Override
            public void onError() {
                if (dialog != null) {
                    dialog.setOnDialogPosListener(new MyLoadingDialog.OnDialogPos() {
                        @Override
                        public void onPos() {
                            // Retries with the same three values captured from the original call.
                            requestReset(phoneNum, password, authCode);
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
     * Drives reset_sendsms: it makes the view unclickable while counting and makes it clickable
     * again with a resend label at the end.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            reset_sendsms.setText("重新验证");
            reset_sendsms.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            reset_sendsms.setClickable(false);
            // Integer division floors the value: 59400 ms left shows as 59.
            reset_sendsms.setText(millisUntilFinished / 1000 + "秒后重发");

        }
    }

    /**
     * Rejects any edit that leaves a character outside A–Z, a–z or 0–9 by putting back the text
     * from before the edit.
     */
    TextWatcher mPasswordWatcher = new TextWatcher() {
        String beforeString;

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            for (int i = 0; i < s.length(); i++) {
                if (!String.valueOf(s.charAt(i)).matches("[a-zA-Z0-9]")) {
                    // setText runs this watcher again on the restored text, then the cursor moves
                    // to the edit's start offset. beforeString was trimmed when it was saved.
                    reset_password.setText(beforeString);
                    reset_password.setSelection(start);
                    Toast.makeText(ResetPasswordActivity.this, "输入格式有误，请您重新输入", Toast.LENGTH_SHORT).show();
                    break;
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            beforeString = s.toString().trim();
        }

        @Override
        public void afterTextChanged(Editable s) {
            checkColor();
        }
    };

    TextWatcher phoneWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The color only signals whether the number is valid, since the tap handler does its
            // own check. The label is reset in both branches.
            if (!TextUtils.isEmpty(s.toString()) && s.toString().matches("[1]\\d{10}")) {
                reset_sendsms.setTextColor(Color.parseColor("#00c15c"));
                reset_sendsms.setText("获取验证码");
            } else {
                reset_sendsms.setTextColor(Color.parseColor("#929090"));
                reset_sendsms.setText("获取验证码");
            }
            checkColor();
        }
    };
    TextWatcher codeWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            checkColor();
        }
    };

    /**
     * Sets background, clickable and enabled together, using the same phone, non-empty code and
     * password rules as the submit branch of onClick.
     */
    private void checkColor() {
        if (!TextUtils.isEmpty(reset_phone.getText().toString()) && reset_phone.getText().toString().matches("[1]\\d{10}")
                && !TextUtils.isEmpty(reset_vercode.getText().toString())
                && !TextUtils.isEmpty(reset_password.getText().toString())
                && reset_password.getText().toString().matches("([0-9](?=[0-9]*?[a-zA-Z])\\w{5,})|([a-zA-Z](?=[a-zA-Z]*?[0-9])\\w{5,})")) {
            reset_submit.setBackgroundResource(R.drawable.shape_regist_enable);
            reset_submit.setClickable(true);
            reset_submit.setEnabled(true);
        } else {
            reset_submit.setBackgroundResource(R.drawable.shape_regist_noenable);
            reset_submit.setClickable(false);
            reset_submit.setEnabled(false);
        }
    }
}

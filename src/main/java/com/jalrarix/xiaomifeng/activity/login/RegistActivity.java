/*
 * Runs the phone-number registration form: the user enters a number, picks a city, requests an SMS
 * code, sets a password and accepts the user agreement. The form is then posted, and the returned
 * user is stored before MoreInfoActivity opens. The text watchers and the city and agreement
 * handlers all call checkColor, which restyles the confirm button as the form becomes complete or
 * incomplete; onClick repeats the same checks before submitting. Both network calls share the
 * inherited dialog field, which is created on demand and set back to null on the paths that close
 * it. A countdown timer locks the send-code control for 90 seconds after a code is sent.
 */
package com.jalrarix.xiaomifeng.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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

/**
 * 注册页面
 */
public class RegistActivity extends BaseActivity {
    @Bind(R.id.tv_center)
    TextView tv_center;
    @Bind(R.id.btn_left)    Button   btn_left;
    @Bind(R.id.btn_right)    Button   btn_right;
    @Bind(R.id.register_phone)  EditText register_phone;
    @Bind(R.id.register_vercode)    EditText register_vercode;
    @Bind(R.id.register_password)   EditText register_password;
    @Bind(R.id.register_sendsms)    TextView register_sendsms;
    @Bind(R.id.register_confirm)    TextView register_confirm;
    @Bind(R.id.register_loc_city)   TextView register_loc_city;
    @Bind(R.id.register_desp_text)  TextView register_desp_text;
    @Bind(R.id.register_desp_image) ImageView register_desp_image;

    /**
     * Matched in onActivityResult to recognise the city picker's reply.
     */
    int                REQUEST_CODE_CHOOSE_CITY = 101;
    /**
     * Created anew on each valid send-code tap, but started only once the server confirms that the
     * code was sent.
     */
    TimeCount          time;
    /**
     * The agreement starts out accepted and is toggled by tapping either the agreement text or the
     * image.
     */
    boolean            isChecked                = true;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must come before ButterKnife.bind, which finds the views in this layout,
        // and both must run before initViews uses the bound fields.
        setContentView(R.layout.activity_regist);
        ButterKnife.bind(this);
        initViews();

    }

    private void initViews() {
        btn_right.setText("登录");
        btn_right.setVisibility(View.VISIBLE);
        tv_center.setText(R.string.register);
        btn_left.setVisibility(View.VISIBLE);
        register_password.addTextChangedListener(mPasswordWatcher);
        register_phone.addTextChangedListener(phoneWatcher);
        register_vercode.addTextChangedListener(codeWatcher);

        // The tag holds the chosen city key, and an empty string means no city has been picked
        // yet. It has to be set here because checkColor and onClick call getTag().toString(),
        // which would throw on a null tag.
        register_loc_city.setTag("");
        String desp = "我已阅读并同意《用户协议》";
        final SpannableString spannableString = new SpannableString(desp);

        // Only the bracketed agreement title becomes a link, because the span runs from the prefix
        // length to the full length. It is drawn without an underline and in a fixed colour.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(RegistActivity.this, ProtocalActivity.class);
                startActivity(intent);
            }

            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(Color.parseColor("#929090"));
            }
        }, "我已阅读并同意".length(), desp.length(), Spannable
                .SPAN_EXCLUSIVE_EXCLUSIVE);

        register_desp_text.setText(spannableString);
        register_desp_text.setHighlightColor(Color.TRANSPARENT);
        // Without LinkMovementMethod, taps on the ClickableSpan are not delivered. The transparent
        // highlight stops the link area from tinting while pressed.
        register_desp_text.setMovementMethod(LinkMovementMethod.getInstance());
        // Paints the confirm button for the initial, empty form.
        checkColor();
    }

    @OnClick({R.id.btn_left, R.id.btn_right, R.id.register_sendsms, R.id.register_confirm, R.id.register_loc_city, R.id.register_desp_text, R.id.register_desp_image})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.register_sendsms:
                //发送短信验证码
                if (!TextUtils.isEmpty(register_phone.getText().toString()) && register_phone.getText().toString().matches("[1]\\d{10}")) {
                    // 90000 ms in 1000 ms steps gives a 90-second lock. The timer is not started
                    // here; getVerifyCode starts it on success.
                    time = new TimeCount(90000, 1000);
                    getVerifyCode();
                }
                break;
            case R.id.register_confirm:
                //确认提交注册
                if (TextUtils.isEmpty(register_phone.getText().toString())) {
                    showToast("请输入手机号");
                    return;
                }
                if (!register_phone.getText().toString().matches("[1]\\d{10}")) {
                    showToast("手机号格式不正确");
                    return;
                }
                if (register_loc_city.getTag().toString().equals("")) {
                    showToast("请选择所在城市");
                    return;
                }
                if (TextUtils.isEmpty(register_vercode.getText().toString())) {
                    showToast("请输入验证码");
                    return;
                }
                if (TextUtils.isEmpty(register_password.getText().toString())) {
                    showToast("请输入密码");
                    return;
                }
                // The first character must be a letter or a digit, the first character after the
                // opening run of that kind must be of the other kind, and \w{5,} needs at least
                // five more word characters. So abc123 passes, 123456 and abcdef fail, and a_1234
                // fails because an underscore follows the letters.
                if (!register_password.getText().toString().matches("([0-9](?=[0-9]*?[a-zA-Z])\\w{5,})|([a-zA-Z](?=[a-zA-Z]*?[0-9])\\w{5,})")) {
                    showToast("密码格式不正确");
                    return;
                }
                // checkColor mirrors these checks but only restyles the button and never disables
                // it, so these checks are what actually block submission.
                if (!isChecked) {
                    showToast("请同意用户协议");
                    return;
                }
                requestRegist(register_phone.getText().toString(), register_password.getText().toString(), register_vercode.getText().toString());

                break;
            case R.id.register_loc_city:
                Intent intent = new Intent(RegistActivity.this, ChangeCityActivity.class);
                // The picked city comes back in onActivityResult under REQUEST_CODE_CHOOSE_CITY.
                startActivityForResult(intent, REQUEST_CODE_CHOOSE_CITY);
                break;
            case R.id.register_desp_image:
            case R.id.register_desp_text:
                // The image is swapped before the flag flips, so it always shows the new state.
                if (isChecked) {
                    register_desp_image.setImageResource(R.drawable.ic_regist_nocheck);
                } else {
                    register_desp_image.setImageResource(R.drawable.ic_regist_check);
                }
                isChecked = !isChecked;
                checkColor();
                break;
            case R.id.btn_left:
                finish();
                break;
            case R.id.btn_right:
                Intent intent_login = new Intent(RegistActivity.this, LoginActivity.class);
                startActivity(intent_login);
                break;

        }
    }

    private void getVerifyCode() {

        // Reuses the dialog while it is still set, for example when the network-error retry calls
        // this method again from inside the same dialog.
        if (dialog == null)
            dialog = MyLoadingDialog.getInstance(1);
        // Called before the static baseUrl is read.
        SingleVolleyUtil.getInstance(this);
        // Every parameter travels in the query string, and the token is derived from the API path
        // and the app version.
        final String url = SingleVolleyUtil.baseUrl + "s=/ApiV2/Base/getAuthCode&userphone=" + register_phone.getText().toString() + "&deviceid=" + AppUtils.getDeviceId(this) + "&api_key=android&version=" + PackageUtils.getLocalVersionName(this) + "&token=" + Util.getToken("ApiV2/Base/getAuthCode", PackageUtils.getLocalVersionName(this));
        dialog.setOnDialogCancelListener(new MyLoadingDialog.OnDialogCancel() {
            @Override
            public void onCancel() {
                // Cancelling aborts the request by its URL and drops the dialog, so the next
                // request creates a fresh one.
                httpHelper.cancel(url);
                dialog = null;
            }
        });
        httpHelper.commonGetRequest(url, new OKHttpHelper.StartListener() {
            @Override
            public void onStart() {
                // If the dialog is already showing, as on a retry, it switches back to its loading
                // state rather than being shown twice. A failing show is only logged.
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
            public void onSuccess(String string) {
                if (JsonParse.getResult(string) == 1) {
                    // The countdown starts only on a result of 1, so a refused or failed request
                    // leaves the send control usable.
                    time.start();
                    dialog.setFinish();
                    dialog = null;
                } else {
                    // On a refusal the server's message is shown in the dialog, and the field is
                    // cleared once the user dismisses it.
                    dialog.setOnDialogDismissListener(new MyLoadingDialog.OnDialogDismiss() {
                        @Override
                        public void onDismiss() {
                            dialog = null;
                        }
                    });
                    dialog.setTextSuccess(JsonParse.getMsg(string));
                }
            }

            @Override
            public void onError() {
                if (dialog != null) {

                    // The positive button retries through the same dialog, and the negative button
                    // drops it.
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

    private void requestRegist(final String userphone, final String password, final String authcode) {
        if (dialog == null)
            dialog = MyLoadingDialog.getInstance(1);
        SingleVolleyUtil.getInstance(this);
        // The phone, code, device id and city key go in the query string, while the password goes
        // only in the POST form body below.
        final String url = SingleVolleyUtil.baseUrl + "s=Api/User/telRegister&userphone=" + userphone + "&authcode=" + authcode + "&deviceid=" + AppUtils.getDeviceId(this) + "&city=" + register_loc_city.getTag().toString() + "&api_key=android&version=" + PackageUtils.getLocalVersionName(this);
        dialog.setOnDialogCancelListener(new MyLoadingDialog.OnDialogCancel() {
            @Override
            public void onCancel() {
                httpHelper.cancel(url);
                dialog = null;
            }
        });
        httpHelper.commonPostRequest(url, new FormBody.Builder().add("password", password).build(), new OKHttpHelper.StartListener() {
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
            public void onSuccess(String string) {
                if (JsonParse.getResult(string) == 1) {

                    dialog.setFinish();
                    dialog = null;
                    // The parsed user is saved only when it is non-null, but it is put into the
                    // bundle for MoreInfoActivity in either case, together with currentFrom set to
                    // 1.
                    UserInfo result = JsonParse.getModelValue(string, UserInfo.class);
                    if (result != null) {
                        AppProfile.getInstance(RegistActivity.this).setUserInfo(result);
                    }
                    JPushHelper.getInstance(getApplicationContext()).resumePush();
                    Intent intent = new Intent(RegistActivity.this, MoreInfoActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("UserInfo", result);
                    bundle.putInt("currentFrom", 1);
                    intent.putExtras(bundle);
                    startActivity(intent);

                } else {
                    dialog.setOnDialogDismissListener(new MyLoadingDialog.OnDialogDismiss() {
                        @Override
                        public void onDismiss() {
                            dialog = null;
                        }
                    });
                    dialog.setTextSuccess(JsonParse.getMsg(string));
                }
            }

            @Override
            public void onError() {
                // Offers the same retry choice as getVerifyCode, re-sending the captured phone,
                // password and code.
                dialog.setOnDialogPosListener(new MyLoadingDialog.OnDialogPos() {
                    @Override
                    public void onPos() {
                        requestRegist(userphone, password, authcode);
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
        });
    }

    /*设置验证码时间*/
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * Runs once the 90 seconds are up, restoring the resend label and making the control
         * clickable again.
         */
        @Override
        public void onFinish() {
            register_sendsms.setText("重新验证");
            register_sendsms.setClickable(true);
        }

        /**
         * The remaining time is cut to whole seconds, so 89400 ms shows 89. Clickability is
         * switched off on every tick.
         */
        @Override
        public void onTick(long millisUntilFinished) {
            register_sendsms.setClickable(false);
            register_sendsms.setText(millisUntilFinished / 1000 + "秒后重发");
        }
    }

    TextWatcher mPasswordWatcher = new TextWatcher() {
        // Holds the trimmed text from before the current edit, so a rejected edit can be rolled
        // back.
        String beforeString;

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // On the first character that is not an ASCII letter or digit, the text is restored,
            // the cursor is put back at the edit's start, and a toast is shown. The setText
            // re-enters this watcher, but the restored text contains only letters and digits, so
            // the scan finds nothing.
            for (int i = 0; i < s.length(); i++) {
                if (!String.valueOf(s.charAt(i)).matches("[a-zA-Z0-9]")) {
                    register_password.setText(beforeString);
                    register_password.setSelection(start);
                    Toast.makeText(RegistActivity.this, "输入格式有误，请您重新输入", Toast.LENGTH_SHORT).show();
                    break;
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            beforeString = s.toString().trim();
        }

        @Override
        public void afterTextChanged(Editable s) {
            checkColor();
        }
    };
    TextWatcher phoneWatcher  = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The send-code text gets one colour for a valid 11-digit number and another for empty
            // or invalid input.
            if (!TextUtils.isEmpty(s.toString())) {
                if (s.toString().matches("[1]\\d{10}")) {
                    register_sendsms.setTextColor(Color.parseColor("#00c15c"));
                } else {
                    register_sendsms.setTextColor(Color.parseColor("#929090"));
                }
            } else {
                register_sendsms.setTextColor(Color.parseColor("#929090"));
            }
            checkColor();
        }
    };
    TextWatcher codeWatcher   = new TextWatcher() {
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
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores cancelled picks and other request codes. The null check on data guards the
        // getStringExtra calls.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_CHOOSE_CITY && data != null) {
            String cityName = data.getStringExtra("city_name");
            String cityKey = data.getStringExtra("city_key");

            register_loc_city.setText(cityName);
            // The key goes into the tag that checkColor, onClick and requestRegist read; the name
            // is only displayed.
            register_loc_city.setTag(cityKey);
            // The chosen city is also written into the stored user profile.
            UserInfo userInfo = AppProfile.getInstance(this).getUserInfo();
            userInfo.setCityKey(cityKey);
            userInfo.setCityName(cityName);
            AppProfile.getInstance(this).setUserInfo(userInfo);
            checkColor();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops pending ticks from touching the send-code view after the activity is
        // gone. The timer is null if no code was ever requested.
        if (time != null) {
            time.cancel();
        }
        super.onDestroy();
    }

    /**
     * Applies the same conditions as the confirm branch of onClick, without toasts, and only picks
     * one of two backgrounds for the confirm button.
     */
    private void checkColor() {
        if (!TextUtils.isEmpty(register_phone.getText().toString()) &&
                register_phone.getText().toString().matches("[1]\\d{10}") &&
                !register_loc_city.getTag().toString().equals("") &&
                !TextUtils.isEmpty(register_vercode.getText().toString()) &&
                isChecked == true &&
                !TextUtils.isEmpty(register_password.getText().toString()) &&
                register_password.getText().toString().matches("([0-9](?=[0-9]*?[a-zA-Z])\\w{5,})|([a-zA-Z](?=[a-zA-Z]*?[0-9])\\w{5,})")) {
            register_confirm.setBackgroundResource(R.drawable.shape_regist_enable);
        } else {
            register_confirm.setBackgroundResource(R.drawable.shape_regist_noenable);
        }
    }

}

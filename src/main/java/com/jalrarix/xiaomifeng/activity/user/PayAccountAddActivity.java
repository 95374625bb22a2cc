/*
 * Lets the signed-in user add a payee account through one of two tabs, an Alipay tab and a
 * bank-card tab. Each tab has a phone number, a 4-character SMS code and an optional name and
 * 18-character ID. Text watchers recolour each tab's code-request and submit controls as the
 * fields change, while onClick switches tabs, requests codes and validates input before
 * submitting. The int field step records the visible tab and decides which phone field
 * getVerifyCode reads and which countdown it starts. Both network calls share one loading dialog
 * field, which is created on demand and set back to null when the user cancels, dismisses or gives
 * up.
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
import android.widget.ImageView;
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
import com.jalrarix.xiaomifeng.network.OKHttpHelper;
import com.jalrarix.xiaomifeng.network.SingleVolleyUtil;
import com.jalrarix.xiaomifeng.utils.Util;
import com.jalrarix.xiaomifeng.view.MyLoadingDialog;

/**
 * The bound fields are package-private so the binder in the same package can assign them. They
 * stay null until ButterKnife.bind runs in onCreate.
 */
public class PayAccountAddActivity extends BaseActivity {
    @Bind(R.id.tv_center) TextView tv_center;
    @Bind(R.id.btn_left) Button btn_left;
    @Bind(R.id.payaccount_add_step_1_image) ImageView payaccount_add_step_1_image;
    @Bind(R.id.payaccount_add_step_1_desp) TextView payaccount_add_step_1_desp;
    @Bind(R.id.payaccount_add_step_2_image) ImageView payaccount_add_step_2_image;
    @Bind(R.id.payaccount_add_step_2_desp) TextView payaccount_add_step_2_desp;
    @Bind(R.id.changemobile_step_1) LinearLayout changemobile_step_1;
    @Bind(R.id.payaccount_add_phone) EditText payaccount_add_phone;
    @Bind(R.id.payaccount_add_vercode) EditText payaccount_add_vercode;
    @Bind(R.id.payaccount_add_name) EditText payaccount_add_name;
    @Bind(R.id.payaccount_add_no) EditText payaccount_add_no;
    @Bind(R.id.payaccount_add_sendsms) TextView payaccount_add_sendsms;
    @Bind(R.id.payaccount_add_commit_1) TextView payaccount_add_commit_1;
    @Bind(R.id.changemobile_step_2) LinearLayout changemobile_step_2;
    @Bind(R.id.payaccount_add_bankname) EditText payaccount_add_bankname;
    @Bind(R.id.payaccount_add_bankno) EditText payaccount_add_bankno;
    @Bind(R.id.payaccount_add_phone_2) EditText payaccount_add_phone_2;
    @Bind(R.id.payaccount_add_vercode_2) EditText payaccount_add_vercode_2;
    @Bind(R.id.payaccount_add_sendsms_2) TextView payaccount_add_sendsms_2;
    @Bind(R.id.payaccount_add_person) EditText payaccount_add_person;
    @Bind(R.id.payaccount_add_no_2) EditText payaccount_add_no_2;
    @Bind(R.id.payaccount_add_commit_2) TextView payaccount_add_commit_2;
    /**
     * There is one countdown per tab, and each is replaced by a new instance on every code
     * request. onDestroy cancels whichever of the two exist.
     */
    ChangeCountDown1 changeCountDown1;
    ChangeCountDown2 changeCountDown2;
    /**
     * Holds the visible tab, 1 or 2. It starts at 1, and only the two tab-header clicks change it.
     */
    int step = 1;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payaccountadd);
        // Binding must follow setContentView so that the ids resolve, and initViews must follow
        // binding because it reads the bound fields.
        ButterKnife.bind(this);
        initViews();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops further onTick and onFinish calls. Without it they would keep rewriting
        // controls of a destroyed activity for up to 90 seconds.
        if (changeCountDown1 != null) {
            changeCountDown1.cancel();
        }
        if (changeCountDown2 != null) {
            changeCountDown2.cancel();
        }
        super.onDestroy();
    }

    /**
     * Shows the back button, sets the title and prefills both phone fields and both name fields
     * from the stored user profile. It then registers one watcher per input. Each watcher
     * re-evaluates its whole tab through changeColor1 or changeColor2, so after any edit the
     * submit colour reflects every field of that tab, not only the one edited.
     */
    private void initViews() {
        btn_left.setVisibility(View.VISIBLE);
        tv_center.setText("添加收款账号");

        //支付宝Step
        payaccount_add_phone.setText(AppProfile.getInstance(PayAccountAddActivity.this).getUserInfo().getPhone());
        // Each prefill runs before its own field's watcher is added, so it does not trigger
        // recolouring. The controls keep their layout colours until the user types.
        payaccount_add_name.setText(AppProfile.getInstance(PayAccountAddActivity.this).getUserInfo().getUserName());
        payaccount_add_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                // String.matches must match the whole text, so this accepts exactly 11 digits
                // starting with 1. For example, 13800000000 passes, while the 10-digit 1380000000
                // and 138000000001 (12 digits) do not.
                if (!TextUtils.isEmpty(s.toString()) && s.toString().matches("^[1]\\d{10}")) {
                    payaccount_add_sendsms.setTextColor(Color.parseColor("#00c15c"));
                } else {
                    payaccount_add_sendsms.setTextColor(Color.parseColor("#929090"));
                }
                // The send control's colour depends on the phone alone, but the submit colour
                // depends on the whole tab, so both are updated here.
                changeColor1();
            }
        });
        payaccount_add_vercode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                changeColor1();
            }
        });
        payaccount_add_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                changeColor1();
            }
        });
        payaccount_add_no.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                changeColor1();
            }
        });
        //银行卡Step
        payaccount_add_phone_2.setText(AppProfile.getInstance(PayAccountAddActivity.this).getUserInfo().getPhone());
        payaccount_add_phone_2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                // Even without the ^ anchor this is the same test as on the first tab, because
                // matches anchors the pattern at both ends anyway.
                if (!TextUtils.isEmpty(s.toString()) && s.toString().matches("[1]\\d{10}")) {
                    payaccount_add_sendsms_2.setTextColor(Color.parseColor("#00c15c"));
                } else {
                    payaccount_add_sendsms_2.setTextColor(Color.parseColor("#929090"));
                }
                changeColor2();
            }
        });
        payaccount_add_bankname.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                changeColor2();
            }
        });
        payaccount_add_bankno.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                changeColor2();
            }
        });
        payaccount_add_vercode_2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                changeColor2();
            }
        });
        // This name is prefilled from the same profile value as the first tab's name field.
        payaccount_add_person.setText(AppProfile.getInstance(PayAccountAddActivity.this).getUserInfo().getUserName());
        payaccount_add_person.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                changeColor2();
            }
        });
        payaccount_add_no_2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                changeColor2();
            }
        });
    }
    private void changeColor1() {
        if (TextUtils.isEmpty(payaccount_add_phone.getText().toString()) ||
                !payaccount_add_phone.getText().toString().matches("^[1]\\d{10}") ||
                TextUtils.isEmpty(payaccount_add_vercode.getText().toString()) ||
                payaccount_add_vercode.getText().toString().length() != 4 ||
                TextUtils.isEmpty(payaccount_add_name.getText().toString()) ||
                !payaccount_add_name.getText().toString().matches("^[\\u4e00-\\u9fa5_a-zA-Z_]{2,20}")
                ) {
            payaccount_add_commit_1.setBackgroundColor(Color.parseColor("#929090"));
        } else {
            payaccount_add_commit_1.setBackgroundColor(Color.parseColor("#00c15c"));
        }
    }
    /**
     * Applies the same rule to the bank tab, with more checks. The bank name must fit the 2-20
     * character pattern, and the card field must hold at least 15 characters. EditText.length()
     * counts characters of any kind. Unlike the submit checks in onClick, the cardholder name must
     * also be non-empty for #00c15c.
     */
    private void changeColor2() {
        if (TextUtils.isEmpty(payaccount_add_bankname.getText().toString()) ||
                !payaccount_add_bankname.getText().toString().matches("^[\\u4e00-\\u9fa5_a-zA-Z_]{2,20}") ||
                payaccount_add_bankno.length() < 15 ||
                TextUtils.isEmpty(payaccount_add_phone_2.getText().toString()) ||
                !payaccount_add_phone_2.getText().toString().matches("[1]\\d{10}") ||
                TextUtils.isEmpty(payaccount_add_vercode_2.getText().toString()) ||
                payaccount_add_vercode_2.getText().toString().length() != 4 ||
                TextUtils.isEmpty(payaccount_add_person.getText().toString()) ||
                !payaccount_add_person.getText().toString().matches("^[\\u4e00-\\u9fa5_a-zA-Z_]{2,20}")) {
            payaccount_add_commit_2.setBackgroundColor(Color.parseColor("#929090"));
        } else {
            payaccount_add_commit_2.setBackgroundColor(Color.parseColor("#00c15c"));
        }
    }
    /**
     * Every bound clickable view ends up here, and the view's id selects the action.
     */
    @OnClick({R.id.payaccount_add_step_1_layout, R.id.payaccount_add_step_2_layout, R.id.payaccount_add_sendsms,
            R.id.payaccount_add_commit_1, R.id.payaccount_add_sendsms_2, R.id.payaccount_add_commit_2,
            R.id.btn_left})
    public void onClick(View view) {
        switch (view.getId()) {
            // Each tab header resets the other header's label and icon, highlights its own, shows
            // its own form and hides the other. It then records the tab in step, so getVerifyCode
            // and its success callback use the matching phone field and countdown.
            case R.id.payaccount_add_step_1_layout:
                payaccount_add_step_2_desp.setTextColor(Color.parseColor("#666666"));
                payaccount_add_step_2_image.setImageResource(R.drawable.ic_account_bank_normal);
                payaccount_add_step_1_desp.setTextColor(getResources().getColor(R.color.text_green));
                payaccount_add_step_1_image.setImageResource(R.drawable.ic_account_zfb_select);
                changemobile_step_1.setVisibility(View.VISIBLE);
                changemobile_step_2.setVisibility(View.GONE);
                step = 1;
                break;
            case R.id.payaccount_add_step_2_layout:
                payaccount_add_step_1_desp.setTextColor(Color.parseColor("#666666"));
                payaccount_add_step_1_image.setImageResource(R.drawable.ic_account_zfb_normal);
                payaccount_add_step_2_desp.setTextColor(getResources().getColor(R.color.text_green));
                payaccount_add_step_2_image.setImageResource(R.drawable.ic_account_bank_select);
                changemobile_step_2.setVisibility(View.VISIBLE);
                changemobile_step_1.setVisibility(View.GONE);
                step = 2;
                break;
            case R.id.payaccount_add_sendsms:
                // Creates a fresh 90-second timer that ticks each second, but it only starts in
                // getVerifyCode's success callback. A failed, cancelled or rejected-phone request
                // therefore leaves the send control's text unchanged.
                changeCountDown1 = new ChangeCountDown1(90 * 1000, 1000);
                getVerifyCode();
                break;
            case R.id.payaccount_add_commit_1:
                // The checks run in order, and only the first failure is shown as a toast. Phone
                // and code are required. Name and ID are optional, but when filled in they must
                // match their patterns. The ID pattern takes 17 digits plus a final digit or
                // uppercase X, so 18 digits pass and a trailing lowercase x fails.
                if (TextUtils.isEmpty(payaccount_add_phone.getText().toString()) ||
                        !payaccount_add_phone.getText().toString().matches("^[1]\\d{10}")) {
                    showTextToast("手机号码有误，请填写11位数字");
                } else if (TextUtils.isEmpty(payaccount_add_vercode.getText().toString()) ||
                        payaccount_add_vercode.getText().toString().length() != 4) {
                    showTextToast("请输入4位有效验证码");
                } else if (!TextUtils.isEmpty(payaccount_add_name.getText().toString()) &&
                        (!payaccount_add_name.getText().toString().matches("^[\\u4e00-\\u9fa5_a-zA-Z_]{2,20}"))) {
                    showTextToast("姓名长度填写有误\n姓名长度为2-20个中英文字符");
                } else if (!TextUtils.isEmpty(payaccount_add_no.getText().toString()) &&
                        (!payaccount_add_no.getText().toString().matches("^\\d{17}(\\d|X)$"))) {
                    showTextToast("身份证号码填写有误\n身份证号码长度为18位\n最后一位可以为X，其他位均为数字");
                } else {
                    // Reached only when every check above passes; the submit button's colour plays
                    // no part.
                    addPayAccount(1);
                }
                break;
            case R.id.payaccount_add_sendsms_2:
                // Same as the first tab's send control, but with the second timer. getVerifyCode
                // reads step to decide which phone to send.
                changeCountDown2 = new ChangeCountDown2(90 * 1000, 1000);
                getVerifyCode();
                break;
            case R.id.payaccount_add_commit_2:
                // Same ordering for the bank tab, with the bank name and the card length checked
                // first. Each failing branch leaves the switch at once, after its toast.
                if (TextUtils.isEmpty(payaccount_add_bankname.getText().toString()) ||
                        !payaccount_add_bankname.getText().toString().matches("^[\\u4e00-\\u9fa5_a-zA-Z_]{2,20}")) {
                    showTextToast("开户行名称填写有误\n名称为2-20个中英文字符");
                    break;
                } else if (payaccount_add_bankno.length() < 15) {
                    showTextToast("银行卡号填写有误\n卡号为纯数字，长度不低于15位");
                    break;
                } else if (TextUtils.isEmpty(payaccount_add_phone_2.getText().toString()) ||
                        !payaccount_add_phone_2.getText().toString().matches("^[1]\\d{10}")) {
                    showTextToast("手机号码有误，请填写11位数字");
                    break;
                } else if (TextUtils.isEmpty(payaccount_add_vercode_2.getText().toString()) ||
                        payaccount_add_vercode_2.getText().toString().length() != 4) {
                    showTextToast("请输入4位有效验证码");
                    break;
                } else if (!TextUtils.isEmpty(payaccount_add_person.getText().toString()) &&
                        (!payaccount_add_person.getText().toString().matches("^[\\u4e00-\\u9fa5_a-zA-Z_]{2,20}"))) {
                    showTextToast("姓名长度填写有误\n姓名长度为2-20个中英文字符");
                    break;
                } else if (!TextUtils.isEmpty(payaccount_add_no_2.getText().toString()) &&
                        (!payaccount_add_no_2.getText().toString().matches("^\\d{17}(\\d|X)$"))) {
                    showTextToast("身份证号码填写有误\n身份证号码长度为18位\n最后一位可以为X，其他位均为数字");
                    break;
                } else {
                    addPayAccount(2);
                }
                break;
            case R.id.btn_left:
                // The back button closes the screen without setting a result, unlike a successful
                // submit.
                finish();
                break;
            default:
                break;
        }
    }
    /**
     * Drives the first tab's send control. onTick disables it and shows the whole seconds left,
     * and onFinish restores its text and makes it clickable again.
     */
    class ChangeCountDown1 extends CountDownTimer {
        public ChangeCountDown1(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }
        @Override
        public void onTick(long millisUntilFinished) {
            // Disabling on every tick keeps the control unclickable for the whole countdown.
            payaccount_add_sendsms.setClickable(false);
            // Integer division drops the fraction, so 89400 ms remaining shows 89.
            payaccount_add_sendsms.setText(millisUntilFinished / 1000 + "秒后重发");
        }
        @Override
        public void onFinish() {
            payaccount_add_sendsms.setText("重新验证");
            payaccount_add_sendsms.setClickable(true);
        }
    }

    /**
     * Same behaviour for the bank tab's send control, kept separate so each tab's timer and text
     * run independently.
     */
    class ChangeCountDown2 extends CountDownTimer {
        public ChangeCountDown2(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }
        @Override
        public void onTick(long millisUntilFinished) {
            payaccount_add_sendsms_2.setClickable(false);
            payaccount_add_sendsms_2.setText(millisUntilFinished / 1000 + "秒后重发");
        }
        @Override
        public void onFinish() {
            payaccount_add_sendsms_2.setText("重新验证");
            payaccount_add_sendsms_2.setClickable(true);
        }
    }
    /**
     * Requests an SMS code for the phone of the visible tab. When that phone fails the 11-digit
     * pattern, the method returns without a request or a toast. A step other than 1 or 2 skips the
     * phone check.
     */
    private void getVerifyCode() {
        boolean isPhone;
        if (step == 1) {
            isPhone = !TextUtils.isEmpty(payaccount_add_phone.getText().toString()) &&
                    payaccount_add_phone.getText().toString().matches("^[1]\\d{10}");
        } else if (step == 2) {
            isPhone = !TextUtils.isEmpty(payaccount_add_phone_2.getText().toString()) &&
                    payaccount_add_phone_2.getText().toString().matches("^[1]\\d{10}");
        } else {
            isPhone = true;
        }
        if (isPhone) {
            // Reuses a dialog still held from an earlier request, for example after a network
            // error whose retry calls this method again.
            if (dialog == null) {
                dialog = MyLoadingDialog.getInstance(1);
            }
            SingleVolleyUtil.getInstance(this);
            // The userphone value comes from the first phone field when step is 1 and from the
            // second otherwise.
            final String url = SingleVolleyUtil.baseUrl + "s=Api/Base/getAuthCode"
                    + "&" + "userphone=" + (step == 1 ? payaccount_add_phone.getText().toString() : payaccount_add_phone_2.getText().toString())
                    + "&" + "deviceid=" + AppUtils.getDeviceId(this)
                    + "&" + "api_key=android"
                    + "&" + "version=" + PackageUtils.getLocalVersionName(PayAccountAddActivity.this);
            // Cancelling the dialog aborts the request by its URL and drops the dialog, so the
            // next request builds a new one.
            dialog.setOnDialogCancelListener(new MyLoadingDialog.OnDialogCancel() {
                @Override
                public void onCancel() {
                    httpHelper.cancel(url);
                    dialog = null;
                }
            });
            httpHelper.commonGetRequest(url
                    , new OKHttpHelper.StartListener() {
                        @Override
                        public void onStart() {
                            // When the dialog is already added, as on a retry from the error
                            // prompt, it switches back to loading. Otherwise it is shown, and a
                            // failure to show is only printed.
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
                    }
                    , new OKHttpHelper.RequestListener() {
                        @Override
                        public void onSuccess(String response) {
                            // Starts the countdown of the current tab, which onClick created just
                            // before this request. The response text is not examined here.
                            if (step == 1) {
                                changeCountDown1.start();
                            } else if (step == 2) {
                                changeCountDown2.start();
                            }
                            // Finishing the dialog and nulling the field lets the next request
                            // start with a fresh dialog.
                            dialog.setFinish();
                            dialog = null;
                        }

                        @Override
                        public void onError() {
                            // A null dialog means the user already cancelled, so no error prompt
                            // appears. Otherwise the positive choice retries, reading step and the
                            // phone field again, and the negative choice drops the dialog.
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
    }
    /**
     * Submits tab 1 or tab 2 as a GET request to addPayAccount, with type=1 for the first tab and
     * type=0 for the bank tab. The parameter shadows the step field, so a retry reuses the tab
     * chosen at submit time even if the user has switched tabs since. Any other value sends
     * nothing.
     */
    public void addPayAccount(final int step) {
        if (dialog == null) {
            dialog = MyLoadingDialog.getInstance(1);
        }
        SingleVolleyUtil.getInstance(this);
        if (step == 1) {
            // Each optional field adds its own trailing &, so the query stays joined correctly
            // either way. With an empty name and ID it reads ...phone=P&deviceid=D. With name N it
            // reads ...phone=P&truename=N&deviceid=D.
            final String url = SingleVolleyUtil.baseUrl + "s=/ApiV2/User/addPayAccount"
                    + "&" + "userId=" + AppProfile.getInstance(this).getUserInfo().getUserId()
                    + "&" + "type=1"
                    + "&" + "authCode=" + payaccount_add_vercode.getText().toString()
                    + "&" + "phone=" + payaccount_add_phone.getText().toString()
                    + "&" + (payaccount_add_name.getText().toString().equals("") ? "" : ("truename=" + payaccount_add_name.getText().toString() + "&"))
                    + (payaccount_add_no.getText().toString().equals("") ? "" : ("carded=" + payaccount_add_no.getText().toString() + "&"))
                    + "deviceid=" + AppUtils.getDeviceId(this)
                    + "&" + "city=" + AppProfile.getInstance(this).getUserInfo().getCityKey()
                    + "&" + "api_key=android"
                    + "&" + "version=" + PackageUtils.getLocalVersionName(PayAccountAddActivity.this)
                    + "&" + "token=" + Util.getToken("ApiV2/User/addPayAccount", PackageUtils.getLocalVersionName(PayAccountAddActivity.this));
            // Cancel aborts this submit by its URL and drops the dialog, as for the code request.
            dialog.setOnDialogCancelListener(new MyLoadingDialog.OnDialogCancel() {
                @Override
                public void onCancel() {
                    httpHelper.cancel(url);
                    dialog = null;
                }
            });
            httpHelper.commonGetRequest(url
                    , new OKHttpHelper.StartListener() {
                        @Override
                        public void onStart() {
                            // On a retry the dialog is already added, so it only returns to
                            // loading instead of being shown a second time.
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
                    }
                    , new OKHttpHelper.RequestListener() {
                        @Override
                        public void onSuccess(String response) {
                            // Response code 20000 takes the success path: the dialog shows the
                            // message with an image, and once it is dismissed the activity returns
                            // RESULT_OK and closes. Any other code shows the returned message and
                            // keeps the form open for another try.
                            if (JsonParse.getCode(response) == 20000) {
                                dialog.setOnDialogDismissListener(new MyLoadingDialog.OnDialogDismiss() {
                                    @Override
                                    public void onDismiss() {
                                        dialog = null;
                                        setResult(RESULT_OK);
                                        finish();
                                    }
                                });
                                dialog.setTextImageSuccess(JsonParse.getMsg(response));
                            } else {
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
                            // Retry rebuilds the URL from the fields' current contents, so edits
                            // made while the prompt was open are sent.
                            if (dialog != null) {
                                dialog.setOnDialogPosListener(new MyLoadingDialog.OnDialogPos() {
                                    @Override
                                    public void onPos() {
                                        addPayAccount(step);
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
        } else if (step == 2) {
            if (dialog == null) {
                dialog = MyLoadingDialog.getInstance(1);
            }
            SingleVolleyUtil.getInstance(this);
            // In the bank-tab URL, the bank name and card number are always sent. The cardholder
            // name goes as cardname and the ID as carded, and each is omitted together with its &
            // when empty, the same way as on the first tab.
            final String url = SingleVolleyUtil.baseUrl + "s=/ApiV2/User/addPayAccount"
                    + "&" + "userId=" + AppProfile.getInstance(this).getUserInfo().getUserId()
                    + "&" + "type=0"
                    + "&" + "bankname=" + payaccount_add_bankname.getText().toString()
                    + "&" + "bankcard=" + payaccount_add_bankno.getText().toString()
                    + "&" + "authCode=" + payaccount_add_vercode_2.getText().toString()
                    + "&" + "phone=" + payaccount_add_phone_2.getText().toString()
                    + "&" + (payaccount_add_person.getText().toString().equals("") ? "" : ("cardname=" + payaccount_add_person.getText().toString() + "&"))
                    + (payaccount_add_no_2.getText().toString().equals("") ? "" : ("carded=" + payaccount_add_no_2.getText().toString() + "&"))
                    + "deviceid=" + AppUtils.getDeviceId(this)
                    + "&" + "city=" + AppProfile.getInstance(this).getUserInfo().getCityKey()
                    + "&" + "api_key=android"
                    + "&" + "version=" + PackageUtils.getLocalVersionName(PayAccountAddActivity.this)
                    + "&" + "token=" + Util.getToken("ApiV2/User/addPayAccount", PackageUtils.getLocalVersionName(PayAccountAddActivity.this));
            dialog.setOnDialogCancelListener(new MyLoadingDialog.OnDialogCancel() {
                @Override
                public void onCancel() {
                    httpHelper.cancel(url);
                    dialog = null;
                }
            });

            httpHelper.commonGetRequest(url
                    , new OKHttpHelper.StartListener() {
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
                    }
                    , new OKHttpHelper.RequestListener() {
                        @Override
                        public void onSuccess(String response) {
                            // Same result handling as the first tab: code 20000 closes the screen
                            // with RESULT_OK after the dialog is dismissed.
                            if (JsonParse.getCode(response) == 20000) {
                                dialog.setOnDialogDismissListener(new MyLoadingDialog.OnDialogDismiss() {
                                    @Override
                                    public void onDismiss() {
                                        dialog = null;
                                        setResult(RESULT_OK);
                                        finish();
                                    }
                                });
                                dialog.setTextImageSuccess(JsonParse.getMsg(response));
                            } else {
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
                                dialog.setOnDialogPosListener(new MyLoadingDialog.OnDialogPos() {
                                    @Override
                                    public void onPos() {
                                        // Passes the captured parameter again, so the retry stays
                                        // on the bank tab.
                                        addPayAccount(step);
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
}

/*
 * Runs a two-step form that adds a person to a task. In step 1 the user enters a phone number and
 * an SMS code: getVerifyCode requests the code and may start a 90-second resend countdown, and
 * commitStep1 submits both with step=1. A success code, or a confirmed 31004 reply, swaps the
 * screen to step 2. In step 2 the user enters a name and picks an agency from the "comps" list
 * passed in the intent, using a sliding picker driven by openLayout and closeLayout. commitStep2
 * then submits everything with step=2, and on success returns RESULT_OK and posts EventBus events.
 * The dialog field is shared by all three requests and is set to null whenever a request flow
 * ends. The chechColorStep methods recolour the commit button as the fields change.
 */
package com.jalrarix.xiaomifeng.activity.svtask;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalrarix.common.util.AppUtils;
import com.jalrarix.common.util.PackageUtils;
import com.jalrarix.common.util.StringUtils;
import com.jalrarix.xiaomifeng.R;
import com.jalrarix.xiaomifeng.activity.BaseActivity;
import com.jalrarix.xiaomifeng.app.AppProfile;
import com.jalrarix.xiaomifeng.model.JsonParse;
import com.jalrarix.xiaomifeng.model.SVTaskDetailModel;
import com.jalrarix.xiaomifeng.model.SVTaskItem;
import com.jalrarix.xiaomifeng.network.OKHttpHelper;
import com.jalrarix.xiaomifeng.network.SingleVolleyUtil;
import com.jalrarix.xiaomifeng.utils.Util;
import com.jalrarix.xiaomifeng.view.MyLoadingDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 任务添加人员
 */
public class AddPersonActivity extends BaseActivity {

    /**
     * These fields are assigned by the generated ViewBinder during ButterKnife.bind in onCreate
     * and must not be used before that.
     */
    @Bind(R.id.btn_left)
    Button btn_left;
    @Bind(R.id.tv_center)
    TextView tv_center;
    @Bind(R.id.addperson_phone)
    EditText addperson_phone;
    @Bind(R.id.addperson_sendsms)
    TextView addperson_sendsms;
    @Bind(R.id.addperson_vercode)
    EditText addperson_vercode;
    @Bind(R.id.addperson_name)
    EditText addperson_name;
    @Bind(R.id.addperson_comp)
    TextView addperson_comp;
    @Bind(R.id.addperson_city)
    TextView addperson_city;
    @Bind(R.id.tip_bglayout)
    RelativeLayout tip_bglayout;
    @Bind(R.id.tip_scrll_layout)
    ScrollView tip_scrll_layout;
    @Bind(R.id.tip_layout)
    LinearLayout tip_layout;

    /**
     * The commit handler checks whether step 1 is visible to decide which step it is submitting;
     * the step-1 success path hides step 1 and shows step 2.
     */
    @Bind(R.id.addperson_step_1)
    LinearLayout addperson_step_1;
    @Bind(R.id.addperson_step_2)
    LinearLayout addperson_step_2;
    @Bind(R.id.addperson_step_1_desp)
    TextView addperson_step_1_desp;
    @Bind(R.id.addperson_step_2_desp)
    TextView addperson_step_2_desp;

    @Bind(R.id.addperson_commit)
    TextView addperson_commit;
    /**
     * Agencies read from the "comps" intent extra. Their count decides the flow: the picker opens
     * only for more than one, and exactly one is auto-selected when step 2 appears.
     */
    ArrayList<SVTaskDetailModel.CompanyEntity> models;

    /**
     * State stays null until the picker first opens. openLayout sets it to OPEN and closeLayout
     * sets it to CLOSE, and each action is refused while the state already matches.
     */
    State state;
    /**
     * A new countdown is created on each accepted send tap, but it is started only from
     * getVerifyCode's non-zero-result branch; onDestroy cancels it.
     */
    TimeCount timeCount;
    @Bind(R.id.addperson_tip)
    TextView addperson_tip;

    /**
     * ButterKnife.bind must follow setContentView because the binder looks views up in the
     * inflated layout, and initViews uses the bound fields.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addperson);
        ButterKnife.bind(this);
        initViews();
    }

    /**
     * Cancelling the timer stops further onTick and onFinish calls from touching views after the
     * activity is gone.
     */
    @Override
    protected void onDestroy() {
        if (timeCount != null) {
            timeCount.cancel();
        }
        super.onDestroy();
    }

    /**
     * The launching intent must carry extras: getExtras() returns null otherwise and these reads
     * would throw. The extras must include "city" and a serializable "comps" list.
     */
    private void initViews() {
        tv_center.setText("添加人员");
        btn_left.setVisibility(View.VISIBLE);

        addperson_phone.addTextChangedListener(phoneWatcher);
        addperson_vercode.addTextChangedListener(codeWatcher);
        addperson_name.addTextChangedListener(nameWatcher);

        addperson_city.setText(getIntent().getExtras().getString("city"));
        // This is an unchecked cast, so the "comps" extra must be an ArrayList of CompanyEntity or
        // a later element access will fail.
        models = (ArrayList<SVTaskDetailModel.CompanyEntity>) getIntent().getExtras().getSerializable("comps");
    }

    /**
     * Recolours the send-code link as the phone number is typed. The link text stays the same in
     * both branches; only its colour signals whether the number is usable.
     */
    TextWatcher phoneWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // String.matches needs the whole string to match, so the number must be a 1 followed
            // by exactly ten digits. For example, "13800000000" passes, while the 10-digit
            // "1380000000" and the 12-digit "138000000001" fail.
            if (!TextUtils.isEmpty(s.toString()) && s.toString().matches("[1]\\d{10}")) {
                addperson_sendsms.setTextColor(Color.parseColor("#11b1e5"));
                addperson_sendsms.setText("获取验证码");
            } else {
                addperson_sendsms.setTextColor(Color.parseColor("#929090"));
                addperson_sendsms.setText("获取验证码");
            }
            chechColorStep1();
        }
    };

    /**
     * The code field has no format rule of its own; any change just re-evaluates the step-1
     * button.
     */
    TextWatcher codeWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            chechColorStep1();
        }
    };

    /**
     * Warns about the name while it is typed, then re-evaluates the step-2 button.
     */
    TextWatcher nameWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The pattern allows 0 to 8 CJK characters, letters or digits, so this toast appears
            // only for other characters or for more than 8. For example, "张三!" and "abcdefghi"
            // both trigger it. The 2-character minimum is checked only by chechColorStep2 and the
            // commit path, and the toast repeats on every edit while the name is invalid.
            if (!addperson_name.getText().toString().matches("^[\u4e00-\u9fa5A-Za-z0-9]{0,8}")) {
                showToast("真实姓名为2-8个中文、英文或数字");
            }
            chechColorStep2();
        }
    };
    /**
     * This is the single handler for the five ids that the ViewBinder routes here, and it
     * dispatches on the clicked view's id.
     */
    @OnClick({R.id.addperson_sendsms, R.id.addperson_comp_layout, R.id.addperson_commit, R.id.tip_bglayout, R.id.btn_left})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_left:
                this.finish();
                break;

            case R.id.addperson_sendsms:
                // A code is requested only for a valid number. While a countdown is running,
                // onTick keeps this view unclickable, so a new TimeCount replaces the old
                // reference only after the previous one has finished.
                if (!TextUtils.isEmpty(addperson_phone.getText().toString()) && addperson_phone.getText().toString().matches("[1]\\d{10}")) {
                    timeCount = new TimeCount(90000, 1000);
                    getVerifyCode();
                }
                break;

            case R.id.addperson_comp_layout:
                // The picker opens only when there is more than one agency (a single agency is
                // auto-selected after step 1), it is not already open, and more than 600 ms have
                // passed since the last open or close. clickTime is shared with closeLayout for
                // that last check.
                if (models.size() > 1 && state != State.OPEN && System.currentTimeMillis() - clickTime > 600) {
                    clickTime = System.currentTimeMillis();
                    // The list is rebuilt on every open: one header row, then one inflated row per
                    // agency, in list order.
                    tip_layout.removeAllViews();

                    TextView textView = new TextView(this);
                    textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Util.dip2px(this, 35)));
                    textView.setGravity(Gravity.CENTER);
                    textView.setBackgroundColor(Color.parseColor("#ececec"));
                    textView.setText("选择合作机构");
                    textView.setTextColor(Color.parseColor("#454545"));
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

                    tip_layout.addView(textView);

                    for (int i = 0; i < models.size(); i++) {
                        // This final copy lets each row's listener remember its own index.
                        final int position = i;
                        View itemView = LayoutInflater.from(this).inflate(R.layout.adapter_addperson, null, false);

                        TextView adapter_addperson_text = (TextView) itemView.findViewById(R.id.adapter_addperson_text);
                        adapter_addperson_text.setText(models.get(i).getCompanyname());

                        adapter_addperson_text.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Records the chosen id and closes the picker through viewGroup.
                                // viewGroup was set when the open animation started, so the picker
                                // must have begun opening for it to be non-null.
                                choiceComp = models.get(position).getId();
                                closeLayout(viewGroup);

                                addperson_comp.setText(models.get(position).getCompanyname());
                                chechColorStep2();
                            }
                        });

                        tip_layout.addView(itemView);
                    }

                    // INVISIBLE rather than GONE keeps both views in layout so they get measured,
                    // while keeping them hidden until the open animation's start makes them
                    // visible.
                    tip_bglayout.setVisibility(View.INVISIBLE);
                    tip_scrll_layout.setVisibility(View.INVISIBLE);

                    // Posting defers the height read until after the next layout pass, when the
                    // measured sizes of the rebuilt list are available.
                    tip_layout.post(new Runnable() {
                        @Override
                        public void run() {
                            // The slide distance is the smaller of the list height and the overlay
                            // height. For example, a 900 px list in a 600 px overlay gives 600, so
                            // the panel starts 600 px lower and slides up to 0.
                            animatorHeight = tip_layout.getMeasuredHeight() > tip_bglayout.getMeasuredHeight() ? tip_bglayout.getMeasuredHeight() : tip_layout.getMeasuredHeight();
                            openLayout(tip_scrll_layout);

                        }
                    });
                }

                break;

            case R.id.addperson_commit:
                if (addperson_step_1.getVisibility() == View.VISIBLE) {
                    if (TextUtils.isEmpty(addperson_phone.getText().toString())) {
                        showToast("请填写正确的手机号码");
                    } else if (!addperson_phone.getText().toString().matches("[1]\\d{10}")) {
                        showToast("手机号格式不正确");
                    } else if (TextUtils.isEmpty(addperson_vercode.getText().toString())) {
                        showToast("请输入验证码");
                    } else {
                        commitStep1();
                    }
                } else {
                    // A non-empty return from isAccount is treated as a rejection. The separate
                    // length check below enforces the 2-character minimum.
                    if (!TextUtils.isEmpty(StringUtils.isAccount(addperson_name.getText().toString(), "^[\u4e00-\u9fa5A-Za-z0-9]{0,8}$"))) {
                        showToast("姓名为2-8个中文、英文、数字或组合");
                    } else if (addperson_name.getText().toString().length() < 2) {
                        showToast("姓名为2-8个中文、英文、数字或组合");
                    } else if (choiceComp.equals("")) {
                        showToast("请选择劳务机构");
                    } else {
                        commitStep2();
                    }
                }

                break;

            // Tapping the dimmed background closes whichever panel openLayout recorded.
            case R.id.tip_bglayout:
                closeLayout(viewGroup);
                break;
        }
    }


    /**
     * Submits the phone number and SMS code as step 1. The URL is a GET query ending with a token
     * that Util.getToken derives from the API path and the app version. An existing dialog is
     * reused, which is the case when retrying from a network error.
     */
    private void commitStep1() {

        if (dialog == null) {
            dialog = MyLoadingDialog.getInstance(1);
        }
        SingleVolleyUtil.getInstance(AddPersonActivity.this);
        final String url = SingleVolleyUtil.baseUrl + "s=/ApiV2/Task/addBee"
                + "&taskId=" + getIntent().getExtras().getString("taskId")
                + "&phone=" + addperson_phone.getText().toString()
                + "&authcode=" + addperson_vercode.getText().toString()
                + "&step=1"
                + "&userId=" + AppProfile.getInstance(this).getUserInfo().getUserId()
                + "&deviceid=" + AppUtils.getDeviceId(this)
                + "&city=" + AppProfile.getInstance(this).getUserInfo().getCityKey()
                + "&api_key=android"
                + "&version=" + PackageUtils.getLocalVersionName(this)
                + "&token=" + Util.getToken("ApiV2/Task/addBee", PackageUtils.getLocalVersionName(this));

        // Cancelling the dialog aborts the request by its URL and drops the dialog so the next
        // request builds a fresh one.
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
                // If the dialog is already showing, as on a retry, it switches back to its loading
                // state. Otherwise it is shown now, and any exception from showing is only
                // printed.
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
            public void onSuccess(final String string) {
                // A 20000 reply shows the server message, and the switch to step 2 happens when
                // that message is dismissed. A 31004 reply asks the user to confirm with 确定添加 or
                // cancel. Any other code shows the message and keeps the screen on step 1.
                if (JsonParse.getCode(string) == 20000) {
                    dialog.setOnDialogDismissListener(new MyLoadingDialog.OnDialogDismiss() {
                        @Override
                        public void onDismiss() {
                            dialog = null;
                            addperson_step_1.setVisibility(View.GONE);
                            addperson_step_2.setVisibility(View.VISIBLE);
                            addperson_tip.setVisibility(View.VISIBLE);
                            addperson_commit.setBackgroundResource(R.drawable.shape_regist_noenable);

                            addperson_step_1_desp.setTextColor(Color.parseColor("#666666"));
                            addperson_step_2_desp.setTextColor(Color.parseColor("#12b1e5"));

                            addperson_commit.setText("确定");

                            // With exactly one agency it is chosen automatically, because the
                            // picker only opens for more than one.
                            if (models.size() == 1) {
                                choiceComp = models.get(0).getId();
                                addperson_comp.setText(models.get(0).getCompanyname());
                                chechColorStep2();
                            }
                        }
                    });
                    dialog.setTextSuccess(JsonParse.getMsg(string));
                } else if (JsonParse.getCode(string) == 31004) {
                    dialog.setOnDialogPosListener(new MyLoadingDialog.OnDialogPos() {
                        @Override
                        public void onPos() {
                            dialog.setFinish();
                            dialog = null;
                            addperson_step_1.setVisibility(View.GONE);
                            addperson_step_2.setVisibility(View.VISIBLE);
                            addperson_tip.setVisibility(View.VISIBLE);
                            addperson_commit.setBackgroundResource(R.drawable.shape_regist_noenable);

                            addperson_step_1_desp.setTextColor(Color.parseColor("#666666"));
                            addperson_step_2_desp.setTextColor(Color.parseColor("#12b1e5"));

                            addperson_commit.setText("确定");

                            if (models.size() == 1) {
                                choiceComp = models.get(0).getId();
                                addperson_comp.setText(models.get(0).getCompanyname());
                                chechColorStep2();
                            }
                        }
                    });
                    dialog.setOnDialogNegListener(new MyLoadingDialog.OnDialogNeg() {
                        @Override
                        public void onNeg() {
                            dialog.setFinish();
                            dialog = null;
                        }
                    });
                    // The user must pick a button in this dialog. The positive button performs the
                    // same step-2 switch as a 20000 reply, and the negative button just closes the
                    // dialog.
                    dialog.setNoCloseChoice(JsonParse.getMsg(string), "确定添加", "取消");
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
                // The dialog is null if the user cancelled it while the request was running; in
                // that case nothing is shown. A retry calls commitStep1 again with the same
                // dialog, so onStart takes the setloading path.
                if (dialog != null) {
                    dialog.setOnDialogPosListener(new MyLoadingDialog.OnDialogPos() {
                        @Override
                        public void onPos() {
                            commitStep1();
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
     * Submits step 2. It resends the phone and code from the step-1 fields and adds the agency id,
     * the nickname, worktime=3 and step=2, with the same token scheme as step 1.
     */
    private void commitStep2() {

        if (dialog == null) {
            dialog = MyLoadingDialog.getInstance(1);
        }

        SingleVolleyUtil.getInstance(AddPersonActivity.this);
        final String url = SingleVolleyUtil.baseUrl + "s=/ApiV2/Task/addBee"
                + "&userId=" + AppProfile.getInstance(this).getUserInfo().getUserId()
                + "&taskId=" + getIntent().getExtras().getString("taskId")
                + "&phone=" + addperson_phone.getText().toString()
                + "&authcode=" + addperson_vercode.getText().toString()
                + "&agencyId=" + choiceComp
                + "&nickname=" + addperson_name.getText().toString()
                + "&worktime=3"
                + "&step=2"
                + "&deviceid=" + AppUtils.getDeviceId(this)
                + "&city=" + AppProfile.getInstance(this).getUserInfo().getCityKey()
                + "&api_key=android"
                + "&version=" + PackageUtils.getLocalVersionName(this)
                + "&token=" + Util.getToken("ApiV2/Task/addBee", PackageUtils.getLocalVersionName(this));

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
            public void onSuccess(final String string) {
                // The server message is always shown, but only a 20000 reply acts after dismissal.
                // In that case it returns RESULT_OK, closes the screen and posts an empty
                // SVTaskItem and SVTaskDetailModel for subscribers to those event types. Any other
                // code leaves the user on step 2.
                dialog.setOnDialogDismissListener(new MyLoadingDialog.OnDialogDismiss() {
                    @Override
                    public void onDismiss() {
                        dialog = null;
                        if (JsonParse.getCode(string) == 20000) {
                            Intent intent = new Intent();
                            setResult(RESULT_OK, intent);
                            finish();
                            // finish() only schedules the activity to close, so these posts still
                            // run.
                            EventBus.getDefault().post(new SVTaskItem());
                            EventBus.getDefault().post(new SVTaskDetailModel());
                        }

                    }
                });
                dialog.setTextSuccess(JsonParse.getMsg(string));
            }

            @Override
            public void onError() {
                // A network error offers a retry, which runs commitStep2 again with the same
                // dialog, or a dismissal, which drops the dialog.
                dialog.setOnDialogPosListener(new MyLoadingDialog.OnDialogPos() {
                    @Override
                    public void onPos() {
                        commitStep2();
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

    /**
     * Requests an SMS code for the entered phone number from a separate endpoint. Unlike the
     * addBee calls, this request carries no token, userId or city.
     */
    private void getVerifyCode() {
        if (dialog == null) {
            dialog = MyLoadingDialog.getInstance(1);
        }
        SingleVolleyUtil.getInstance(AddPersonActivity.this);
        final String url = SingleVolleyUtil.baseUrl + "s=Api/Base/getAuthCode"
                + "&userphone=" + addperson_phone.getText().toString()
                + "&deviceid=" + AppUtils.getDeviceId(this)
                + "&api_key=android"
                + "&version=" + PackageUtils.getLocalVersionName(this);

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
            public void onSuccess(final String string) {
                // A result of 0 shows the server message and leaves the resend link usable. Any
                // other result starts the countdown and closes the loading dialog without a
                // message.
                if (JsonParse.getResult(string) == 0) {
                    dialog.setOnDialogDismissListener(new MyLoadingDialog.OnDialogDismiss() {
                        @Override
                        public void onDismiss() {
                            dialog = null;
                        }
                    });
                    dialog.setTextSuccess(JsonParse.getMsg(string));
                } else {
                    timeCount.start();
                    dialog.setFinish();
                    dialog = null;
                }
            }

            @Override
            public void onError() {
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
        });
    }

    /**
     * Drives the resend link during a countdown. With the 90000 ms and 1000 ms values from
     * onClick, the first tick shows about 90 seconds. Later ticks truncate, so 45600 ms left shows
     * "45秒后重发". When it finishes, the link becomes clickable again and reads 重新验证.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            addperson_sendsms.setText("重新验证");
            addperson_sendsms.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            addperson_sendsms.setClickable(false);
            addperson_sendsms.setText((millisUntilFinished / 1000) + "秒后重发");
        }
    }

    /**
     * Marks the picker OPEN at once, then runs two animations together for 300 ms with
     * deceleration. The background fades in while the panel slides up from animatorHeight to its
     * resting place. Both views become visible only when the slide starts, and the panel is then
     * recorded in viewGroup for later closing.
     */
    private void openLayout(final ViewGroup layout) {

        state = State.OPEN;
        if (addperson_phone != null)
            hide(addperson_phone);

        ValueAnimator backgroundAnimator = ValueAnimator.ofFloat(0f, 1f);
        backgroundAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // ArgbEvaluator interpolates each colour channel separately. At fraction 0.5 the
                // alpha is halfway between 0x00 and 0x70, about 0x38, on black.
                ArgbEvaluator argbEvaluator = new ArgbEvaluator();
                tip_bglayout.setBackgroundColor((Integer) argbEvaluator.evaluate(animation.getAnimatedFraction(), Color.parseColor("#00000000"), Color.parseColor("#70000000")));
            }
        });

        ObjectAnimator slideAnimator = ObjectAnimator.ofFloat(layout, "translationY", animatorHeight, 0f);
        slideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                isDoAnimation = false;
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                isDoAnimation = true;
                tip_bglayout.setVisibility(View.VISIBLE);
                layout.setVisibility(View.VISIBLE);
                viewGroup = layout;
            }
        });

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(300);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.playTogether(backgroundAnimator, slideAnimator);
        animatorSet.start();
    }

    /**
     * Reverses openLayout: it fades the background out and slides the panel down by
     * animatorHeight. It is ignored while the state is already CLOSE or within 600 ms of the last
     * open or close. So a tap right after opening does nothing, because onClick stamped clickTime
     * when it opened the picker.
     */
    private void closeLayout(final ViewGroup layout) {

        if (state != State.CLOSE && System.currentTimeMillis() - clickTime > 600) {
            clickTime = System.currentTimeMillis();

            state = State.CLOSE;
            if (addperson_phone != null)
                hide(addperson_phone);

            ValueAnimator backgroundAnimator = ValueAnimator.ofFloat(0f, 1f);
            backgroundAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    ArgbEvaluator argbEvaluator = new ArgbEvaluator();
                    tip_bglayout.setBackgroundColor((Integer) argbEvaluator.evaluate(animation.getAnimatedFraction(), Color.parseColor("#70000000"), Color.parseColor("#00000000")));
                }
            });

            ObjectAnimator slideAnimator = ObjectAnimator.ofFloat(layout, "translationY", 0f, animatorHeight);
            slideAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    isDoAnimation = false;
                    tip_bglayout.setVisibility(View.GONE);
                    // Making both views GONE after the slide stops the overlay from taking
                    // touches. viewGroup is cleared so a later row or background tap has no panel
                    // recorded.
                    layout.setVisibility(View.GONE);
                    viewGroup = null;
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    isDoAnimation = true;
                }
            });

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.setDuration(300);
            animatorSet.setInterpolator(new DecelerateInterpolator());
            animatorSet.playTogether(backgroundAnimator, slideAnimator);
            animatorSet.start();
        }
    }

    /**
     * 当返回键时,如果选择窗口出现,关闭窗口
     */
    @Override
    public void onBackPressed() {
        // Back closes through the scroll panel directly rather than through viewGroup. If
        // closeLayout's state or 600 ms check refuses, the press does nothing and the screen stays
        // open.
        if (tip_bglayout.getVisibility() == View.VISIBLE) {
            closeLayout(tip_scrll_layout);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * This only changes the button's look. The commit handler repeats its own checks before
     * submitting, so a grey button can still be tapped.
     */
    private void chechColorStep1() {
        if (TextUtils.isEmpty(addperson_phone.getText().toString()) || !addperson_phone.getText().toString().matches("[1]\\d{10}") || TextUtils.isEmpty(addperson_vercode.getText().toString())) {
            addperson_commit.setBackgroundResource(R.drawable.shape_regist_noenable);
        } else {
            addperson_commit.setBackgroundResource(R.drawable.shape_blue_round);
        }
    }

    /**
     * Step 2 turns blue only if the step-1 fields are still valid, the name has 2 to 8 allowed
     * characters, and an agency is chosen. For example, "李四" with an agency picked passes, while
     * "李" fails on length.
     */
    private void chechColorStep2() {
        if (TextUtils.isEmpty(addperson_phone.getText().toString()) || !addperson_phone.getText().toString().matches("[1]\\d{10}") || TextUtils.isEmpty(addperson_vercode.getText().toString())
                || !addperson_name.getText().toString().matches("^[\u4e00-\u9fa5A-Za-z0-9]{0,8}") || addperson_name.getText().toString().length() < 2 || choiceComp.equals("")) {
            addperson_commit.setBackgroundResource(R.drawable.shape_regist_noenable);
        } else {
            addperson_commit.setBackgroundResource(R.drawable.shape_blue_round);
        }
    }

    boolean isDoAnimation = false;
    /**
     * This is the panel currently open or opening. It is set when the open slide starts and set to
     * null when the close slide ends.
     */
    ViewGroup viewGroup = null;
    /**
     * This is the slide distance in pixels, computed in the posted runnable before each open and
     * reused by the matching close.
     */
    int animatorHeight = 0;
    /**
     * This timestamp is shared by opens and closes to space them at least 600 ms apart.
     */
    long clickTime = 0;
    /**
     * This holds the selected agency id; an empty string means none, and the step-2 checks test
     * for it.
     */
    String choiceComp = "";

    /**
     * These are the picker's two states. The field holding one starts as null, which neither open
     * nor close treats as a match.
     */
    enum State {
        OPEN,
        CLOSE
    }
}

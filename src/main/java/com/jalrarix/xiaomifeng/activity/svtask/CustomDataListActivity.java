/*
 * Shows the client records of one task, lets the user answer a review for a client, and sends that
 * answer to the server. onCreate calls clientList, whose GET request refills the shared models
 * list behind the adapter and puts the count in the title. checkDates asks the server whether a
 * client can be reviewed: type 1 slides up a bottom panel through openChoice and openLayout, and
 * type 0 offers to open PersonSignInfoActivity. The panel buttons call dataConfirm, which reloads
 * the list after its success message is dismissed. The three requests share the inherited dialog
 * and httpHelper, while the panel code shares state, clickTime, animatorHeight and viewGroup.
 */
package com.jalrarix.xiaomifeng.activity.svtask;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalrarix.common.util.AppUtils;
import com.jalrarix.common.util.PackageUtils;
import com.jalrarix.xiaomifeng.R;
import com.jalrarix.xiaomifeng.activity.BaseActivity;
import com.jalrarix.xiaomifeng.adapter.CustomDataAdapter;
import com.jalrarix.xiaomifeng.app.AppProfile;
import com.jalrarix.xiaomifeng.model.CancelTaskModel;
import com.jalrarix.xiaomifeng.model.CustomerDataModel;
import com.jalrarix.xiaomifeng.model.JsonParse;
import com.jalrarix.xiaomifeng.network.OKHttpHelper;
import com.jalrarix.xiaomifeng.network.SingleVolleyUtil;
import com.jalrarix.xiaomifeng.view.ConfirmDialogListener;
import com.jalrarix.xiaomifeng.view.CustomDialogUtil;
import com.jalrarix.xiaomifeng.view.MyLoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 客户数据
 */
public class CustomDataListActivity extends BaseActivity {
    @Bind(R.id.btn_left)
    Button btn_left;
    @Bind(R.id.tv_center)
    TextView tv_center;
    @Bind(R.id.customdata_lv)
    ListView customdata_lv;
    /**
     * The adapter keeps the models list it was built with, so each load clears and refills this
     * same list instead of replacing it.
     */
    CustomDataAdapter adapter;
    ArrayList<CustomerDataModel> models;

    @Bind(R.id.tip_bglayout)
    RelativeLayout tip_bglayout;
    @Bind(R.id.tip_layout)
    LinearLayout tip_layout;
    @Bind(R.id.tip_scrll_layout)
    ScrollView tip_scrll_layout;
    @Bind(R.id.customdata_empty)
    TextView customdata_empty;

    enum State {
        OPEN, CLOSE
    }

    /**
     * Starts as null, which is neither OPEN nor CLOSE, so the first openChoice passes the state
     * check.
     */
    State state;

    boolean isDoAnimation = false;
    /**
     * Holds the panel container while it is shown. It is set when the open animation starts and
     * cleared when the close animation ends, and the click handlers pass it to closeLayout.
     */
    ViewGroup viewGroup = null;
    /**
     * Slide distance in pixels, measured in openChoice after layout and reused by closeLayout so
     * the panel leaves by the same path it came in.
     */
    int animatorHeight = 0;
    /**
     * Time of the last accepted open or close. Both refuse another request within 600 ms, so a
     * close at 1000 ms blocks any open until after 1600 ms.
     */
    long clickTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_data_list);
        ButterKnife.bind(this);
        // models must exist before initView gives it to the adapter and before clientList fills
        // it.
        models = new ArrayList<>();
        initView();
        clientList();
    }

    protected void initView() {
        tv_center.setText("客户数据");
        btn_left.setVisibility(View.VISIBLE);
        adapter = new CustomDataAdapter(models, this);
        customdata_lv.setAdapter(adapter);
    }

    /**
     * Loads the clients of the task named by the intent extra taskid. An existing dialog is
     * reused, so a retry from the error prompt keeps the same dialog on screen.
     */
    private void clientList() {
        if (dialog == null) {
            dialog = MyLoadingDialog.getInstance(1);
        }

        SingleVolleyUtil.getInstance(this);
        // The intent must carry extras, because taskid is read from them directly. A missing
        // participantId extra is sent as an empty value.
        final String url = SingleVolleyUtil.baseUrl + "s=Api/Task/clientList" + "&"
                + "taskId=" + getIntent().getExtras().getString("taskid") + "&"
                + "userId=" + AppProfile.getInstance(this).getUserInfo().getUserId() + "&"
                + "participantId=" + (getIntent().getExtras().getString("participantId") == null ? "" : getIntent().getExtras().getString("participantId")) + "&"
                + "deviceid=" + AppUtils.getDeviceId(this) + "&"
                + "city=" + AppProfile.getInstance(this).getUserInfo().getCityKey() + "&"
                + "api_key=" + "android" + "&"
                + "version=" + PackageUtils.getLocalVersionName(this);
        // Cancelling the loading dialog aborts this request by its URL and drops the dialog, so
        // the next request builds a fresh one.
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
                // If the dialog is already on screen, for example during a retry, it is switched
                // back to its loading look. Otherwise it is shown, and any exception from showing
                // it is caught and logged so the request still runs.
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
                if (dialog != null) {
                    dialog.setFinish();
                }
                dialog = null;
                List<CustomerDataModel> result = null;
                result = JsonParse.getModelListValue(response, CustomerDataModel.class);
                // A null parse result shows the empty message but leaves any earlier rows in
                // models. Otherwise the rows are replaced and the title gets the count, so 5
                // clients puts (5) after the title text.
                if (result == null) {
                    customdata_empty.setVisibility(View.VISIBLE);
                } else {
                    customdata_empty.setVisibility(View.GONE);
                    models.clear();
                    models.addAll(result);
                    adapter.notifyDataSetChanged();

                    tv_center.setText("客户数据(" + result.size() + ")");
                }
            }

            @Override
            public void onError() {
                // The dialog becomes an error prompt. Its positive button runs clientList again,
                // reusing this dialog, and its negative button drops it. If the dialog was already
                // cancelled, the error is ignored.
                if (dialog != null) {
                    dialog.setOnDialogPosListener(new MyLoadingDialog.OnDialogPos() {
                        @Override
                        public void onPos() {
                            clientList();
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
     * Asks the server whether clientId may be reviewed now, with the same dialog, cancel and retry
     * handling as clientList. A null participantId is sent as an empty value and is passed
     * unchanged to PersonSignInfoActivity.
     */
    public void checkDates(final String participantId, final String clientId) {
        if (dialog == null) {
            dialog = MyLoadingDialog.getInstance(1);
        }

        SingleVolleyUtil.getInstance(this);
        final String url = SingleVolleyUtil.baseUrl + "s=Api/Task/checkDates" + "&"
                + "taskId=" + getIntent().getExtras().getString("taskid") + "&"
                + "participantId=" + (participantId == null ? "" : participantId) + "&"
                + "clientId=" + clientId + "&"
                + "userId=" + AppProfile.getInstance(this).getUserInfo().getUserId() + "&"
                + "deviceid=" + AppUtils.getDeviceId(this) + "&"
                + "city=" + AppProfile.getInstance(this).getUserInfo().getCityKey() + "&"
                + "api_key=" + "android" + "&"
                + "version=" + PackageUtils.getLocalVersionName(this);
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
            public void onSuccess(String response) {
                dialog.setFinish();
                dialog = null;
                CancelTaskModel result = null;
                result = JsonParse.getModelValue(response, CancelTaskModel.class);
                if (result == null) {
                    return;
                }
                // Type 1 opens the review panel for this client. Type 0 shows the server message,
                // and its positive button opens PersonSignInfoActivity with the task and
                // participant ids. Any other type does nothing.
                if (result.getType() == 1) {
                    openChoice(clientId);
                } else if (result.getType() == 0) {
                    CustomDialogUtil.showCustomerDialog(CustomDataListActivity.this, result.getMsg(), "去认定", "以后再说", new ConfirmDialogListener() {
                        @Override
                        public void onNegative(DialogInterface dialog) {
                        }

                        @Override
                        public void onPositive(DialogInterface dialog) {
                            Intent intent = new Intent(CustomDataListActivity.this, PersonSignInfoActivity.class);
                            intent.putExtra("task_id", getIntent().getExtras().getString("taskid"));
                            intent.putExtra("participant_id", participantId);
                            startActivity(intent);
                        }
                    });
                }
            }

            @Override
            public void onError() {
                if (dialog != null) {
                    dialog.setOnDialogPosListener(new MyLoadingDialog.OnDialogPos() {
                        @Override
                        public void onPos() {
                            checkDates(participantId, clientId);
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

    //弹出数据审核选择
    private void openChoice(final String clientId) {
        // Runs only while the panel is not open and more than 600 ms after the last open or close,
        // so a quick double tap builds one panel.
        if (state != State.OPEN && (System.currentTimeMillis() - clickTime) > 600) {
            clickTime = System.currentTimeMillis();
            // The panel content is rebuilt on every open, so the listeners below capture the
            // clientId of this call.
            tip_layout.removeAllViews();
            View view_customdatalist = LayoutInflater.from(this).inflate(R.layout.view_customdatalist, null, false);
            TextView view_customdatalist_ok = (TextView) view_customdatalist.findViewById(R.id.view_customdatalist_ok);
            view_customdatalist_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The first button sends isLook 1 and the second sends isLook 0. Each then
                    // asks closeLayout to hide whatever viewGroup holds.
                    dataConfirm(clientId, 1);
                    closeLayout(viewGroup);
                }
            });
            TextView view_customdatalist_nook = (TextView) view_customdatalist.findViewById(R.id.view_customdatalist_nook);
            view_customdatalist_nook.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dataConfirm(clientId, 0);
                    closeLayout(viewGroup);
                }
            });
            TextView view_customdatalist_cancel = (TextView) view_customdatalist.findViewById(R.id.view_customdatalist_cancel);
            view_customdatalist_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeLayout(viewGroup);
                }
            });
            tip_layout.addView(view_customdatalist);
            // INVISIBLE rather than GONE keeps both views in layout, so they are measured by the
            // time the posted Runnable reads their heights, yet they stay unseen until the
            // animation starts.
            tip_bglayout.setVisibility(View.INVISIBLE);
            tip_scrll_layout.setVisibility(View.INVISIBLE);
            tip_layout.post(new Runnable() {
                @Override
                public void run() {
                    // The slide distance is the smaller of the content height and the background
                    // height. For example, 800 px of content in a 600 px background gives 600, so
                    // the panel starts shifted down by 600.
                    animatorHeight = tip_layout.getMeasuredHeight() > tip_bglayout.getMeasuredHeight() ? tip_bglayout.getMeasuredHeight() : tip_layout.getMeasuredHeight();
                    openLayout(tip_scrll_layout);
                }
            });
        }
    }

    /**
     * Fades the background from transparent to translucent black while sliding layout up from
     * animatorHeight to 0, both over 300 ms with deceleration. state becomes OPEN at once, but the
     * views become visible and viewGroup is set only when the animation starts.
     */
    private void openLayout(final ViewGroup layout) {
        state = State.OPEN;
        ValueAnimator colorAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        colorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ArgbEvaluator argbEvaluator = new ArgbEvaluator();
                // ArgbEvaluator blends each channel by the fraction, so at 0.5 the alpha is about
                // 0x38, halfway between 0x00 and 0x70.
                tip_bglayout.setBackgroundColor((int) argbEvaluator.evaluate(animation.getAnimatedFraction(),
                        Color.parseColor("#00000000"),
                        Color.parseColor("#70000000")));
            }
        });
        ObjectAnimator translationAnimator = ObjectAnimator.ofFloat(layout, "translationY", animatorHeight, 0);
        translationAnimator.addListener(new AnimatorListenerAdapter() {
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
        animatorSet.playTogether(colorAnimator, translationAnimator);
        animatorSet.start();
    }

    /**
     * The reverse of openLayout: it fades to transparent and slides layout down by animatorHeight.
     * It shares the state and 600 ms checks, so a close within 600 ms of an open is ignored.
     */
    private void closeLayout(final ViewGroup layout) {
        if (state != State.CLOSE && (System.currentTimeMillis() - clickTime) > 600) {
            clickTime = System.currentTimeMillis();
            state = State.CLOSE;
            ValueAnimator colorAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
            colorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    ArgbEvaluator argbEvaluator = new ArgbEvaluator();
                    tip_bglayout.setBackgroundColor((int) argbEvaluator.evaluate(animation.getAnimatedFraction(),
                            Color.parseColor("#70000000"),
                            Color.parseColor("#00000000")));
                }
            });
            ObjectAnimator translationAnimator = ObjectAnimator.ofFloat(layout, "translationY", 0, animatorHeight);
            translationAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    isDoAnimation = false;
                    // The views become GONE only at the end so the slide-out stays visible. After
                    // that, onBackPressed no longer sees the panel as shown.
                    tip_bglayout.setVisibility(View.GONE);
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
            animatorSet.playTogether(colorAnimator, translationAnimator);
            animatorSet.start();
        }
    }

    @Override
    public void onBackPressed() {
        // While the background is visible, back closes the panel instead of leaving the screen. A
        // back press that closeLayout's checks refuse does nothing.
        if (tip_bglayout.getVisibility() == View.VISIBLE) {
            closeLayout(tip_scrll_layout);
        } else {
            super.onBackPressed();
        }
    }

    //客户数据审核
    private void dataConfirm(final String clientId, final int isLook) {
        // Sends the review answer for clientId, with isLook 1 or 0 as chosen in the panel.
        if (dialog == null) {
            dialog = MyLoadingDialog.getInstance(1);
        }

        SingleVolleyUtil.getInstance(this);
        final String url = SingleVolleyUtil.baseUrl + "s=Api/Task/dataConfirm"
                + "&clientId=" + clientId
                + "&isLook=" + isLook
                + "&userId=" + AppProfile.getInstance(this).getUserInfo().getUserId()
                + "&deviceid=" + AppUtils.getDeviceId(this)
                + "&city=" + AppProfile.getInstance(this).getUserInfo().getCityKey()
                + "&api_key=" + "android"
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
            public void onSuccess(String response) {
                CancelTaskModel result = null;
                result = JsonParse.getModelValue(response, CancelTaskModel.class);
                // A response that cannot be parsed is handled like a network error, offering a
                // retry of the same answer.
                if (result == null) {
                    onError();
                    return;
                }
                // The list reloads only when the success message is dismissed, so the rows and
                // title count reflect the answer just sent.
                dialog.setOnDialogDismissListener(new MyLoadingDialog.OnDialogDismiss() {
                    @Override
                    public void onDismiss() {
                        clientList();
                    }
                });
                dialog.setTextSuccess(result.getMsg());
            }

            @Override
            public void onError() {
                if (dialog != null) {
                    dialog.setOnDialogPosListener(new MyLoadingDialog.OnDialogPos() {
                        @Override
                        public void onPos() {
                            dataConfirm(clientId, isLook);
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

    @OnClick({R.id.btn_left, R.id.tip_bglayout})
    public void onClick(View view) {
        // The back button closes the screen, and a tap on the dimmed background closes the panel
        // held in viewGroup.
        switch (view.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.tip_bglayout:
                closeLayout(viewGroup);
                break;
            default:
                break;
        }
    }
}

/*
 * Loads one member's sign-in summary for a task and shows it as a header plus a flat list of days.
 * requestData stores the response in result and calls showDays, which rebuilds models from result
 * and refreshes the adapter. The adapter's callbacks either toggle a day open or start a
 * confirmation. A confirmation picks a pay option in a dialog and calls confirmPay, which reruns
 * requestData on success. Both requests share the inherited loading dialog: it is created when
 * null, reused while still held and set back to null when it finishes, is cancelled or is
 * dismissed.
 */
package com.jalrarix.xiaomifeng.activity.svtask;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrarix.common.util.AppUtils;
import com.jalrarix.common.util.PackageUtils;
import com.jalrarix.xiaomifeng.R;
import com.jalrarix.xiaomifeng.activity.BaseActivity;
import com.jalrarix.xiaomifeng.adapter.PersonSignInfoAdapter;
import com.jalrarix.xiaomifeng.app.AppProfile;
import com.jalrarix.xiaomifeng.model.JsonParse;
import com.jalrarix.xiaomifeng.model.PersonSignInfoModel;
import com.jalrarix.xiaomifeng.network.OKHttpHelper;
import com.jalrarix.xiaomifeng.network.SingleVolleyUtil;
import com.jalrarix.xiaomifeng.view.ConfirmDialogListener;
import com.jalrarix.xiaomifeng.view.CustomDialogUtil;
import com.jalrarix.xiaomifeng.view.MyLoadingDialog;

import java.util.ArrayList;

/**
 * 人员签到详情: one member's days on one task (extras "task_id" and "participant_id"). A day opens
 * to its sign-ins; a day not yet confirmed ("-1" or "0") can be confirmed as full, half or absent.
 */
public class PersonSignInfoActivity extends BaseActivity {
    TextView tv_center;
    Button btn_left;
    TextView personsigninfo_name;
    TextView personsigninfo_phone;
    TextView personsigninfo_comp;
    TextView personsigninfo_count;
    TextView personsigninfo_empty;
    ListView personsigninfo_lv;
    PersonSignInfoAdapter adapter;
    /**
     * The adapter's list: each day's SignEntity, followed by its SignInfoEntity rows while open.
     */
    ArrayList<Object> models;
    /**
     * The last successful response, null until the first load; showDays reads it, so the list only
     * gets rows after a load has set it.
     */
    PersonSignInfoModel result;
    /**
     * The chosen pay option, "1" to "3", or empty when nothing has been picked since the dialog
     * opened.
     */
    String payOption = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personsigninfo);
        tv_center = (TextView) findViewById(R.id.tv_center);
        btn_left = (Button) findViewById(R.id.btn_left);
        personsigninfo_name = (TextView) findViewById(R.id.personsigninfo_name);
        personsigninfo_phone = (TextView) findViewById(R.id.personsigninfo_phone);
        personsigninfo_comp = (TextView) findViewById(R.id.personsigninfo_comp);
        personsigninfo_count = (TextView) findViewById(R.id.personsigninfo_count);
        personsigninfo_empty = (TextView) findViewById(R.id.personsigninfo_empty);
        personsigninfo_lv = (ListView) findViewById(R.id.personsigninfo_lv);
        tv_center.setText("签到详情");
        btn_left.setVisibility(View.VISIBLE);
        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        models = new ArrayList<>();
        adapter = new PersonSignInfoAdapter(this, models, new PersonSignInfoAdapter.OnSignInListener() {
            @Override
            public void signinPosition(final String apidateid, String signTime) {
                ArrayList<String> list = new ArrayList<>();
                list.add("全勤");
                list.add("半勤");
                list.add("缺勤");
                // Cleared each time the dialog opens so that a choice from an earlier dialog is
                // not sent again.
                payOption = "";
                // Row taps only record the option. The request is sent from the positive button,
                // and confirmPay rejects an empty choice.
                CustomDialogUtil.showChooseDialogWithConfirm(-1, PersonSignInfoActivity.this, R.string.sv_ensure_type, R.string.sv_ensure_notice, R.string.cancel, R.string.confirm1, list, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Rows 0, 1, 2 are the pay options "1", "2", "3".
                        payOption = String.valueOf(position + 1);
                    }
                }, new ConfirmDialogListener() {
                    @Override
                    public void onPositive(DialogInterface dialog) {
                        confirmPay(apidateid);
                    }

                    @Override
                    public void onNegative(DialogInterface dialog) {
                    }
                });
            }

            @Override
            public void openClosePosition(int position) {
                // position is a row in models and must be a day row (SignEntity). The open flag is
                // stored on the model, so it survives each rebuild.
                PersonSignInfoModel.SignListEntity.SignEntity day = (PersonSignInfoModel.SignListEntity.SignEntity) models.get(position);
                day.setIsOpen(!day.isOpen());
                // Rebuilding the whole list inserts or removes that day's sign-in rows directly
                // after it.
                showDays();
            }
        });
        personsigninfo_lv.setAdapter(adapter);
        requestData();
    }

    /**
     * Rebuilds the flat list from result: every day, and the sign-ins of the open ones.
     */
    private void showDays() {
        models.clear();
        // Example: day A, open with 2 sign-ins, and day B, closed, give the rows A, a1, a2, B. A
        // day whose sign-ins are null adds only its own row.
        for (PersonSignInfoModel.SignListEntity day : result.getSignList()) {
            models.add(day.getSign());
            if (day.getSign().isOpen() && day.getSignInfo() != null) {
                models.addAll(day.getSignInfo());
            }
        }
        adapter.notifyDataSetChanged();
        // The empty label depends on the number of days, not on the number of rows.
        personsigninfo_empty.setVisibility(result.getSignList().isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void requestData() {
        // Reuses a dialog that is still held from an earlier step, such as a successful
        // confirmPay, instead of opening a second one.
        if (dialog == null) {
            dialog = MyLoadingDialog.getInstance(1);
        }
        SingleVolleyUtil.getInstance(this);
        final String url = SingleVolleyUtil.baseUrl + "s=Api/Task/getApisSignInfo"
                + "&taskId=" + getIntent().getStringExtra("task_id")
                + "&participantId=" + getIntent().getStringExtra("participant_id")
                + "&userId=" + AppProfile.getInstance(this).getUserInfo().getUserId()
                + "&deviceid=" + AppUtils.getDeviceId(this)
                + "&city=" + AppProfile.getInstance(this).getUserInfo().getCityKey()
                + "&api_key=android"
                + "&version=" + PackageUtils.getLocalVersionName(this);
        // Cancelling the dialog cancels this request by its URL and drops the dialog, so the next
        // request makes a new one.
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
                // A dialog already on screen is switched back to loading; otherwise it is shown.
                // An exception from show is printed and not rethrown, so the request goes on
                // without a visible dialog.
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
                // A result of 1 means success; the dialog is then closed and released before the
                // data is shown.
                if (JsonParse.getResult(response) == 1) {
                    dialog.setFinish();
                    dialog = null;
                    result = JsonParse.getModelValue(response, PersonSignInfoModel.class);
                    personsigninfo_name.setText(result.getName());
                    personsigninfo_phone.setText(result.getPhone());
                    personsigninfo_comp.setText("来自:" + result.getCompanyname());
                    // The header counts come straight from the response: days signed in, days
                    // confirmed and days not yet confirmed.
                    personsigninfo_count.setText("签到" + result.getSignNum() + "天，已认定" + result.getAllDateNum() + "天，未认定" + result.getUnfinishedNum() + "天");
                    // The task status reaches the adapter before the rows are rebuilt, so the
                    // first drawing of the rows can use it.
                    adapter.setTaskstatus(result.getTaskstatus());
                    showDays();
                } else {
                    // On a failed result the message is shown in the dialog, and the field is
                    // cleared only once the user dismisses it.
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
                // The dialog is null here if the user already cancelled, and then nothing is
                // shown. Retry reruns requestData with the same dialog, and the negative button
                // releases it.
                if (dialog != null) {
                    dialog.setOnDialogPosListener(new MyLoadingDialog.OnDialogPos() {
                        @Override
                        public void onPos() {
                            requestData();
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
     * Confirms one day (its apidateId) with the chosen pay option, then reloads.
     */
    private void confirmPay(final String apidateId) {
        // Without a chosen option nothing is sent and the user is asked to pick one.
        if (payOption.equals("")) {
            showToast("请选择出勤认定结果");
            return;
        }
        if (dialog == null) {
            dialog = MyLoadingDialog.getInstance(1);
        }
        SingleVolleyUtil.getInstance(this);
        // participants carries the single day's apidateId, and payOption carries the chosen value
        // from 1 to 3.
        final String url = SingleVolleyUtil.baseUrl + "s=Api/Supervisor/newConfirmPay"
                + "&userId=" + AppProfile.getInstance(this).getUserInfo().getUserId()
                + "&taskId=" + getIntent().getStringExtra("task_id")
                + "&participants=" + apidateId
                + "&payOption=" + payOption
                + "&deviceid=" + AppUtils.getDeviceId(this)
                + "&city=" + AppProfile.getInstance(this).getUserInfo().getCityKey()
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
            public void onSuccess(String response) {
                if (JsonParse.getResult(response) == 1) {
                    // The dialog stays, so the reload switches it back to loading.
                    requestData();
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
                // As in requestData, retry repeats confirmPay for the same day, and payOption
                // still holds the earlier choice.
                if (dialog != null) {
                    dialog.setOnDialogPosListener(new MyLoadingDialog.OnDialogPos() {
                        @Override
                        public void onPos() {
                            confirmPay(apidateId);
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

/*
 * Shows the user's saved payout accounts in a swipeable list, loads them from the server, and
 * deletes one when its swipe menu item is tapped. initViews installs the adapter over models, the
 * swipe menu, a touch filter and the refresh listener, then starts the first load.
 * getUserPayAccount replaces models wholesale, while updatePayAccount removes a single row by
 * account id and drives the shared loading dialog. Both paths keep the empty view and the add
 * button in step with the row count, and a successful return from the add screen reloads the list.
 */
package com.jalrarix.xiaomifeng.activity.user;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.jalrarix.common.util.AppUtils;
import com.jalrarix.common.util.PackageUtils;
import com.jalrarix.xiaomifeng.R;
import com.jalrarix.xiaomifeng.activity.BaseActivity;
import com.jalrarix.xiaomifeng.adapter.PayAccountAdapter;
import com.jalrarix.xiaomifeng.app.AppProfile;
import com.jalrarix.xiaomifeng.model.JsonParse;
import com.jalrarix.xiaomifeng.model.PayAccountModel;
import com.jalrarix.xiaomifeng.network.OKHttpHelper;
import com.jalrarix.xiaomifeng.network.SingleVolleyUtil;
import com.jalrarix.xiaomifeng.utils.ParamUtils;
import com.jalrarix.xiaomifeng.utils.Util;
import com.jalrarix.xiaomifeng.view.MyLoadingDialog;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.ArrayList;

public class PayAccountActivity extends BaseActivity {

    @Bind(R.id.btn_left)
    Button btn_left;
    @Bind(R.id.btn_right)
    Button btn_right;
    @Bind(R.id.tv_center)
    TextView tv_center;
    @Bind(R.id.payaccount_swipy)
    SwipyRefreshLayout payaccount_swipy;
    @Bind(R.id.payaccount_lv)
    SwipeMenuListView payaccount_lv;
    @Bind(R.id.payaccount_nodata)
    LinearLayout payaccount_nodata;
    /**
     * x and y hold the ACTION_DOWN point of the current touch on the list, read on each
     * ACTION_MOVE to tell a sideways swipe from a vertical drag.
     */
    int x = 0;
    int y = 0;
    PayAccountAdapter adapter;
    /**
     * The adapter keeps this same list, so models is filled and cleared in place and is never
     * reassigned after onCreate.
     */
    ArrayList<PayAccountModel> models;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payaccount);
        ButterKnife.bind(this);
        // models must exist before initViews, which hands it to the adapter.
        models = new ArrayList<>();
        initViews();
    }

    private void initViews() {

        btn_left.setVisibility(View.VISIBLE);
        btn_right.setText("添加账号");
        tv_center.setText("收款账号");

        adapter = new PayAccountAdapter(models, this);
        payaccount_lv.setAdapter(adapter);

// create the swipeMenuCreator
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            // Each row gets one menu item, a red delete button whose width comes from Util.dip2px
            // of 90.
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(PayAccountActivity.this);
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
                deleteItem.setWidth(Util.dip2px(PayAccountActivity.this, 90));
                deleteItem.setTitle("删除");
                deleteItem.setTitleSize(18);
                deleteItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(deleteItem);
            }
        };


// set creator
        payaccount_lv.setMenuCreator(creator);

// listener item click event
        payaccount_lv.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Index 0 is the only item the creator adds, and it asks the server to delete the
                // account in this row. The account id is captured now and matched against the
                // rows when the reply arrives.
                switch (index) {
                    case 0:
                        updatePayAccount(models.get(position).getId(), position);
                        break;
                }
                // Returning false lets the list close the swiped menu after the click.
                return false;
            }
        });

        // While a finger moves more sideways than up or down from its down point, pull-to-refresh
        // is disabled so opening a row's menu cannot start a reload, and lifting or cancelling
        // turns it back on. For a down at (100, 200) and a move to (160, 210), 60 exceeds 10, so
        // refresh is switched off. The listener returns false so the list still receives every
        // event.
        payaccount_lv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        x = (int) event.getX();
                        y = (int) event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (Math.abs(event.getX() - x) > Math.abs(event.getY() - y)) {
                            payaccount_swipy.setEnabled(false);
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        payaccount_swipy.setEnabled(true);
                        break;
                }
                return false;
            }
        });


        payaccount_swipy.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                getUserPayAccount();
            }
        });
        // Posting runs the first load on the view's queue after onCreate returns, with the spinner
        // shown before the request is made.
        payaccount_swipy.post(new Runnable() {
            @Override
            public void run() {
                payaccount_swipy.setRefreshing(true);
                getUserPayAccount();
            }
        });
    }

    /**
     * btn_right opens the add-account screen for a result; onActivityResult reloads the list when
     * that screen comes back with RESULT_OK.
     */
    @OnClick({R.id.btn_left, R.id.btn_right})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.btn_right:
                Intent addAccintmation = new Intent(PayAccountActivity.this, PayAccountAddActivity.class);
                startActivityForResult(addAccintmation, ParamUtils.RESULT_ACCOUNT);
                break;
        }
    }

    /**
     * Fetches all accounts in one GET whose token is derived from the API path and app version,
     * then replaces the rows with the parsed list. On error only the spinner stops and the old
     * rows stay.
     */
    private void getUserPayAccount() {
        SingleVolleyUtil.getInstance(PayAccountActivity.this);
        String url = SingleVolleyUtil.baseUrl + "s=/ApiV2/User/userPayAccount" + "&userId=" +
                AppProfile.getInstance(PayAccountActivity.this).getUserInfo().getUserId()
                + "&deviceid=" +
                AppUtils.getDeviceId(PayAccountActivity.this) + "&city=" +
                AppProfile.getInstance(PayAccountActivity.this).getUserInfo().getCityKey() + "&api_key=android" + "&version=" +
                PackageUtils.getLocalVersionName(PayAccountActivity.this)
                + "&token=" + Util.getToken("ApiV2/User/userPayAccount", PackageUtils.getLocalVersionName(PayAccountActivity.this));
        httpHelper.commonGetRequest(url, null, new OKHttpHelper.RequestListener() {
            @Override
            public void onSuccess(String response) {
                payaccount_swipy.setRefreshing(false);
                // Clearing before addAll makes each load a full replacement, so a pull or a return
                // from the add screen never duplicates rows.
                models.clear();
                models.addAll(JsonParse.getModelListValue(response, PayAccountModel.class));
                adapter.notifyDataSetChanged();
                if (models.size() == 0) {
                    payaccount_nodata.setVisibility(View.VISIBLE);
                } else {
                    payaccount_nodata.setVisibility(View.GONE);
                }
                // The add button is hidden once five or more accounts exist: with 5 it is gone,
                // with 4 it shows.
                if (models.size() >= 5) {
                    btn_right.setVisibility(View.GONE);
                } else {
                    btn_right.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError() {
                payaccount_swipy.setRefreshing(false);
            }
        });
    }

    /**
     * Asks the server to delete one account and drives the shared loading dialog through its
     * loading, result and retry states. The row with accountId is removed locally only when the
     * server answers with code 20000.
     */
    private void updatePayAccount(final String accountId, final int position) {
        // A dialog left from an earlier failed attempt is reused, which is how a retry keeps the
        // same dialog on screen; otherwise a new one is made.
        if (dialog == null) {
            dialog = MyLoadingDialog.getInstance(1);
        }
        SingleVolleyUtil.getInstance(PayAccountActivity.this);
        final String url = SingleVolleyUtil.baseUrl + "s=/ApiV2/User/updatePayAccount"
                + "&userId="
                + AppProfile.getInstance(PayAccountActivity.this).getUserInfo().getUserId()
                + "&accountId=" +
                accountId + "&action=deleteAccount"
                + "&deviceid=" +
                AppUtils.getDeviceId(PayAccountActivity.this) + "&city=" +
                AppProfile.getInstance(PayAccountActivity.this).getUserInfo().getCityKey()
                + "&api_key=android" + "&version=" +
                PackageUtils.getLocalVersionName(PayAccountActivity.this)
                + "&token=" + Util.getToken("ApiV2/User/updatePayAccount", PackageUtils.getLocalVersionName(PayAccountActivity.this));
        // Cancelling aborts the request by its URL and drops the dialog, so the next delete builds
        // a fresh one.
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
                // On a retry the dialog is already added and only returns to its loading state;
                // the first attempt shows it, and any exception from show is printed while the
                // request goes on.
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
                // The row is found again by account id rather than by the swiped position, because
                // a reload may have replaced models while the request was out. Only the first
                // match is removed, and nothing is removed if the id is no longer there.
                if (JsonParse.getCode(response) == 20000) {
                    for (int i = 0; i < models.size(); i++) {
                        if (accountId.equals(models.get(i).getId())) {
                            models.remove(i);
                            break;
                        }
                    }
                    adapter.notifyDataSetChanged();
                    if (models.size() == 0) {
                        payaccount_nodata.setVisibility(View.VISIBLE);
                    } else {
                        payaccount_nodata.setVisibility(View.GONE);
                    }
                    if (models.size() >= 5) {
                        btn_right.setVisibility(View.GONE);
                    } else {
                        btn_right.setVisibility(View.VISIBLE);
                    }
                }
                // Whatever the code, the server's message is shown in the dialog, and once the
                // dialog closes the field is cleared for the next delete.
                dialog.setOnDialogDismissListener(new MyLoadingDialog.OnDialogDismiss() {
                    @Override
                    public void onDismiss() {
                        dialog = null;
                    }
                });
                dialog.setTextImageSuccess(JsonParse.getMsg(response));
            }

            @Override
            public void onError() {
                // dialog is null here when the user cancelled during the request, and then no
                // error is shown.
                if (dialog != null) {
                    dialog.setOnDialogPosListener(new MyLoadingDialog.OnDialogPos() {
                        @Override
                        public void onPos() {
                            // Retry calls the whole method again with the same id; dialog is still
                            // set, so it is reused and switched back to loading.
                            updatePayAccount(accountId, position);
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both checks are needed: only a successful return from the add screen, started with
        // RESULT_ACCOUNT, reloads the list with the spinner on.
        if (resultCode == RESULT_OK && requestCode == ParamUtils.RESULT_ACCOUNT) {
            payaccount_swipy.setRefreshing(true);
            getUserPayAccount();
        }
    }
}

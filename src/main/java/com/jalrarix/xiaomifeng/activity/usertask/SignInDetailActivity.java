/*
 * Shows the sign-in history of one task as a pull-to-refresh list whose title carries the record
 * count. onCreate binds the views, builds the adapter over a shared list and starts a first load.
 * Every load builds a GET URL from the logged-in user, the intent's "taskid" extra, the device and
 * the app version. The JSON reply is flattened into that shared list as each date followed by its
 * records, and the adapter is then told the data changed.
 */
package com.jalrarix.xiaomifeng.activity.usertask;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalrarix.common.util.AppUtils;
import com.jalrarix.common.util.PackageUtils;
import com.jalrarix.xiaomifeng.R;
import com.jalrarix.xiaomifeng.activity.BaseActivity;
import com.jalrarix.xiaomifeng.adapter.SignInDetailAdapter;
import com.jalrarix.xiaomifeng.app.AppProfile;
import com.jalrarix.xiaomifeng.model.JsonParse;
import com.jalrarix.xiaomifeng.model.SignInDetailModel;
import com.jalrarix.xiaomifeng.network.OKHttpHelper;
import com.jalrarix.xiaomifeng.network.SingleVolleyUtil;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.List;

public class SignInDetailActivity extends BaseActivity {
    @Bind(R.id.btn_left)
    Button btn_left;
    @Bind(R.id.tv_center)
    TextView tv_center;
    @Bind(R.id.signin_detail_swipy)
    SwipyRefreshLayout signin_detail_swipy;
    @Bind(R.id.signin_detail_rv)
    RecyclerView signin_detail_rv;
    @Bind(R.id.signin_detail_empty)
    TextView signin_detail_empty;
    /**
     * Holds both the getDate() values, used as group headers, and record entries, so the adapter
     * must handle both kinds. The adapter gets this same list instance, which is why loads mutate
     * it in place rather than replacing it.
     */
    ArrayList<Object> models;

    SignInDetailAdapter adapter = null;
    private RelativeLayout vRl_title;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signindetail);
        ButterKnife.bind(this);
        // Must exist before initViews, because the adapter is built over this instance.
        models = new ArrayList<>();
        initViews();
    }

    private void initViews() {
        tv_center.setText("任务签到记录");
        btn_left.setVisibility(View.VISIBLE);

        // A swipe from either direction reloads the whole list; there is no paging.
        signin_detail_swipy.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                getSignInDetailList();
            }
        });

        signin_detail_rv.setHasFixedSize(true);
        signin_detail_rv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SignInDetailAdapter(models, this);
        signin_detail_rv.setAdapter(adapter);

        // Runs once the view is attached: it shows the spinner and calls the load directly for the
        // first fill.
        signin_detail_swipy.post(new Runnable() {
            @Override
            public void run() {
                signin_detail_swipy.setRefreshing(true);
                getSignInDetailList();
            }
        });

        vRl_title = (RelativeLayout)this.findViewById(R.id.rl_title);
        // Only users whose type is 2 get the blue title bar. With no user info, the default colour
        // stays.
        if (AppProfile.getInstance(this).getUserInfo() != null) {
            if (2 == AppProfile.getInstance(this).getUserInfo().getType()) {
                vRl_title.setBackgroundColor(getResources().getColor(R.color.title_bar_bg_blue));
            }
        }
    }

    /**
     * Reached through the debouncing listener set in the binder. Only the back button is handled,
     * and it closes the screen.
     */
    @OnClick({R.id.btn_left})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_left:
                finish();
                break;
            default:
                break;
        }
    }

    private void getSignInDetailList() {
        // The returned instance is not used; the call is made before baseUrl is read.
        SingleVolleyUtil.getInstance(this);
        // Needs non-null user info and intent extras with a "taskid" string, or building the URL
        // throws.
        String url = SingleVolleyUtil.baseUrl + "s=Api/Task/getSignRecord&userId="
                + AppProfile.getInstance(this).getUserInfo().getUserId()
                + "&taskId=" + getIntent().getExtras().getString("taskid")
                + "&deviceid=" + AppUtils.getDeviceId(this)
                + "&city=" + AppProfile.getInstance(SignInDetailActivity.this).getUserInfo().getCityKey()
                + "&api_key=android"
                + "&version=" + PackageUtils.getLocalVersionName(this);

        httpHelper.commonGetRequest(url, null, new OKHttpHelper.RequestListener() {
            @Override
            public void onSuccess(String string) {
                // A null parse result is treated as no data below.
                List<SignInDetailModel> result = JsonParse.getModelListValue(string, SignInDetailModel.class);
                signin_detail_swipy.setRefreshing(false);

                // A null result empties the list and shows the "(0)" title. An empty but non-null
                // list takes the else branch instead, which hides the empty view and also ends
                // with a count of 0.
                if (result == null) {
                    signin_detail_empty.setVisibility(View.VISIBLE);
                    models.clear();
                    adapter.notifyDataSetChanged();
                    tv_center.setText("任务签到记录(0)");
                } else {
                    signin_detail_empty.setVisibility(View.GONE);
                    models.clear();
                    int count = 0;
                    // For example, two dates with 3 and 2 records give models = [date1, r, r, r,
                    // date2, r, r], which has 7 entries, while count is 5 because headers are not
                    // counted.
                    for (int i = 0; i < result.size(); i++) {
                        models.add(result.get(i).getDate());
                        models.addAll(result.get(i).getRecord());
                        count += result.get(i).getRecord().size();
                    }
                    tv_center.setText("任务签到记录(" + count + ")");
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError() {
                // On failure only the spinner stops; the list and title keep their previous
                // contents.
                signin_detail_swipy.setRefreshing(false);
            }
        });
    }
}

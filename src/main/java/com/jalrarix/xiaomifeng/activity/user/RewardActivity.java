/*
 * Lists the user's rewards a page at a time under a header of totals, and opens a reward's details
 * when its row is tapped. pageIndex is the one shared cursor: pull-to-refresh resets it to
 * startPage, load-more raises it, and each request remembers the page it asked for so that a reply
 * arriving after the cursor moved is dropped. Only a page-one load also fetches the totals.
 * refreshList either replaces or appends rows depending on pageIndex, and turns load-more off on a
 * short or empty page.
 */
package com.jalrarix.xiaomifeng.activity.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.jalrarix.common.util.AppUtils;
import com.jalrarix.common.util.PackageUtils;
import com.jalrarix.xiaomifeng.R;
import com.jalrarix.xiaomifeng.activity.BaseActivity;
import com.jalrarix.xiaomifeng.adapter.RewardAdapter;
import com.jalrarix.xiaomifeng.app.AppProfile;
import com.jalrarix.xiaomifeng.app.CorePreferences;
import com.jalrarix.xiaomifeng.model.JsonParse;
import com.jalrarix.xiaomifeng.model.RewardBean;
import com.jalrarix.xiaomifeng.model.TotalRewardBean;
import com.jalrarix.xiaomifeng.model.UserInfo;
import com.jalrarix.xiaomifeng.network.OKHttpHelper;
import com.jalrarix.xiaomifeng.network.SingleVolleyUtil;
import com.jalrarix.xiaomifeng.utils.SpannableStringUtil;
import com.jalrarix.xiaomifeng.view.CustomListView;

import java.util.List;

public class RewardActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private View mHeaderLayout;
    private TextView mRewardCount;
    private TextView mRewardIncome;
    private CustomListView mListView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private TextView emptyLayout;

    private RewardAdapter mRewardAdapter;

    /**
     * Stays null until the first totals reply, so the header first shows zeros; a failed totals
     * request leaves the last values in place.
     */
    private TotalRewardBean mTotalRewardBean;

    private UserInfo userInfo;

    /**
     * One-based page of the latest list request, with startPage as the first page; a failed
     * load-more moves it back by one.
     */
    private int pageIndex = 1;
    private final int startPage = 1;

    String TAG = "RewardActivity";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reward);
        initView();
    }

    private void initView() {
        TextView titleView = (TextView) findViewById(R.id.tv_center);
        titleView.setText(R.string.text_reward);
        Button btnLeft = (Button) findViewById(R.id.btn_left);
        btnLeft.setVisibility(View.VISIBLE);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mHeaderLayout =  inflater.inflate(
                R.layout.item_total_reward_layout, null);

        mRewardCount = (TextView) mHeaderLayout.findViewById(R.id.reward_count);
        mRewardIncome = (TextView) mHeaderLayout.findViewById(R.id.reward_income);

        emptyLayout = (TextView) findViewById(R.id.empty_layout);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        // The spinner is turned on here because initView ends by requesting the first page.
        mSwipeRefreshLayout.setRefreshing(true);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageIndex = startPage;
                initData();
            }
        });
        mRewardAdapter = new RewardAdapter(this, R.layout.item_reward_layout);

        mListView = (CustomListView) findViewById(R.id.reward_list_view);
        // The header is added with isSelectable false, so taps on it give no item click, but it
        // still takes position 0 of the list, which onItemClick subtracts out.
        mListView.addHeaderView(mHeaderLayout, null, false);
        mListView.setOnItemClickListener(this);
        mListView.setAdapter(mRewardAdapter);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // Pull-to-refresh is enabled only while the list sits fully at the top: the first
                // row, here the header, is visible and its top is at 0. Scrolled down by even one
                // pixel, getTop is negative and refresh is turned off, so a downward drag scrolls
                // the list instead.
                if (mListView.getChildCount() != 0) {
                    boolean enable = false;
                    if (mListView != null && mListView.getChildCount() > 0) {

                        boolean firstItemVisible = mListView.getFirstVisiblePosition() == 0;

                        boolean topOfFirstItemVisible = mListView.getChildAt(0).getTop() == 0;

                        enable = firstItemVisible && topOfFirstItemVisible;
                    }
                    mSwipeRefreshLayout.setEnabled(enable);
                }
            }
        });
        mListView.setOnLoadListener(new CustomListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The page is raised before the request; getRewardList captures it, and onError
                // lowers it again so the same page is asked for on the next load.
                pageIndex = pageIndex + 1;
                initData();
            }
        });
        refreshTotalRewardInfo();
        initData();
    }

    private void refreshTotalRewardInfo() {
        // Each value falls back to "0" when there is no bean yet or the server sent it empty.
        String dataCount = "0";
        String dataIncome = "0";
        String dataPayCount = "0";
        if (mTotalRewardBean != null) {
            if (!TextUtils.isEmpty(mTotalRewardBean.getCount())) {
                dataCount = mTotalRewardBean.getCount();
            }
            if (!TextUtils.isEmpty(mTotalRewardBean.getPayCount())) {
                dataPayCount = mTotalRewardBean.getPayCount();
            }
            if (!TextUtils.isEmpty(mTotalRewardBean.getIncome())) {
                dataIncome = mTotalRewardBean.getIncome();
            }

        }
        // The orange span runs from index 4 to 5 plus the value's length, so it grows with the
        // number's width; with a count of "12" it spans 4 to 7.
        String countStr = String.format(getString(R.string.text_reward_count), dataCount);
        mRewardCount.setText(SpannableStringUtil.getByStartAndEnd(RewardActivity.this,
            countStr, 4, 5 + dataCount.length(), R.color.text_orange));
        String incomeStr = String.format(getString(R.string.text_reward_income), dataIncome);
        mRewardIncome.setText(SpannableStringUtil.getByStartAndEnd(RewardActivity.this,
                incomeStr, 4, 5 + dataIncome.length(), R.color.text_orange));


    }

    /**
     * Without a stored user id no request is made. Totals are refreshed only with page one, so
     * load-more pages leave the header alone.
     */
    private void initData() {
        userInfo = AppProfile.getInstance(this).getUserInfo();
        if (TextUtils.isEmpty(userInfo.getUserId())) {
            return;
        }
        getRewardList();
        if (pageIndex == startPage) {
            getTotalRewardInfo();
        }

    }



    private void getRewardList() {
        SingleVolleyUtil.getInstance(RewardActivity.this);
        // pageSize is fixed at 20 in the URL, while refreshList decides whether more pages exist
        // by comparing against CorePreferences.avgpage.
        String url = SingleVolleyUtil.baseUrl + "s=Api/Reward/getnewRewardList"
                + "&userId=" + AppProfile.getInstance(RewardActivity.this).getUserInfo().getUserId()
                + "&page=" + pageIndex
                + "&pageSize=20"
                + "&deviceid=" + AppUtils.getDeviceId(RewardActivity.this)
                + "&city=" + AppProfile.getInstance(RewardActivity.this).getUserInfo().getCityKey()
                + "&api_key=android"
                + "&version=" + PackageUtils.getLocalVersionName(RewardActivity.this);
        // The page is captured so each callback can tell whether pageIndex has moved since the
        // request. If the user pulls to refresh (pageIndex back to 1) while page 3 is loading, the
        // late page-3 reply is ignored and not appended to the fresh list.
        final int requestedPage = pageIndex;
        httpHelper.commonGetRequest(url, null, new OKHttpHelper.RequestListener() {
            @Override
            public void onSuccess(String response) {
                if (requestedPage != pageIndex) {
                    return;
                }
                List<RewardBean> result = JsonParse.getModelListValue(response, RewardBean.class);
                refreshListView();
                refreshList(result);
            }

            @Override
            public void onError() {
                if (requestedPage != pageIndex) {
                    return;
                }
                // refreshListView runs before the decrement so it still sees the failed page: page
                // one stops the spinner, while a later page closes the load-more footer. A failed
                // page 3 then sets pageIndex to 2, and the next load-more asks for 3 again.
                refreshListView();
                if (pageIndex > startPage) {
                    pageIndex = pageIndex - 1;
                }
            }
        });
    }

    private void getTotalRewardInfo() {
        SingleVolleyUtil.getInstance(RewardActivity.this);
        String url = SingleVolleyUtil.baseUrl + "s=Api/Reward/getTotalRewardInfo"
                + "&userId=" + AppProfile.getInstance(RewardActivity.this).getUserInfo().getUserId()
                + "&deviceid=" + AppUtils.getDeviceId(RewardActivity.this)
                + "&city=" + AppProfile.getInstance(RewardActivity.this).getUserInfo().getCityKey()
                + "&api_key=android"
                + "&version=" + PackageUtils.getLocalVersionName(RewardActivity.this);
        httpHelper.commonGetRequest(url, null, new OKHttpHelper.RequestListener() {
            @Override
            public void onSuccess(String response) {
                mTotalRewardBean = JsonParse.getModelValue(response, TotalRewardBean.class);
                refreshTotalRewardInfo();
            }

            @Override
            public void onError() {

            }
        });
    }



    private void refreshListView() {
        // A page-one load ends the pull spinner after a one-second delay; a later page ends the
        // list's load-more footer instead.
        if (pageIndex == startPage) {
            mSwipeRefreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }, 1000);
        } else {

            mListView.onLoadMoreComplete();
        }
    }

    public void refreshList(List<RewardBean> result) {
        mListView.setAutoLoadMore(false);
        mListView.onLoadMoreComplete();
        mListView.setCanLoadMore(true);
        mSwipeRefreshLayout.setRefreshing(false);
        // Page one replaces the adapter's rows so a refresh does not stack on old data; later
        // pages are appended.
        if (pageIndex == startPage) {
            mRewardAdapter.clear();
        } else {
            mListView.setCanLoadMore(true);
            mListView.onLoadMoreComplete();
        }

        if(result != null && result.size()>0){
            emptyLayout.setVisibility(View.GONE);
            mListView.setEnabled(true);
            mRewardAdapter.addAll(result);
            // A page shorter than CorePreferences.avgpage is taken as the last one and stops
            // further loading.
            if (result.size() < CorePreferences.avgpage) {
                mListView.setCanLoadMore(false);
            }

            mRewardAdapter.notifyDataSetChanged();
        }else{
            mListView.onLoadMoreComplete();
            mListView.setCanLoadMore(false);
            if (pageIndex == startPage) {
                emptyLayout.setVisibility(View.VISIBLE);
                mListView.setEnabled(false);
            }
        }
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (mRewardAdapter.getCount() > 0) {
            // position counts the header, so it is shifted back into the adapter's range: with one
            // header, a tap at position 3 reads adapter item 2. Rows whose reward has no task id
            // open nothing.
            int headerViewNums = mListView.getHeaderViewsCount();
            int i = position - headerViewNums;
            RewardBean rewardBean = mRewardAdapter.getItem(i);
            if (rewardBean != null && !TextUtils.isEmpty(rewardBean.getTaskId())) {
                Intent intent = new Intent(RewardActivity.this, RewardDetailActivity.class);
                intent.putExtra(RewardDetailActivity.INTENT_REWARD_TASK_ID, rewardBean.getTaskId());
                startActivity(intent);
            }
        }
    }
}

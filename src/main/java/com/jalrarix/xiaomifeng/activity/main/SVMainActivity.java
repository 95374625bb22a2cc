/*
 * Hosts the supervisor main screen, where four tab labels switch among four fragments in one
 * container. The fragments are created lazily and hidden rather than removed, so each keeps its
 * state. On creation and on each new intent, handleType may finish the screen or log the user out
 * before anything else runs. The unread message count is fetched once on creation, then lowered or
 * cleared by onEventMainThread. It is pushed to the user fragment at index 3 whenever that
 * fragment exists.
 */
package com.jalrarix.xiaomifeng.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.jalrarix.common.util.AppUtils;
import com.jalrarix.common.util.PackageUtils;
import com.jalrarix.xiaomifeng.R;
import com.jalrarix.xiaomifeng.activity.BaseActivity;
import com.jalrarix.xiaomifeng.activity.login.RegistLoginActivity;
import com.jalrarix.xiaomifeng.app.AppProfile;
import com.jalrarix.xiaomifeng.fragment.svtask.SVFinishedFragment;
import com.jalrarix.xiaomifeng.fragment.svtask.SVOngoingFragment;
import com.jalrarix.xiaomifeng.fragment.svtask.SVTaskFragment;
import com.jalrarix.xiaomifeng.fragment.user.SVUserFragment;
import com.jalrarix.xiaomifeng.model.JsonParse;
import com.jalrarix.xiaomifeng.model.SVMessageFlagModel;
import com.jalrarix.xiaomifeng.model.SVMessageModel;
import com.jalrarix.xiaomifeng.network.OKHttpHelper;
import com.jalrarix.xiaomifeng.network.SingleVolleyUtil;
import com.jalrarix.xiaomifeng.utils.ParamUtils;
import com.jalrarix.xiaomifeng.utils.Util;

import java.util.List;

/**
 * 督导（type 2）主界面：未开始、进行中、已结束的任务和个人中心四个标签。以 CLEAR_TOP|SINGLE_TOP
 * 回到这里时，extra "type"："finish" 退出，"singlesign" 退出登录回到登录注册页。
 */
public class SVMainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The order matters: a position in this array is the tab index used by fragments, the "tab"+i
     * tags and the fragment choice in selectTab, and index 3 must stay SVUserFragment.
     */
    private static final int[] TABS = {R.id.sv_tab_task, R.id.sv_tab_ongoing, R.id.sv_tab_finished, R.id.sv_tab_user};

    /**
     * 未读消息数（收到的消息中未读的条数）
     */
    public int unReadNum = 0;

    /**
     * Slot i holds the fragment for TABS[i], or null until that tab is first selected.
     */
    private Fragment[] fragments = new Fragment[TABS.length];
    /**
     * -1 means no tab is selected yet, so the first selectTab(0) is never skipped.
     */
    private int currentTab = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sv_main);
        handleType(getIntent());
        // handleType may already have called finish(); returning here skips building the tabs and
        // sending the request for an activity that is going away.
        if (isFinishing()) {
            return;
        }
        for (int i = 0; i < TABS.length; i++) {
            findViewById(TABS[i]).setOnClickListener(this);
            // After a recreate the fragment manager has restored the fragments it held, so they
            // are found by tag instead of being added twice. Tabs never opened stay null and are
            // created on demand.
            if (savedInstanceState != null) {
                fragments[i] = getSupportFragmentManager().findFragmentByTag("tab" + i);
            }
        }
        selectTab(0);
        requestUnReadNum();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleType(intent);
    }

    private void handleType(Intent intent) {
        // Missing extras or a missing "type" give null, which matches neither branch, so a plain
        // launch does nothing here.
        String type = intent.getExtras() == null ? null : intent.getExtras().getString("type");
        if ("finish".equals(type)) {
            finish();
        } else if ("singlesign".equals(type)) {
            // Logging out clears the stored user and resets both single-sign flags in ParamUtils
            // before it opens the login screen.
            AppProfile.getInstance(this).setUserInfo(null);
            ParamUtils.isSingleSign = false;
            ParamUtils.isOpenSingleSign = false;
            startActivity(new Intent(this, RegistLoginActivity.class));
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < TABS.length; i++) {
            if (TABS[i] == v.getId()) {
                selectTab(i);
            }
        }
    }

    /**
     * 切换标签：第一次打开时加入对应的fragment，其余隐藏
     */
    private void selectTab(int index) {
        // Reselecting the current tab does nothing, which also avoids sending the unread count
        // again.
        if (index == currentTab) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Every other fragment already created is hidden, and each label turns blue if it is the
        // selected tab and gray otherwise.
        for (int i = 0; i < TABS.length; i++) {
            if (fragments[i] != null && i != index) {
                transaction.hide(fragments[i]);
            }
            ((TextView) findViewById(TABS[i])).setTextColor(i == index ? 0xff2f8ce6 : 0xff999999);
        }
        // Example: the first tap on tab 2 creates SVFinishedFragment and adds it with tag "tab2";
        // a later tap on tab 2 only shows it again.
        if (fragments[index] == null) {
            fragments[index] = index == 0 ? new SVTaskFragment() : index == 1 ? new SVOngoingFragment()
                    : index == 2 ? new SVFinishedFragment() : new SVUserFragment();
            transaction.add(R.id.sv_main_container, fragments[index], "tab" + index);
        } else {
            transaction.show(fragments[index]);
        }
        // commitNow runs the transaction synchronously instead of queuing it, so the fragment is
        // added before the code below uses it.
        transaction.commitNow();
        currentTab = index;
        // Opening the user tab hands it the current count, which covers a count fetched before
        // that fragment existed.
        if (index == 3) {
            ((SVUserFragment) fragments[3]).updateUnReadNum(unReadNum);
        }
    }

    /**
     * 未读消息数：收到的消息中未读的条数
     */
    private void requestUnReadNum() {
        SingleVolleyUtil.getInstance(this);
        // Asks for up to 1000 received messages (type=2) on a single page; the token comes from
        // Util.getToken with the API path and the app version.
        String url = SingleVolleyUtil.baseUrl
                + "s=/ApiV2/Msg/getSuperMsg"
                + "&userId=" + AppProfile.getInstance(this).getUserInfo().getUserId()
                + "&type=2&page=1&pageSize=1000"
                + "&deviceid=" + AppUtils.getDeviceId(this)
                + "&city=" + AppProfile.getInstance(this).getUserInfo().getCityKey()
                + "&api_key=android"
                + "&version=" + PackageUtils.getLocalVersionName(this)
                + "&token=" + Util.getToken("ApiV2/Msg/getSuperMsg", PackageUtils.getLocalVersionName(this));
        httpHelper.commonGetRequest(url, null, new OKHttpHelper.RequestListener() {
            @Override
            public void onSuccess(String string) {
                // Only code 20000 updates the count; other codes and errors leave it as it was.
                if (JsonParse.getCode(string) == 20000) {
                    List<SVMessageModel> list = JsonParse.getModelListValue(string, SVMessageModel.class);
                    int num = 0;
                    for (SVMessageModel model : list) {
                        // Any isread value other than "1", including null, counts as unread; for
                        // example, values "1", "0" and null give 2.
                        if (!"1".equals(model.getIsread())) {
                            num++;
                        }
                    }
                    unReadNum = num;
                    updateUnReadNum();
                }
            }

            @Override
            public void onError() {
            }
        });
    }

    /**
     * 已读一条未读消息减一，清空收到的消息归零
     */
    public void onEventMainThread(SVMessageFlagModel model) {
        if (model.getFlag() == SVMessageFlagModel.Flag.Min) {
            // Min lowers the count by one but never below zero, so 3 becomes 2 and 0 stays 0. Zero
            // resets it, and any other flag only sends the current value again.
            unReadNum = Math.max(0, unReadNum - 1);
        } else if (model.getFlag() == SVMessageFlagModel.Flag.Zero) {
            unReadNum = 0;
        }
        updateUnReadNum();
    }

    private void updateUnReadNum() {
        // Until the user tab is first opened the count is only stored; selectTab passes it on
        // later.
        if (fragments[3] != null) {
            ((SVUserFragment) fragments[3]).updateUnReadNum(unReadNum);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared AppProfile.isAppOpen flag when this screen is destroyed.
        AppProfile.isAppOpen = false;
    }
}

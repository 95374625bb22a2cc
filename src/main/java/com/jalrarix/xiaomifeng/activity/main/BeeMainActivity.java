package com.jalrarix.xiaomifeng.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.jalrarix.common.util.AppUtils;
import com.jalrarix.common.util.PackageUtils;
import com.jalrarix.xiaomifeng.R;
import com.jalrarix.xiaomifeng.activity.BaseActivity;
import com.jalrarix.xiaomifeng.activity.login.RegistLoginActivity;
import com.jalrarix.xiaomifeng.app.AppProfile;
import com.jalrarix.xiaomifeng.fragment.message.MessageFragment;
import com.jalrarix.xiaomifeng.fragment.user.UserFragment;
import com.jalrarix.xiaomifeng.fragment.usertask.InviteTaskFragment;
import com.jalrarix.xiaomifeng.fragment.usertask.MyTaskFragment;
import com.jalrarix.xiaomifeng.model.ChangeMainScreenModel;
import com.jalrarix.xiaomifeng.model.JsonParse;
import com.jalrarix.xiaomifeng.model.MessageModel;
import com.jalrarix.xiaomifeng.model.MessageNumModel;
import com.jalrarix.xiaomifeng.network.OKHttpHelper;
import com.jalrarix.xiaomifeng.network.SingleVolleyUtil;
import com.jalrarix.xiaomifeng.utils.ParamUtils;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 小蜜蜂（type 1）主界面：任务邀请、我的任务、消息、我的四个页签。
 * 每个页签的 fragment 只添加一次，之后靠 hide/show 切换（显示时各自在 onHiddenChanged 里刷新）。
 * 以 CLEAR_TOP|SINGLE_TOP 回到这里时，extra "type"：
 * "message" 打开消息页签，"finish" 退出，"singlesign" 退出登录回到登录注册页。
 */
public class BeeMainActivity extends BaseActivity implements View.OnClickListener {

    public static final int SCREEN_INVITE = 0;
    public static final int SCREEN_MYTASK = 1;
    public static final int SCREEN_MESSAGE = 2;
    public static final int SCREEN_USER = 3;
    private static final String[] TAGS = {"invite", "mytask", "message", "user"};

    private View[] tabs;
    private TextView bee_main_message_num;
    /** 当前显示的页签，-1 为尚未显示 */
    private int currentScreen = -1;
    /** 未读消息数 */
    private int unReadNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bee_main);
        tabs = new View[]{findViewById(R.id.bee_main_tab_invite), findViewById(R.id.bee_main_tab_mytask),
                findViewById(R.id.bee_main_tab_message), findViewById(R.id.bee_main_tab_user)};
        for (View tab : tabs) {
            tab.setOnClickListener(this);
        }
        bee_main_message_num = (TextView) findViewById(R.id.bee_main_message_num);

        int screen = SCREEN_INVITE;
        if (savedInstanceState != null) {
            // 恢复时 FragmentManager 会把已添加的页签都重新显示出来，先全部隐藏，再只显示保存的那个
            screen = savedInstanceState.getInt("screen", SCREEN_INVITE);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            for (String tag : TAGS) {
                Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
                if (fragment != null) {
                    transaction.hide(fragment);
                }
            }
            transaction.commit();
        }
        switchScreen(screen);
        getMessageNum();
        handleType(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleType(intent);
    }

    private void handleType(Intent intent) {
        String type = intent.getExtras() == null ? null : intent.getExtras().getString("type");
        if ("message".equals(type)) {
            switchScreen(SCREEN_MESSAGE);
        } else if ("finish".equals(type)) {
            finish();
        } else if ("singlesign".equals(type)) {
            AppProfile.getInstance(this).setUserInfo(null);
            ParamUtils.isSingleSign = false;
            ParamUtils.isOpenSingleSign = false;
            startActivity(new Intent(this, RegistLoginActivity.class));
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bee_main_tab_invite:
                switchScreen(SCREEN_INVITE);
                break;
            case R.id.bee_main_tab_mytask:
                switchScreen(SCREEN_MYTASK);
                break;
            case R.id.bee_main_tab_message:
                switchScreen(SCREEN_MESSAGE);
                break;
            case R.id.bee_main_tab_user:
                switchScreen(SCREEN_USER);
                break;
        }
    }

    /**
     * 切换页签：第一次显示时添加，之后只 hide 旧的、show 新的。
     */
    public void switchScreen(int screen) {
        if (screen == currentScreen) {
            return;
        }
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        if (currentScreen != -1) {
            Fragment last = manager.findFragmentByTag(TAGS[currentScreen]);
            if (last != null) {
                transaction.hide(last);
            }
        }
        Fragment fragment = manager.findFragmentByTag(TAGS[screen]);
        if (fragment == null) {
            transaction.add(R.id.bee_main_container, newFragment(screen), TAGS[screen]);
        } else {
            transaction.show(fragment);
        }
        transaction.commit();
        currentScreen = screen;
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == screen);
        }
    }

    private Fragment newFragment(int screen) {
        switch (screen) {
            case SCREEN_MYTASK:
                return new MyTaskFragment();
            case SCREEN_MESSAGE:
                return new MessageFragment();
            case SCREEN_USER:
                return new UserFragment();
            default:
                return new InviteTaskFragment();
        }
    }

    public int getCurrentScreen() {
        return currentScreen;
    }

    /**
     * 读一条消息，未读数减一
     */
    public void deleteOne() {
        setUnReadNum(unReadNum - 1);
    }

    /**
     * 清空消息，未读数归零
     */
    public void removeAll() {
        setUnReadNum(0);
    }

    private void setUnReadNum(int num) {
        unReadNum = Math.max(0, num);
        if (unReadNum == 0) {
            bee_main_message_num.setVisibility(View.GONE);
        } else {
            bee_main_message_num.setText(unReadNum > 99 ? "99+" : String.valueOf(unReadNum));
            bee_main_message_num.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 未读消息数取自消息列表第一页中未读的条数
     */
    private void getMessageNum() {
        SingleVolleyUtil.getInstance(this);
        String url = SingleVolleyUtil.baseUrl + "s=Api/Task/getMessageList&userId=" + AppProfile.getInstance(this).getUserInfo().getUserId()
                + "&page=1&pagesize=20&deviceid=" + AppUtils.getDeviceId(this) + "&city=" + AppProfile.getInstance(this).getUserInfo().getCityKey()
                + "&api_key=android&version=" + PackageUtils.getLocalVersionName(this);
        httpHelper.commonGetRequest(url, null, new OKHttpHelper.RequestListener() {
            @Override
            public void onSuccess(String string) {
                List<MessageModel> models = JsonParse.getModelListValue(string, MessageModel.class);
                if (models == null) {
                    return;
                }
                int num = 0;
                for (MessageModel model : models) {
                    if ("0".equals(model.getIsread())) {
                        num++;
                    }
                }
                MessageNumModel messageNum = new MessageNumModel();
                messageNum.setMessageNum(String.valueOf(num));
                EventBus.getDefault().post(messageNum);
            }

            @Override
            public void onError() {
            }
        });
    }

    public void onEventMainThread(MessageNumModel model) {
        try {
            setUnReadNum(Integer.parseInt(model.getMessageNum()));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * 收到新消息，重新取未读数
     */
    public void onEventMainThread(MessageModel model) {
        getMessageNum();
    }

    /**
     * 0 为我的任务，1 为任务邀请（等待接受），-1 不切换
     */
    public void onEventMainThread(ChangeMainScreenModel model) {
        if (model.getScreen() == 0) {
            switchScreen(SCREEN_MYTASK);
        } else if (model.getScreen() == 1) {
            switchScreen(SCREEN_INVITE);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("screen", currentScreen);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppProfile.isAppOpen = false;
    }
}

/*
 * Shows a splash screen, starts analytics and asks the server whether a newer app version exists
 * before sending the user on. onCreate builds four guide pages, then starts the update request and
 * a four-second timer; a reply unsubscribes the timer, and the timer cancels the request. jump
 * either shows the guide pager for a new install or posts a delayed message to the handler. The
 * handler opens a main screen chosen by the stored user type, the login screen, or a dialog with
 * the server's message. The fields isUserAvalid and msg carry the check result from the request
 * callbacks to the handler.
 */
package com.jalrarix.xiaomifeng.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jalrarix.common.util.AppUtils;
import com.jalrarix.common.util.PackageUtils;
import com.jalrarix.xiaomifeng.R;
import com.jalrarix.xiaomifeng.activity.BaseActivity;
import com.jalrarix.xiaomifeng.activity.main.BeeMainActivity;
import com.jalrarix.xiaomifeng.activity.main.SVMainActivity;
import com.jalrarix.xiaomifeng.app.AppProfile;
import com.jalrarix.xiaomifeng.fragment.other.UpdateDialogFragment;
import com.jalrarix.xiaomifeng.model.JsonParse;
import com.jalrarix.xiaomifeng.model.UserInfo;
import com.jalrarix.xiaomifeng.model.VersionBean;
import com.jalrarix.xiaomifeng.network.OKHttpHelper;
import com.jalrarix.xiaomifeng.network.SingleVolleyUtil;
import com.jalrarix.xiaomifeng.push.JPushHelper;
import com.jalrarix.xiaomifeng.utils.ChannelUtil;
import com.jalrarix.xiaomifeng.utils.ParamUtils;
import com.jalrarix.xiaomifeng.utils.Util;
import com.jalrarix.xiaomifeng.view.MyLoadingDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class SplashActivity extends BaseActivity {
    private static final String TAG = "SplashActivity";
    @Bind(R.id.splash_image)
    ImageView splash_image;
    @Bind(R.id.splash_vp)
    ViewPager splash_vp;

    /**
     * Guide pages backing MySplashAdapter; filled in onCreate before any adapter is created, so
     * the adapter never sees null.
     */
    ArrayList<View> views = null;

    /**
     * Time the update request began, used to keep the splash up for about three seconds in total.
     */
    long startUpdate = 0;
    boolean isUserAvalid = true;//标记用户是否可用
    /**
     * Server message for a non-20000 reply; while it stays empty, an unusable user goes straight
     * to login with no dialog.
     */
    String msg = "";
    public class MySplashAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Always four here, one per page built in onCreate.
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Works because instantiateItem returns the page view itself as the key object.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = views.get(position);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = views.get(position);
            // Removes the cached view rather than discarding it, so paging back re-adds the same
            // inflated page.
            container.removeView(view);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setDark(this);
        super.onCreate(savedInstanceState);
        MobclickAgent.enableEncrypt(true);
        MobclickAgent.setDebugMode( true);
        MobclickAgent.openActivityDurationTrack(false);
        // Analytics is started with the install channel so reports can be split per distribution
        // channel; per-activity duration tracking is turned off just above.
        MobclickAgent.startWithConfigure(
                new MobclickAgent.UMAnalyticsConfig(this, "YOUR_UMENG_APP_KEY",ChannelUtil.getChannel(this)));
        Log.d(TAG,"渠道"+ChannelUtil.getChannel(this));
        setTransparentScreen();
        setContentView(R.layout.splash);

        ButterKnife.bind(this);
        // Static flag set as soon as the splash is created.
        AppProfile.isAppOpen = true;

        views = new ArrayList<View>();
        // Each page gets its own background; only the last page shows the jump button, so a new
        // user must swipe to the end to continue.
        for (int i = 0; i < 4; i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.view_splash, null, false);
            if (i == 0) {
                view.setBackgroundResource(R.drawable.splash_default_1);
            } else if (i == 1) {
                view.setBackgroundResource(R.drawable.splash_default_2);
            } else if (i == 2) {
                view.setBackgroundResource(R.drawable.splash_default_3);
            } else if (i == 3) {
                view.setBackgroundResource(R.drawable.splash_default_4);

                Button view_splash_jump = (Button) view.findViewById(R.id.view_splash_jump);
                view_splash_jump.setVisibility(View.VISIBLE);
                view_splash_jump.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Marks the profile as no longer new before routing, so later launches
                        // skip the guide pages and take the timed path in jump.
                        AppProfile.getInstance(SplashActivity.this).setNew();
                        startIntentHandler.sendEmptyMessage(1);
                    }
                });
            }


            views.add(view);
        }
        // 已登录时恢复极光推送
        if (AppProfile.getInstance(this).isLogin()) {
            JPushHelper.getInstance(this).resumePush();
        }

        // The request must start before the timer is assigned; both callbacks touch subscription,
        // so they rely on it being set by the time they run.
        checkUpdate(savedInstanceState);
        // 4秒内未收到更新检查结果则取消请求并直接跳转
        subscription = Observable.timer(4, TimeUnit.SECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
            @Override
            public void call(Long aLong) {
                if (!subscription.isUnsubscribed()) {
                    // A timeout counts as an unusable user, cancels the update check (so no late
                    // reply routes again) and jumps with no delay.
                    isUserAvalid = false;
                    httpHelper.cancel(updateUrl);
                    jump(0);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {}

    Subscription subscription;

    @Override
    public void needJump() {
        jump(0);
    }

    @Override
    public void needFinish() {
        finish();
    }

    private void checkUpdate(final Bundle savedInstanceState) {
        startUpdate = System.currentTimeMillis();
        SingleVolleyUtil.getInstance(this);

        // A missing user id is sent as -1; the token is derived from the API path and the local
        // version name.
        final String url = SingleVolleyUtil.baseUrl + "s=/ApiV2/Version/checkUpdate" + "&" + "versionCode=" + PackageUtils.getLocalVersionCode(this) + "&" + "system=2" + "&" + "userId=" + (AppProfile.getInstance(this).getUserInfo().getUserId() == null ? "-1" : AppProfile.getInstance(this).getUserInfo().getUserId()) + "&" + "deviceid=" + AppUtils.getDeviceId(this) + "&" + "api_key=" + "android" + "&" + "version=" + PackageUtils.getLocalVersionName(this) + "&" + "token=" + Util.getToken("ApiV2/Version/checkUpdate", PackageUtils.getLocalVersionName(this));
        updateUrl = url;
        httpHelper.commonGetRequest(url, null, new OKHttpHelper.RequestListener() {
            @Override
            public void onSuccess(String string) {
                // Any code other than 20000 marks the user unusable and keeps the server message
                // for the handler to show.
                int code = JsonParse.getCode(string);
                if (code != 20000) {
                    isUserAvalid = false;
                    msg = JsonParse.getMsg(string);
                }
                final VersionBean result = JsonParse.getModelValue(string, VersionBean.class);
                // Stops the four-second timer so it cannot route a second time.
                subscription.unsubscribe();
                if (PackageUtils.getLocalVersionCode(SplashActivity.this) < result.getVersionCode()) {
                    // An upgrade value of 1 means optional; any other value makes the update
                    // forced.
                    boolean isForce = (result.getUpgrade() == 1 ? false : true);
                    // On a fresh start a new dialog is made; after recreation the existing one
                    // tagged "update" is reused, and if none exists the method returns without
                    // routing.
                    if (savedInstanceState == null) {
                        updateDialogFragment = UpdateDialogFragment.getInstance(isForce, result);
                    } else {

                        if (getFragmentManager().findFragmentByTag("update") != null) {
                            updateDialogFragment = (UpdateDialogFragment) getFragmentManager().findFragmentByTag("update");
                        } else {
                            updateDialogFragment = null;
                            return;
                        }
                    }
                    if (updateDialogFragment != null) {
                        if (!updateDialogFragment.isAdded()) {
                            updateDialogFragment.setListener(SplashActivity.this);
                            // While paused, the update is stored in ParamUtils instead of being
                            // shown; this branch schedules no jump, so routing is left to the
                            // dialog's listener callbacks.
                            if (!isPause) {
                                updateDialogFragment.show(getFragmentManager(), "update");
                            } else {
                                ParamUtils.isUpdate = true;
                                ParamUtils.versionBean = result;
                            }
                        }
                    }
                } else {
                    // Pads the splash to three seconds: a reply after 1200 ms gives 3000 − 1200 =
                    // 1800 ms of delay, and after 3500 ms the delay is 0.
                    jump(System.currentTimeMillis() - startUpdate > 3000 ? 0 : 3000 - (System.currentTimeMillis() - startUpdate));
                }
            }

            @Override
            public void onError() {
                // A failed request is treated like a bad reply, but msg stays empty, so the user
                // goes straight to login.
                isUserAvalid = false;
                subscription.unsubscribe();
                jump(System.currentTimeMillis() - startUpdate > 3000 ? 0 : 3000 - (System.currentTimeMillis() - startUpdate));
            }
        });
    }

    UpdateDialogFragment updateDialogFragment;
    String updateUrl;

    private void jump(long milSeconds) {
        // A new install sees the guide pager and no message is posted; routing waits for the jump
        // button on the last page.
        if (AppProfile.getInstance(SplashActivity.this).isNew()) {
            splash_image.setVisibility(View.GONE);
            splash_vp.setVisibility(View.VISIBLE);
            splash_vp.setAdapter(new SplashActivity.MySplashAdapter());
        } else {
            splash_image.setVisibility(View.VISIBLE);
            splash_vp.setVisibility(View.GONE);


            // The message number is 1 but the handler ignores it; any message triggers routing.
            startIntentHandler.sendEmptyMessageDelayed(1, milSeconds);
        }
    }

    /**
     * Runs on the main thread, so it can start activities and show dialogs.
     */
    private Handler startIntentHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (isUserAvalid) {
                UserInfo userInfo = AppProfile.getInstance(SplashActivity.this).getUserInfo();
                Intent intent;
                // Type 2 opens SVMainActivity and type 1 opens BeeMainActivity; any other type,
                // such as a logged-out profile, goes to registration and login.
                if (userInfo.getType() == 2) {
                    intent = new Intent(SplashActivity.this, SVMainActivity.class);
                } else if (userInfo.getType() == 1) {
                    intent = new Intent(SplashActivity.this, BeeMainActivity.class);
                } else {
                    intent = new Intent(SplashActivity.this, RegistLoginActivity.class);
                }
                startActivity(intent);
                finish();
            } else {
                // The handler's parameter is also named msg, so the activity field must be
                // qualified here.
                if (SplashActivity.this.msg.equals("")) {
                    Intent intent = new Intent(SplashActivity.this, RegistLoginActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    dialog = MyLoadingDialog.getInstanceWithCommit(SplashActivity.this.msg, "确定");
                    dialog.setOnDialogCancelListener(new MyLoadingDialog.OnDialogCancel() {
                        @Override
                        public void onCancel() {
                            // Clears the dialog reference before leaving, then opens login once
                            // the user dismisses the message.
                            dialog = null;
                            Intent intent = new Intent(SplashActivity.this, RegistLoginActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    });
                    // Showing a fragment after state is saved throws; the error is printed and
                    // login opens directly instead of the dialog.
                    try {
                        dialog.show(getSupportFragmentManager(), "loadingFragment");
                    } catch (Exception e) {
                        e.printStackTrace();
                        dialog = null;
                        Intent intent = new Intent(SplashActivity.this, RegistLoginActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }
            }

        }
    };


}

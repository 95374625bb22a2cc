/*
 * Runs the "More" settings screen. onCreate takes a Profileinfo from the intent, and updateUI sets
 * the title, the back button and the push-sound checkbox from it. Every click goes through
 * onClick: the checkbox sends a modifyPush request, two rows open the about and feedback screens,
 * logout asks for confirmation and then ends the screen, and the update row asks the server for
 * the latest version. loginOut and requestmodifyPush share the dialog field. When it is null, the
 * next push request builds a fresh loading dialog; otherwise the open one is reused.
 */
package com.jalrarix.xiaomifeng.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalrarix.common.util.AppUtils;
import com.jalrarix.common.util.PackageUtils;
import com.jalrarix.xiaomifeng.R;
import com.jalrarix.xiaomifeng.activity.BaseActivity;
import com.jalrarix.xiaomifeng.app.AppProfile;
import com.jalrarix.xiaomifeng.fragment.other.UpdateTipDialogFragment;
import com.jalrarix.xiaomifeng.model.JsonParse;
import com.jalrarix.xiaomifeng.model.Profileinfo;
import com.jalrarix.xiaomifeng.model.VersionBean;
import com.jalrarix.xiaomifeng.network.OKHttpHelper;
import com.jalrarix.xiaomifeng.network.SingleVolleyUtil;
import com.jalrarix.xiaomifeng.utils.Util;
import com.jalrarix.xiaomifeng.view.MyLoadingDialog;

import de.greenrobot.event.EventBus;

public class MoreActivity extends BaseActivity {

    @Bind(R.id.tv_center)
    TextView tv_center;

    @Bind(R.id.btn_left)
    Button btn_left;

    @Bind(R.id.cb_set_msg_sound)
    CheckBox cb_set_msg_sound;

    Profileinfo profileinfo = null;

    public static final String ABOUTUS = "ABOUTUS";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_more);

        ButterKnife.bind(this);


        // If the "profileinfo" extra is absent, a blank Profileinfo is used, so later code can
        // call its getters without a null check.
        profileinfo = (Profileinfo) getIntent().getExtras().getSerializable("profileinfo");
        if (profileinfo == null) {
            profileinfo = new Profileinfo();
        }

        updateUI();
    }

    /**
     * 显示基础View
     */
    private void updateUI() {
        tv_center.setText("更多");
        btn_left.setVisibility(View.VISIBLE);


        // The box is ticked only when the push state is exactly "1". Null, "", "0" or any other
        // value leaves it unticked.
        if (profileinfo.getPushState() != null && !TextUtils.isEmpty(profileinfo.getPushState()) && "1".equals(profileinfo.getPushState())) {
            cb_set_msg_sound.setChecked(true);
        } else {
            cb_set_msg_sound.setChecked(false);
        }
    }

    /**
     * 退出账号确定弹出层
     */
    private void loginOut() {
        dialog = MyLoadingDialog.getInstanceWithChoice("是否退出账号？", "退出", "取消");
        dialog.setOnDialogPosListener(new MyLoadingDialog.OnDialogPos() {
            @Override
            public void onPos() {
                // The logout request has no listeners, so the screen closes at once without
                // waiting for or checking the server's reply.
                logout();
                // RESULT_OK tells the calling screen that the user chose to sign out.
                setResult(RESULT_OK, new Intent());
                finish();
            }
        });
        // Declining drops the question, so the push switch's next request makes its own dialog.
        dialog.setOnDialogNegListener(new MyLoadingDialog.OnDialogNeg() {
            @Override
            public void onNeg() {
                dialog = null;
            }
        });
        try {
            dialog.show(getSupportFragmentManager(), "loadingFragment");
        } catch (Exception e) {

        }
    }

    private void logout() {
        // The token is derived from the API path and the app's version name.
        String url = SingleVolleyUtil.baseUrl + "s=/ApiV2/User/logout" +
                "&userId=" + AppProfile.getInstance(this).getUserInfo().getUserId() +
                "&deviceid=" + AppUtils.getDeviceId(this) +
                "&city=" + AppProfile.getInstance(this).getUserInfo().getCityKey() +
                "&api_key=android" +
                "&version=" + PackageUtils.getLocalVersionName(this) +
                "&token=" + Util.getToken("ApiV2/User/logout", PackageUtils.getLocalVersionName(this));

        httpHelper.commonGetRequest(url, null, null);
    }

    @OnClick({R.id.btn_left, R.id.user_our, R.id.user_advice, R.id.user_logout, R.id.cb_set_msg_sound, R.id.layout_update})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cb_set_msg_sound:
                // CheckBox toggles itself before the click listener runs, so isChecked already
                // holds the new state: ticking sends "1" and unticking sends "0".
                requestmodifyPush(cb_set_msg_sound.isChecked()?"1":"0");

                break;
            case R.id.btn_left:
                finish();
                break;
            case R.id.user_our:
                // 转跳到关于我们

                if (!checkProfileIsNull()) {
                    Intent ourintent = new Intent(MoreActivity.this, AboutOursActivity.class);
                    // A null about text is passed as "", so the receiving screen always gets a
                    // String.
                    ourintent.putExtra("ABOUTUS", profileinfo.getAboutUs() == null ? "" : profileinfo.getAboutUs());
                    startActivity(ourintent);
                }

                break;
            case R.id.user_advice:
                // 转到意见反馈
                Intent feedbackintent = new Intent(MoreActivity.this,
                        FeedBackActivity.class);
                startActivity(feedbackintent);
                break;
            case R.id.user_logout:
                loginOut();
                break;
            case R.id.layout_update:
                checkUpdate();
                break;
        }
    }

    private boolean checkProfileIsNull() {
        // This returns true only when profileinfo is null.
        return profileinfo == null ? true : false;
    }

    private void checkUpdate() {
        showToast("正在检测新版本");
        SingleVolleyUtil.getInstance(this);
        String url = SingleVolleyUtil.baseUrl + "s=Api/Supervisor/newCheckUpdate" + "&versionCode=" + PackageUtils.getLocalVersionCode(this) + "&system=2" +
                "&deviceid=" + AppUtils.getDeviceId(this) +
                "&api_key=android&version=" + PackageUtils.getLocalVersionName(this);

        httpHelper.commonGetRequest(url, null, new OKHttpHelper.RequestListener() {
            @Override
            public void onSuccess(String response) {
                VersionBean result = JsonParse.getModelValue(response, VersionBean.class);
                if (result != null) {
                    // For example, with a local code of 12 and a server code of 13, the
                    // VersionBean is posted on EventBus for a subscriber to handle. An equal or
                    // lower server code shows the tip dialog instead. A response that parses to
                    // null shows nothing.
                    if (PackageUtils.getLocalVersionCode(MoreActivity.this) < result.getVersionCode()) {//存在新版本
                        EventBus.getDefault().post(result);
                    } else {
                        UpdateTipDialogFragment updateDialogFragment = UpdateTipDialogFragment.getInstance(result);
                        updateDialogFragment.show(getSupportFragmentManager(), "updatetip");
                    }
                }

            }

            @Override
            public void onError() {
                showToast("获取版本信息失败");
            }
        });
    }

    private void requestmodifyPush(final String strpush) {
        // When an error dialog is still open, a retry reuses it, so the loading state replaces the
        // error in place instead of a second dialog stacking on top.
        if (dialog == null) {
            dialog = MyLoadingDialog.getInstance(1);
        }

        SingleVolleyUtil.getInstance(this);
        final String url = SingleVolleyUtil.baseUrl + "s=Api/User/modifyPush" + "&userId=" +
                AppProfile.getInstance(this).getUserInfo().getUserId() +
                "&pushState=" + strpush +
                "&deviceid=" + AppUtils.getDeviceId(this) +
                "&city=" + AppProfile.getInstance(this).getUserInfo().getCityKey() +
                "&api_key=android" +
                "&version=" + PackageUtils.getLocalVersionName(this);

        // Cancelling the dialog aborts the request matching this url and clears dialog, so the
        // next toggle starts a new one.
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
                // On a retry the dialog is already attached and only switches back to loading. The
                // first time, it has to be shown.
                if (dialog.isAdded()) {
                    dialog.setloading();
                } else {
                    try {
                        dialog.show(getSupportFragmentManager(),
                                "loadingFragment");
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

                // The stored push state follows the checkbox, so it stays in step if the screen is
                // refreshed later.
                profileinfo.setPushState(cb_set_msg_sound.isChecked() ? "1" : "0");
            }

            @Override
            public void onError() {
                // If the dialog was cancelled, dialog is null and the error is ignored.
                if (dialog != null) {
                    dialog.setOnDialogPosListener(new MyLoadingDialog.OnDialogPos() {
                        @Override
                        public void onPos() {
                            // The retry resends the same value and reuses this still-open dialog.
                            requestmodifyPush(strpush);
                        }
                    });
                    dialog.setOnDialogNegListener(new MyLoadingDialog.OnDialogNeg() {
                        @Override
                        public void onNeg() {
                            // Declining reverts the tick made by the click, so the box matches the
                            // server again. setChecked does not fire the click listener, so no new
                            // request goes out.
                            cb_set_msg_sound.setChecked(!cb_set_msg_sound.isChecked());
                            dialog = null;
                        }
                    });
                    // This switches the dialog into its network-error state, which offers the
                    // retry and decline choices set above.
                    dialog.setNetWorkError();
                }
            }
        });
    }


}

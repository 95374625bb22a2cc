/*
 * Shows the supervisor's profile screen: name, city, a placeholder avatar and the unread-message
 * badge. Each time the view is created, requestgetSVProfile loads the profile behind a loading
 * dialog. updateUI copies the phone, avatar URL and city into the stored UserInfo and shows them.
 * Clicks open password change, messages or more settings. The password and more-settings actions
 * depend on a loaded profile. An OK result from more settings clears the stored user and returns
 * to the login screen.
 */
package com.jalrarix.xiaomifeng.fragment.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalrarix.common.util.AppUtils;
import com.jalrarix.common.util.PackageUtils;
import com.jalrarix.xiaomifeng.R;
import com.jalrarix.xiaomifeng.activity.login.RegistLoginActivity;
import com.jalrarix.xiaomifeng.activity.main.SVMainActivity;
import com.jalrarix.xiaomifeng.activity.user.ModifyPassword;
import com.jalrarix.xiaomifeng.activity.user.SVMessageActivity;
import com.jalrarix.xiaomifeng.activity.user.SVMoreActivity;
import com.jalrarix.xiaomifeng.app.AppProfile;
import com.jalrarix.xiaomifeng.fragment.BaseFragment;
import com.jalrarix.xiaomifeng.model.JsonParse;
import com.jalrarix.xiaomifeng.model.SvProfileInfo;
import com.jalrarix.xiaomifeng.model.UserInfo;
import com.jalrarix.xiaomifeng.network.OKHttpHelper;
import com.jalrarix.xiaomifeng.network.SingleVolleyUtil;
import com.jalrarix.xiaomifeng.utils.ParamUtils;
import com.jalrarix.xiaomifeng.view.MyLoadingDialog;

import de.hdodenhof.circleimageview.CircleImageView;

public class SVUserFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Inflated, bound and initialised only once; later onCreateView calls detach and return the
     * same view.
     */
    private View rootView;
    @Bind(R.id.img_avatar)
    CircleImageView img_avatar;
    @Bind(R.id.user_name)
    TextView user_name;
    @Bind(R.id.fragment_user_city)
    TextView fragment_user_city;
    @Bind(R.id.image_right)
    ImageView image_right;
    @Bind(R.id.tv_center)
    TextView tv_center;
    @Bind(R.id.user_messagenum)
    TextView user_messagenum;


    /**
     * Null until the first successful fetch; until then the password and more-settings clicks do
     * nothing.
     */
    private SvProfileInfo mSvProfileInfo;

    /**
     * Intent extra keys for the name and phone passed to ModifyPassword.
     */
    public static final String USERNAME = "USERNAME";
    public static final String USERPHONE = "USERPHONE";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.fragment_sv_user, container, false);
            // Binding and initView run only on first inflation; the bound fields stay valid
            // because the same view is reused.
            ButterKnife.bind(this, rootView);
            initView();
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs whenever the view is handed out again, so the profile is fetched again each time.
        requestgetSVProfile();
    }

    private void initView() {
        image_right.setVisibility(View.VISIBLE);
        image_right.setImageResource(R.drawable.ic_more);
        tv_center.setText(R.string.user_title);
        if (getActivity() != null && isAdded()) {
            // The host must be SVMainActivity, or the cast throws. Only the text is set here;
            // badge visibility changes only through updateUnReadNum.
            user_messagenum.setText(""+((SVMainActivity) getActivity()).unReadNum);
        }
    }


    /**
     * 修改未读消息件数
     *
     * @param num
     */
    public void updateUnReadNum(int num) {
        // Calls made before the first inflation are dropped. A count of 0 hides the badge with
        // INVISIBLE, which keeps its space, and still sets the text to "0".
        if (user_messagenum != null) {
            if (num == 0) {
                user_messagenum.setVisibility(View.INVISIBLE);
            } else {
                user_messagenum.setVisibility(View.VISIBLE);
            }
            user_messagenum.setText("" + num);
        }
    }

    private void updateUI(SvProfileInfo svProfileInfo) {
        mSvProfileInfo = svProfileInfo;
        // The stored profile is updated and saved, so later requests that read the city key from
        // AppProfile use the server's city.
        UserInfo user = AppProfile.getInstance(getActivity()).getUserInfo();
        user.setPhone(mSvProfileInfo.getPhone());
        user.setAvatarUrl(mSvProfileInfo.getAvatarUrl());
        user.setCityKey(mSvProfileInfo.getCityKey());
        user.setCityName(mSvProfileInfo.getCityName());
        AppProfile.getInstance(getActivity()).setUserInfo(user);
        // An empty name leaves the previous text; the avatar is always reset to the placeholder,
        // whatever avatarUrl holds.
        if (!TextUtils.isEmpty(mSvProfileInfo.getName())) {
            user_name.setText(mSvProfileInfo.getName());
        }
        fragment_user_city.setText(mSvProfileInfo.getCityName());
        img_avatar.setImageResource(R.drawable.img_normal);
    }


    @Override
    @OnClick({R.id.layout_password, R.id.user_message, R.id.image_right})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_password:
                if (mSvProfileInfo != null) {
                    Intent modifypasswordIntent = new Intent(getActivity(), ModifyPassword.class);
                    modifypasswordIntent.putExtra(USERNAME, mSvProfileInfo.getName());
                    modifypasswordIntent.putExtra(USERPHONE, mSvProfileInfo.getPhone());
                    startActivity(modifypasswordIntent);
                }
                break;
            case R.id.user_message:
                Intent registintent = new Intent(getActivity(), SVMessageActivity.class);
                // The messages screen is started for a result under RESULT_SVMESSAGE.
                startActivityForResult(registintent, ParamUtils.RESULT_SVMESSAGE);
                break;
            case R.id.image_right: //更多设置
                if (mSvProfileInfo != null) {
                    Intent intent = new Intent(getActivity(), SVMoreActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("ABOUTUS", mSvProfileInfo.getAboutUs());
                    intent.putExtras(bundle);
                    // An OK result under REQUEST_CODE_FINISH triggers the logout in
                    // onActivityResult.
                    startActivityForResult(intent, ParamUtils.REQUEST_CODE_FINISH);
                }
                break;
            default:
                break;
        }
    }

    private void requestgetSVProfile() {
        // dialog is an inherited field. It is created only when null and reused for retries, so a
        // retry works inside the same dialog.
        if (dialog == null) {
            dialog = MyLoadingDialog.getInstance(1);
        }
        SingleVolleyUtil.getInstance(getActivity());
        String url = SingleVolleyUtil.baseUrl + "s=Api/Supervisor/getSVProfile&userId="
                + AppProfile.getInstance(getActivity()).getUserInfo().getUserId() + "&deviceid=" + AppUtils.getDeviceId(getActivity())
                + "&city=" + AppProfile.getInstance(getActivity()).getUserInfo().getCityKey()
                + "&api_key=android&version=" + PackageUtils.getLocalVersionName(getActivity());
        // Cancelling stops the in-flight request by its URL and drops the dialog, so the next call
        // creates a new one.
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
                // On a retry the dialog is already added and switches back to loading. Otherwise
                // it is shown, and if show throws, the error is printed and the request goes ahead
                // without the dialog.
                if (dialog.isAdded()) {
                    dialog.setloading();
                } else {
                    try {
                        dialog.show(getChildFragmentManager(), "loadingFragment");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new OKHttpHelper.RequestListener() {
            @Override
            public void onSuccess(String string) {
                dialog.setFinish();
                // Cleared after finishing, so the next fetch starts with a new dialog. A null
                // parse leaves the UI as it was.
                dialog = null;
                SvProfileInfo result = JsonParse.getModelValue(string, SvProfileInfo.class);
                if (result != null) {
                    updateUI(result);
                }
            }

            @Override
            public void onError() {
                // dialog is null if the user cancelled during the request, and nothing is shown
                // then.
                if (dialog != null) {
                    dialog.setOnDialogPosListener(new MyLoadingDialog.OnDialogPos() {
                        @Override
                        public void onPos() {
                            // Retry calls requestgetSVProfile again while dialog is still set, so
                            // the same dialog goes back to its loading state.
                            requestgetSVProfile();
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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ParamUtils.RESULT_SVMESSAGE && resultCode == Activity.RESULT_OK) {

        } else if (requestCode == ParamUtils.REQUEST_CODE_FINISH && resultCode == Activity.RESULT_OK) {
            // Logout: the stored user is cleared, the login screen is started and the host
            // activity is finished.
            AppProfile.getInstance(getActivity()).setUserInfo(null);
            Intent intent = new Intent(getActivity(), RegistLoginActivity.class);
            getActivity().startActivity(intent);
            getActivity().finish();
        }
    }
}

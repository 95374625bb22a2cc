/*
 * Shows the signed-in user's profile: it fetches the profile over HTTP, copies the result into the
 * shared AppProfile user record and onto the views, and routes taps on profile rows to other
 * activities. onCreateView inflates and binds the layout once and reuses the cached root
 * afterwards. onActivityCreated makes the first request, and pull-to-refresh, the fragment
 * becoming visible again and a RESULT_OK from the info screen each repeat it. mProfileinfo holds
 * the last parsed response and decides whether some rows react, while the dialog field is shared
 * by the request callbacks and set back to null once a request finishes or is abandoned.
 */
package com.jalrarix.xiaomifeng.fragment.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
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
import com.jalrarix.xiaomifeng.activity.login.MoreInfoActivity;
import com.jalrarix.xiaomifeng.activity.login.RegistLoginActivity;
import com.jalrarix.xiaomifeng.activity.user.ChangeMobileActivity;
import com.jalrarix.xiaomifeng.activity.user.ModifyPassword;
import com.jalrarix.xiaomifeng.activity.user.MoreActivity;
import com.jalrarix.xiaomifeng.activity.user.PayAccountActivity;
import com.jalrarix.xiaomifeng.activity.user.RewardActivity;
import com.jalrarix.xiaomifeng.app.AppProfile;
import com.jalrarix.xiaomifeng.fragment.BaseFragment;
import com.jalrarix.xiaomifeng.fragment.other.ProgressDialogFragment;
import com.jalrarix.xiaomifeng.model.JsonParse;
import com.jalrarix.xiaomifeng.model.Profileinfo;
import com.jalrarix.xiaomifeng.model.UserInfo;
import com.jalrarix.xiaomifeng.network.OKHttpHelper;
import com.jalrarix.xiaomifeng.network.SingleVolleyUtil;
import com.jalrarix.xiaomifeng.view.MyLoadingDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import de.hdodenhof.circleimageview.CircleImageView;

public class UserFragment extends BaseFragment implements View.OnClickListener{


    /**
     * Labels indexed by the free-time code: updateUI maps "0" to "3" onto entries 0 to 3, so the
     * array needs at least four items.
     */
    private String[] times;

    @Bind(R.id.image_right)
    ImageView image_right;
    @Bind(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipe_refresh_layout;
    @Bind(R.id.img_avatar)
    CircleImageView img_avatar;
    @Bind(R.id.user_name)
    TextView user_name;
    @Bind(R.id.fragment_user_city)
    TextView fragment_user_city;
    @Bind(R.id.user_time)
    TextView user_time;
    @Bind(R.id.tv_center)
    TextView tv_center;
    /**
     * Request code for the settings screen; a RESULT_OK from it clears the stored user and returns
     * to login.
     */
    private static final int REQUEST_CODE_FINISH = 103;
    /**
     * Extra keys under which the name and phone are handed to the password screen.
     */
    public static final String USERNAME = "USERNAME";
    public static final String USERPHONE = "USERPHONE";
    /**
     * Request code 0x66 (102) for the basic-info screen; a RESULT_OK from it reloads the profile.
     */
    static final int INTENT_REGISTER_REQUEST_CODE = 0x66;

    /***存放界面数据*/
    Profileinfo mProfileinfo;

    /**
     * 对话框
     */
    ProgressDialogFragment mDialogFragment;

    /**
     * Kept across view recreation so inflating, binding and listener setup happen once per
     * fragment instance.
     */
    private View rootView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Read before the cache check, so the labels are refreshed on every view creation, not
        // just the first.
        times = getActivity().getResources().getStringArray(R.array.free_time);
        // A reused view may still be attached to the previous container; removing it first avoids
        // the error Android raises when a view with a parent is added again.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }else {
            rootView = inflater.inflate(R.layout.fragment_user, container, false);
            // Binding runs only on first inflation; later calls reuse views already bound to the
            // cached root.
            ButterKnife.bind(this, rootView);
            initView();
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 对话框
        mDialogFragment = ProgressDialogFragment.newInstance(getActivity().getString(R.string.uploading_data));
        // The first load runs here rather than in onCreateView, after the host activity exists for
        // the context lookups in the request.
        requestgetProfile();
    }

    private void initView() {
        image_right.setVisibility(View.VISIBLE);//显示设置按钮
        tv_center.setText(R.string.user_title);
            // Pull-to-refresh issues the same request; the spinner is stopped by the success,
            // cancel or give-up paths.
            swipe_refresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    requestgetProfile();
                }
            });
    }

    /**
     * 更新界面数据
     * @param mProfileinfo 就要更新到界面的对象
     */
    private void updateUI(Profileinfo mProfileinfo) {
        // Stored first so the rows gated by checkProfileIsNull start responding once any response
        // has parsed.
        this.mProfileinfo = mProfileinfo;
        // Every field is copied into the shared record and saved back even when empty, unlike the
        // text views below, which keep their old text for empty values.
        UserInfo userInfo=AppProfile.getInstance(getActivity()).getUserInfo();
        userInfo.setPhone(mProfileinfo.getPhone());
        userInfo.setAvatarUrl(mProfileinfo.getAvatarUrl());
        userInfo.setCityKey(mProfileinfo.getCityKey());
        userInfo.setCityName(mProfileinfo.getCityName());
        userInfo.setWorktime(mProfileinfo.getFreetime());
        userInfo.setUserName(mProfileinfo.getName());
        AppProfile.getInstance(getActivity()).setUserInfo(userInfo);
        // With a null or failing URL the options below fall back to the default avatar drawable.
        ImageLoader.getInstance().displayImage(
                mProfileinfo.getAvatarUrl(), img_avatar,
                getAvatarDisplayImageOptions());
        if (!TextUtils.isEmpty(mProfileinfo.getName())){
            user_name.setText(mProfileinfo.getName());
        }
        if (!TextUtils.isEmpty(mProfileinfo.getCityName())){
            fragment_user_city.setText(mProfileinfo.getCityName());
        }
        String time = mProfileinfo.getFreetime();
         // Example: a code of "2" shows times[2]; an unknown code such as "4" or an empty value
         // leaves the previous text untouched.
         if (!TextUtils.isEmpty(mProfileinfo.getFreetime())){
            if ("0".equals(time)) {
                user_time.setText(times[0]);
            } else if ("1".equals(time)) {
                user_time.setText(times[1]);
            } else if ("2".equals(time)) {
                user_time.setText(times[2]);
            }else if ("3".equals(time)) {
                user_time.setText(times[3]);
            }
        }


    }

    @OnClick(
            { R.id.user_profileinfo, R.id.layout_password,
                    R.id.layout_reward,
                    R.id.layout_payaccount, R.id.image_right,R.id.layout_phone})
    @Override
    public void onClick(View view) {
        // The first three rows only react after a profile has loaded; reward, settings and phone
        // open regardless.
        switch (view.getId()) {
            case R.id.user_profileinfo://基本资料
                if (!checkProfileIsNull()) {
                    Intent intent = new Intent(getActivity(),
                            MoreInfoActivity.class);
                    Bundle bundle = new Bundle();
                    UserInfo userInfo = AppProfile.getInstance(getActivity())
                            .getUserInfo();
                    bundle.putSerializable("UserInfo", userInfo);
                    // The result returns to onActivityResult under INTENT_REGISTER_REQUEST_CODE,
                    // where RESULT_OK triggers a reload.
                    bundle.putInt("currentFrom", 2);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, INTENT_REGISTER_REQUEST_CODE);
                }
                break;
            case R.id.layout_password://修改密码
                if (!checkProfileIsNull()) {
                    Intent modifypasswordIntent = new Intent(getActivity(),
                            ModifyPassword.class);
                    // Name and phone come from the last response, which the null check above
                    // guarantees exists.
                    modifypasswordIntent.putExtra(USERNAME, mProfileinfo.getName());
                    modifypasswordIntent.putExtra(USERPHONE,
                            mProfileinfo.getPhone());
                    startActivity(modifypasswordIntent);
                }
                break;
            case R.id.layout_payaccount://支付宝账号
                if (!checkProfileIsNull()) {
                    startActivity(new Intent(getActivity(),
                            PayAccountActivity.class));
                }
                break;
            case R.id.layout_reward://赏金查询
                    startActivity(new Intent(getActivity(),
                            RewardActivity.class));

                    break;
            case R.id.image_right://设置页面
                Intent intent = new Intent(getActivity(), MoreActivity.class);
                Bundle bundle = new Bundle();
                // No null check here, so before the first successful load the settings screen
                // receives a null profile extra.
                bundle.putSerializable("profileinfo", mProfileinfo);
                intent.putExtras(bundle);
                startActivityForResult(intent, REQUEST_CODE_FINISH);
                break;
            case R.id.layout_phone://修改手机号码
                // Takes the user from the shared AppProfile record rather than mProfileinfo, so it
                // works before any response arrives.
                Intent mobileIntent = new Intent(getActivity(),
                        ChangeMobileActivity.class);
                Bundle bundles = new Bundle();
                UserInfo userInfos = AppProfile.getInstance(
                        getActivity()).getUserInfo();
                bundles.putSerializable("UserInfo",
                        userInfos);
                mobileIntent.putExtras(bundles);
                startActivity(mobileIntent);
                break;
        }

    }

    /**
     * 判断用户资料是否为空
     */
    private boolean checkProfileIsNull(){
        // True until the first response parses; a later failed request does not reset it.
        return mProfileinfo == null ;
    }

    /**
     * 获取用户资料
     */
    private void requestgetProfile() {
       // A dialog left over from a failed attempt is reused, which lets a retry from the error
       // state switch the same dialog back to loading.
       if (dialog == null){
            dialog = MyLoadingDialog.getInstance(1);
       }
        SingleVolleyUtil.getInstance(getActivity());
        // The query carries the user id and city key from the stored user, the device id, a fixed
        // api_key and the app's version name.
        final String url = SingleVolleyUtil.baseUrl + "s=Api/User/getProfile&userId="
                + AppProfile.getInstance(getActivity()).getUserInfo().getUserId() + "&deviceid=" + AppUtils.getDeviceId(getActivity())
                + "&city=" + AppProfile.getInstance(getActivity()).getUserInfo().getCityKey() + "&api_key=android&" +
                "version=" + PackageUtils.getLocalVersionName(getActivity());
        // Cancelling aborts the request by its URL, stops the refresh spinner and drops the dialog
        // so the next request builds a new one.
        dialog.setOnDialogCancelListener(new MyLoadingDialog.OnDialogCancel() {
            @Override
            public void onCancel() {
                httpHelper.cancel(url);
                swipe_refresh_layout.setRefreshing(false);
                dialog= null;
            }
        });
        httpHelper.commonGetRequest(url, new OKHttpHelper.StartListener() {
            @Override
            public void onStart() {
                // An already shown dialog is just switched back to loading; showing a new one can
                // throw, for example after the fragment's state is saved, and that is caught so
                // the request still proceeds.
                if (dialog.isAdded()){
                    dialog.setloading();
                }else {
                    try {
                        dialog.show(getChildFragmentManager(), "loadingFragment");
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }

            }
        }, new OKHttpHelper.RequestListener() {
            @Override
            public void onSuccess(String result) {
                // The dialog is closed and dropped before parsing; if parsing yields null the
                // views keep their old values but the spinner still stops.
                dialog.setFinish();
                dialog = null;
                Profileinfo mprofileinfo = JsonParse.getModelValue(result, Profileinfo.class);
                if (mprofileinfo != null) {
                    updateUI(mprofileinfo);
                }
                swipe_refresh_layout.setRefreshing(false);
            }

            @Override
            public void onError() {
                // A null dialog here means the user already cancelled, so no error prompt is
                // shown.
                if (dialog != null){
                    dialog.setOnDialogPosListener(new MyLoadingDialog.OnDialogPos() {
                        @Override
                        public void onPos() {
                            // Retry re-enters requestgetProfile while dialog is still set, reusing
                            // the same dialog instance.
                            requestgetProfile();
                        }
                    });
                    dialog.setOnDialogNegListener(new MyLoadingDialog.OnDialogNeg() {
                        @Override
                        public void onNeg() {
                            swipe_refresh_layout.setRefreshing(false);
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
        // Any other result code, such as a back press, leaves the fragment unchanged.
        if (resultCode == Activity.RESULT_OK) {

            switch (requestCode) {
                case INTENT_REGISTER_REQUEST_CODE:
                    requestgetProfile();
                    break;
                case REQUEST_CODE_FINISH:
                    // Clears the stored user before opening login, then finishes the host activity
                    // so back does not return to this screen.
                    AppProfile.getInstance(getActivity()).setUserInfo(null);
                    Intent intent = new Intent(getActivity(),
                            RegistLoginActivity.class);
                    getActivity().startActivity(intent);
                    getActivity().finish();
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * 获取圆形图片的Options
     */
    public DisplayImageOptions getAvatarDisplayImageOptions(){
        // Memory and disk caching let repeated refreshes show the avatar without refetching; the
        // same placeholder covers loading, empty URL and failure.
        return new DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.img_normal)
                .imageScaleType(ImageScaleType.EXACTLY)
                .showImageForEmptyUri(R.drawable.img_normal)
                .showImageOnLoading(R.drawable.img_normal).cacheInMemory(true)
                .cacheOnDisk(true).build();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Called when the host toggles this fragment with show or hide; each time it becomes
        // visible the profile is fetched again.
        if (!hidden){
            requestgetProfile();
        }
    }


}

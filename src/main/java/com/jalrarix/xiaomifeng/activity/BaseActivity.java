/*
 * Base screen that other activities extend for shared behaviour. It picks a theme from the stored
 * user type, keeps the analytics and push sessions in step with resume and pause, and listens on
 * EventBus for update and single-sign events. isPause, set in onResume and onPause, decides
 * whether an event shows its dialog at once or is parked in ParamUtils flags that the next
 * onResume replays. Those flags are static, so every activity instance shares them, and they stop
 * a second update or single-sign dialog from opening. It also offers helpers for the soft
 * keyboard, the camera and crop screens, status-bar styling and a loading dialog.
 */
package com.jalrarix.xiaomifeng.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.jalrarix.xiaomifeng.R;
import com.jalrarix.xiaomifeng.activity.main.BeeMainActivity;
import com.jalrarix.xiaomifeng.activity.main.SVMainActivity;
import com.jalrarix.xiaomifeng.app.AppProfile;
import com.jalrarix.xiaomifeng.fragment.other.SingleSignDialogFragment;
import com.jalrarix.xiaomifeng.fragment.other.UpdateDialogFragment;
import com.jalrarix.xiaomifeng.image.CameraActivity;
import com.jalrarix.xiaomifeng.image.CropActivity;
import com.jalrarix.xiaomifeng.model.SingleLoginModel;
import com.jalrarix.xiaomifeng.model.UserInfo;
import com.jalrarix.xiaomifeng.model.VersionBean;
import com.jalrarix.xiaomifeng.network.OKHttpHelper;
import com.jalrarix.xiaomifeng.utils.ParamUtils;
import com.jalrarix.xiaomifeng.view.MyLoadingDialog;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class BaseActivity extends FragmentActivity implements UpdateDialogFragment.OnDismissListener, SingleSignDialogFragment.OnSigleSignDismiss {

    /**
     * One Toast reused by showToast, so rapid calls replace its text instead of queueing several
     * toasts.
     */
    protected Toast mToast;
    public OKHttpHelper httpHelper;
    /**
     * True between onPause and onResume; while it is set, the event handlers defer their dialogs.
     */
    public boolean isPause = false;

    /**
     * Current loading dialog; it is reset to null on dismiss so the next showTextToast builds a
     * new one.
     */
    public MyLoadingDialog dialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Users of type 2 get the SV theme on every screen except those whose local class name
        // starts with activity.login; setTheme runs before super.onCreate so the theme is in place
        // before any view is inflated.
        if (AppProfile.getInstance(this).getUserInfo().getType() == 2
                && !getLocalClassName().startsWith("activity.login")){
            setTheme(R.style.AppMainThemeSV);
        }
        super.onCreate(savedInstanceState);
        httpHelper = new OKHttpHelper();
        // Registration lets EventBus call the onEventMainThread methods on the main thread; it is
        // paired with unregister in onDestroy so a destroyed screen receives no events.
        EventBus.getDefault().register(this);
    }

    /**
     * 弹出Toast消息
     */
    protected void showToast(int msg) {
        showToast(getString(msg));
    }

    /**
     * 弹出Toast消息
     */
    protected void showToast(String msg) {
        if (mToast == null) {
            mToast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(msg);
        }
        mToast.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        JPushInterface.onResume(this);
        isPause = false;
        // Replays an update event that arrived while paused: the flag is cleared first, then the
        // stored VersionBean is posted again so onEventMainThread(VersionBean) can show the dialog
        // now that isPause is false.
        if (ParamUtils.isUpdate && ParamUtils.versionBean != null) {
            ParamUtils.isUpdate = false;
            EventBus.getDefault().post(ParamUtils.versionBean);
        }
        // Shows a single-sign dialog that was requested while this screen was paused, unless
        // another screen has already opened one.
        if (ParamUtils.isSingleSign && !ParamUtils.isOpenSingleSign) {
            showSingle();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        JPushInterface.onPause(this);
        // From here on, update and single-sign events are parked instead of shown.
        isPause = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(SingleLoginModel singleSignDialog) {
        // The event is ignored when the stored user id is null or empty.
        if (AppProfile.getInstance(this).getUserInfo().getUserId() == null ||
                AppProfile.getInstance(this).getUserInfo().getUserId().equals("")) {
            return;
        }
        boolean w = false;
        String[] whiteList = {};
        for (String white : whiteList) {
            if (white.equals(getLocalClassName())) {
                w = true;
                break;
            }
        }
        if (!w) {
            // The static flag lets onResume on any screen show the dialog later if this one is
            // paused now.
            if (!ParamUtils.isSingleSign) {
                ParamUtils.isSingleSign = true;
            }
            if (isPause == false && !ParamUtils.isOpenSingleSign) {
                showSingle();
            }
        }
    }

    private void showSingle() {
        // Set before showing, so onResume and later events on any screen do not open a second
        // dialog.
        ParamUtils.isOpenSingleSign = true;
        SingleSignDialogFragment singleSignDialogFragment = new SingleSignDialogFragment();
        if (!singleSignDialogFragment.isAdded())
            singleSignDialogFragment.show(getFragmentManager(), "single");
    }

    public void onEventMainThread(VersionBean result) {
        boolean isForce;
        // An upgrade value of 1 is an optional update; any other value makes it forced.
        if (result.getUpgrade() == 1) {
            isForce = false;
        } else {
            isForce = true;
        }
        // NONE and FAIL are handled the same way, except that FAIL replaces the description with a
        // download-failed message; other states are ignored.
        if (result.getState() == VersionBean.State.NONE) {
            if (isPause == false) {
                if (!ParamUtils.isUpdateDialogOpen) {
                    UpdateDialogFragment updateDialogFragment = UpdateDialogFragment.getInstance(isForce, result);
                    // Registers this activity as the dialog's listener, so the dialog's callbacks
                    // reach needJump and needFinish below.
                    updateDialogFragment.setListener(BaseActivity.this);
                    updateDialogFragment.show(getFragmentManager(), "update");
                }
            } else {
                // While paused, the event is stored for onResume to post again, unless an update
                // dialog is already open.
                if (!ParamUtils.isUpdateDialogOpen) {
                    ParamUtils.isUpdate = true;
                    ParamUtils.versionBean = result;
                }
            }
        }
        if (result.getState() == VersionBean.State.FAIL) {
            if (isPause == false) {
                if (!ParamUtils.isUpdateDialogOpen) {
                    result.setVersionDes("新版本下载失败");
                    UpdateDialogFragment updateDialogFragment = UpdateDialogFragment.getInstance(isForce, result);
                    updateDialogFragment.setListener(BaseActivity.this);
                    updateDialogFragment.show(getFragmentManager(), "update");
                }
            } else {
                if (!ParamUtils.isUpdateDialogOpen) {
                    ParamUtils.isUpdate = true;
                    ParamUtils.versionBean = result;
                }
            }
        }
    }

    /**
     * Closes the soft keyboard for the window that holds view; does nothing when the service is
     * unavailable.
     */
    public void hide(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Requests the soft keyboard for view with no extra flags.
     */
    public void show(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, 0);
        }
    }

    @Override
    public void needJump() {

    }

    @Override
    public void needFinish() {
        // Brings back the main screen for the user's type. CLEAR_TOP with SINGLE_TOP closes
        // screens above it and hands the "type" extra to the existing instance through
        // onNewIntent.
        // With no user type this screen just closes.
        UserInfo userInfo = AppProfile.getInstance(this).getUserInfo();
        Intent intent = null;
        if (userInfo.getType() == 1) {
            intent = new Intent(this, BeeMainActivity.class);
        } else if (userInfo.getType() == 2) {
            intent = new Intent(this, SVMainActivity.class);
        } else {
            finish();
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("type", "finish");
        intent.putExtras(bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    @Override
    public void sigleSignDismiss() {
        // Same routing as needFinish, but the type extra is set to singlesign.
        UserInfo userInfo = AppProfile.getInstance(this).getUserInfo();
        Intent intent = null;
        if (userInfo.getType() == 1) {
            intent = new Intent(this, BeeMainActivity.class);
        } else if (userInfo.getType() == 2) {
            intent = new Intent(this, SVMainActivity.class);
        } else {
            intent = new Intent();
        }
        Bundle bundle = new Bundle();
        bundle.putString("type", "singlesign");
        intent.putExtras(bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }


    /**
     * 调用摄像头
     */
    public void takePicture() {
        Intent intent = new Intent(this, CameraActivity.class);
        // The result arrives in onActivityResult with request code 1004.
        startActivityForResult(intent, 1004);
    }
    /**
     * 剪裁图片
     */
    public void cropImage(String path) {
        Intent intent = new Intent(this, CropActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("path", path);
        intent.putExtras(bundle);
        // The image path travels in the path extra, and the result comes back with request code
        // 1006.
        startActivityForResult(intent, 1006);
    }


    /**
     * 提交图片
     */
    public void commitImage(String thumbPath) {
    }

    public void setTransparentScreen() {
        //沉浸式状态栏
        //5.0以下全透明状态栏
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
            if ((localLayoutParams.flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) == 0) {
                localLayoutParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
                getWindow().setAttributes(localLayoutParams);
            }
        }
        //5.0以上实现全透明状态
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            // Lets content draw under the status bar while keeping a stable layout, then makes the
            // bar itself transparent.
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    public void setDark(Activity activity) {
        // Chooses how to turn status-bar icons dark by brand: Xiaomi and Meizu builds use
        // reflected vendor flags, other devices on API 23 and up use the light-status-bar flag,
        // and older ones are left unchanged. The API 23 path acts on this activity's window, not
        // the argument's.
        String phoneModel = Build.BRAND;
        if (phoneModel.indexOf("Xiaomi") != -1) {//小米
            setStatusBarDarkMode(true, activity);
        } else if (phoneModel.indexOf("Meizu") != -1) {//魅族
            setStatusBarDarkIcon(activity.getWindow(), true);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = getWindow().getDecorView();
            int ui = getWindow().getDecorView().getSystemUiVisibility();
            ui |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            decor.setSystemUiVisibility(ui);
        }
    }

    /**
     * 开启小米的沉浸模式
     *
     * @param activity 需要设置的 activity
     * @param darkmode 是否把状态栏字体及图标颜色设置为深色
     */
    private void setStatusBarDarkMode(boolean darkmode, Activity activity) {
        int noFlag = 0;
        Class<? extends Window> clazz = activity.getWindow().getClass();
        try {
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            int darkModeFlag = field.getInt(layoutParams);
            Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
            // setExtraFlags takes a value and a mask; with the dark-mode bit as the mask, passing
            // the bit sets it and passing 0 clears it, leaving the other extra flags untouched.
            extraFlagField.invoke(activity.getWindow(), darkmode ? darkModeFlag : noFlag, darkModeFlag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置魅族状态栏字体以及指示图标颜色，成功时返回 true
     */
    private static boolean setStatusBarDarkIcon(Window window, boolean dark) {
        boolean result = false;
        if (window != null) {
            try {
                WindowManager.LayoutParams lp = window.getAttributes();
                Field darkFlag = WindowManager.LayoutParams.class
                        .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class
                        .getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                // The flag constant is static, hence getInt(null); the window's own meizuFlags
                // field is read, changed and written back.
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                if (dark) {
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                // Re-applies the params so the window picks up the new bit; any reflection failure
                // leaves result false.
                window.setAttributes(lp);
                result = true;
            } catch (Exception e) {

            }
        }
        return result;
    }


    /**
     * 显示加载动画和文字
     */
    public void showTextToast(String text) {
        if (dialog == null) {
            // An existing dialog is reused as it is, so text only takes effect when a new dialog
            // is made.
            dialog = MyLoadingDialog.getInstanceWithText(text);
        }
        dialog.setOnDialogDismissListener(new MyLoadingDialog.OnDialogDismiss() {
            @Override
            public void onDismiss() {
                dialog = null;
            }
        });
        try {
            // Showing a fragment after the activity has saved its state throws, so failures are
            // logged and the call simply returns.
            dialog.show(getSupportFragmentManager(), "loadingFragment");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * 显示加载动画和文字
     */
    public void showTextToast(String text, final OnDismissListener listener) {
        if (dialog == null) {
            dialog = MyLoadingDialog.getInstanceWithText(text);
        }
        // Start and dismiss are forwarded to the caller's listener, which may be null.
        dialog.setOnDialogStartListener(new MyLoadingDialog.OnDialogStart() {
            @Override
            public void onStart() {
                if (listener != null) {
                    listener.onStart();
                }
            }
        });
        dialog.setOnDialogDismissListener(new MyLoadingDialog.OnDialogDismiss() {
            @Override
            public void onDismiss() {
                dialog = null;
                if (listener != null) {
                    listener.dismiss();
                }
            }
        });
        try {
            dialog.show(getSupportFragmentManager(), "loadingFragment");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Callbacks for showTextToast: onStart when the loading dialog starts, and dismiss after it
     * closes and the field has been cleared.
     */
    public interface OnDismissListener {

        void dismiss();

        void onStart();
    }


}

package com.jalrarix.xiaomifeng.user;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jalrarix.xiaomifeng.AppTestCase;
import com.jalrarix.xiaomifeng.R;
import com.jalrarix.xiaomifeng.activity.login.LoginActivity;
import com.jalrarix.xiaomifeng.activity.user.ChangeMobileActivity;
import com.jalrarix.xiaomifeng.app.AppProfile;
import com.jalrarix.xiaomifeng.model.UserInfo;
import com.jalrarix.xiaomifeng.network.SingleVolleyUtil;
import com.jalrarix.xiaomifeng.utils.ParamUtils;
import com.jalrarix.xiaomifeng.utils.ShareUtils;

import org.junit.Before;

import java.lang.reflect.Field;

import de.greenrobot.event.EventBus;

/** The user centre's screens, opened as a logged-in user with the extras their callers send. */
public abstract class UserCenterTestCase extends AppTestCase {

    @Before
    public void resetAppState() throws Exception {
        // The app keeps singletons in static fields, which outlive one test's application.
        for (Object[] f : new Object[][]{{AppProfile.class, "appProfile"}, {AppProfile.class, "preferences"},
                {SingleVolleyUtil.class, "mInstance"}, {EventBus.class, "defaultInstance"},
                {ShareUtils.class, "mShareUtils"}}) {
            Field field = ((Class<?>) f[0]).getDeclaredField((String) f[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
        ParamUtils.versionBean = null;
        ParamUtils.isUpdate = ParamUtils.isUpdateDialogOpen = false;
    }

    /** Saves the stand-in's user as the logged-in one, as the log-in screen does. */
    protected UserInfo login(String userId) {
        JsonObject record = server.store.find("users", "userId", userId);
        UserInfo user = new UserInfo();
        user.setUserId(userId);
        user.setType(record.get("type").getAsInt());
        user.setPhone(record.get("phone").getAsString());
        user.setUserName(record.get("userName").getAsString());
        user.setCityKey(record.get("cityKey").getAsString());
        AppProfile.getInstance(context()).setUserInfo(user);
        return user;
    }

    protected Activity open(Class<? extends Activity> screen, Intent extras) {
        Intent intent = extras == null ? new Intent() : extras;
        intent.setClass(context(), screen);
        return start(intent);
    }

    /** The dialog fragment shown under the tag, or null. */
    protected DialogFragment dialog(Activity activity, String tag) {
        return (DialogFragment) ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** Clicks the view of the shown dialog with the id. */
    protected void clickInDialog(Activity activity, String tag, int id) {
        View v = dialog(activity, tag).getDialog().findViewById(id);
        v.performClick();
        idle();
    }

    /** A private field of a library view, where the library's own trigger can't run here. */
    protected static Object field(Object owner, String name) {
        try {
            Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The text the loading dialog shows as its message, or null. */
    protected String toastText(Activity screen) {
        DialogFragment shown = dialog(screen, "loadingFragment");
        if (shown == null || shown.getDialog() == null) {
            return null;
        }
        TextView text = shown.getDialog().findViewById(R.id.toast_text_content);
        return text.isShown() ? text.getText().toString() : null;
    }

    /** Opens the change-phone screen as the worker's user tab does, with the saved user. */
    protected Activity changeMobile() {
        Bundle extras = new Bundle();
        extras.putSerializable("UserInfo", login("1001"));
        return open(ChangeMobileActivity.class, new Intent().putExtras(extras));
    }

    /** Goes through step 1 with the current phone's code, then submits step 2 for the phone. */
    protected Activity changePhoneTo(String phone) {
        Activity screen = changeMobile();
        click(screen, R.id.changemobile_sendsms);
        type(screen, R.id.changemobile_vercode_1, smsCode(AppProfile.getInstance(context()).getUserInfo().getPhone()));
        waitFor("the countdown", () -> text(screen, R.id.changemobile_sendsms).endsWith("秒后重发"));
        click(screen, R.id.changemobile_commit);
        waitFor("step 2", () -> view(screen, R.id.changemobile_step_2).getVisibility() == View.VISIBLE);
        type(screen, R.id.changemobile_phone_2, phone);
        click(screen, R.id.changemobile_sendsms_2);
        type(screen, R.id.changemobile_vercode_2, smsCode(phone));
        waitFor("the countdown", () -> text(screen, R.id.changemobile_sendsms_2).endsWith("秒后重发"));
        click(screen, R.id.changemobile_commit);
        return screen;
    }

    /** Logs in on the app's log-in screen; true when the stand-in took the phone and password. */
    protected boolean logInAgain(String phone, String password) {
        AppProfile.getInstance(context()).setUserInfo(new UserInfo());
        Activity login = open(LoginActivity.class, null);
        type(login, R.id.fragment_login_phone, phone);
        type(login, R.id.fragment_login_password, password);
        click(login, R.id.fragment_login_login);
        waitForRequest("ApiV2/User/login");
        waitFor("the reply", () -> toastText(login) != null
                || AppProfile.getInstance(context()).getUserInfo().getUserId() != null);
        return phone.equals(AppProfile.getInstance(context()).getUserInfo().getPhone());
    }

    protected String phoneOf(String userId) {
        return server.store.find("users", "userId", userId).get("phone").getAsString();
    }

    /** The code the stand-in last sent to the phone, as the phone would show it. */
    protected String smsCode(String phone) {
        waitFor("an SMS code for " + phone, () -> server.store.smsCodes.containsKey(phone));
        return server.store.smsCodes.get(phone);
    }
}

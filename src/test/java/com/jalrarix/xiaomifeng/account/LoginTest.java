/*
 * Tests logging in through the shared logIn helper, which types the phone and password and taps
 * log in. After a good login the log-in screen goes back to the landing screen, which starts the
 * main screen for the user's type; the tests check the saved profile and the requests the server
 * recorded. Failures are checked through the loading dialog's message and through toasts, and
 * server.last returning null shows that no login request was sent.
 */
package com.jalrarix.xiaomifeng.account;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.jalrarix.common.util.AppUtils;
import com.jalrarix.xiaomifeng.R;
import com.jalrarix.xiaomifeng.activity.login.LoginActivity;
import com.jalrarix.xiaomifeng.activity.login.RegistLoginActivity;
import com.jalrarix.xiaomifeng.activity.main.BeeMainActivity;
import com.jalrarix.xiaomifeng.activity.main.SVMainActivity;
import com.jalrarix.xiaomifeng.app.AppProfile;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Log in from the landing page: saved user, push registration, main screen by user type. */
public class LoginTest extends AccountTestCase {

    @Test
    public void beeLogsInToTheBeeMainScreen() {
        // With this phone the saved profile ends up holding user 1001, and the landing screen
        // opens the bee main screen.
        Activity login = logIn("13800000001", "abc123");
        Activity landing = next(login, RegistLoginActivity.class);
        assertEquals("1001", AppProfile.getInstance(context()).getUserId());
        // The password goes in the POST body, not the url.
        assertEquals("password=abc123", new String(server.last("ApiV2/User/login").body, StandardCharsets.UTF_8));
        assertStarted(landing, BeeMainActivity.class);
        // resumePush: the alias is the device id, and the push server got the device's registration.
        waitForRequest("push-web/rest/interface");
        String deviceId = AppUtils.getDeviceId(context());
        assertEquals(deviceId, JPushInterface.getAlias());
        // get(0) relies on this login having made the only registration in the store.
        JsonObject registration = server.store.list("pushRegistrations").get(0).getAsJsonObject();
        assertEquals(deviceId, registration.get("alias").getAsString());
        assertEquals("UpdateMobileUser", registration.get("serviceName").getAsString());
    }

    @Test
    public void supervisorLogsInToTheSupervisorMainScreen() {
        Activity landing = next(logIn("13900000002", "abc123"), RegistLoginActivity.class);
        assertStarted(landing, SVMainActivity.class);
        // The saved user type is 2 for the supervisor, the user who gets SVMainActivity.
        assertEquals(2, AppProfile.getInstance(context()).getUserInfo().getType());
    }

    @Test
    public void wrongPasswordShowsTheServerMessageAndClearsTheFields() {
        Activity login = logIn("13800000001", "abc999");
        // The reply arrives asynchronously, so the dialog text is polled; dialogText gives null
        // until the dialog and its view exist.
        waitFor("the server's message", () -> "密码错误，请重新输入".equals(dialogText(login)));
        // After the failure both fields are emptied, no login is saved and no screen is started.
        assertEquals("", text(login, R.id.fragment_login_phone));
        assertEquals("", text(login, R.id.fragment_login_password));
        assertFalse(AppProfile.getInstance(context()).isLogin());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void fieldsAreCheckedBeforeAnythingIsSent() {
        Activity login = next(clickOn(landing(), R.id.regist_login_login), LoginActivity.class);
        // Each row holds a phone, a password and the expected toast: empty phone, a number
        // beginning with 2, empty password, letters only, and five digits.
        String[][] cases = {{"", "abc123", "请输入手机号"}, {"23800000001", "abc123", "手机号格式不正确"},
                {"13800000001", "", "请输入密码"}, {"13800000001", "abcdefg", "密码格式不正确"},
                {"13800000001", "12345", "密码格式不正确"}};
        for (String[] c : cases) {
            type(login, R.id.fragment_login_phone, c[0]);
            type(login, R.id.fragment_login_password, c[1]);
            click(login, R.id.fragment_login_login);
            // The phone/password pair is the assertion message, so a failing row names itself.
            assertEquals(c[0] + "/" + c[1], c[2], ShadowToast.getTextOfLatestToast());
        }
        // A character other than letters and digits is refused as it is typed.
        type(login, R.id.fragment_login_password, "abc12#");
        assertEquals("输入格式有误，请您重新输入", ShadowToast.getTextOfLatestToast());
        // None of the rows reached the server, because validation stopped each one before any
        // request.
        assertNull(server.last("ApiV2/User/login"));
    }
}

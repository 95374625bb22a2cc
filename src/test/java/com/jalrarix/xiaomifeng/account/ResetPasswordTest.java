/*
 * Goes from the landing screen through login to the reset screen and resets a known user's
 * password with the code the server stored. It then logs in with the new password on the same
 * login screen and expects the main screen to open. It checks both the stored password and the
 * exact body of the reset request.
 */
package com.jalrarix.xiaomifeng.account;

import android.app.Activity;

import com.jalrarix.xiaomifeng.R;
import com.jalrarix.xiaomifeng.activity.login.LoginActivity;
import com.jalrarix.xiaomifeng.activity.login.RegistLoginActivity;
import com.jalrarix.xiaomifeng.activity.login.ResetPasswordActivity;
import com.jalrarix.xiaomifeng.activity.main.BeeMainActivity;

import org.junit.Test;

import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;

/** Reset the password with an SMS code; the new password then logs in. */
public class ResetPasswordTest extends AccountTestCase {

    @Test
    public void resetPasswordThenLogInWithIt() {
        Activity login = next(clickOn(landing(), R.id.regist_login_login), LoginActivity.class);
        Activity reset = next(clickOn(login, R.id.fragment_login_find_password), ResetPasswordActivity.class);
        type(reset, R.id.reset_phone, "13800000001");
        click(reset, R.id.reset_sendsms);
        waitFor("the SMS code", () -> server.store.smsCodes.containsKey("13800000001"));
        // The code is read back from the server's store, so the test types whatever code was
        // actually sent.
        type(reset, R.id.reset_vercode, server.store.smsCodes.get("13800000001"));
        type(reset, R.id.reset_password, "new2025");
        click(reset, R.id.reset_submit);
        // The reset screen finishes only after a successful submit, so the store is checked only
        // after the screen has closed.
        waitFor("the reset screen to close", reset::isFinishing);
        assertEquals("new2025", server.store.find("users", "phone", "13800000001").get("password").getAsString());
        assertEquals("newPassword=new2025", new String(server.last("Api/User/resetPassword").body, StandardCharsets.UTF_8));

        // The login screen is still alive beneath the finished reset screen, so the same instance
        // takes the new credentials.
        type(login, R.id.fragment_login_phone, "13800000001");
        type(login, R.id.fragment_login_password, "new2025");
        click(login, R.id.fragment_login_login);
        // Login routes through RegistLoginActivity, which must then start the main screen.
        assertStarted(next(login, RegistLoginActivity.class), BeeMainActivity.class);
    }
}

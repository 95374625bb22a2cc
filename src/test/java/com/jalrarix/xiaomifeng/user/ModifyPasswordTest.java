/*
 * Checks the password change, which sends an SMS code and the new password and closes the screen
 * on success. The stored password and a fresh login then show that the change took effect, while a
 * password without digits is refused before any request goes out.
 */
package com.jalrarix.xiaomifeng.user;

import android.app.Activity;
import android.content.Intent;

import com.jalrarix.xiaomifeng.R;
import com.jalrarix.xiaomifeng.activity.user.ModifyPassword;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Changing the password with an SMS code; the new one then logs in. */
public class ModifyPasswordTest extends UserCenterTestCase {

    /** Opened as the user tabs open it, with the profile's name and phone. */
    private Activity modifyPassword() {
        login("1001");
        // The shown name comes from the USERNAME extra, as the first assertion of the next test
        // checks.
        return open(ModifyPassword.class, new Intent().putExtra("USERNAME", "张三").putExtra("USERPHONE", "13800000001"));
    }

    @Test
    public void changesThePasswordWhichThenLogsIn() {
        Activity screen = modifyPassword();
        assertEquals("张三", text(screen, R.id.txt_username));
        click(screen, R.id.register_sendsms);
        type(screen, R.id.ed_authcode, smsCode("13800000001"));
        type(screen, R.id.ed_newpassword, "xyz789");
        click(screen, R.id.modify_submit);
        waitFor("the screen to close", screen::isFinishing);
        assertEquals("xyz789", server.store.find("users", "userId", "1001").get("password").getAsString());
        // The whole request body is pw=xyz789, so it carries nothing but the new password.
        assertEquals("pw=xyz789", new String(server.last("Api/User/modifyPw").body, StandardCharsets.UTF_8));
        assertFalse(logInAgain("13800000001", "abc123"));
        assertTrue(logInAgain("13800000001", "xyz789"));
    }

    @Test
    public void aPasswordNeedsLettersAndDigits() {
        Activity screen = modifyPassword();
        type(screen, R.id.ed_authcode, "1234");
        // Seven letters with no digit fail the format check, so no request goes out even though a
        // code has been typed.
        type(screen, R.id.ed_newpassword, "abcdefg");
        click(screen, R.id.modify_submit);
        assertEquals("密码格式有误", ShadowToast.getTextOfLatestToast());
        assertNull(server.last("Api/User/modifyPw"));
    }
}

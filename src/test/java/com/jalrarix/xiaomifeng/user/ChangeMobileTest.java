/*
 * Checks the two-step phone change: a code sent to the current phone unlocks the second step,
 * where the new phone and its own code are sent. The tests check the stored user, the saved
 * profile and a login with the new phone, and that a refusal at either step keeps the screen on
 * that step.
 */
package com.jalrarix.xiaomifeng.user;

import android.app.Activity;
import android.view.View;

import com.jalrarix.xiaomifeng.R;
import com.jalrarix.xiaomifeng.app.AppProfile;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Changing the bound phone, the current phone's code first, then the new phone's. */
public class ChangeMobileTest extends UserCenterTestCase {

    @Test
    public void bindsANewPhoneInTwoSteps() {
        Activity screen = changePhoneTo("13812345678");
        waitFor("the screen to close", screen::isFinishing);
        assertEquals("13812345678", phoneOf("1001"));
        assertEquals("13812345678", AppProfile.getInstance(context()).getUserInfo().getPhone());
        // The password does not change, so the old one logs in under the new phone.
        assertTrue(logInAgain("13812345678", "abc123"));
    }

    @Test
    public void step1RefusesAWrongCode() {
        Activity screen = changeMobile();
        assertEquals("13800000001", text(screen, R.id.changemobile_phone_1));
        click(screen, R.id.changemobile_sendsms);
        smsCode("13800000001");
        waitFor("the countdown", () -> text(screen, R.id.changemobile_sendsms).endsWith("秒后重发"));
        // A two-digit code is refused on the screen before any request is made, with a notice
        // asking for a code.
        type(screen, R.id.changemobile_vercode_1, "12");
        click(screen, R.id.changemobile_commit);
        assertEquals("请输入验证码", toastText(screen));
        waitFor("the message to go", () -> dialog(screen, "loadingFragment") == null);
        // Setting the expected code to 1234 makes 4321 a wrong code, which only the server can
        // refuse.
        server.store.smsCodes.put("13800000001", "1234");
        type(screen, R.id.changemobile_vercode_1, "4321");
        click(screen, R.id.changemobile_commit);
        waitFor("the refusal", () -> "验证码错误".equals(toastText(screen)));
        assertEquals(View.VISIBLE, view(screen, R.id.changemobile_step_1).getVisibility());
    }

    @Test
    public void step2RefusesAPhoneInUse() {
        Activity screen = changePhoneTo("13900000002");
        waitFor("the refusal", () -> "该手机号已被使用".equals(toastText(screen)));
        assertEquals(View.VISIBLE, view(screen, R.id.changemobile_step_2).getVisibility());
        // The refused phone is not stored, so 1001 keeps its old number.
        assertEquals("13800000001", phoneOf("1001"));
    }
}

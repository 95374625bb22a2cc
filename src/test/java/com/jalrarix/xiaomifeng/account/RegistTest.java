/*
 * Drives the registration screen against the test server in four cases: a full sign-up that leads
 * on to the profile step, the agreement link, a rejected SMS code and a phone that is already
 * registered. Each case starts from the landing screen and checks two things. One is what the app
 * shows or starts. The other is what the server's store and its last recorded request hold
 * afterwards.
 */
package com.jalrarix.xiaomifeng.account;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jalrarix.xiaomifeng.R;
import com.jalrarix.xiaomifeng.activity.login.MoreInfoActivity;
import com.jalrarix.xiaomifeng.activity.login.ProtocalActivity;
import com.jalrarix.xiaomifeng.activity.login.RegistActivity;
import com.jalrarix.xiaomifeng.app.AppProfile;
import com.jalrarix.xiaomifeng.model.UserInfo;

import org.junit.Test;

import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Register: city, SMS code with its countdown, the agreement, then the profile step. */
public class RegistTest extends AccountTestCase {

    @Test
    public void newUserRegistersAndGoesOnToTheProfile() {
        Activity regist = register("13700000003", "bee2025");
        // The screen that follows a successful registration is read from the intent that the
        // register screen starts.
        Intent moreInfo = waitForStart(regist);
        assertEquals(MoreInfoActivity.class.getName(), moreInfo.getComponent().getClassName());
        // The profile step gets the currentFrom extra (1 here) and the new UserInfo. The user id
        // in that UserInfo must equal the one already saved in AppProfile.
        assertEquals(1, moreInfo.getIntExtra("currentFrom", 0));
        UserInfo user = (UserInfo) moreInfo.getSerializableExtra("UserInfo");
        assertEquals("13700000003", user.getPhone());
        // The city name shown to the user pairs with the cityKey "nj" that the server stores for
        // this user.
        assertEquals("南京", user.getCityName());
        assertEquals(user.getUserId(), AppProfile.getInstance(context()).getUserId());
        JsonObject record = server.store.find("users", "phone", "13700000003");
        assertEquals("bee2025", record.get("password").getAsString());
        // The body is compared as a whole, so any extra form field in the register request would
        // fail this check.
        assertEquals("password=bee2025", new String(server.last("Api/User/telRegister").body, StandardCharsets.UTF_8));
        assertEquals("nj", record.get("cityKey").getAsString());
        // The countdown started when the code was sent; after 90 s the code can be asked for again.
        assertTrue(text(regist, R.id.register_sendsms).endsWith("秒后重发"));
        // Advancing 90000 ms runs the whole countdown, and the button then shows its retry label.
        idleFor(90000);
        assertEquals("重新验证", text(regist, R.id.register_sendsms));
    }

    @Test
    public void agreementOpensFromTheRegisterScreen() {
        Activity regist = next(clickOn(landing(), R.id.regist_login_regist), RegistActivity.class);
        TextView desp = view(regist, R.id.register_desp_text);
        ((Spanned) desp.getText()).getSpans(0, desp.length(), ClickableSpan.class)[0].onClick(desp);
        Activity protocal = next(regist, ProtocalActivity.class);
        assertEquals("用户协议", text(protocal, R.id.tv_center));
        assertTrue(text(protocal, R.id.protocal_content).contains("账号注册与使用"));
    }

    @Test
    public void wrongSmsCodeRegistersNobody() {
        Activity regist = next(clickOn(landing(), R.id.regist_login_regist), RegistActivity.class);
        type(regist, R.id.register_phone, "13700000004");
        click(regist, R.id.register_sendsms);
        // The server keeps each generated code in smsCodes, keyed by phone. Waiting for the key
        // means the send request has reached the server before the form goes on.
        waitFor("the SMS code", () -> server.store.smsCodes.containsKey("13700000004"));
        click(regist, R.id.register_loc_city);
        // The city picker is started for a result. The test starts it, picks a city, and feeds the
        // result back to the register screen.
        Intent chooseCity = shadowOf(regist).getNextStartedActivity();
        shadowOf(regist).receiveResult(chooseCity, Activity.RESULT_OK, pickCity(start(chooseCity), "苏州"));
        assertEquals("苏州", text(regist, R.id.register_loc_city));
        // The typed code always differs from the stored one: if the server happened to send
        // 000000, then 111111 is typed instead.
        type(regist, R.id.register_vercode, "000000".equals(server.store.smsCodes.get("13700000004")) ? "111111" : "000000");
        type(regist, R.id.register_password, "bee2025");
        click(regist, R.id.register_confirm);
        waitForRequest("Api/User/telRegister");
        // The register request is still sent, and the refusal shows up only as the dialog text
        // from the server.
        waitFor("the server's message", () -> "验证码错误".equals(dialogText(regist)));
        assertNull(server.store.find("users", "phone", "13700000004"));
        // No next screen was started, so the user stays on the register form.
        assertNull(shadowOf(regist).getNextStartedActivity());
    }

    @Test
    public void registeredPhoneGetsNoCode() {
        Activity regist = next(clickOn(landing(), R.id.regist_login_regist), RegistActivity.class);
        type(regist, R.id.register_phone, "13800000001");
        click(regist, R.id.register_sendsms);
        // The server refuses to send a code to a phone that already exists in the users store.
        waitFor("the server's message", () -> "该手机号已注册".equals(dialogText(regist)));
        // The button keeps its first label, which shows that no countdown started after the
        // refusal.
        assertEquals("获取验证码", text(regist, R.id.register_sendsms));
    }
}

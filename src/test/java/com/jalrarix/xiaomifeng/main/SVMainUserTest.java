/*
 * Checks the supervisor home's user tab, the fragment tagged tab3, after svHome and svTab. The
 * profile fills the name and city and is saved in AppProfile. The number of unread received
 * messages appears on the badge, and the password, messages and More rows start their screens. A
 * RESULT_OK from More is shown to log the user out and open the landing screen. When both unread
 * messages are marked read on the server first, the badge is hidden.
 */
package com.jalrarix.xiaomifeng.main;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.jalrarix.xiaomifeng.R;
import com.jalrarix.xiaomifeng.activity.login.RegistLoginActivity;
import com.jalrarix.xiaomifeng.activity.main.SVMainActivity;
import com.jalrarix.xiaomifeng.activity.user.ModifyPassword;
import com.jalrarix.xiaomifeng.activity.user.SVMessageActivity;
import com.jalrarix.xiaomifeng.activity.user.SVMoreActivity;
import com.jalrarix.xiaomifeng.app.AppProfile;
import com.jalrarix.xiaomifeng.model.UserInfo;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The supervisor's user tab: profile, unread count, and the user-centre screens it opens. */
public class SVMainUserTest extends SVMainTestCase {

    @Test
    public void userTabShowsTheProfileAndOpensTheUserCentre() {
        // The city is set on the server before the home opens, so the profile brings it into both
        // the view and the saved user.
        server.store.find("users", "userId", SUPERVISOR).addProperty("cityName", "苏州");
        SVMainActivity home = svHome();
        svTab(home, R.id.sv_tab_user);
        // The name appearing is the sign that the profile response has been bound to the tab.
        waitFor("the profile", () -> "李督导".equals(((TextView) inTab(home, "tab3", R.id.user_name)).getText().toString()));
        assertEquals("苏州", ((TextView) inTab(home, "tab3", R.id.fragment_user_city)).getText().toString());
        UserInfo saved = AppProfile.getInstance(context()).getUserInfo();
        assertEquals("苏州", saved.getCityName());
        // The phone number comes from the server record and is also what the password screen
        // receives below.
        assertEquals("13900000002", saved.getPhone());
        // Two received messages are unread.
        waitFor("the unread count", () -> home.unReadNum == 2);
        assertEquals("2", ((TextView) inTab(home, "tab3", R.id.user_messagenum)).getText().toString());

        inTab(home, "tab3", R.id.layout_password).performClick();
        Intent password = shadowOf(home).getNextStartedActivity();
        assertEquals(ModifyPassword.class.getName(), password.getComponent().getClassName());
        assertEquals("13900000002", password.getStringExtra("USERPHONE"));
        idleFor(1000);
        // getNextStartedActivity removed the password intent, so this call returns the one for the
        // messages screen.
        inTab(home, "tab3", R.id.user_message).performClick();
        assertEquals(SVMessageActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        idleFor(1000);
        inTab(home, "tab3", R.id.image_right).performClick();
        Activity more = next(home);
        assertTrue(more instanceof SVMoreActivity);
        // Logging out there ends at the landing, the user cleared.
        shadowOf(home).receiveResult(more.getIntent(), Activity.RESULT_OK, new Intent());
        assertTrue(home.isFinishing());
        assertEquals(RegistLoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(TextUtils.isEmpty(AppProfile.getInstance(context()).getUserInfo().getUserId()));
    }

    @Test
    public void noUnreadMessagesHideTheCount() {
        // Both unread messages are marked read before the home loads, so the count it computes is
        // 0.
        server.store.find("superMessages", "id", "9001").addProperty("isread", "1");
        server.store.find("superMessages", "id", "9002").addProperty("isread", "1");
        SVMainActivity home = svHome();
        svTab(home, R.id.sv_tab_user);
        assertEquals(0, home.unReadNum);
        assertEquals(View.INVISIBLE, ((View) inTab(home, "tab3", R.id.user_messagenum)).getVisibility());
    }
}

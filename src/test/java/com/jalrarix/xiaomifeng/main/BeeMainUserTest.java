/*
 * Drives the worker's home through its user tab against the server object the base case provides.
 * userTab edits the worker's server record, opens the tab and waits until the profile has been
 * fetched and bound to the views. The tests then check three things: the rendered fields, the
 * UserInfo saved in AppProfile, and the intent each row starts. A row is opened by clicking it,
 * peeking at the queued intent to check its target, then taking the activity with next(home).
 * Logging out is followed from the More screen's result back into the home, and a profile that
 * never loads is shown to block the rows that need it.
 */
package com.jalrarix.xiaomifeng.main;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.jalrarix.xiaomifeng.R;
import com.jalrarix.xiaomifeng.activity.login.MoreInfoActivity;
import com.jalrarix.xiaomifeng.activity.login.RegistLoginActivity;
import com.jalrarix.xiaomifeng.activity.main.BeeMainActivity;
import com.jalrarix.xiaomifeng.activity.user.ChangeMobileActivity;
import com.jalrarix.xiaomifeng.activity.user.ModifyPassword;
import com.jalrarix.xiaomifeng.activity.user.MoreActivity;
import com.jalrarix.xiaomifeng.activity.user.PayAccountActivity;
import com.jalrarix.xiaomifeng.activity.user.RewardActivity;
import com.jalrarix.xiaomifeng.app.AppProfile;
import com.jalrarix.xiaomifeng.model.Profileinfo;
import com.jalrarix.xiaomifeng.model.UserInfo;
import com.jalrarix.xiaomifeng.view.MyLoadingDialog;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The user tab: the profile into the saved user, the user-centre screens, logging out. */
public class BeeMainUserTest extends BeeMainTestCase {

    /**
     * The server record is edited before home() runs, so the profile the tab fetches carries this
     * worktime and city; the later checks on the rendered city, the time text and the saved user
     * depend on these values.
     */
    private BeeMainActivity userTab() {
        server.store.find("users", "userId", WORKER).addProperty("worktime", "2");
        server.store.find("users", "userId", WORKER).addProperty("cityName", "南京市");
        BeeMainActivity home = home();
        tab(home, R.id.bee_main_tab_user);
        waitForRequest("Api/User/getProfile");
        // Seeing the request is not enough, because the response may not yet be bound; a non-empty
        // user_time shows the views have been filled before the caller reads them.
        waitFor("the profile", () -> text(home, R.id.user_time).length() > 0);
        return home;
    }

    /** Clicks the row and opens the screen it started; returns that screen. */
    private Activity open(BeeMainActivity home, int row, Class<?> screen) {
        inTab(home, "user", row).performClick();
        // idle lets the click's startActivity run. The intent is only peeked, so it stays queued
        // and next(home) can still start that same screen afterwards.
        idle();
        Intent intent = shadowOf(home).peekNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return next(home);
    }

    @Test
    public void profileLoadsIntoTheSavedUserAndEveryRowOpensItsScreen() {
        BeeMainActivity home = userTab();
        // The profile request must name the saved worker's id, the same id userTab used to find
        // the record it edited.
        assertEquals(WORKER, server.last("Api/User/getProfile").get("userId"));
        assertEquals("张三", text(home, R.id.user_name));
        assertEquals("南京市", text(home, R.id.fragment_user_city));
        assertEquals("全天", text(home, R.id.user_time));
        // The response is also written into the saved UserInfo, not only into the views; the phone
        // number checked here comes from the server record, since userTab never sets it.
        UserInfo saved = AppProfile.getInstance(context()).getUserInfo();
        assertEquals("南京市", saved.getCityName());
        assertEquals("2", saved.getWorktime());
        assertEquals("13800000001", saved.getPhone());

        Activity profile = open(home, R.id.user_profileinfo, MoreInfoActivity.class);
        // The profile screen is started with currentFrom 2 and the whole UserInfo as a
        // serializable extra, whose id must be the worker's.
        assertEquals(2, profile.getIntent().getExtras().getInt("currentFrom"));
        assertEquals(WORKER, ((UserInfo) profile.getIntent().getSerializableExtra("UserInfo")).getUserId());
        Activity password = open(home, R.id.layout_password, ModifyPassword.class);
        // The password screen gets the phone number that the profile brought in, under USERPHONE.
        assertEquals("13800000001", password.getIntent().getStringExtra("USERPHONE"));
        open(home, R.id.layout_reward, RewardActivity.class);
        open(home, R.id.layout_payaccount, PayAccountActivity.class);
        Activity phone = open(home, R.id.layout_phone, ChangeMobileActivity.class);
        assertEquals(WORKER, ((UserInfo) phone.getIntent().getSerializableExtra("UserInfo")).getUserId());
        // image_right is the header button that opens More, which receives the loaded Profileinfo
        // as a serializable extra.
        Activity more = open(home, R.id.image_right, MoreActivity.class);
        assertEquals("张三", ((Profileinfo) more.getIntent().getSerializableExtra("profileinfo")).getName());
    }

    @Test
    public void loggingOutInMoreClearsTheUserAndOpensTheLanding() {
        BeeMainActivity home = userTab();
        inTab(home, "user", R.id.image_right).performClick();
        idle();
        // The request intent is kept before next(home) takes it, because receiveResult below needs
        // that same intent to route More's result back to the home.
        Intent request = shadowOf(home).peekNextStartedActivity();
        Activity more = next(home);
        click(more, R.id.user_logout);
        // Logging out first shows a confirm dialog tagged loadingFragment; only its positive
        // button goes on to finish More.
        MyLoadingDialog confirm = (MyLoadingDialog) ((FragmentActivity) more).getSupportFragmentManager()
                .findFragmentByTag("loadingFragment");
        confirm.getView().findViewById(R.id.positiveButton).performClick();
        idle();
        assertTrue(more.isFinishing());
        // Robolectric does not hand a finished activity's result to its caller by itself, so
        // More's result code and intent are delivered to the home here.
        shadowOf(home).receiveResult(request, shadowOf(more).getResultCode(), shadowOf(more).getResultIntent());
        idle();
        // On that result the home clears the saved user's id, starts the landing screen and
        // finishes.
        assertNull(AppProfile.getInstance(context()).getUserInfo().getUserId());
        assertEquals(RegistLoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());
    }

    @Test
    public void rowsNeedingTheProfileWaitForIt() {
        BeeMainActivity home = home();
        // The profile does not load (no such user on the server).
        server.store.list("users").remove(server.store.find("users", "userId", WORKER));
        tab(home, R.id.bee_main_tab_user);
        waitForRequest("Api/User/getProfile");
        // settle lets the failed profile response be handled before the clicks, so the rows act on
        // an absent profile rather than on one still loading.
        settle();
        click(home, R.id.layout_password);
        click(home, R.id.user_profileinfo);
        click(home, R.id.layout_payaccount);
        // A null peek means none of the three profile rows started anything at all.
        assertEquals(null, shadowOf(home).peekNextStartedActivity());
        click(home, R.id.layout_reward);
        // The reward row needs no profile, so it still opens; getNextStartedActivity also removes
        // that intent from the queue.
        assertEquals(RewardActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}

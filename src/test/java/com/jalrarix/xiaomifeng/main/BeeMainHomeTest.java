/*
 * Checks how the home hosts its four tab fragments and how intents sent back to the running home
 * are handled. Each tab's fragment is added once under its tag and afterwards only hidden or
 * shown. Showing the invites again reloads them from page 1. The deliver helper gives intents that
 * the app started back to the live home through onNewIntent. The three return cases are: switching
 * to the messages tab, finishing the home, and logging out to the landing screen.
 */
package com.jalrarix.xiaomifeng.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import androidx.test.platform.app.InstrumentationRegistry;

import com.jalrarix.xiaomifeng.R;
import com.jalrarix.xiaomifeng.activity.login.RegistLoginActivity;
import com.jalrarix.xiaomifeng.activity.main.BeeMainActivity;
import com.jalrarix.xiaomifeng.app.AppProfile;
import com.jalrarix.xiaomifeng.fragment.message.MessageFragment;
import com.jalrarix.xiaomifeng.fragment.user.UserFragment;
import com.jalrarix.xiaomifeng.fragment.usertask.InviteTaskFragment;
import com.jalrarix.xiaomifeng.fragment.usertask.MyTaskFragment;
import com.jalrarix.xiaomifeng.model.ChangeMainScreenModel;
import com.jalrarix.xiaomifeng.utils.ParamUtils;

import org.junit.Test;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home: four tabs added once and switched by hide and show, and the returns to it. */
public class BeeMainHomeTest extends BeeMainTestCase {

    @Test
    public void homeAddsEachTabOnceAndSwitchesByHideAndShow() {
        BeeMainActivity home = home();
        assertTrue(fragment(home, "invite") instanceof InviteTaskFragment);
        assertTrue(home.findViewById(R.id.bee_main_tab_invite).isSelected());
        // The first count is kept so that it can be compared after the reload.
        int invites = rows(home, R.id.invitetask_rv);
        assertEquals(4, invites);

        tab(home, R.id.bee_main_tab_mytask);
        Fragment invite = fragment(home, "invite");
        assertTrue(invite.isHidden());
        assertTrue(fragment(home, "mytask") instanceof MyTaskFragment);
        assertFalse(home.findViewById(R.id.bee_main_tab_invite).isSelected());
        assertTrue(home.findViewById(R.id.bee_main_tab_mytask).isSelected());
        tab(home, R.id.bee_main_tab_message);
        assertTrue(fragment(home, "message") instanceof MessageFragment);
        tab(home, R.id.bee_main_tab_user);
        assertTrue(fragment(home, "user") instanceof UserFragment);

        // Back to the invites: the same fragment, shown again, reloading from page 1.
        server.requests.clear();
        tab(home, R.id.bee_main_tab_invite);
        assertSame(invite, fragment(home, "invite"));
        assertFalse(invite.isHidden());
        assertTrue(fragment(home, "mytask").isHidden() && fragment(home, "message").isHidden()
                && fragment(home, "user").isHidden());
        waitForRequest("Api/Task/getInviteTaskList");
        // Page "1" shows that the list restarted instead of loading further pages.
        assertEquals("1", server.last("Api/Task/getInviteTaskList").get("page"));
        settle();
        assertEquals(invites, rows(home, R.id.invitetask_rv));
        // One fragment per tab: switching tabs never adds a second instance.
        assertEquals(4, home.getSupportFragmentManager().getFragments().size());
    }

    /** Delivers the intent that the app started last to the running home, as Android does for CLEAR_TOP|SINGLE_TOP. */
    private void deliver(BeeMainActivity home, Intent intent) {
        // Robolectric only records a started intent, so the intent is checked and then passed by
        // hand to the running home's onNewIntent.
        assertEquals(BeeMainActivity.class.getName(), intent.getComponent().getClassName());
        // Masking with both flags requires each one to be set, whatever other flags the intent
        // carries.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP,
                intent.getFlags() & (Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(home, intent);
        idle();
    }

    private Intent lastStarted(Activity from) {
        // The application's shadow queues every activity start made from the app. Each call
        // removes and returns the oldest one, or null if none is queued.
        return shadowOf(from.getApplication()).getNextStartedActivity();
    }

    @Test
    public void returnTypeMessageShowsTheMessagesTab() {
        BeeMainActivity home = home();
        // As a tapped message notification returns (PushActivity, push type 4).
        Intent intent = new Intent(home, BeeMainActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("type", "message");
        intent.putExtras(bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        deliver(home, intent);
        // The message tab becomes current and the invite fragment is hidden.
        assertEquals(BeeMainActivity.SCREEN_MESSAGE, home.getCurrentScreen());
        assertTrue(fragment(home, "invite").isHidden());
        waitForRequest("Api/Task/getMessageList");
        assertFalse(home.isFinishing());

        // A screen change asked for by an event: 0 my tasks, 1 invites.
        ChangeMainScreenModel change = new ChangeMainScreenModel();
        // Screen 0 selects my tasks, as the comment above records.
        change.setScreen(0);
        EventBus.getDefault().post(change);
        idle();
        assertEquals(BeeMainActivity.SCREEN_MYTASK, home.getCurrentScreen());
    }

    @Test
    public void returnTypeFinishClosesAndLeavingClearsAppOpen() {
        BeeMainActivity home = home();
        assertTrue(AppProfile.isAppOpen);
        // A forced update declined: the update dialog's listener.
        home.needFinish();
        deliver(home, lastStarted(home));
        assertTrue(home.isFinishing());
        // Finishing this way keeps the worker logged in.
        assertEquals(WORKER, AppProfile.getInstance(context()).getUserInfo().getUserId());
        // isAppOpen is cleared only when the home is destroyed, not when it is marked as
        // finishing.
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(home);
        assertFalse(AppProfile.isAppOpen);
    }

    @Test
    public void returnTypeSinglesignLogsOutToTheLanding() {
        BeeMainActivity home = home();
        // Both flags are set first so that clearing them can be observed afterwards.
        ParamUtils.isSingleSign = ParamUtils.isOpenSingleSign = true;
        // The kick-out dialog's button.
        home.sigleSignDismiss();
        deliver(home, lastStarted(home));
        // The saved user id becomes null, which shows the user was logged out.
        assertNull(AppProfile.getInstance(context()).getUserInfo().getUserId());
        assertFalse(ParamUtils.isSingleSign || ParamUtils.isOpenSingleSign);
        // After logging out, the home starts the landing screen, which is the next intent in the
        // application's queue.
        assertEquals(RegistLoginActivity.class.getName(), lastStarted(home).getComponent().getClassName());
        assertTrue(home.isFinishing());
    }
}

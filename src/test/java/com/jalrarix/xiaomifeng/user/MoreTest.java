/*
 * Checks the more screens of workers and supervisors against the user-center endpoints. Each
 * worker test opens MoreActivity with a profile built from JSON whose pushState sets the switch.
 * It then drives the switch, the update check, the about and feedback screens and log-out, reading
 * results from server.store and from the dialog fragments tagged loadingFragment and updatetip.
 * One test replaces the push endpoint with a failing one, and restoreEndpoints undoes that after
 * every test.
 */
package com.jalrarix.xiaomifeng.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.CheckBox;

import com.google.gson.Gson;
import com.jalrarix.xiaomifeng.R;
import com.jalrarix.xiaomifeng.activity.user.AboutOursActivity;
import com.jalrarix.xiaomifeng.activity.user.FeedBackActivity;
import com.jalrarix.xiaomifeng.activity.user.MoreActivity;
import com.jalrarix.xiaomifeng.activity.user.SVMoreActivity;
import com.jalrarix.xiaomifeng.model.Profileinfo;

import org.junit.After;
import org.junit.Test;

import java.io.IOException;

import stub.server.UserCenterApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The "more" screen for workers and supervisors: push switch, update check, about, feedback, log out. */
public class MoreTest extends UserCenterTestCase {

    @After
    public void restoreEndpoints() {
        // Registering the endpoints again replaces the failing push handler that one test
        // installs, so the next test gets the normal one.
        UserCenterApi.register(server);
    }

    /** Opened as the worker's user tab opens it, with the loaded profile. */
    private Activity more(String pushState) {
        login("1001");
        Bundle extras = new Bundle();
        extras.putSerializable("profileinfo",
                new Gson().fromJson("{\"name\":\"张三\",\"pushState\":\"" + pushState + "\"}", Profileinfo.class));
        return open(MoreActivity.class, new Intent().putExtras(extras));
    }

    private String pushState() {
        // The seeded user has no pushState until a change is stored, and getAsString on the
        // missing field would fail, so the tests first wait for the field to exist.
        return server.store.find("users", "userId", "1001").get("pushState").getAsString();
    }

    @Test
    public void turnsPushOffAndOn() {
        Activity screen = more("1");
        CheckBox push = view(screen, R.id.cb_set_msg_sound);
        assertTrue(push.isChecked());
        // a declined log-out question is not what the switch shows next
        click(screen, R.id.user_logout);
        // Declining closes the log-out question, so the next dialog under the same tag has to come
        // from the switch.
        clickInDialog(screen, "loadingFragment", R.id.negativeButton);
        push.performClick();
        ((FragmentActivity) screen).getSupportFragmentManager().executePendingTransactions();
        // The choice container is hidden in this dialog, which tells it apart from the log-out
        // question it replaces.
        assertFalse(dialog(screen, "loadingFragment").getDialog().findViewById(R.id.choice_container).isShown());
        // Waiting for the field to appear keeps the read from running before the request lands;
        // once it is there, "0" means off.
        waitFor("push off", () -> server.store.find("users", "userId", "1001").has("pushState"));
        assertEquals("0", pushState());
        waitFor("the dialog to close", () -> dialog(screen, "loadingFragment") == null);
        push.performClick();
        waitFor("push on", () -> "1".equals(pushState()));
        assertTrue(push.isChecked());
    }

    @Test
    public void aFailedPushChangeFlipsBackWhenNotRetried() {
        // Every push change now fails with an IOException inside the handler.
        server.on("Api/User/modifyPush", r -> {
            throw new IOException("server down");
        });
        Activity screen = more("1");
        CheckBox push = view(screen, R.id.cb_set_msg_sound);
        push.performClick();
        // The switch flips at once, before any answer from the server.
        assertFalse(push.isChecked());
        waitFor("the error", () -> dialog(screen, "loadingFragment").getDialog()
                .findViewById(R.id.negativeButton).isShown());
        // Declining the retry flips the switch back, and nothing has been stored.
        clickInDialog(screen, "loadingFragment", R.id.negativeButton);
        assertTrue(push.isChecked());
        assertFalse(server.store.find("users", "userId", "1001").has("pushState"));
    }

    @Test
    public void checkForUpdateShowsTheTipOrTheUpdate() {
        Activity screen = more("1");
        click(screen, R.id.layout_update);
        waitFor("the tip", () -> dialog(screen, "updatetip") != null);
        clickInDialog(screen, "updatetip", R.id.update_tip_ok);
        assertNull(screen.getFragmentManager().findFragmentByTag("update"));

        // Raising the served versionCode to 11 makes the same check open the update dialog instead
        // of the tip, and that dialog is looked up in the platform fragment manager.
        server.store.object("version").addProperty("versionCode", 11);
        click(screen, R.id.layout_update);
        waitFor("the update dialog", () -> screen.getFragmentManager().findFragmentByTag("update") != null);
    }

    @Test
    public void showsAboutAndSendsFeedback() {
        Activity screen = more("1");
        click(screen, R.id.user_our);
        Activity about = next(screen);
        assertEquals(AboutOursActivity.class, about.getClass());
        String text = server.store.root.get("aboutUs").getAsString();
        // The about screen shows the text stored under aboutUs once its load finishes.
        waitFor("the text", () -> text.equals(text(about, R.id.about_our)));

        click(screen, R.id.user_advice);
        Activity feedback = next(screen);
        assertEquals(FeedBackActivity.class, feedback.getClass());
        // This button picks the feedback type, which is stored as "2".
        click(feedback, R.id.btn_jiemian);
        type(feedback, R.id.et_feedback, "签到页面希望能显示地图&距离");
        click(feedback, R.id.modify_submit);
        waitFor("the feedback to be sent", feedback::isFinishing);
        // The stored feedback has to match field for field and in this order, with the content's &
        // kept as typed.
        assertEquals("{\"userId\":\"1001\",\"type\":\"2\",\"content\":\"签到页面希望能显示地图&距离\"}",
                server.store.list("feedback").get(0).toString());
    }

    @Test
    public void logsOutAfterConfirming() {
        Activity screen = more("1");
        click(screen, R.id.user_logout);
        clickInDialog(screen, "loadingFragment", R.id.positiveButton);
        // Confirming finishes the screen with RESULT_OK right away; the log-out request is only
        // awaited afterwards.
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        waitForRequest("ApiV2/User/logout");
        assertEquals("1001", server.last("ApiV2/User/logout").get("userId"));
    }

    @Test
    public void supervisorsCheckForUpdatesAndLogOut() {
        login("2001");
        // Supervisors get the same update, about and log-out flow on their own screen.
        Activity screen = open(SVMoreActivity.class, new Intent().putExtra(SVMoreActivity.ABOUTUS, "关于"));
        click(screen, R.id.layout_update);
        waitFor("the tip", () -> dialog(screen, "updatetip") != null);
        click(screen, R.id.user_our);
        assertEquals(AboutOursActivity.class, next(screen).getClass());
        click(screen, R.id.user_logout);
        clickInDialog(screen, "loadingFragment", R.id.positiveButton);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        waitForRequest("ApiV2/User/logout");
        assertNotNull(server.last("ApiV2/User/logout"));
    }
}

/*
 * Feeds JPush messages and notifications into the app through JPushDelivery and checks what each
 * push type does. Type 4 reloads the worker's messages, and type 1 shows a spot-check tip on the
 * ongoing task detail. A type 3 notification goes through PushActivity to the supervisor's task
 * detail, and type 10 is a kick-out whose dialog is tagged single. kickedOutHome brings the
 * supervisor's home up from the launcher and delivers a kick-out. routed starts PushActivity with
 * a JSON extra for a chosen user type and app-open state, and returns the intent it started. The
 * kick-out state lives in the static ParamUtils flags, which the tests set and check directly.
 */
package com.jalrarix.xiaomifeng.push;

import android.app.Activity;
import android.app.Application;
import android.app.DialogFragment;
import android.app.Instrumentation;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonObject;
import com.jalrarix.xiaomifeng.R;
import com.jalrarix.xiaomifeng.activity.login.RegistLoginActivity;
import com.jalrarix.xiaomifeng.activity.login.SplashActivity;
import com.jalrarix.xiaomifeng.activity.main.BeeMainActivity;
import com.jalrarix.xiaomifeng.activity.main.SVMainActivity;
import com.jalrarix.xiaomifeng.activity.other.PushActivity;
import com.jalrarix.xiaomifeng.activity.svtask.TaskDetailActivity;
import com.jalrarix.xiaomifeng.activity.usertask.SignInResultActivity;
import com.jalrarix.xiaomifeng.activity.usertask.TaskDetailContainerActivity;
import com.jalrarix.xiaomifeng.activity.usertask.TaskSignInActivity;
import com.jalrarix.xiaomifeng.app.AppProfile;
import com.jalrarix.xiaomifeng.usertask.UserTaskTestCase;
import com.jalrarix.xiaomifeng.utils.ParamUtils;

import org.junit.Test;

import cn.jpush.android.api.JPushDelivery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Pushes reaching the app through JPush: events, notifications opening screens, the kick-out. */
public class PushTest extends UserTaskTestCase {

    private final Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();

    private void push(String extras) {
        // Delivers the extras as a custom message with an empty body; idle then lets the receiving
        // code run before the caller checks.
        JPushDelivery.sendMessage(context(), "", extras);
        idle();
    }

    private DialogFragment kickOutDialog(Activity activity) {
        // The kick-out dialog is a framework DialogFragment rather than a support one, so it is
        // found through getFragmentManager.
        return (DialogFragment) activity.getFragmentManager().findFragmentByTag("single");
    }

    /** The supervisor's home from the start, a kick-out delivered, its dialog shown. */
    private SVMainActivity kickedOutHome() {
        saveWorker("2001");
        Activity splash = launch();
        waitFor("the splash to route", () -> {
            idleFor(500);
            return splash.isFinishing();
        });
        SVMainActivity home = (SVMainActivity) next(splash);
        // The finished splash goes, as Android destroys it.
        instrumentation.callActivityOnDestroy(splash);
        settle();
        push("{\"type\":10}");
        return home;
    }

    @Test
    public void aNewMessagePushReloadsTheMessages() {
        BeeMainActivity home = home();
        tab(home, R.id.bee_main_tab_message);
        waitFor("the messages", () -> rows(home, R.id.message_rv) == 3);
        // A copy of the first message gets a new mid and is marked unread, so the reload after the
        // push returns four rows instead of three.
        JsonObject message = server.store.list("messages").get(0).getAsJsonObject().deepCopy();
        message.addProperty("mid", "99");
        message.addProperty("isread", "0");
        server.store.list("messages").add(message);
        server.requests.clear();
        push("{\"type\":4}");
        waitFor("the reloaded messages", () -> rows(home, R.id.message_rv) == 4);
    }

    @Test
    public void aSignReminderPushShowsTheTipOnTheOngoingDetail() {
        TaskDetailContainerActivity detail = detail("101");
        assertFalse(detail.findViewById(R.id.taskdetail_ongoing_message_layout).isShown());
        // Sign record 5003 is copied as 5010 for task 101; the push names that signId, and the tip
        // must show the spot-check text.
        JsonObject check = server.store.find("signRecords", "id", "5003").deepCopy();
        check.addProperty("id", "5010");
        check.addProperty("taskId", "101");
        server.store.list("signRecords").add(check);
        push("{\"type\":1,\"taskId\":\"101\",\"signId\":\"5010\"}");
        waitFor("the tip", () -> detail.findViewById(R.id.taskdetail_ongoing_message_layout).isShown());
        assertTrue(text(detail, R.id.taskdetail_ongoing_message).startsWith("督导发起了抽查签到"));
    }

    @Test
    public void aTappedNotificationOpensTheTaskDetail() throws Exception {
        saveWorker("2001");
        // The returned id is used to fetch the posted notification from the shadow
        // NotificationManager.
        int id = JPushDelivery.sendNotification(context(), "小蜜蜂", "您的任务有新的动态",
                "{\"type\":3,\"taskId\":\"101\"}");
        NotificationManager manager = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(id);
        assertEquals("您的任务有新的动态", shadowOf(notification).getContentText().toString());
        // Sending the content intent starts PushActivity from the application context, so the
        // started intent is read from the Application's shadow.
        notification.contentIntent.send();
        idle();
        Intent opened = shadowOf((Application) context()).getNextStartedActivity();
        assertEquals(PushActivity.class.getName(), opened.getComponent().getClassName());
        Activity push = start(opened);
        // PushActivity routes and finishes at once; with supervisor 2001 saved, it opens the
        // supervisor's TaskDetailActivity.
        assertTrue(push.isFinishing());
        Activity detail = next(push);
        assertTrue(detail instanceof TaskDetailActivity);
        waitFor("the detail", () -> text(detail, R.id.svtask_title).equals("中山路楼盘推广"));
    }

    @Test
    public void aKickOutEndsAtTheLandingAndALaterOneShowsAgain() {
        SVMainActivity home = kickedOutHome();
        DialogFragment dialog = kickOutDialog(home);
        assertNotNull(dialog);
        // OK on the dialog starts an intent back to the home with type singlesign, which the test
        // passes to onNewIntent by hand.
        dialog.getDialog().findViewById(R.id.single_sign_ok).performClick();
        Intent back = shadowOf(home).getNextStartedActivity();
        assertEquals("singlesign", back.getStringExtra("type"));
        instrumentation.callActivityOnNewIntent(home, back);
        assertTrue(home.isFinishing());
        assertEquals(RegistLoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(TextUtils.isEmpty(AppProfile.getInstance(context()).getUserInfo().getUserId()));
        assertFalse(ParamUtils.isSingleSign || ParamUtils.isOpenSingleSign);

        // Logged in again, a later kick-out shows the dialog again.
        instrumentation.callActivityOnDestroy(home);
        home = kickedOutHome();
        assertNotNull(kickOutDialog(home));
    }

    @Test
    public void theKickOutDialogShowsOnceAndAPausedScreenShowsItOnResume() {
        SVMainActivity home = kickedOutHome();
        push("{\"type\":10}");
        // A second kick-out while the dialog is up adds no fragment, so there is still exactly
        // one.
        assertEquals(1, home.getFragmentManager().getFragments().size());

        // A screen paused when the kick-out comes shows it when it comes back.
        kickOutDialog(home).dismiss();
        // The flags are reset as if the first kick-out had been handled, so the next push counts
        // as new.
        ParamUtils.isSingleSign = ParamUtils.isOpenSingleSign = false;
        instrumentation.callActivityOnPause(home);
        push("{\"type\":10}");
        idle();
        // While the home is paused no dialog is shown, but isSingleSign records the kick-out; the
        // resume then shows the dialog.
        assertNull(kickOutDialog(home));
        assertTrue(ParamUtils.isSingleSign);
        instrumentation.callActivityOnResume(home);
        idle();
        assertNotNull(kickOutDialog(home));
    }

    @Test
    public void aKickOutWithNoUserDoesNothing() {
        saveWorker("2001");
        Activity landing = start(new Intent(context(), RegistLoginActivity.class));
        // The saved user is cleared after the landing screen starts, so the push arrives with no
        // user.
        AppProfile.getInstance(context()).setUserInfo(null);
        push("{\"type\":10}");
        assertNull(kickOutDialog(landing));
        assertFalse(ParamUtils.isSingleSign);
    }

    /** The screen PushActivity opens for the push, for the saved user type (0: no user), or null. */
    private Intent routed(int userType, boolean appOpen, String json) {
        // userType 1 saves worker 1001, 2 saves supervisor 2001, and 0 clears the user.
        if (userType == 0) {
            AppProfile.getInstance(context()).setUserInfo(null);
        } else {
            saveWorker(userType == 1 ? "1001" : "2001");
        }
        // With isAppOpen false, pushes for a worker or for no user route to the splash, as the
        // asserts below show.
        AppProfile.isAppOpen = appOpen;
        Activity push = start(new Intent(context(), PushActivity.class).putExtra("jsonString", json));
        assertTrue(push.isFinishing());
        // The result is null when PushActivity finished without starting anything.
        return shadowOf(push).getNextStartedActivity();
    }

    private void assertOpens(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void eachPushTypeOpensItsScreenForEachUserType() {
        // Worker: type 1 opens sign-in with task_id, type 3 the task detail container with taskId,
        // and type 4 the home with type message.
        Intent signIn = routed(1, true, "{\"type\":1,\"taskId\":\"101\"}");
        assertOpens(TaskSignInActivity.class, signIn);
        assertEquals("101", signIn.getStringExtra("task_id"));
        Intent detail = routed(1, true, "{\"type\":3,\"taskId\":\"101\"}");
        assertOpens(TaskDetailContainerActivity.class, detail);
        assertEquals("101", detail.getStringExtra("taskId"));
        Intent messages = routed(1, true, "{\"type\":4}");
        assertOpens(BeeMainActivity.class, messages);
        assertEquals("message", messages.getStringExtra("type"));
        assertOpens(SplashActivity.class, routed(1, false, "{\"type\":4}"));

        // Supervisor: type 2 opens the sign-in result for its signId, type 3 the supervisor detail
        // with an int taskid, and type 4 nothing.
        Intent result = routed(2, true, "{\"type\":2,\"signId\":\"5001\",\"signtype\":\"1\"}");
        assertOpens(SignInResultActivity.class, result);
        assertEquals("5001", result.getStringExtra("signId"));
        Intent svDetail = routed(2, true, "{\"type\":3,\"taskId\":\"101\"}");
        assertOpens(TaskDetailActivity.class, svDetail);
        assertEquals(101, svDetail.getIntExtra("taskid", 0));
        assertNull(routed(2, true, "{\"type\":4}"));

        // No user: a kick-out opens the landing, or the splash when the app is closed; a type 3
        // push opens nothing.
        assertOpens(RegistLoginActivity.class, routed(0, true, "{\"type\":10}"));
        assertOpens(SplashActivity.class, routed(0, false, "{\"type\":10}"));
        assertNull(routed(0, true, "{\"type\":3,\"taskId\":\"101\"}"));
    }
}

/*
 * Tests start-up against the test server. Launching runs SplashActivity, which calls
 * ApiV2/Version/checkUpdate; the store's version object shapes the reply, and the saved user picks
 * the next screen. Tests move the main looper's clock with idleFor to cross the 3 s splash hold
 * and the 4 s time-out, and read started intents and services through Robolectric shadows.
 * UpdateService is run by hand to check the download, its notification, the install request and
 * the failure dialog. launchAnswered skips the guide pages and waits until the reply is handled,
 * and most tests route from there.
 */
package com.jalrarix.xiaomifeng;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.SDKInitializer;
import com.google.gson.JsonObject;
import com.jalrarix.xiaomifeng.activity.login.RegistLoginActivity;
import com.jalrarix.xiaomifeng.activity.login.SplashActivity;
import com.jalrarix.xiaomifeng.activity.main.BeeMainActivity;
import com.jalrarix.xiaomifeng.activity.main.SVMainActivity;
import com.jalrarix.xiaomifeng.app.AppProfile;
import com.jalrarix.xiaomifeng.model.UserInfo;
import com.jalrarix.xiaomifeng.service.UpdateService;
import com.jalrarix.xiaomifeng.utils.ParamUtils;
import com.jalrarix.xiaomifeng.utils.Util;
import com.jalrarix.xiaomifeng.view.MyLoadingDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.lang.reflect.Field;

import cn.jpush.android.api.JPushInterface;
import rx.Subscription;
import stub.server.StartApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The program's start: application start, launch and routing, guide pages, update. */
public class StartTest extends AppTestCase {

    /**
     * Only the id and type are set; type 1 leads to BeeMainActivity and type 2 to SVMainActivity.
     */
    private void saveUser(String userId, int type) {
        UserInfo user = new UserInfo();
        user.setUserId(userId);
        user.setType(type);
        AppProfile.getInstance(context()).setUserInfo(user);
    }

    /**
     * Properties added to this object change the next checkUpdate reply, such as versionCode,
     * upgrade or delayMs.
     */
    private JsonObject version() {
        return server.store.object("version");
    }

    /** Launches as a returning user (no guide pages) and lets the update check answer. */
    private Activity launchAnswered() {
        // Without this the splash shows the guide pages instead of the splash image, as
        // guidePagesShowForNewUserAndLastPageRoutes shows.
        AppProfile.getInstance(context()).setNew();
        // Clearing the requests means that server.last reads only this launch's requests.
        server.requests.clear();
        Activity splash = launch();
        // The reply has been handled once the splash drops its 4 s time-out subscription.
        waitFor("the update check's reply", () -> {
            try {
                // subscription is a private field of SplashActivity, so it is read by reflection.
                Field field = SplashActivity.class.getDeclaredField("subscription");
                field.setAccessible(true);
                return ((Subscription) field.get(splash)).isUnsubscribed();
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        });
        return splash;
    }

    /** Real time passes (replies arrive) while the main looper runs what is due. */
    private void pause(int millis) {
        // The loop runs millis / 20 times, so pause(2500) makes 125 sleeps; any remainder under 20
        // ms is dropped.
        for (int i = 0; i < millis / 20; i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idle();
        }
    }

    /**
     * The update dialog lives on the platform fragment manager under the tag "update"; this
     * returns null when it is not shown.
     */
    private DialogFragment updateDialog(Activity activity) {
        return (DialogFragment) activity.getFragmentManager().findFragmentByTag("update");
    }

    /**
     * This consumes the intent, so a second call returns the next one or null.
     */
    private Intent started(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    @Test
    public void applicationStartRunsWhole() {
        launch();
        assertTrue(JPushInterface.isInitialized());
        assertTrue(ImageLoader.getInstance().isInited());
        assertTrue(SDKInitializer.isInitialized());
        // AppProfile.init() ran: this version is marked as initialized.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(context())
                .getBoolean(AppProfile.Preferences_Boolean_Current_Verison_Is_Init + "_10", false));
    }

    @Test
    public void launchChecksUpdateKeepsSplashThreeSecondsThenOpensLanding() {
        Activity splash = launchAnswered();
        assertEquals(StartApi.token("ApiV2/Version/checkUpdate", "1.0.0"),
                server.last("ApiV2/Version/checkUpdate").get("token"));
        // Without a saved user, the check sends "-1" as the userId.
        assertEquals("-1", server.last("ApiV2/Version/checkUpdate").get("userId")); // no user saved
        assertEquals(View.VISIBLE, splash.findViewById(R.id.splash_image).getVisibility());
        // The splash stays for 3 s from the check's start: the answer alone does not route.
        assertNull(started(splash));
        // The hold is counted on the looper's clock, so moving it 3 s releases the routing.
        idleFor(3000);
        assertEquals(RegistLoginActivity.class.getName(), started(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void savedUserOpensMainScreenOfItsType() {
        saveUser("1001", 1);
        Activity splash = launchAnswered();
        idleFor(3000);
        // next starts the routed activity for real, so its type can be checked.
        Activity bee = next(splash);
        assertTrue(bee instanceof BeeMainActivity);

        saveUser("2001", 2);
        splash = launchAnswered();
        idleFor(3000);
        assertEquals(SVMainActivity.class.getName(), started(splash).getComponent().getClassName());
    }

    @Test
    public void serverMessageShowsCommitDialogThenLanding() {
        // For this user id the reply carries a message, so the splash shows a dialog instead of
        // routing.
        saveUser("9999", 1);
        Activity splash = launchAnswered();
        idleFor(3000);
        assertNull(started(splash));
        MyLoadingDialog dialog = (MyLoadingDialog) ((SplashActivity) splash).getSupportFragmentManager().findFragmentByTag("loadingFragment");
        assertNotNull(dialog);
        View content = dialog.getView();
        assertEquals("您的账号已失效，请重新登录", ((TextView) content.findViewById(R.id.loading_dialog_tips)).getText().toString());
        assertEquals("确定", ((TextView) content.findViewById(R.id.loading_dialog_cancel)).getText().toString());
        // Confirming the dialog sends the user to login rather than to a main screen.
        content.findViewById(R.id.loading_dialog_cancel).performClick();
        idle();
        assertEquals(RegistLoginActivity.class.getName(), started(splash).getComponent().getClassName());
    }

    @Test
    public void noAnswerInFourSecondsRoutesOnceWithoutIt() {
        saveUser("1001", 1);
        AppProfile.getInstance(context()).setNew();
        // A 5.5 s delay outlasts the 4 s time-out, so the time-out routes first; even a saved user
        // goes to login.
        version().addProperty("delayMs", 5500);
        Activity splash = launch();
        waitFor("the time-out's routing", () -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(RegistLoginActivity.class.getName(), started(splash).getComponent().getClassName());
        // The late answer (cancelled) must not route a second time.
        pause(2500);
        idleFor(4000);
        assertNull(started(splash));
    }

    @Test
    public void guidePagesShowForNewUserAndLastPageRoutes() {
        Activity splash = launch();
        // The guide pages are waited for only after the check request has gone out.
        waitForRequest("ApiV2/Version/checkUpdate");
        ViewPager pager = (ViewPager) splash.findViewById(R.id.splash_vp);
        waitFor("the guide pages", () -> pager.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, splash.findViewById(R.id.splash_image).getVisibility());
        assertEquals(4, pager.getAdapter().getCount());
        // Five seconds pass without routing: while the guide pages show, only the button routes.
        idleFor(5000);
        assertNull(started(splash));
        // Index 3 is the last of the four pages.
        pager.setCurrentItem(3);
        idle();
        View jump = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            View button = pager.getChildAt(i).findViewById(R.id.view_splash_jump);
            // Neighbouring pages are children too; only the last page's button is visible.
            if (button.getVisibility() == View.VISIBLE) {
                jump = button;
            }
        }
        jump.performClick();
        idle();
        // Tapping the button marks the profile as no longer new.
        assertFalse(AppProfile.getInstance(context()).isNew());
        assertEquals(RegistLoginActivity.class.getName(), started(splash).getComponent().getClassName());
    }

    /** Clicks "立即更新"; returns the intent of the service it started (not run yet). */
    private Intent update(Activity splash) {
        updateDialog(splash).getView().findViewById(R.id.update_ok).performClick();
        idle();
        // The service start is recorded on the application's shadow, not the activity's.
        Intent service = shadowOf(splash.getApplication()).getNextStartedService();
        assertEquals(UpdateService.class.getName(), service.getComponent().getClassName());
        return service;
    }

    private void run(Intent service) {
        // Robolectric does not run started services, so it is created and given one start command
        // by hand (flags 0, start id 1).
        Robolectric.buildService(UpdateService.class, service).create().startCommand(0, 1);
    }

    @Test
    public void newerVersionDownloadsWithNotificationAndAsksToInstall() {
        // versionCode 11 is newer than the installed version; upgrade 1 makes it optional, and 2
        // makes it forced.
        version().addProperty("versionCode", 11);
        version().addProperty("upgrade", 1);
        version().addProperty("versionDes", "修复了若干问题");
        Activity splash = launchAnswered();
        DialogFragment dialog = updateDialog(splash);
        assertNotNull(dialog);
        assertEquals("修复了若干问题", ((TextView) dialog.getView().findViewById(R.id.update_content)).getText().toString());

        Intent service = update(splash);
        assertEquals("http://www.sales-portal.example/download/xiaomifeng.apk", service.getStringExtra("url"));
        NotificationManager nm = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is already posted when the button is clicked, before the service runs.
        assertNotNull(shadowOf(nm).getNotification(ParamUtils.notification_notifyupdate));
        // An optional update routes on while the download runs.
        assertEquals(RegistLoginActivity.class.getName(), started(splash).getComponent().getClassName());
        run(service);

        Intent[] install = new Intent[1];
        // The assignment inside the lambda keeps the intent that ended the wait.
        waitFor("the install request", () -> (install[0] = shadowOf(splash.getApplication()).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        File apk = new File(install[0].getData().getPath());
        assertEquals(new File(ParamUtils.FILECACHE, "xiaomifeng.apk").getAbsolutePath(), apk.getAbsolutePath());
        assertTrue(Util.checkAPKState(context(), apk.getPath()));
        Notification done = shadowOf(nm).getNotification(ParamUtils.notification_notifyupdate);
        assertEquals("新版本下载完成", done.extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void forcedUpdateCanOnlyBeDeclinedByLeavingOptionalOneRoutesOn() {
        version().addProperty("versionCode", 11);
        version().addProperty("upgrade", 2);
        Activity splash = launchAnswered();
        TextView cancel = (TextView) updateDialog(splash).getView().findViewById(R.id.update_cancel);
        assertEquals("退出", cancel.getText().toString());
        cancel.performClick();
        // Five seconds cover both the 3 s hold and the 4 s time-out; declining a forced update
        // finishes the splash with no routing.
        idleFor(5000);
        assertTrue(splash.isFinishing());
        assertNull(started(splash));

        version().addProperty("upgrade", 1);
        splash = launchAnswered();
        cancel = (TextView) updateDialog(splash).getView().findViewById(R.id.update_cancel);
        assertEquals("以后再说", cancel.getText().toString());
        cancel.performClick();
        idle();
        // Declining an optional update dismisses the dialog and routes on at once.
        assertNull(updateDialog(splash));
        assertEquals(RegistLoginActivity.class.getName(), started(splash).getComponent().getClassName());
    }

    @Test
    public void failedDownloadShowsUpdateAgainWithFailure() {
        version().addProperty("versionCode", 11);
        version().addProperty("upgrade", 1);
        // The download from this URL fails.
        version().addProperty("downloadUrl", "http://www.sales-portal.example/download/missing.apk");
        Activity splash = launchAnswered();
        Intent service = update(splash);
        // The landing is up before the download runs, so it is there when the failure is posted.
        Activity landing = next(splash);
        run(service);
        waitFor("the failure", () -> updateDialog(landing) != null);
        assertEquals("新版本下载失败", ((TextView) updateDialog(landing).getView().findViewById(R.id.update_content)).getText().toString());
        // No partial file is left in the cache.
        assertFalse(new File(ParamUtils.FILECACHE, "missing.apk").exists());
        NotificationManager nm = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
        // The failure removes the download notification.
        assertNull(shadowOf(nm).getNotification(ParamUtils.notification_notifyupdate));
        // The failure is offered as a forced update; with no user, 退出 closes the landing.
        updateDialog(landing).getView().findViewById(R.id.update_cancel).performClick();
        idle();
        // Because the failure comes back as a forced update, 退出 finishes the landing screen
        // without starting another one.
        assertTrue(landing.isFinishing());
        assertNull(started(landing));
    }
}

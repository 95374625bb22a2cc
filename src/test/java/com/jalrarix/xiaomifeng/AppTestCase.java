package com.jalrarix.xiaomifeng;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.android.volley.RequestQueue;
import com.google.gson.Gson;
import com.jalrarix.analytics.AnalyticsThread;
import com.jalrarix.xiaomifeng.app.AppProfile;
import com.jalrarix.xiaomifeng.app.CorePreferences;
import com.jalrarix.xiaomifeng.model.UserInfo;
import com.jalrarix.xiaomifeng.network.SingleVolleyUtil;
import com.jalrarix.xiaomifeng.push.JPushHelper;
import com.jalrarix.xiaomifeng.utils.CityManager;
import com.jalrarix.xiaomifeng.utils.ParamUtils;
import com.jalrarix.xiaomifeng.utils.UpdateNotificationManager;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stub.server.AnalyticsProxy;
import stub.server.StubServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the stand-in server is up and the JVM's proxy points at it, so the
 * app's own URLs reach it. Screens are started the way Android starts them, from intents.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected static StubServer server;

    @Before
    public void startServer() throws Exception {
        if (server == null) {
            server = new StubServer();
            server.start();
        }
        // Each Robolectric sandbox has its own server: the proxy points at this one.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        AnalyticsProxy.install(server);
        server.reset();
    }

    /** The app keeps singletons in static fields, which outlive one test's application. */
    @After
    public void resetApp() throws Exception {
        if (AnalyticsThread.mSessionDaemon != null) {
            AnalyticsThread.mSessionDaemon.quit();
        }
        Field queue = SingleVolleyUtil.class.getDeclaredField("mRequestQueue");
        queue.setAccessible(true);
        if (queue.get(null) != null) {
            ((RequestQueue) queue.get(null)).stop();
        }
        for (Object[] f : new Object[][]{{AppProfile.class, "appProfile"}, {AppProfile.class, "preferences"},
                {CorePreferences.class, "instance"}, {JPushHelper.class, "instance"}, {CityManager.class, "sInstance"},
                {SingleVolleyUtil.class, "mInstance"}, {SingleVolleyUtil.class, "mRequestQueue"},
                {UpdateNotificationManager.class, "center"}, {EventBus.class, "defaultInstance"}}) {
            Field field = ((Class<?>) f[0]).getDeclaredField((String) f[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
        ParamUtils.versionBean = null;
        ParamUtils.isUpdate = ParamUtils.isUpdateDialogOpen = ParamUtils.isSingleSign = ParamUtils.isOpenSingleSign = false;
        AppProfile.isAppOpen = false;
    }

    /** Saves the store's user with this phone as the app's logged-in user. */
    protected UserInfo saveUser(String phone) {
        UserInfo user = new Gson().fromJson(server.store.find("users", "phone", phone), UserInfo.class);
        AppProfile.getInstance(context()).setUserInfo(user);
        return user;
    }

    protected Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the app through its MAIN/LAUNCHER intent, as the launcher does. */
    protected Activity launch() {
        Intent intent = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        return start(intent);
    }

    /** Starts the activity that the intent resolves to, through its whole start (create .. resume). */
    protected Activity start(Intent intent) {
        ComponentName component = intent.getComponent();
        if (component == null) {
            ResolveInfo info = context().getPackageManager().resolveActivity(intent, 0);
            component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
        }
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(component.getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
            idle();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Follows the next activity that the given one starts (waiting for a reply), or fails. */
    protected Activity next(Activity from) {
        Intent[] intent = new Intent[1];
        waitFor("an activity started from " + from.getLocalClassName(), () -> {
            intent[0] = shadowOf(from).getNextStartedActivity();
            if (intent[0] == null) {
                intent[0] = shadowOf(from.getApplication()).getNextStartedActivity();
            }
            return intent[0] != null;
        });
        return start(intent[0]);
    }

    /** Runs what is due on the main looper. */
    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Moves the main looper's clock on, running what falls due. */
    protected void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Idles the main looper until the condition holds (replies arrive from other threads). */
    protected void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until the stand-in server has received a request to the key. */
    protected void waitForRequest(String key) {
        waitFor("a request to " + key, () -> server.last(key) != null);
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T view(Activity activity, int id) {
        return (T) activity.findViewById(id);
    }

    protected void click(Activity activity, int id) {
        View v = activity.findViewById(id);
        assertTrue("no view to click", v != null);
        v.performClick();
        idle();
    }

    protected void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
        idle();
    }

    protected String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** A finger drawn straight up (dy < 0) or down (dy > 0) over the view, slowly (no fling). */
    protected void drag(View view, int dy) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = dy < 0 ? view.getHeight() * 0.8f : view.getHeight() * 0.1f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, MotionEvent.ACTION_MOVE, x, y + dy * i / 10f, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, x, y + dy, 0));
        idle();
    }
}

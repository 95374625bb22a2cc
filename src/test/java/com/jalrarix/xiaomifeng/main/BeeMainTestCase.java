package com.jalrarix.xiaomifeng.main;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.google.gson.JsonObject;
import com.jalrarix.xiaomifeng.AppTestCase;
import com.jalrarix.xiaomifeng.activity.main.BeeMainActivity;
import com.jalrarix.xiaomifeng.app.AppProfile;
import com.jalrarix.xiaomifeng.model.UserInfo;
import com.jalrarix.xiaomifeng.network.OKHttpHelper;

import org.junit.Before;


import java.lang.reflect.Field;
import java.util.List;


import static org.junit.Assert.assertTrue;

/** The worker's home, reached from the start with a saved worker. */
public abstract class BeeMainTestCase extends AppTestCase {

    protected static final String WORKER = "1001";

    /** Saves the stand-in's worker as the logged-in user, as the log-in screen does. */
    protected void saveWorker(String userId) {
        JsonObject record = server.store.find("users", "userId", userId);
        UserInfo user = new UserInfo();
        user.setUserId(userId);
        user.setType(record.get("type").getAsInt());
        user.setPhone(record.get("phone").getAsString());
        user.setUserName(record.get("userName").getAsString());
        user.setCityKey(record.get("cityKey").getAsString());
        AppProfile.getInstance(context()).setUserInfo(user);
        AppProfile.getInstance(context()).setNew();
    }

    /** From the launcher through the splash to the worker's home, its first list loaded. */
    protected BeeMainActivity home() {
        saveWorker(WORKER);
        Activity splash = launch();
        waitForRequest("ApiV2/Version/checkUpdate");
        waitFor("the splash to route", () -> {
            idleFor(500);
            return splash.isFinishing();
        });
        Activity home = next(splash);
        assertTrue(home instanceof BeeMainActivity);
        waitForRequest("Api/Task/getInviteTaskList");
        settle();
        return (BeeMainActivity) home;
    }

    /** The app's calls not yet handed to the main thread (OKHttpHelper keeps them). */
    private static List<?> liveCalls() {
        try {
            Field calls = OKHttpHelper.class.getDeclaredField("liveCalls");
            calls.setAccessible(true);
            return (List<?>) calls.get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Calls left over from an earlier test (its looper was reset) are never delivered. */
    @Before
    public void forgetOldCalls() {
        synchronized (liveCalls()) {
            liveCalls().clear();
        }
    }

    /** Lets the replies in flight arrive and the looper run them. */
    protected void settle() {
        waitFor("the replies in flight", () -> {
            synchronized (liveCalls()) {
                return liveCalls().isEmpty();
            }
        });
        idle();
    }

    protected Fragment fragment(Activity activity, String tag) {
        return ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** Opens a tab of the home and lets its first load arrive. */
    protected void tab(BeeMainActivity home, int tabId) {
        click(home, tabId);
        settle();
    }

    /** Pulls the list up from its end (dy < 0, the next page) or down from its top (dy > 0, a reload). */
    protected void pull(View root, int swipyId, int listId, int dy) {
        RecyclerView list = (RecyclerView) root.findViewById(listId);
        list.scrollToPosition(dy < 0 ? list.getAdapter().getItemCount() - 1 : 0);
        // The spinner of the last load finishes going back before a new pull is taken.
        idleFor(1000);
        View swipy = root.findViewById(swipyId);
        drag(swipy, dy);
        endSpinnerAnimation(swipy);
        settle();
    }

    protected int rows(Activity activity, int listId) {
        return rows(activity.getWindow().getDecorView(), listId);
    }

    protected int rows(View root, int listId) {
        RecyclerView list = (RecyclerView) root.findViewById(listId);
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** The row's view with the id (the row laid out first). */
    protected View rowView(View root, int listId, int position, int id) {
        RecyclerView list = (RecyclerView) root.findViewById(listId);
        list.scrollToPosition(position);
        idleFor(50);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    protected void clickRow(Activity activity, int listId, int position, int id) {
        rowView(activity.getWindow().getDecorView(), listId, position, id).performClick();
        idle();
    }

    /**
     * The list hears of a pull when the spinner's animation ends; Robolectric runs view animations
     * without telling the view that they ended, so the end is told to it here.
     */
    protected void endSpinnerAnimation(View swipy) {
        try {
            Field circle = swipy.getClass().getDeclaredField("mCircleView");
            circle.setAccessible(true);
            java.lang.reflect.Method end = View.class.getDeclaredMethod("onAnimationEnd");
            end.setAccessible(true);
            end.invoke(circle.get(swipy));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        idle();
    }

    /** The view with the id inside the home's tab (its fragment's tag), where ids repeat across tabs. */
    @SuppressWarnings("unchecked")
    protected <T extends View> T inTab(Activity home, String tag, int id) {
        return (T) fragment(home, tag).getView().findViewById(id);
    }
}

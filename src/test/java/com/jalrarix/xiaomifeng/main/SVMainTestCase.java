package com.jalrarix.xiaomifeng.main;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.jalrarix.xiaomifeng.R;
import com.jalrarix.xiaomifeng.activity.main.SVMainActivity;

import static org.junit.Assert.assertTrue;

/**
 * The supervisor's home, reached from the start with the stand-in's supervisor 2001 saved. Its
 * tasks: 102, 103, 105, 106, 108 not started; 101, 107, 109 under way; 104 finished. Its
 * messages: received 9001, 9002 (unread), 9003 (read); sent 9004, 9005.
 */
public abstract class SVMainTestCase extends BeeMainTestCase {

    protected static final String SUPERVISOR = "2001";

    /** From the launcher through the splash to the supervisor's home, its first list loaded. */
    protected SVMainActivity svHome() {
        saveWorker(SUPERVISOR);
        Activity splash = launch();
        waitForRequest("ApiV2/Version/checkUpdate");
        waitFor("the splash to route", () -> {
            idleFor(500);
            return splash.isFinishing();
        });
        Activity home = next(splash);
        assertTrue(home.getLocalClassName(), home instanceof SVMainActivity);
        // The finished splash goes, as Android destroys it.
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(splash);
        waitForRequest("Api/SVTask/SVGetInviteTaskList");
        waitForRequest("ApiV2/Msg/getSuperMsg");
        waitFor("the first list", () -> loaded(home, "tab0"));
        settle();
        return (SVMainActivity) home;
    }

    /** Opens a tab of the home and lets the lists' first loads arrive. */
    protected void svTab(Activity home, int tabId) {
        click(home, tabId);
        for (int i = 0; i < 3; i++) {
            String tag = "tab" + i;
            if (fragment(home, tag) != null) {
                waitFor("the list of " + tag, () -> loaded(home, tag));
            }
        }
        settle();
    }

    /** A task list's load has come: its title counts the tasks, or its empty view shows. */
    private boolean loaded(Activity home, String tag) {
        return ((TextView) inTab(home, tag, R.id.tv_center)).getText().toString().contains("(")
                || ((View) inTab(home, tag, R.id.empty_layout)).getVisibility() == View.VISIBLE;
    }

    /** The rows of the list in the home's tab (its fragment's tag "tab0".."tab3"). */
    protected int listRows(Activity home, String tag, int listId) {
        ListView list = inTab(home, tag, listId);
        return list.getAdapter().getCount();
    }
}

/*
 * Checks the supervisor home's three task lists against the tasks seeded for supervisor 2001. Each
 * list sits in a fragment tagged tab0 to tab2, under a title that counts its tasks once a load
 * arrives. Tasks are reassigned on the server by changing supId, and the tests then pause and
 * resume the activity or pull the refresh layout to show which paths reload the lists. title and
 * refreshing read a tab's views through inTab, while svTab opens a tab and waits for its lists.
 * The last test calls needFinish and sigleSignDismiss, each of which starts an intent back at the
 * home, and passes that intent to onNewIntent to see the home close or log out.
 */
package com.jalrarix.xiaomifeng.main;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonElement;
import com.jalrarix.xiaomifeng.R;
import com.jalrarix.xiaomifeng.activity.login.RegistLoginActivity;
import com.jalrarix.xiaomifeng.activity.main.SVMainActivity;
import com.jalrarix.xiaomifeng.activity.svtask.TaskDetailActivity;
import com.jalrarix.xiaomifeng.app.AppProfile;
import com.jalrarix.xiaomifeng.utils.ParamUtils;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The supervisor's home: the three task lists behind the tab bar, their rows, and the returns. */
public class SVMainHomeTest extends SVMainTestCase {

    /**
     * The centre title carries the count in brackets once a load has arrived, for example "(5)"
     * for the five not-started tasks; with no tasks it is the bare label.
     */
    private String title(Activity home, String tag) {
        return ((TextView) inTab(home, tag, R.id.tv_center)).getText().toString();
    }

    /**
     * True while the tab's SwipyRefreshLayout still shows its spinner; the waits treat all three
     * tabs being false as the sign that every reload has ended.
     */
    private boolean refreshing(Activity home, String tag) {
        return ((SwipyRefreshLayout) inTab(home, tag, R.id.swipe_refresh_layout)).isRefreshing();
    }

    @Test
    public void homeShowsTheThreeListsAndReloadsThem() {
        SVMainActivity home = svHome();
        // Tasks 102, 103, 105, 106 and 108 are not started, so the count is 5 and there are five
        // rows.
        assertEquals("未开始的任务(5)", title(home, "tab0"));
        assertEquals(5, listRows(home, "tab0", R.id.invite_list_view));
        svTab(home, R.id.sv_tab_ongoing);
        // Tasks 101, 107 and 109 are under way, so the count is 3; the finished list holds only
        // 104.
        assertEquals("进行中的任务(3)", title(home, "tab1"));
        assertEquals(3, listRows(home, "tab1", R.id.ongoing_task_list_view));
        svTab(home, R.id.sv_tab_finished);
        assertEquals("已结束的任务(1)", title(home, "tab2"));

        // A task handed to another supervisor leaves the lists on the next resume ...
        server.store.find("tasks", "taskId", "102").addProperty("supId", "2002");
        server.store.find("tasks", "taskId", "101").addProperty("supId", "2002");
        // Pausing first makes the resume a real lifecycle step; the waits and asserts after it
        // show that the resume reloads all three lists.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
        waitFor("the reloads", () -> !refreshing(home, "tab0") && !refreshing(home, "tab1") && !refreshing(home, "tab2"));
        // 102 was not started and 101 under way, so each count drops by one: 5 to 4 and 3 to 2,
        // while the finished list keeps 104.
        assertEquals("未开始的任务(4)", title(home, "tab0"));
        assertEquals("进行中的任务(2)", title(home, "tab1"));
        // ... and a pull reloads the list shown. A list that the last task leaves shows no rows.
        for (JsonElement task : server.store.list("tasks")) {
            task.getAsJsonObject().addProperty("supId", "2002");
        }
        server.requests.clear();
        View swipy = inTab(home, "tab2", R.id.swipe_refresh_layout);
        // The spinner of the last load finishes going back before a new pull is taken.
        idleFor(1000);
        // A 300-pixel drag on the layout acts as the user's pull, and endSpinnerAnimation ends the
        // spinner animation so the pull's load can go on within the test.
        drag(swipy, 300);
        endSpinnerAnimation(swipy);
        // The bare title, without a bracketed count, is the sign that the pull's empty load has
        // arrived.
        waitFor("the pull's reload", () -> title(home, "tab2").equals("已结束的任务"));
        assertEquals(View.VISIBLE, ((View) inTab(home, "tab2", R.id.empty_layout)).getVisibility());
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
        waitFor("the reloads", () -> !refreshing(home, "tab0") && !refreshing(home, "tab1") && !refreshing(home, "tab2"));
        // After the next resume every adapter is empty; tab2's layout reuses the id name
        // invite_list_view for its own list.
        assertEquals(0, listRows(home, "tab0", R.id.invite_list_view));
        assertEquals(0, listRows(home, "tab1", R.id.ongoing_task_list_view));
        assertEquals(0, listRows(home, "tab2", R.id.invite_list_view));
    }

    @Test
    public void aRowOfEachListOpensItsTaskDetail() {
        SVMainActivity home = svHome();
        // Each case gives the tab tag, the id name of its list and the task expected in the first
        // row; tabs[i] is the bar button for that same tab.
        String[][] cases = {{"tab0", "invite_list_view", "102"}, {"tab1", "ongoing_task_list_view", "101"},
                {"tab2", "invite_list_view", "104"}};
        int[] tabs = {R.id.sv_tab_task, R.id.sv_tab_ongoing, R.id.sv_tab_finished};
        for (int i = 0; i < cases.length; i++) {
            svTab(home, tabs[i]);
            // The case table holds id names, so each id is looked up at runtime by name in the
            // app's package.
            ListView list = inTab(home, cases[i][0], home.getResources().getIdentifier(cases[i][1], "id", home.getPackageName()));
            ((ViewGroup) list.getChildAt(0)).getChildAt(0).performClick();
            Intent intent = shadowOf(home).getNextStartedActivity();
            assertEquals(TaskDetailActivity.class.getName(), intent.getComponent().getClassName());
            // The detail intent carries the task id as an int under taskid, so the string in the
            // case is parsed first, for example "102" to 102.
            assertEquals(Integer.parseInt(cases[i][2]), intent.getIntExtra("taskid", 0));
        }
        // The detail opened from the list loads that task.
        svTab(home, R.id.sv_tab_task);
        ((ViewGroup) ((ListView) inTab(home, "tab0", R.id.invite_list_view)).getChildAt(1)).getChildAt(0).performClick();
        Activity detail = next(home);
        waitFor("the detail", () -> text(detail, R.id.svtask_title).equals("玄武湖车展引导"));
    }

    @Test
    public void emptyListsShowTheEmptyView() {
        // All tasks are moved to another supervisor before the home opens, so every first load
        // comes back empty.
        for (JsonElement task : server.store.list("tasks")) {
            task.getAsJsonObject().addProperty("supId", "2002");
        }
        SVMainActivity home = svHome();
        // Opening tabs 1 and 2 creates their fragments, so their titles and empty views exist to
        // be checked.
        svTab(home, R.id.sv_tab_ongoing);
        svTab(home, R.id.sv_tab_finished);
        String[] titles = {"未开始的任务", "进行中的任务", "已结束的任务"};
        for (int i = 0; i < 3; i++) {
            assertEquals(titles[i], title(home, "tab" + i));
            assertEquals(View.VISIBLE, ((View) inTab(home, "tab" + i, R.id.empty_layout)).getVisibility());
        }
    }

    @Test
    public void finishReturnClosesAndSingleSignReturnLogsOut() {
        SVMainActivity home = svHome();
        // needFinish starts an intent aimed back at the home with type finish; the test hands that
        // intent to onNewIntent itself.
        home.needFinish();
        Intent finish = shadowOf(home).getNextStartedActivity();
        assertEquals("finish", finish.getStringExtra("type"));
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(home, finish);
        assertTrue(home.isFinishing());

        // A new home is built because the first one is finishing.
        home = svHome();
        // Both flags are set so that the single-sign path is taken; the asserts below check that
        // the home clears them again.
        ParamUtils.isSingleSign = ParamUtils.isOpenSingleSign = true;
        home.sigleSignDismiss();
        Intent singleSign = shadowOf(home).getNextStartedActivity();
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(home, singleSign);
        assertTrue(home.isFinishing());
        assertTrue(TextUtils.isEmpty(AppProfile.getInstance(context()).getUserInfo().getUserId()));
        assertTrue(!ParamUtils.isSingleSign && !ParamUtils.isOpenSingleSign);
        assertEquals(RegistLoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}

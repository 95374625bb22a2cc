/*
 * Covers the my-tasks tab. It holds four child lists, tagged "one" to "four", for not-started,
 * ongoing, finished and all tasks. Each list asks apiTaskList with its own type and shows each
 * row's texts according to the task's status. A row's sign button goes through the server's sign
 * check before the sign-in screen starts. A MyTaskModel posted on EventBus reloads the list that
 * is shown. Child lists keep their rows while hidden, the title button opens the schedule, and an
 * empty list shows its empty text.
 */
package com.jalrarix.xiaomifeng.main;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jalrarix.xiaomifeng.R;
import com.jalrarix.xiaomifeng.activity.main.BeeMainActivity;
import com.jalrarix.xiaomifeng.activity.usertask.TaskScheduleActivity;
import com.jalrarix.xiaomifeng.activity.usertask.TaskSignInActivity;
import com.jalrarix.xiaomifeng.model.MyTaskModel;

import org.junit.Test;

import java.time.LocalDate;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The my-tasks tab: four lists by the task's state for the worker, each row by its status. */
public class BeeMainMyTaskTest extends BeeMainTestCase {

    /** The list of the tab ("one" not started .. "four" all) inside the my-tasks tab. */
    private View list(BeeMainActivity home, String tag) {
        // Child fragments of the my-tasks fragment are found by tag, and the list's views live in
        // each one's view.
        return fragment(home, "mytask").getChildFragmentManager().findFragmentByTag(tag).getView();
    }

    private String rowText(View list, int position, int id) {
        return ((TextView) rowView(list, R.id.mytaskitem_rv, position, id)).getText().toString();
    }

    private BeeMainActivity myTasks() {
        BeeMainActivity home = home();
        tab(home, R.id.bee_main_tab_mytask);
        // Ongoing ("two") is the list that shows first, so the tab counts as loaded once that list
        // has rows.
        waitFor("the ongoing list", () -> rows(list(home, "two"), R.id.mytaskitem_rv) > 0);
        return home;
    }

    @Test
    public void ongoingRowSignsInThroughTheCheck() {
        BeeMainActivity home = myTasks();
        // Type "1" asks for ongoing tasks. The other lists use "0" for not started, "2" for
        // finished and "3" for all.
        assertEquals("1", server.last("Api/Task/apiTaskList").get("type"));
        View ongoing = list(home, "two");
        assertEquals(2, rows(ongoing, R.id.mytaskitem_rv));
        assertEquals("中山路楼盘推广", rowText(ongoing, 0, R.id.adapter_mytask_title));
        assertEquals("今日未签到", rowText(ongoing, 0, R.id.adapter_mytask_left));
        assertEquals("150元", rowText(ongoing, 0, R.id.adapter_mytask_price));
        assertEquals("日结", rowText(ongoing, 0, R.id.adapter_mytask_paytype));

        // The sign button first asks checkSign for task 101. Only after that does the sign-in
        // screen start, with the task's place, coordinates and radius as string extras.
        rowView(ongoing, R.id.mytaskitem_rv, 0, R.id.adapter_mytask_button).performClick();
        waitForRequest("ApiV2/Sign/checkSign");
        assertEquals("101", server.last("ApiV2/Sign/checkSign").get("taskid"));
        waitFor("the sign-in screen", () -> shadowOf(home).peekNextStartedActivity() != null);
        Intent signIn = shadowOf(home).getNextStartedActivity();
        assertEquals(TaskSignInActivity.class.getName(), signIn.getComponent().getClassName());
        assertEquals("101", signIn.getStringExtra("task_id"));
        assertEquals("中山路广场", signIn.getStringExtra("task_location"));
        assertEquals("32.0420", signIn.getStringExtra("task_latitude"));
        assertEquals("118.7788", signIn.getStringExtra("task_longitude"));
        assertEquals("500", signIn.getStringExtra("task_radius"));

        // Signed in (as the sign-in screen does, then posts MyTaskModel): the shown list reloads.
        JsonObject record = server.store.find("signRecords", "id", "5001").deepCopy();
        record.addProperty("id", "6001");
        record.addProperty("date", LocalDate.now().toString());
        server.store.list("signRecords").add(record);
        server.requests.clear();
        EventBus.getDefault().post(new MyTaskModel());
        waitForRequest("Api/Task/apiTaskList");
        settle();
        // After the reload the row reports today's sign-in and hides its sign button.
        assertEquals("今日已签到", rowText(ongoing, 0, R.id.adapter_mytask_left));
        assertEquals(View.GONE, rowView(ongoing, R.id.mytaskitem_rv, 0, R.id.adapter_mytask_button).getVisibility());
    }

    @Test
    public void aRowOfATaskWithNoPlaceYetSignsInWithoutOne() {
        // Setting location to -1 on the worker's membership of task 101 gives the task no place
        // yet. The sign-in screen then shows its no-place text and hides the radius.
        server.store.find("taskMembers", "taskId", "101").addProperty("location", -1);
        BeeMainActivity home = myTasks();
        rowView(list(home, "two"), R.id.mytaskitem_rv, 0, R.id.adapter_mytask_button).performClick();
        waitFor("the sign-in screen", () -> shadowOf(home).peekNextStartedActivity() != null);
        TaskSignInActivity a = (TaskSignInActivity) start(shadowOf(home).getNextStartedActivity());
        assertEquals("暂未分配任务地点", ((TextView) a.findViewById(R.id.tasksignin_location)).getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.tasksignin_radius).getVisibility());
    }

    @Test
    public void eachTabListsItsTasksByStatus() {
        BeeMainActivity home = myTasks();
        click(home, R.id.mytask_notstart);
        waitFor("the not-started list", () -> rows(list(home, "one"), R.id.mytaskitem_rv) > 0);
        assertEquals("0", server.last("Api/Task/apiTaskList").get("type"));
        View notStarted = list(home, "one");
        assertEquals(1, rows(notStarted, R.id.mytaskitem_rv));
        assertEquals("玄武湖车展引导", rowText(notStarted, 0, R.id.adapter_mytask_title));
        assertEquals("您已接受任务", rowText(notStarted, 0, R.id.adapter_mytask_left));
        // The remaining-days text depends on today's date, so it is matched by pattern instead of
        // an exact value.
        assertTrue(rowText(notStarted, 0, R.id.adapter_mytask_right).matches("距离开始\\d+天"));
        assertEquals("2098-03-01 08:00", rowText(notStarted, 0, R.id.adapter_mytask_starttime));
        assertEquals("需出勤 31 天", rowText(notStarted, 0, R.id.adapter_mytask_alltime));

        click(home, R.id.mytask_finish);
        waitFor("the finished list", () -> rows(list(home, "three"), R.id.mytaskitem_rv) > 0);
        assertEquals("2", server.last("Api/Task/apiTaskList").get("type"));
        View finished = list(home, "three");
        assertEquals("河西万达周末派单", rowText(finished, 0, R.id.adapter_mytask_title));
        // This finished task has no sign-ins, so both counts read zero.
        assertEquals("签到0天/0次", rowText(finished, 0, R.id.adapter_mytask_left));
        assertEquals("认定出勤0天", rowText(finished, 0, R.id.adapter_mytask_right));
        assertEquals("2020-03-31 18:00", rowText(finished, 0, R.id.adapter_mytask_starttime));

        click(home, R.id.mytask_all);
        waitFor("the whole list", () -> rows(list(home, "four"), R.id.mytaskitem_rv) > 0);
        assertEquals("3", server.last("Api/Task/apiTaskList").get("type"));
        // The all list holds four tasks.
        assertEquals(4, rows(list(home, "four"), R.id.mytaskitem_rv));
        // The other tabs keep their lists while hidden.
        assertEquals(1, rows(notStarted, R.id.mytaskitem_rv));
        assertTrue(fragment(home, "mytask").getChildFragmentManager().findFragmentByTag("one").isHidden());
    }

    @Test
    public void titleButtonOpensTheSchedule() {
        BeeMainActivity home = myTasks();
        // The right button in the my-tasks title bar opens the schedule screen.
        fragment(home, "mytask").getView().findViewById(R.id.btn_right).performClick();
        idle();
        assertEquals(TaskScheduleActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void noTasksShowTheEmptyText() {
        // Removing the memberships for tasks 101 and 107 takes away both ongoing tasks, so the
        // ongoing list comes back empty.
        server.store.list("taskMembers").remove(server.store.find("taskMembers", "taskId", "101"));
        server.store.list("taskMembers").remove(server.store.find("taskMembers", "taskId", "107"));
        BeeMainActivity home = home();
        tab(home, R.id.bee_main_tab_mytask);
        waitForRequest("Api/Task/apiTaskList");
        settle();
        View ongoing = list(home, "two");
        assertEquals(View.VISIBLE, ongoing.findViewById(R.id.empty_layout).getVisibility());
        // The ongoing list shows its own empty text.
        assertEquals("您没有进行中的任务", ((TextView) ongoing.findViewById(R.id.empty_text)).getText().toString());
    }
}

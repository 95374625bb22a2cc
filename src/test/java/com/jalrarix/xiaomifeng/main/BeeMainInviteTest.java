/*
 * Covers the invites tab, which lists the tasks still open to the logged-in worker. The rows show
 * each task's title, price, place and end time, and a row opens the task's detail. The list is
 * paged by twenty: a pull up from the end asks for the next page and a pull down from the top
 * reloads page 1. When nothing is open, the empty view shows instead.
 */
package com.jalrarix.xiaomifeng.main;

import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;
import com.jalrarix.xiaomifeng.R;
import com.jalrarix.xiaomifeng.activity.main.BeeMainActivity;
import com.jalrarix.xiaomifeng.activity.usertask.TaskDetailContainerActivity;
import com.jalrarix.xiaomifeng.model.UserTaskDetailModel;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The invites tab: the tasks still open to the worker, paged, each opening its detail. */
public class BeeMainInviteTest extends BeeMainTestCase {

    private String rowText(BeeMainActivity home, int position, int id) {
        // Looks up the row view by id under the window's decor view. rowView first scrolls the row
        // into place so its holder exists.
        return ((android.widget.TextView) rowView(home.getWindow().getDecorView(), R.id.invitetask_rv, position, id))
                .getText().toString();
    }

    @Test
    public void invitesShowTheOpenTasksAndARowOpensItsDetail() {
        BeeMainActivity home = home();
        // Open to the worker: 102, 106, 108 (quit earlier), 109; not the held, closed or other-city ones.
        assertEquals(4, rows(home, R.id.invitetask_rv));
        assertEquals("大行宫商场促销", rowText(home, 0, R.id.adapter_invitetask_title));
        assertEquals("最多130.5元/天", rowText(home, 0, R.id.adapter_invitetask_price));
        assertEquals("大行宫书城", rowText(home, 0, R.id.adapter_invitetask_location));
        assertEquals("2098-12-31 18:00", rowText(home, 0, R.id.adapter_invitetask_endtime));
        // The empty view stays hidden while the list has rows.
        assertEquals(View.GONE, home.findViewById(R.id.empty_layout).getVisibility());

        clickRow(home, R.id.invitetask_rv, 0, R.id.adapter_invitetask_layout);
        waitFor("the detail to open", () -> shadowOf(home).peekNextStartedActivity() != null);
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(TaskDetailContainerActivity.class.getName(), detail.getComponent().getClassName());
        // The detail receives the task id as a string together with a UserTaskDetailModel of type
        // 1.
        assertEquals("102", detail.getStringExtra("taskId"));
        assertEquals(1, ((UserTaskDetailModel) detail.getSerializableExtra("model")).getType());
    }

    @Test
    public void invitesPageByTwentyAndAPullDownReloads() {
        JsonObject open = server.store.find("tasks", "taskId", "102");
        // Twenty copies of task 102, with ids 300 to 319, make 24 open tasks in all. The first
        // page shows 20 of them.
        for (int i = 0; i < 20; i++) {
            JsonObject task = open.deepCopy();
            task.addProperty("taskId", String.valueOf(300 + i));
            server.store.list("tasks").add(task);
        }
        BeeMainActivity home = home();
        View root = home.getWindow().getDecorView();
        assertEquals(20, rows(home, R.id.invitetask_rv));
        // A negative dy pulls up from the last row, which asks for page 2 with pagesize 20. Page 2
        // adds the remaining 4, giving 20 + 4 = 24 rows.
        pull(root, R.id.invitetask_swipy, R.id.invitetask_rv, -300);
        assertEquals("2", server.last("Api/Task/getInviteTaskList").get("page"));
        assertEquals("20", server.last("Api/Task/getInviteTaskList").get("pagesize"));
        assertEquals(24, rows(home, R.id.invitetask_rv));

        // Removing the original task leaves 23 open tasks. A reload of page 1 is capped at 20, so
        // the list drops back to 20 rows.
        server.store.list("tasks").remove(open);
        pull(root, R.id.invitetask_swipy, R.id.invitetask_rv, 300);
        assertEquals("1", server.last("Api/Task/getInviteTaskList").get("page"));
        assertEquals(20, rows(home, R.id.invitetask_rv));
    }

    @Test
    public void noInvitesShowTheEmptyView() {
        // saveWorker copies cityKey from this record, so setting it before home() moves the saved
        // worker to a city with no open tasks.
        server.store.find("users", "userId", WORKER).addProperty("cityKey", "sh");
        BeeMainActivity home = home();
        assertEquals(0, rows(home, R.id.invitetask_rv));
        assertEquals(View.VISIBLE, home.findViewById(R.id.empty_layout).getVisibility());
    }
}

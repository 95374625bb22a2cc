/*
 * Checks the supervisor's task detail: the header counts, the place, time and company rows built
 * from the task, and the three screens it opens, read from the intents it starts. Two sign records
 * for today and one customer record are seeded first, so today's counts are not zero. The last
 * part moves the task's end date into the past and reopens the screen, so the company rows switch
 * to their finished form.
 */
package com.jalrarix.xiaomifeng.svtask;

import android.content.Intent;
import android.os.Parcelable;
import android.widget.LinearLayout;

import com.google.gson.JsonObject;
import com.jalrarix.xiaomifeng.R;
import com.jalrarix.xiaomifeng.activity.svtask.CustomDataListActivity;
import com.jalrarix.xiaomifeng.activity.svtask.MemberListActivity;
import com.jalrarix.xiaomifeng.activity.svtask.TaskDetailActivity;
import com.jalrarix.xiaomifeng.activity.usertask.TaskRangeActivity;
import com.jalrarix.xiaomifeng.model.RangeModel;

import org.junit.Test;

import java.time.LocalDate;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;

/** The task detail: places, times, companies and today's counts; the places, customers and members. */
public class SvTaskDetailTest extends SvTaskTestCase {

    @Test
    public void supervisorSeesTheTaskAndOpensItsPlacesCustomersAndMembers() {
        // Two records for one member today give today's figure of one person, two times.
        addSign("1001", LocalDate.now(), "09:05");
        addSign("1001", LocalDate.now(), "17:30");
        JsonObject lead = new JsonObject();
        lead.addProperty("taskId", TASK);
        lead.addProperty("userId", "1001");
        server.store.list("customerData").add(lead);

        TaskDetailActivity a = taskDetail();
        assertEquals("中山路楼盘推广", text(a, R.id.svtask_title));
        assertEquals("进行中", text(a, R.id.svtaskdetail_state));
        assertEquals("计划招募10人", text(a, R.id.svtask_needtotal));
        assertEquals("到场签到1人", text(a, R.id.svtask_svnum));
        assertEquals("1人/2次", text(a, R.id.svtask_today));
        assertEquals("采集客户1人", text(a, R.id.collect_customer));
        assertEquals("李督导", text(a, R.id.svtask_steering_name));
        LinearLayout places = view(a, R.id.svtask_address_layout);
        assertEquals(2, places.getChildCount());
        assertEquals("活动范围周边300米", text(places.getChildAt(1), R.id.view_task_address_radius));
        assertEquals(2, ((LinearLayout) view(a, R.id.svtask_time_layout)).getChildCount());
        assertEquals("合作机构（2家）", text(a, R.id.organization_num));
        LinearLayout companies = view(a, R.id.svtask_organization_layout);
        // Each company row shows signed-in over recruited: the first company has two members and
        // one sign-in today, the second has one member and none.
        assertEquals("签到1人/招募2人", text(companies.getChildAt(0), R.id.view_task_alreadynum));
        assertEquals("签到0人/招募1人", text(companies.getChildAt(1), R.id.view_task_alreadynum));

        click(a, R.id.svtask_address_layout);
        Intent range = started(a);
        assertEquals(TaskRangeActivity.class.getName(), range.getComponent().getClassName());
        // The places are passed as a parcelable array in the detail's order, so index 1 is the
        // second place.
        Parcelable[] ranges = range.getParcelableArrayExtra("task_range");
        assertEquals("大行宫书城", ((RangeModel) ranges[1]).getAddress());

        click(a, R.id.bt_collect_customer);
        Intent customers = started(a);
        assertEquals(CustomDataListActivity.class.getName(), customers.getComponent().getClassName());
        assertEquals(TASK, customers.getStringExtra("taskid"));

        idleFor(1000);
        click(a, R.id.btn_right);
        Intent members = started(a);
        assertEquals(MemberListActivity.class.getName(), members.getComponent().getClassName());
        // The member list receives the task state as a word, today's flag as 1, and a company list
        // with the same two companies the detail shows.
        assertEquals("Ongoing", members.getStringExtra("taskstatus"));
        assertEquals(1, members.getIntExtra("istoday", 0));
        assertEquals("中山路广场北门", members.getStringExtra("location"));
        assertEquals(2, ((ArrayList<?>) members.getSerializableExtra("comps")).size());

        // finished yesterday: a company's count is its sign-ins over the task's days (two in 2020)
        server.store.find("tasks", "taskId", TASK).addProperty("endDate", LocalDate.now().minusDays(1).toString());
        // Opening the screen again after the stored task is edited reloads the detail with the new
        // end date.
        TaskDetailActivity done = taskDetail();
        companies = view(done, R.id.svtask_organization_layout);
        // Once the task has ended the row reads attendance over sign-in person-times; today's two
        // records fall after the end date and add nothing to the 2.
        assertEquals("出勤0人/签到2人次", text(companies.getChildAt(0), R.id.view_task_alreadynum));
    }
}

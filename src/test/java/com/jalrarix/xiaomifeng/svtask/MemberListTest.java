/*
 * Drives the supervisor's member list, which groups the task's members under one header row per
 * work place. Each test opens the list through members(), taps member check boxes, the bottom
 * buttons and the slide-up panels, and then checks both the screen and what the request left in
 * server.store. The helpers read rows as they are drawn, so a position such as header(a, 2)
 * depends on the seeded members and on the group each one sits in.
 */
package com.jalrarix.xiaomifeng.svtask;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jalrarix.xiaomifeng.R;
import com.jalrarix.xiaomifeng.activity.svtask.MemberListActivity;
import com.jalrarix.xiaomifeng.activity.svtask.PersonSignInfoActivity;
import com.jalrarix.xiaomifeng.activity.svtask.SendMessageActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The members of a task by work place: assign, spot-check, message, call, a member's records. */
public class MemberListTest extends SvTaskTestCase {

    private void pick(MemberListActivity a, String name) {
        // The check box holds the row's selection; idle() runs the queued UI work so the count
        // line above the list shows the new total before it is asserted.
        memberRow(a, name).findViewById(R.id.adapter_memberlist_child_choice).performClick();
        idle();
    }

    /** Taps a row of the open panel, then (after the panel's 600 ms guard) its send button. */
    private void panel(MemberListActivity a, int parentId, int row, int sendId) throws InterruptedException {
        LinearLayout rows = view(a, parentId);
        rows.getChildAt(row).findViewById(R.id.adapter_addperson_text).performClick();
        // 700 ms is longer than the 600 ms guard, so the send tap lands after the guard has run
        // out; idleFor(1000) then gives the request and its reload time to finish.
        Thread.sleep(700);
        a.findViewById(sendId).performClick();
        idleFor(1000);
    }

    /** The place of the header row at the position ("" when the row is a member's). */
    private String header(MemberListActivity a, int position) {
        View row = ((ListView) view(a, R.id.memberlist_lv)).getChildAt(position);
        // Header rows carry the address view and member rows do not, and that is the only test
        // used here to tell the two apart.
        return row.findViewById(R.id.adapter_memberlist_parent_address) == null ? "" : text(row, R.id.adapter_memberlist_parent_address);
    }

    @Test
    public void supervisorAssignsAPlaceAndSpotChecksSignIn() throws Exception {
        MemberListActivity a = members();
        assertEquals("共有3人报名任务", text(a, R.id.memberlist_allnum));
        // Row 0 is the unassigned group, which holds 赵六 (1003, added with location -1); row 1 is
        // that member, so the first place's header sits at row 2.
        assertEquals("尚未分配", header(a, 0));
        assertEquals("地点1：中山路广场", header(a, 2));

        pick(a, "赵六");
        pick(a, "张三");
        assertEquals("已经选中2人", text(a, R.id.memberlist_allnum));
        click(a, R.id.memberlist_distribution);
        idleFor(1000);
        // Row 0 of the distribute panel is the choice not to assign a place, so panel row n stands
        // for place index n - 1; row 2 below sends index 1, the second place.
        assertEquals("不分配任务地点", text(((LinearLayout) view(a, R.id.view_distribute_layout)).getChildAt(0), R.id.adapter_addperson_text));
        panel(a, R.id.view_distribute_layout, 2, R.id.view_distribute_send);
        // Both picked members moved to the second place, which leaves the first place's group
        // empty; its header at row 1 is directly followed by the second place's header, which
        // counts 3: 王五 plus the two moved members.
        waitFor("the reload", () -> header(a, 1).equals("地点1：中山路广场"));
        assertEquals("地点2：大行宫书城", header(a, 2));
        assertEquals("3人", text(((ListView) view(a, R.id.memberlist_lv)).getChildAt(2), R.id.adapter_memberlist_parent_num));
        // The stored location is the 0-based place index, so 1 is the second place.
        assertEquals(1, stored("taskMembers", "userId", "1003").get("location").getAsInt());
        // The count line shows the total again, so no member is still selected after the reload.
        assertEquals("共有3人报名任务", text(a, R.id.memberlist_allnum));

        Thread.sleep(700);
        pick(a, "王五");
        click(a, R.id.memberlist_checksignin);
        idleFor(1000);
        panel(a, R.id.view_signin_layout, 1, R.id.view_signin_send);
        dialogShowing(a, R.id.toast_text_content, "抽查签到已发出");
        // A spot check is stored as a sign record with signtype 2; only 王五 (1002) was picked, so
        // exactly one record is expected, carrying the masttime that panel row 1 sets.
        JsonArray checks = all("signRecords", "signtype", "2", "taskId", TASK);
        assertEquals(1, checks.size());
        assertEquals("1002", checks.get(0).getAsJsonObject().get("userId").getAsString());
        assertEquals("10", checks.get(0).getAsJsonObject().get("masttime").getAsString());
        JsonObject message = all("messages", "mtype", "0", "userId", "1002").get(0).getAsJsonObject();
        // The notice to the member names that member's own place, which for 1002 is the second
        // one.
        assertEquals("大行宫书城", message.getAsJsonObject("extra").get("address").getAsString());
        assertEquals("共有3人报名任务", text(a, R.id.memberlist_allnum));
    }

    @Test
    public void supervisorMessagesCallsAndOpensAMembersRecords() {
        MemberListActivity a = members();
        pick(a, "王五");
        pick(a, "赵六");
        click(a, R.id.memberlist_release);
        Intent send = started(a);
        // Participant ids follow the list's order, not the order of picking: 赵六 (unassigned) is
        // listed above 王五, so 1003 comes first even though 王五 was picked first.
        assertEquals("1003,1002", send.getStringExtra("participants"));
        SendMessageActivity s = (SendMessageActivity) next(a);
        assertEquals("已选择2人", text(s, R.id.sendmessage_number));
        type(s, R.id.sendmessage_edit, "明天");
        click(s, R.id.sendmessage_commit);
        // Two characters is below the 5 to 50 limit, so the send is refused on the screen;
        // noDialog waits for the notice to close before the text is retyped.
        dialogShowing(s, R.id.toast_text_content, "消息内容为5—50个字");
        noDialog(s);
        type(s, R.id.sendmessage_edit, "明天八点集合");
        // The store's monitor is held across both the click and the dialog check, so the loading
        // dialog is asserted while the store is still locked by the test.
        synchronized (server.store) { // after the notice, the send shows loading while it waits
            click(s, R.id.sendmessage_commit);
            dialogShowing(s, R.id.loading_dialog_cancel, "取消");
        }
        waitFor("the message screen to close", s::isFinishing);
        JsonObject sent = stored("superMessages", "content", "明天八点集合");
        // The stored names keep the same list order as the participants, joined by 、.
        assertEquals("赵六、王五", sent.get("beename").getAsString());
        assertEquals("1", sent.get("type").getAsString());
        assertEquals(TASK, sent.get("taskId").getAsString());
        // One message is stored per recipient, so two picked members give two messages with this
        // content.
        assertEquals(2, all("messages", "content", "明天八点集合").size());

        memberRow(a, "王五").findViewById(R.id.adapter_memberlist_child_call).performClick();
        idle();
        // In this confirmation the negative button is the one that dials, and it leaves a dial
        // intent carrying the member's phone.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("tel:13800000002", shadowOf(a).getNextStartedActivity().getDataString());

        memberRow(a, "王五").findViewById(R.id.adapter_memberlist_child_info).performClick();
        Intent records = shadowOf(a).getNextStartedActivity();
        assertEquals(PersonSignInfoActivity.class.getName(), records.getComponent().getClassName());
        assertEquals(TASK, records.getStringExtra("task_id"));
        assertEquals("1002", records.getStringExtra("participant_id"));
    }

    @Test
    public void aHeaderFoldsAndUnfoldsItsMembers() {
        MemberListActivity a = members();
        ListView list = view(a, R.id.memberlist_lv);
        // Row 2 is the first place's header; tapping it folds only that place's members.
        list.getChildAt(2).findViewById(R.id.adapter_memberlist_parent_layout).performClick();
        idle();
        // Folded member rows stay in the list with their content set to GONE, so memberRow can
        // still find them.
        assertEquals(View.GONE, memberRow(a, "张三").findViewById(R.id.adapter_memberlist_child_layout).getVisibility());
        assertEquals(View.VISIBLE, memberRow(a, "王五").findViewById(R.id.adapter_memberlist_child_layout).getVisibility());
        assertEquals(R.drawable.ic_memberlist_open, shadowOf(((ImageView) list.getChildAt(2).findViewById(R.id.adapter_memberlist_parent_open)).getDrawable()).getCreatedFromResId());
        list.getChildAt(2).findViewById(R.id.adapter_memberlist_parent_layout).performClick();
        idle();
        assertEquals(View.VISIBLE, memberRow(a, "张三").findViewById(R.id.adapter_memberlist_child_layout).getVisibility());
    }

    @Test
    public void nothingSelectedAsksForAMember() {
        MemberListActivity a = members();
        for (int id : new int[]{R.id.memberlist_distribution, R.id.memberlist_release}) {
            click(a, id);
            // Both buttons give the same notice when nothing is picked; noDialog lets that notice
            // close before the next button is tapped.
            dialogShowing(a, R.id.toast_text_content, "请至少选择一名兼职人员");
            noDialog(a);
        }
        // After the refusals, neither a distribution request nor a new screen has followed.
        assertNull(server.last("Api/Task/distributionLocation"));
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}

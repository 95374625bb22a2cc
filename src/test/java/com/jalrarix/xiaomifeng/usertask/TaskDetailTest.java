/*
 * These tests open the task detail activity through detail(), which waits for the detail request
 * and lets the screen settle. They then inspect whichever fragment shown() finds: the invite
 * fragment or the ongoing one, depending on the worker's record for that task id. Claim tests go
 * through claim(), then follow the texts in the loading dialog's panels, the parameters of the
 * last request of each kind, and the records in server.store. Each task id used here relies on the
 * records the store holds for it.
 */
package com.jalrarix.xiaomifeng.usertask;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.jalrarix.xiaomifeng.R;
import com.jalrarix.xiaomifeng.activity.usertask.TaskDetailContainerActivity;
import com.jalrarix.xiaomifeng.fragment.usertask.TaskDetail_Invite_Fragment;
import com.jalrarix.xiaomifeng.fragment.usertask.TaskDetail_Ongoing_Fragment;

import com.jalrarix.xiaomifeng.activity.login.MoreInfoActivity;
import com.jalrarix.xiaomifeng.view.MyLoadingDialog;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Task detail: the fragment for the task's state for the worker, filled from the reply. */
public class TaskDetailTest extends UserTaskTestCase {

    @Test
    public void inviteDetailShowsPlacesTimesCompaniesAndPrices() {
        // Task 102 has no record for this worker, so it opens on the invite fragment with the
        // title, state text, top price and recruit count.
        TaskDetailContainerActivity a = detail("102");
        assertTrue(shown(a) instanceof TaskDetail_Invite_Fragment);
        View v = shown(a).getView();
        assertEquals("大行宫商场促销", text(v, R.id.taskdetail_invite_title));
        assertEquals("您还没有接受此任务", text(v, R.id.taskdetail_invite_statedesp));
        assertEquals("最高工资: 130.5 元/天", text(v, R.id.taskdetail_invite_price));
        assertEquals("招募 8 人", text(v, R.id.taskdetail_invite_allnum));
        // The places layout holds one inflated child per place; the first child carries that
        // place's radius text.
        LinearLayout places = (LinearLayout) v.findViewById(R.id.taskdetail_invite_address_layout);
        assertEquals("活动范围周边300米", text(places.getChildAt(0), R.id.view_task_address_radius));
        LinearLayout comps = (LinearLayout) v.findViewById(R.id.taskdetail_invite_comps);
        // There is one child per company row; the price is read from the first row and the pay
        // type from the second.
        assertEquals(2, comps.getChildCount());
        assertEquals("120元", text(comps.getChildAt(0), R.id.view_task_mechanism_price));
        assertEquals("单结", text(comps.getChildAt(1), R.id.view_task_paytype));
    }

    @Test
    public void ongoingDetailByTypeAndUnknownTaskKeepsNothing() {
        // For a task in progress, the ongoing fragment's right button is the sign-in action, and
        // the sign text combines two counts from the reply.
        TaskDetailContainerActivity a = detail("101");
        assertTrue(shown(a) instanceof TaskDetail_Ongoing_Fragment);
        View v = shown(a).getView();
        assertEquals("进行中", text(v, R.id.taskdetail_ongoing_state));
        assertEquals("任务签到", text(v, R.id.btn_right));
        assertEquals("工资：150元/天", text(v, R.id.taskdetail_ongoing_price));
        assertEquals("您已签到(2)次，认定出勤(1)人天", text(v, R.id.taskdetail_ongoing_signdesp));
        // Task 103 (not started) still uses the ongoing fragment, and 104's right button shows the
        // sign record instead. Task 108, which the worker quit, goes back to the invite fragment
        // with a quit state text.
        assertEquals("未开始", text(shown(detail("103")).getView(), R.id.taskdetail_ongoing_state));
        assertEquals("签到记录", text(shown(detail("104")).getView(), R.id.btn_right));
        assertEquals("您已退出此任务", text(shown(detail("108")).getView(), R.id.taskdetail_invite_statedesp));
        // An unknown id leaves no fragment tagged "TaskDetail_", so shown() returns null.
        assertEquals(null, shown(detail("999")));
    }

    /** The company's claim button on the invite detail. */
    private void claim(TaskDetailContainerActivity a, int company) {
        // company is the child index in the companies layout, so 1 means the second row.
        LinearLayout comps = (LinearLayout) shown(a).getView().findViewById(R.id.taskdetail_invite_comps);
        comps.getChildAt(company).findViewById(R.id.view_task_mechanism_gettask).performClick();
        // Running the main looper lets the click's request and dialog happen before the caller
        // checks them.
        idle();
    }

    @Test
    public void workerClaimsAfterConfirmingAndTheReloadShowsTheTaskAsTaken() {
        TaskDetailContainerActivity a = detail("102");
        claim(a, 1);
        MyLoadingDialog d = dialogShowing(a, R.id.choice_content, "确认领取“大行宫商场促销”吗");
        // The click first sends the accept request with act "0", and the confirm dialog only
        // follows that reply.
        assertEquals("0", server.last("Api/Task/newAcceptTask").get("act"));
        clickIn(d, R.id.positiveButton);
        dialogShowing(a, R.id.toast_text_content, "领取成功");
        // Confirming repeats the request with act "1" and the company id of the row that was
        // clicked.
        assertEquals("1", server.last("Api/Task/newAcceptTask").get("act"));
        assertEquals("22", server.last("Api/Task/newAcceptTask").get("companyId"));
        // After success the detail reloads, and the fragment switches from invite to ongoing.
        waitFor("the reload", () -> shown(a) instanceof TaskDetail_Ongoing_Fragment);
        assertEquals("未开始", text(shown(a).getView(), R.id.taskdetail_ongoing_state));
        assertEquals("南京优选人力资源", text(shown(a).getView(), R.id.taskdetail_ongoing_comp));
        // The accept leaves a member record for task 102 in the store with state 1.
        assertEquals(1, stored("taskMembers", "taskId", "102").get("state").getAsInt());
    }

    @Test
    public void claimAnswers() {
        // a time conflict only tells, and the dialog closes by itself
        TaskDetailContainerActivity a = detail("106");
        claim(a, 0);
        dialogShowing(a, R.id.toast_text_content, "时间冲突");
        waitFor("the dialog to close", () -> loading(a) == null);
        // A refused claim writes no member record.
        assertEquals(null, stored("taskMembers", "taskId", "106"));

        // an unfinished profile leads to filling it in
        stored("users", "userId", WORKER).addProperty("userName", "");
        TaskDetailContainerActivity b = detail("102");
        claim(b, 0);
        MyLoadingDialog d = dialogShowing(b, R.id.choice_content, "请先完善个人资料");
        clickIn(d, R.id.positiveButton);
        Intent more = started(b);
        assertEquals(MoreInfoActivity.class.getName(), more.getComponent().getClassName());
        assertEquals(3, more.getIntExtra("currentFrom", 0));

        // another refusal only tells, then the detail reloads
        TaskDetailContainerActivity c = detail("102");
        // Moving the recruit end time into the past makes the server refuse the claim.
        stored("tasks", "taskId", "102").addProperty("getendtime", "2020-01-01 00:00");
        // Clearing the requests makes waitForRequest below see only the reload that follows the
        // refusal, not the request detail() already made.
        server.requests.clear();
        claim(c, 0);
        dialogShowing(c, R.id.toast_text_content, "此任务已停止招募");
        waitForRequest("Api/Task/beeTaskDetail");
        assertEquals(null, stored("taskMembers", "taskId", "102"));
    }

    @Test
    public void workerQuitsATaskNotStarted() {
        TaskDetailContainerActivity a = detail("103");
        click(a, R.id.btn_right);
        // Quitting asks through a platform AlertDialog, not the app's loading dialog, so
        // Robolectric's shadow supplies it.
        android.app.AlertDialog ask = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        ask.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        dialogShowing(a, R.id.toast_text_content, "您已退出此任务");
        assertEquals("31", server.last("Api/Task/beeCancelTask").get("agencyId"));
        waitFor("the reload", () -> shown(a) instanceof TaskDetail_Invite_Fragment);
        assertEquals("您已退出此任务", text(shown(a).getView(), R.id.taskdetail_invite_statedesp));
        // Quitting keeps the member record and sets its state to 0.
        assertEquals(0, stored("taskMembers", "taskId", "103").get("state").getAsInt());
    }
}

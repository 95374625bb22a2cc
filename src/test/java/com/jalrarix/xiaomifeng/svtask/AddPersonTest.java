/*
 * Drives the supervisor's add-member flow from the member list. The list's right-hand menu opens
 * the add screen. Step 1 checks a phone against an SMS code kept in the server store. Step 2 sets
 * a name and an agency, and the screen then closes with RESULT_OK. The @Before hook puts
 * recruitType 2 on the stored task so each test starts on a task that takes added members. One
 * test hands the result back to the member list and checks that it, and the task detail it was
 * opened from, reload. The other walks each refusal of step 1, then adds a new phone and logs in
 * with it.
 */
package com.jalrarix.xiaomifeng.svtask;

import android.app.Activity;
import android.content.Intent;
import android.widget.LinearLayout;

import com.google.gson.JsonObject;
import com.jalrarix.xiaomifeng.R;
import com.jalrarix.xiaomifeng.activity.login.LoginActivity;
import com.jalrarix.xiaomifeng.activity.svtask.AddPersonActivity;
import com.jalrarix.xiaomifeng.activity.svtask.MemberListActivity;
import com.jalrarix.xiaomifeng.app.AppProfile;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Adding a member: phone and SMS code, then name and agency; the member list reloads. */
public class AddPersonTest extends SvTaskTestCase {

    /**
     * Runs before each test and writes the property onto the task object that stored() returns.
     */
    @Before
    public void directed() {
        // only a directed task takes members added by its supervisor
        stored("tasks", "taskId", TASK).addProperty("recruitType", 2);
    }

    /**
     * The popup is read as the application's latest popup window, so the right-hand button must be
     * clicked before its add entry is looked up.
     */
    private AddPersonActivity addPerson(MemberListActivity members) {
        click(members, R.id.image_right);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.pop_addmember).performClick();
        return (AddPersonActivity) next(members);
    }

    /**
     * Calls noDialog before typing, then types the phone and code and commits. Callers then look
     * for the dialog that the commit raises.
     */
    private void code(AddPersonActivity a, String phone, String code) {
        noDialog(a);
        type(a, R.id.addperson_phone, phone);
        type(a, R.id.addperson_vercode, code);
        click(a, R.id.addperson_commit);
    }

    /** Step 2: the name and the second agency (picked in the sheet), then commit. */
    private void step2(AddPersonActivity a, String name) {
        type(a, R.id.addperson_name, name);
        click(a, R.id.addperson_comp_layout);
        // Gives the agency sheet a second of idle time before its rows are read from tip_layout.
        idleFor(1000);
        ((LinearLayout) view(a, R.id.tip_layout)).getChildAt(2).findViewById(R.id.adapter_addperson_text).performClick();
        // Child index 2 is the third row of the sheet, so the field must now show that row's
        // agency name.
        assertEquals("南京鑫诚置业顾问", text(a, R.id.addperson_comp));
        click(a, R.id.addperson_commit);
        // Committing step 2 finishes the screen. RESULT_OK is what the member list receives later
        // in the first test.
        waitFor("the screen to close", a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }

    @Test
    public void supervisorAddsAWorkerByTheSmsCode() {
        MemberListActivity members = members();
        AddPersonActivity a = addPerson(members);
        // The request intent is captured here so that receiveResult can later answer this same
        // request.
        Intent request = shadowOf(members).getNextStartedActivityForResult().intent;
        assertEquals("南京", text(a, R.id.addperson_city));
        type(a, R.id.addperson_phone, "13800000004");
        click(a, R.id.addperson_sendsms);
        // The code is read from the store only once the send tap has put it there, so the test
        // types the real code.
        waitFor("the code", () -> server.store.smsCodes.containsKey("13800000004"));
        code(a, "13800000004", server.store.smsCodes.get("13800000004"));
        // the phone is a worker's already: added after a confirmation
        clickIn(dialogShowing(a, R.id.choice_content, "钱七"), R.id.positiveButton);
        // After the confirmation the screen must have moved on to step 2.
        assertShown(a, R.id.addperson_step_2);
        step2(a, "钱七");
        JsonObject member = all("taskMembers", "taskId", TASK, "userId", "1004").get(0).getAsJsonObject();
        assertEquals(12, member.get("companyId").getAsInt());
        assertEquals(1, member.get("state").getAsInt());

        // Answering the captured request with RESULT_OK is what makes the member list reload.
        shadowOf(members).receiveResult(request, Activity.RESULT_OK, new Intent());
        // The reload is detected when the count text names 4 sign-ups, which includes the added
        // worker.
        waitFor("the reload", () -> text(members, R.id.memberlist_allnum).equals("共有4人报名任务"));
        memberRow(members, "钱七");
        // the task detail behind reloads too, its rows replaced
        LinearLayout companies = view(openedFrom, R.id.svtask_organization_layout);
        waitFor("the detail's reload", () -> text(companies.getChildAt(1), R.id.view_task_alreadynum).equals("签到0人/招募2人"));
        assertEquals(2, companies.getChildCount());
        assertEquals(2, ((LinearLayout) view(openedFrom, R.id.svtask_address_layout)).getChildCount());
    }

    @Test
    public void eachAnswerOfTheCodeStepAndANewWorkerLogsIn() {
        AddPersonActivity a = addPerson(members());
        // newSmsCode puts a code in the store without any send tap. The code is kept for the last,
        // successful attempt.
        String code = server.store.newSmsCode("13800000005");
        // Appending "1" makes the code wrong for that phone; for example, a code 1234 becomes
        // 12341.
        code(a, "13800000005", code + "1");
        dialogShowing(a, R.id.toast_text_content, "验证码错误");
        // A phone already in the task is refused with its own message.
        code(a, "13800000002", server.store.newSmsCode("13800000002"));
        dialogShowing(a, R.id.toast_text_content, "该人员已在任务中");
        // This phone gets the refusal that says it cannot be added.
        code(a, "13900000002", server.store.newSmsCode("13900000002"));
        dialogShowing(a, R.id.toast_text_content, "不能添加");
        // After all three refusals the screen is still on step 1.
        assertShown(a, R.id.addperson_step_1);

        // a new phone goes straight to step 2 and gets a worker account
        code(a, "13800000005", code);
        // A new phone raises no confirmation dialog, so the test waits for step 2 directly.
        waitFor("step 2", () -> a.findViewById(R.id.addperson_step_2).isShown());
        step2(a, "孙八");
        // The commit creates a user record for the phone, with type 1 and the name typed in step
        // 2.
        JsonObject user = stored("users", "phone", "13800000005");
        assertEquals(1, user.get("type").getAsInt());
        assertEquals("孙八", user.get("userName").getAsString());

        // Clearing the stored user info logs the supervisor out, so the login screen can be used
        // with the new account.
        AppProfile.getInstance(context()).removeUserInfo();
        Activity login = start(new Intent(context(), LoginActivity.class));
        type(login, R.id.fragment_login_phone, "13800000005");
        type(login, R.id.fragment_login_password, "xmf000005");
        click(login, R.id.fragment_login_login);
        // The log-in counts as done when AppProfile's user id equals the id of the user record
        // created above.
        waitFor("the log-in", () -> user.get("userId").getAsString().equals(AppProfile.getInstance(context()).getUserId()));
    }
}

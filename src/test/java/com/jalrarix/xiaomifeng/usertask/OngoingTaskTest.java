/*
 * Tests the detail of a task under way, reached through detail() as the worker. fillLead opens the
 * customer data sheet, waits, fills name and phone, picks options and returns the form for the
 * caller to submit. The lead test first submits without a sign-in today and is offered the sign-in
 * screen. It then writes a sign record straight into the server's store, resubmits and checks the
 * stored lead and the duplicate answer. Other tests cover the phone check, dismissing the sign
 * reminder and calling the agency after confirming.
 */
package com.jalrarix.xiaomifeng.usertask;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.jalrarix.xiaomifeng.R;
import com.jalrarix.xiaomifeng.activity.usertask.TaskDetailContainerActivity;
import com.jalrarix.xiaomifeng.activity.usertask.TaskSignInActivity;
import com.jalrarix.xiaomifeng.view.MyLoadingDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.LocalDate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The detail of a task under way: customer data, the sign reminder, calling the agency. */
public class OngoingTaskTest extends UserTaskTestCase {

    /** Opens the customer data sheet and fills it in. */
    private View fillLead(TaskDetailContainerActivity a, String name, String phone) throws InterruptedException {
        click(a, R.id.taskdetail_ongoing_upload);
        // idleFor runs the sheet's opening on the looper; the sleep below adds real time, which
        // looper idling does not.
        idleFor(1000);
        Thread.sleep(700); // a person takes a while to fill it in (the sheet ignores a close within 600 ms)
        View form = a.findViewById(R.id.tip_layout);
        ((EditText) form.findViewById(R.id.taskuploaddata_title)).setText(name);
        ((EditText) form.findViewById(R.id.taskuploaddata_mobile)).setText(phone);
        // Choosing woman is what the stored lead later records as gender "2".
        form.findViewById(R.id.taskuploaddata_woman).performClick();
        form.findViewById(R.id.taskuploaddata_result_go).performClick();
        return form;
    }

    @Test
    public void workerSendsACustomerLeadWithThePlaceWhereTheyAre() throws Exception {
        // the device finds its place before the ongoing detail is shown
        TaskDetailContainerActivity a = detail("101");

        // not signed in today: the answer offers to sign in
        View form = fillLead(a, "王女士", "13912345678");
        // The address is filled from the place the device found, not typed, and the stored lead's
        // mapAddr repeats it.
        assertEquals("中山路广场", text(form, R.id.taskuploaddata_address));
        form.findViewById(R.id.taskuploaddata_commit).performClick();
        // With no sign record for today the submit is refused and a choice dialog offers to sign
        // in; its positive button starts TaskSignInActivity with the task's radius and latitude as
        // string extras.
        MyLoadingDialog d = dialogShowing(a, R.id.choice_content, "签到后才能提交客户数据");
        clickIn(d, R.id.positiveButton);
        Intent sign = started(a);
        assertEquals(TaskSignInActivity.class.getName(), sign.getComponent().getClassName());
        assertEquals("500", sign.getStringExtra("task_radius"));
        assertEquals("32.0420", sign.getStringExtra("task_latitude"));

        // Writing a sign-in record dated today straight into the store lets the resubmit pass the
        // sign check without going through the sign screen.
        JsonObject today = new JsonObject();
        for (String[] kv : new String[][]{{"id", "6001"}, {"taskId", "101"}, {"userId", WORKER}, {"signtype", "1"},
                {"address", "中山路广场"}, {"date", LocalDate.now().toString()}}) {
            today.addProperty(kv[0], kv[1]);
        }
        // type is added as a number, unlike the string properties above.
        today.addProperty("type", 1);
        server.store.list("signRecords").add(today);
        form.findViewById(R.id.taskuploaddata_commit).performClick();
        dialogShowing(a, R.id.toast_text_content, "提交成功");
        // The upload counter in the button text rises to 1 after the accepted upload.
        assertEquals("提交客户数据(1)条", text(a, R.id.taskdetail_ongoing_upload_text));
        // The lead is looked up by phone. mapx and mapy hold the device's latitude and longitude,
        // 32.0415 and 118.7781, not the task's 32.0420 sent to the sign screen.
        JsonObject lead = stored("customerData", "phone", "13912345678");
        assertEquals("2", lead.get("gender").getAsString());
        assertEquals("1", lead.get("beeislook").getAsString());
        assertEquals("中山路广场", lead.get("mapAddr").getAsString());
        assertEquals("32.0415", lead.get("mapx").getAsString());
        assertEquals("118.7781", lead.get("mapy").getAsString());

        // the same customer again
        waitFor("the sheet to close", () -> a.findViewById(R.id.tip_bglayout).getVisibility() == View.GONE);
        // The same phone is sent again through a fresh sheet and the server refuses it as already
        // submitted.
        fillLead(a, "王女士", "13912345678").findViewById(R.id.taskuploaddata_commit).performClick();
        dialogShowing(a, R.id.toast_text_content, "该客户已被提交过");
    }

    @Test
    public void leadFormChecksNameAndPhoneBeforeSending() throws Exception {
        TaskDetailContainerActivity a = detail("101");
        // 2391234567 has ten digits and starts with 2, so the form rejects it with a toast before
        // sending, and no UploadData request is recorded.
        fillLead(a, "王女士", "2391234567").findViewById(R.id.taskuploaddata_commit).performClick();
        assertEquals("手机号格式不正确", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(null, server.last("ApiV2/Cust/UploadData"));
    }

    @Test
    public void signReminderShowsAndDismissingItTurnsItOff() {
        TaskDetailContainerActivity a = detail("107");
        // The reminder for task 107 appears only after the newSignRemind request has been
        // answered.
        waitForRequest("Api/Task/newSignRemind");
        waitFor("the reminder", () -> a.findViewById(R.id.taskdetail_ongoing_message_layout).isShown());
        assertTrue(text(a, R.id.taskdetail_ongoing_message).startsWith("督导发起了抽查签到"));
        // Tapping the banner sends offRemind with record 5003's signId and hides the banner. The
        // store then marks that record remindOff.
        click(a, R.id.taskdetail_ongoing_message_layout);
        waitForRequest("Api/Task/offRemind");
        assertEquals("5003", server.last("Api/Task/offRemind").get("signId"));
        assertEquals(View.GONE, a.findViewById(R.id.taskdetail_ongoing_message_layout).getVisibility());
        assertTrue(stored("signRecords", "id", "5003").get("remindOff").getAsBoolean());
    }

    @Test
    public void askCallsTheAgencyAfterConfirming() {
        TaskDetailContainerActivity a = detail("101");
        click(a, R.id.taskdetail_ongoing_ask);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog shows the agency number with its dash, and the tel: URI keeps it unchanged.
        assertEquals("025-80000011", org.robolectric.Shadows.shadowOf(ask).getMessage().toString());
        // As on the reward screen, the negative button is the one that dials.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        Intent call = started(a);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:025-80000011", call.getDataString());
    }
}

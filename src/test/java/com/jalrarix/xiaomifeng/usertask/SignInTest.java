/*
 * Exercises signing in through TaskSignInActivity, opened from a task detail, from a message or
 * directly by extras. signIn builds the intent from string extras, and located waits until the
 * current-location text has left its placeholder, so later checks see the resolved place. The main
 * test claims a task, signs in with two photos and reads the record back through the records list,
 * the result screen and the photo pager. Other tests cover the radius check, the two-photo rule,
 * the server's sign answers and loading-dialog timing. They also cover the sign check from the
 * detail, a sign message's coordinates and a screen given only the task id.
 */
package com.jalrarix.xiaomifeng.usertask;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jalrarix.xiaomifeng.R;
import com.jalrarix.xiaomifeng.activity.other.ImagePagerActivity;
import com.jalrarix.xiaomifeng.activity.usertask.SignInDetailActivity;
import com.jalrarix.xiaomifeng.activity.usertask.SignInResultActivity;
import com.jalrarix.xiaomifeng.activity.usertask.TaskDetailContainerActivity;
import com.jalrarix.xiaomifeng.activity.usertask.TaskSignInActivity;
import com.jalrarix.xiaomifeng.view.MyLoadingDialog;

import org.junit.Test;

import java.time.LocalDate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Signing in and out at the task's place with two photos, and the records read back. */
public class SignInTest extends UserTaskTestCase {

    /** The sign-in screen as the task list's row opens it after the check. */
    private TaskSignInActivity signIn(String taskId, String radius, String lat, String lon, String place) {
        // All five extras are strings, radius and coordinates included. givenOnlyTheTask... shows
        // the screen fetching place and radius itself when only task_id is present.
        Intent intent = new Intent(context(), TaskSignInActivity.class).putExtra("task_radius", radius)
                .putExtra("task_location", place).putExtra("task_latitude", lat).putExtra("task_longitude", lon)
                .putExtra("task_id", taskId);
        TaskSignInActivity a = (TaskSignInActivity) start(intent);
        located(a);
        return a;
    }

    private void located(TaskSignInActivity a) {
        // The placeholder is replaced once a location arrives, whether the place is in range or
        // not.
        waitFor("the place", () -> !text(a, R.id.tasksignin_currentlocation).equals("正在定位…"));
    }

    @Test
    public void workerClaimsSignsInWithTwoPhotosAndSeesTheRecord() throws Exception {
        // Task 109 starts unclaimed: the first invite component's get-task button asks for
        // confirmation before claiming.
        TaskDetailContainerActivity detail = detail("109");
        LinearLayout comps = (LinearLayout) shown(detail).getView().findViewById(R.id.taskdetail_invite_comps);
        comps.getChildAt(0).findViewById(R.id.view_task_mechanism_gettask).performClick();
        clickIn(dialogShowing(detail, R.id.choice_content, "确认领取"), R.id.positiveButton);
        // The fragment's view is null until it is created, so both the view and the ongoing state
        // id are checked before the ongoing detail is used.
        waitFor("the detail of a task under way", () -> shown(detail).getView() != null
                && detail.findViewById(R.id.taskdetail_ongoing_state) != null);
        click(detail, R.id.btn_right);
        waitForRequest("ApiV2/Sign/checkSign");
        waitFor("the sign-in screen", () -> started(detail) != null);
        // The detail only records the intent it starts, so the test starts it itself to get the
        // screen.
        TaskSignInActivity a = (TaskSignInActivity) start(started(detail));
        located(a);
        assertEquals("新街口地铁站", text(a, R.id.tasksignin_location));
        // The radius text reflects 109's 400 m. The hidden description means the current place,
        // 中山路广场, counts as in range.
        assertEquals("附近400米 半径", text(a, R.id.tasksignin_radius));
        assertEquals("中山路广场", text(a, R.id.tasksignin_currentlocation));
        assertEquals(View.GONE, a.findViewById(R.id.tasksignin_currentlocationdesp).getVisibility());
        // no records yet
        click(a, R.id.btn_right);
        // Before any sign-in the records screen shows its empty view and a count of 0 in its
        // title.
        SignInDetailActivity none = (SignInDetailActivity) next(a);
        waitFor("the empty records", () -> none.findViewById(R.id.signin_detail_empty).isShown());
        assertEquals("任务签到记录(0)", text(none, R.id.tv_center));

        takePhoto(a, R.id.tasksignin_pic1);
        takePhoto(a, R.id.tasksignin_pic2);
        // The tag of a photo view holds that photo's reference; the first is kept to match the
        // first stored photo after signing.
        String photo1 = view(a, R.id.tasksignin_pic1).getTag().toString();
        // Clearing the recorded requests lets the later waitForRequest on beeTaskDetail and the
        // last() calls see only this sign's traffic.
        server.requests.clear();
        click(a, R.id.tasksignin_commit);
        dialogShowing(a, R.id.toast_text_content, "签到成功");
        waitFor("the screen to close", a::isFinishing);
        waitForRequest("Api/Task/beeTaskDetail"); // the detail behind reloads on the model posted
        // Type 1 marks a sign-in; the sign-out tests below send 2.
        assertEquals("1", server.last("ApiV2/Sign/Sign").get("type"));
        JsonObject record = null;
        // The loop keeps the last record for task 109, the one this sign just wrote.
        for (com.google.gson.JsonElement e : server.store.list("signRecords")) {
            if (e.getAsJsonObject().get("taskId").getAsString().equals("109")) {
                record = e.getAsJsonObject();
            }
        }
        assertEquals("中山路广场", record.get("address").getAsString());
        assertEquals("32.0415", record.get("mapx").getAsString());
        JsonArray photos = record.getAsJsonArray("photos");
        assertEquals(photo1, photos.get(0).getAsString());

        // the records: from the sign-in screen's "记录"
        TaskSignInActivity again = signIn("109", "400", "32.0409", "118.7769", "新街口地铁站");
        click(again, R.id.btn_right);
        SignInDetailActivity records = (SignInDetailActivity) next(again);
        waitForRequest("Api/Task/getSignRecord");
        settle();
        assertEquals("任务签到记录(1)", text(records, R.id.tv_center));
        // The group header shows the record's date, today's ISO date.
        assertEquals(LocalDate.now().toString(), text(records, R.id.adapter_signindetail_parent_text));
        assertEquals("中山路广场", text(records, R.id.adapter_signindetail_child_address));
        assertEquals("主动签到", text(records, R.id.adapter_signindetail_child_type));
        // Position 1 is the first child row, under the date header at position 0.
        clickRow(records, R.id.signin_detail_rv, 1, R.id.adapter_signindetail_child_layout);

        SignInResultActivity result = (SignInResultActivity) next(records);
        waitForRequest("Api/Task/newGetSignDetail");
        settle();
        // The final sign time is the stored record's overtime followed by the sign suffix.
        assertEquals(record.get("overtime").getAsString() + "签到", text(result, R.id.signresult_finalsign));
        assertEquals("附近400米 半径", text(result, R.id.signresult_radius));
        MapView map = view(result, R.id.signresult_bmapView);
        assertEquals(3, map.getMap().getOverlays().size());
        click(result, R.id.signresult_pic2);
        ImagePagerActivity pager = (ImagePagerActivity) next(result);
        // Clicking the second photo opens the pager at index 1 of 2, so the indicator reads 2/2
        // and URL 1 is the second stored photo.
        assertEquals("2/2", text(pager, R.id.image_pager_indicator));
        assertEquals(photos.get(1).getAsString(), pager.getIntent().getStringArrayListExtra("image_urls").get(1));
    }

    /** A sign-in of today on the task, as the store keeps it. */
    private void signedToday(String taskId) {
        // Builds a record like one the sign call stores: the worker signed in on taskId today with
        // signtype 1 at 河西万达广场.
        JsonObject r = new JsonObject();
        for (String[] kv : new String[][]{{"id", "6001"}, {"taskId", taskId}, {"userId", WORKER}, {"signtype", "1"},
                {"address", "河西万达广场"}, {"date", LocalDate.now().toString()}}) {
            r.addProperty(kv[0], kv[1]);
        }
        r.addProperty("type", 1);
        // Appended last, so a caller can undo it by removing the list's final element, as
        // signCheckAnswersFromTheTaskDetail does.
        server.store.list("signRecords").add(r);
    }

    @Test
    public void outOfRangeIsJudgedAgainstTheRadiusTheCallerGave() {
        // about 460 m from the place: out of a 300 m range (in range of the 500 m default)
        System.setProperty("stub.location", "32.0400,118.7770,南京市,秦淮区,中山南路");
        // Places the task at 32.0432,118.7801 with a 300 m radius; the radius text echoes the
        // caller's 300, not a server value.
        TaskSignInActivity a = signIn("101", "300", "32.0432", "118.7801", "大行宫书城");
        assertEquals("附近300米 半径", text(a, R.id.tasksignin_radius));
        assertEquals("新街口地铁站", text(a, R.id.tasksignin_currentlocation));
        // The description becomes visible only when the device is outside the given radius.
        assertEquals("当前位置超出范围", text(a, R.id.tasksignin_currentlocationdesp));
        assertEquals(View.VISIBLE, a.findViewById(R.id.tasksignin_currentlocationdesp).getVisibility());
    }

    @Test
    public void twoPhotosAreNeededBeforeSigning() throws Exception {
        TaskSignInActivity a = signIn("101", "500", "32.0420", "118.7788", "中山路广场");
        takePhoto(a, R.id.tasksignin_pic1);
        click(a, R.id.tasksignin_commit);
        // One photo is not enough: the notice appears and no Sign request is sent.
        dialogShowing(a, R.id.toast_text_content, "请拍摄2张有位置标志的照片");
        click(a, R.id.tasksignin_pic1_del);
        // Deleting a photo resets its view's tag to the empty string.
        assertEquals("", view(a, R.id.tasksignin_pic1).getTag());
        assertEquals(null, server.last("ApiV2/Sign/Sign"));
        // after the notice, a sign shows loading, then its own result, and closes the screen
        waitFor("the notice to close", () -> loading(a) == null);
        takePhoto(a, R.id.tasksignin_pic1);
        takePhoto(a, R.id.tasksignin_pic2);
        synchronized (server.store) { // the reply waits while the screen is checked
            click(a, R.id.tasksignin_commit);
            // While the lock is held the loading dialog with its cancel button can be seen;
            // leaving the block lets the reply through and the success toast follows.
            dialogShowing(a, R.id.loading_dialog_cancel, "取消");
        }
        dialogShowing(a, R.id.toast_text_content, "签到成功");
        waitFor("the screen to close", a::isFinishing);
    }

    /** With both photos, a sign-out before today's sign-in; returns with the server's notice showing. */
    private TaskSignInActivity signOutBeforeSigningIn() throws Exception {
        TaskSignInActivity a = signIn("101", "500", "32.0420", "118.7788", "中山路广场");
        takePhoto(a, R.id.tasksignin_pic1);
        takePhoto(a, R.id.tasksignin_pic2);
        click(a, R.id.tasksignin_signout_layout);
        click(a, R.id.tasksignin_commit);
        // The store has no sign-in today for task 101, so the sign-out is refused with this
        // message.
        dialogShowing(a, R.id.toast_text_content, "您今天还没有签到，不能签退");
        return a;
    }

    @Test
    public void signAnswers() throws Exception {
        // signing out before signing in today: the server's message, the screen stays
        TaskSignInActivity a = signOutBeforeSigningIn();
        // Type 2 marks the refused call as a sign-out.
        assertEquals("2", server.last("ApiV2/Sign/Sign").get("type"));
        waitFor("the dialog to close", () -> loading(a) == null);
        // A refused sign leaves the screen open, unlike a success, which finishes it.
        assertTrue(!a.isFinishing());

        // signed in at another task today: its name
        signedToday("107");
        // Clicking the sign-out toggle again switches back to sign-in, as the type of "1" checked
        // below shows.
        click(a, R.id.tasksignin_signout_layout);
        click(a, R.id.tasksignin_commit);
        // With a sign-in on task 107 today, signing in on 101 is refused by a tip naming 107's
        // task.
        MyLoadingDialog d = dialogShowing(a, R.id.signtip_container_text, "河西商场周末巡店");
        assertEquals("今天您已在如下任务签到", text(d.getView(), R.id.signtip_container_title));
        assertEquals("1", server.last("ApiV2/Sign/Sign").get("type"));
    }

    @Test
    public void aSignStartedDuringANoticeKeepsItsLoadingUntilItsReply() throws Exception {
        TaskSignInActivity a = signOutBeforeSigningIn();
        click(a, R.id.tasksignin_signout_layout);
        synchronized (server.store) { // the reply waits past the notice's 1.5 s
            click(a, R.id.tasksignin_commit);
            // Sleeping 1.7 s outlasts the earlier notice's 1.5 s. The check shows that the
            // notice's timer leaves the newer loading dialog in place.
            Thread.sleep(1700);
            dialogShowing(a, R.id.loading_dialog_cancel, "取消");
        }
        dialogShowing(a, R.id.toast_text_content, "签到成功");
    }

    @Test
    public void signCheckAnswersFromTheTaskDetail() {
        TaskDetailContainerActivity a = detail("101");
        // A sign-in today on 107 makes the detail's check answer with the tip naming that task.
        signedToday("107");
        click(a, R.id.btn_right);
        dialogShowing(a, R.id.signtip_container_text, "河西商场周末巡店");
        clickIn(loading(a), R.id.signtip_container_check);

        // Removing the last record undoes signedToday. A member state of 0 makes the check answer
        // with the not-claimed message and start nothing.
        server.store.list("signRecords").remove(server.store.list("signRecords").size() - 1);
        stored("taskMembers", "taskId", "101").addProperty("state", 0);
        click(a, R.id.btn_right);
        dialogShowing(a, R.id.toast_text_content, "您没有领取此任务");
        assertEquals(null, started(a));
    }

    @Test
    public void aSignMessageOpensSignInWithLatitudeAndLongitudeInOrder() {
        // mapx carries the latitude and mapy the longitude; the started intent must put them into
        // task_latitude and task_longitude in that order.
        JsonObject extra = server.store.find("messages", "mid", "2").getAsJsonObject("extra");
        extra.addProperty("taskid", "101");
        extra.addProperty("mapx", "32.0415");
        extra.addProperty("mapy", "118.7840");
        com.jalrarix.xiaomifeng.activity.main.BeeMainActivity home = home();
        tab(home, R.id.bee_main_tab_message);
        clickRow(home, R.id.message_rv, 0, R.id.message_layout);
        waitForRequest("ApiV2/Sign/checkSign");
        // The class is checked as well, so the wait ends only on the sign-in intent.
        waitFor("the sign-in screen", () -> started(home) != null
                && TaskSignInActivity.class.getName().equals(started(home).getComponent().getClassName()));
        assertEquals("32.0415", started(home).getStringExtra("task_latitude"));
        assertEquals("118.7840", started(home).getStringExtra("task_longitude"));
    }

    @Test
    public void aSpotCheckNotSignedShowsItsTimeLeftAndOpensNothing() {
        android.os.Bundle extras = new android.os.Bundle();
        extras.putString("taskid", "107");
        // Only taskid is given. Task 107's single record is not yet signed, so its row shows the
        // time left instead of an address.
        SignInDetailActivity records = (SignInDetailActivity) start(
                new Intent(context(), SignInDetailActivity.class).putExtras(extras));
        waitForRequest("Api/Task/getSignRecord");
        settle();
        assertEquals("任务签到记录(1)", text(records, R.id.tv_center));
        assertEquals("2020-06-06", text(records, R.id.adapter_signindetail_parent_text));
        assertEquals("未签到  30分钟内签到有效", text(records, R.id.adapter_signindetail_child_address));
        assertEquals("抽查签到", text(records, R.id.adapter_signindetail_child_type));
        clickRow(records, R.id.signin_detail_rv, 1, R.id.adapter_signindetail_child_layout);
        // Clicking an unsigned row starts no result screen.
        assertEquals(null, started(records));
    }

    @Test
    public void givenOnlyTheTaskTheSignInScreenFetchesItsPlace() {
        TaskSignInActivity a = (TaskSignInActivity) start(
                new Intent(context(), TaskSignInActivity.class).putExtra("task_id", "101"));
        // With only task_id the screen requests the task's attendance detail to get its place and
        // its 500 m radius.
        waitForRequest("Api/Task/newGetAttendTaskDetail");
        located(a);
        assertEquals("中山路广场", text(a, R.id.tasksignin_location));
        assertEquals("附近500米 半径", text(a, R.id.tasksignin_radius));

        // A location of -1 on the membership makes the screen show its no-place text and hide the
        // radius.
        stored("taskMembers", "taskId", "101").addProperty("location", -1);
        TaskSignInActivity none = (TaskSignInActivity) start(
                new Intent(context(), TaskSignInActivity.class).putExtra("task_id", "101"));
        located(none);
        assertEquals("暂未分配任务地点", text(none, R.id.tasksignin_location));
        assertEquals(View.GONE, none.findViewById(R.id.tasksignin_radius).getVisibility());
    }
}

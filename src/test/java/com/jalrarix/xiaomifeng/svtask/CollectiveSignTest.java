/*
 * Checks the collective sign-in screen opened from the member list's menu. collectiveSign waits
 * until the current place is shown. records opens the collective records from the screen's right
 * button and waits for the one record. The first test commits without photos and is refused. It
 * then commits with two photos and a note, and follows the record to its detail and the image
 * pager. The second test switches the day to paused, then checks the stored todayRun and the
 * record's place.
 */
package com.jalrarix.xiaomifeng.svtask;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonObject;
import com.jalrarix.xiaomifeng.R;
import com.jalrarix.xiaomifeng.activity.other.ImagePagerActivity;
import com.jalrarix.xiaomifeng.activity.svtask.AllCollectiveSignInfoActivity;
import com.jalrarix.xiaomifeng.activity.svtask.AllCollectiveSignInfoDetailActivity;
import com.jalrarix.xiaomifeng.activity.svtask.CollectiveSignActivity;
import com.jalrarix.xiaomifeng.activity.svtask.MemberListActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Collective sign-in: the place, two photos and a note; then its records and one record's detail. */
public class CollectiveSignTest extends SvTaskTestCase {

    /** The collective sign-in from the members' menu, its place located. */
    private CollectiveSignActivity collectiveSign() {
        MemberListActivity members = members();
        click(members, R.id.image_right);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.pop_signin).performClick();
        CollectiveSignActivity a = (CollectiveSignActivity) next(members);
        // Waiting on the prefix alone ends the wait once any place is located, whatever the
        // address.
        waitFor("the place", () -> text(a, R.id.sv_tasksignin_currentlocation).startsWith("所在位置:"));
        return a;
    }

    /** The collective records from the sign-in screen, with the one record there. */
    private AllCollectiveSignInfoActivity records(CollectiveSignActivity a) {
        click(a, R.id.btn_right);
        AllCollectiveSignInfoActivity list = (AllCollectiveSignInfoActivity) next(a);
        waitForRequest("ApiV2/Sign/getAssemSign");
        RecyclerView rv = view(list, R.id.allcollectivesigninfo_rv);
        // Exactly one record must be listed before the caller reads row 0.
        waitFor("the record", () -> rv.getAdapter().getItemCount() == 1);
        settle();
        return list;
    }

    @Test
    public void supervisorSignsInCollectivelyWithTwoPhotosAndSeesTheRecord() throws Exception {
        CollectiveSignActivity a = collectiveSign();
        assertEquals("集合地址：中山路广场北门", text(a, R.id.sv_tasksignin_location));
        assertEquals("所在位置:中山路广场", text(a, R.id.sv_tasksignin_currentlocation));

        // A commit without photos is refused with a dialog asking for two photos.
        click(a, R.id.sv_tasksignin_commit);
        dialogShowing(a, R.id.toast_text_content, "请拍摄2张有位置标志的照片");
        takePhoto(a, R.id.sv_tasksignin_pic1);
        takePhoto(a, R.id.sv_tasksignin_pic2);
        // The second photo's tag holds its value. It is kept to compare with the stored record and
        // with the pager's URL list.
        String photo2 = view(a, R.id.sv_tasksignin_pic2).getTag().toString();
        type(a, R.id.sv_ed_causation, "到场12人");
        noDialog(a);
        click(a, R.id.sv_tasksignin_commit);
        dialogShowing(a, R.id.toast_text_content, "集合签到成功");
        waitFor("the screen to close", a::isFinishing);
        JsonObject record = stored("assemSigns", "taskId", TASK);
        // A normal day is stored with todayRun 1. A paused day gets 2, as the second test checks.
        assertEquals("1", record.get("todayRun").getAsString());
        assertEquals("1", server.last("ApiV2/Sign/assemSign").get("todayRun")); // sent so, the switch untouched
        assertEquals("中山路广场", record.get("mapAddr").getAsString());
        assertEquals(photo2, record.get("photo2").getAsString());

        // The records are opened from the sign-in screen even after it has finished.
        AllCollectiveSignInfoActivity list = records(a);
        RecyclerView rv = view(list, R.id.allcollectivesigninfo_rv);
        assertEquals("中山路广场", text(rv.getChildAt(0), R.id.allsigninfo_child_name));
        rv.getChildAt(0).findViewById(R.id.allsigninfo_child_layout).performClick();
        AllCollectiveSignInfoDetailActivity detail = (AllCollectiveSignInfoDetailActivity) next(list);
        assertEquals("今日正常执行", text(detail, R.id.allcollectivesigninfodetail_todayrun));
        assertEquals("到场12人", text(detail, R.id.allcollectivesigninfodetail_desp));
        assertEquals("集合地点：中山路广场北门", text(detail, R.id.allcollectivesigninfodetail_address));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.allcollectivesigninfodetail_runlayout).getVisibility());
        // Tapping the second picture opens the pager at index 1, with photo2 second in its URL
        // list.
        click(detail, R.id.allcollectivesigninfodetail_pic2);
        Intent pager = shadowOf(detail).getNextStartedActivity();
        assertEquals(ImagePagerActivity.class.getName(), pager.getComponent().getClassName());
        assertEquals(1, pager.getIntExtra("image_index", 0));
        assertEquals(photo2, pager.getStringArrayListExtra("image_urls").get(1));
    }

    @Test
    public void aPausedDayIsRecordedAtThePlaceSent() {
        CollectiveSignActivity a = collectiveSign();
        // Toggling the switch marks the day paused and hides the ongoing details.
        click(a, R.id.sv_swicth_choose);
        assertEquals(View.GONE, a.findViewById(R.id.sv_detail_ongoing).getVisibility());
        type(a, R.id.sv_ed_causation, "大雨暂停");
        click(a, R.id.sv_tasksignin_commit);
        dialogShowing(a, R.id.toast_text_content, "已提交暂停执行");
        assertEquals("2", stored("assemSigns", "taskId", TASK).get("todayRun").getAsString());
        // A paused day is still listed under the place that was sent.
        RecyclerView rv = view(records(a), R.id.allcollectivesigninfo_rv);
        assertEquals("中山路广场", text(rv.getChildAt(0), R.id.allsigninfo_child_name));
    }
}

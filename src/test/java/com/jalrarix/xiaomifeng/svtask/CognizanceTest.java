/*
 * Checks the attendance-confirmation screen opened from the member list's menu. The first test
 * stores two sign-ins for one worker and a confirmed absence for another. It checks the day header
 * and each row's times and state, then ticks all open rows, commits with the first option and
 * checks the reload and the stored status. The second test picks today on the calendar screen by
 * touching its computed cell and checks the start time sent to getIdentifiedList. It also checks
 * that a start later than the end is refused without any request.
 */
package com.jalrarix.xiaomifeng.svtask;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.google.gson.JsonObject;
import com.jalrarix.xiaomifeng.R;
import com.jalrarix.xiaomifeng.activity.svtask.CognizanceActivity;
import com.jalrarix.xiaomifeng.activity.svtask.MemberListActivity;
import com.jalrarix.xiaomifeng.activity.svtask.SignInCalendarChioceActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Attendance confirmation: the days of a range, the rows still to confirm, a pay option for them. */
public class CognizanceTest extends SvTaskTestCase {

    private CognizanceActivity cognizance() {
        MemberListActivity members = members();
        click(members, R.id.image_right);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.pop_cognizance).performClick();
        CognizanceActivity a = (CognizanceActivity) next(members);
        // The list is requested first; the wait then ends on items or on the empty view.
        waitForRequest("Api/Task/getIdentifiedList");
        waitFor("the days", () -> ((RecyclerView) view(a, R.id.signin_rv)).getAdapter().getItemCount() > 0
                || a.findViewById(R.id.signin_empty).getVisibility() == View.VISIBLE);
        settle();
        return a;
    }

    /**
     * Scans only the attached children of the list. Children without a name view, such as the day
     * header, are skipped. A missing name throws AssertionError, which fails the test.
     */
    private View row(CognizanceActivity a, String name) {
        RecyclerView rv = view(a, R.id.signin_rv);
        for (int i = 0; i < rv.getChildCount(); i++) {
            View name1 = rv.getChildAt(i).findViewById(R.id.adapter_sign_content_name);
            if (name1 != null && text(rv.getChildAt(i), R.id.adapter_sign_content_name).equals(name)) {
                return rv.getChildAt(i);
            }
        }
        throw new AssertionError("no row of " + name);
    }

    /**
     * The start of the day in the default zone, in milliseconds, the unit the date extra carries.
     */
    private static long millis(LocalDate day) {
        return day.atStartOfDay(ZoneId.systemDefault()).toEpochSecond() * 1000;
    }

    @Test
    public void supervisorConfirmsTheDaysStillToConfirm() {
        LocalDate today = LocalDate.now();
        // The two sign-ins give 张三 a start time of 09:05 and a last time of 17:40.
        addSign("1001", today, "09:05");
        addSign("1001", today, "17:40");
        JsonObject absent = new JsonObject();
        // BASIC_ISO_DATE writes yyyyMMdd, so the id joins the user and the day, for example
        // 1002-20261201.
        absent.addProperty("id", "1002-" + today.format(DateTimeFormatter.BASIC_ISO_DATE));
        absent.addProperty("taskId", TASK);
        absent.addProperty("userId", "1002");
        absent.addProperty("date", today.toString());
        // Status 3 is shown as 缺勤 on 王五's row and leaves that row without a checkbox.
        absent.addProperty("status", "3");
        server.store.list("attendance").add(absent);

        CognizanceActivity a = cognizance();
        assertEquals(5, ((RecyclerView) view(a, R.id.signin_rv)).getAdapter().getItemCount());
        // One worker signed in (张三). Two rows are still to confirm, 张三 and 赵六, because 王五's day is
        // already confirmed.
        assertEquals("签到1人，待认定2人", text(((RecyclerView) view(a, R.id.signin_rv)).getChildAt(0), R.id.adapter_sign_title_numberinfo));
        assertEquals("未签到", text(row(a, "赵六"), R.id.adapter_sign_content_othertime_desp));
        assertEquals("09:05", text(row(a, "张三"), R.id.adapter_sign_content_starttime));
        assertEquals("17:40", text(row(a, "张三"), R.id.adapter_sign_content_lasttime));
        // a confirmed day has no box to tick
        assertEquals(View.GONE, row(a, "王五").findViewById(R.id.adapter_sign_content_cb).getVisibility());
        assertEquals("缺勤", text(row(a, "王五"), R.id.adapter_sign_content_state));

        // Select-all ticks only rows that have a checkbox, so the count reads 2.
        click(a, R.id.adapter_signin_footer_chk);
        assertEquals("(2)", text(a, R.id.adapter_signin_footer_chknum));
        click(a, R.id.adapter_signin_footer_commit);
        // choose(0) picks the first option of the choice shown after commit.
        choose(0);
        waitFor("the reload", () -> "全勤".equals(text(row(a, "张三"), R.id.adapter_sign_content_state)));
        assertEquals("全勤", text(row(a, "赵六"), R.id.adapter_sign_content_state));
        // 赵六 is user 1003. The commit stores status 1 for that day, which is shown as 全勤.
        assertEquals("1", stored("attendance", "userId", "1003").get("status").getAsString());
        assertEquals("(0)", text(a, R.id.adapter_signin_footer_chknum));
        // Leaving by the back button gives RESULT_OK after a confirmation.
        click(a, R.id.btn_left);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }

    @Test
    public void theRangeStartIsPickedOnTheCalendarAndMustNotPassTheEnd() {
        CognizanceActivity a = cognizance();
        click(a, R.id.signin_start);
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        // The calendar is started from the captured intent, so its result can be handed back to
        // that same request.
        SignInCalendarChioceActivity c = (SignInCalendarChioceActivity) start(pick);
        LocalDate today = LocalDate.now();
        assertEquals(today.getYear() + "年" + today.getMonthValue() + "月", text(c, R.id.signchoice_calendarCenter));
        View calendar = view(c, R.id.signchoice_calendar);
        // The 1st of the month sits in column getValue() % 7, which puts Sunday in column 0.
        // Example: the 1st is a Wednesday (3) and today is the 10th, so the cell is 9 + 3 = 12.
        int cell = today.getDayOfMonth() - 1 + today.withDayOfMonth(1).getDayOfWeek().getValue() % 7;
        // Touches the centre of the cell, one row below the top. Cell 12 gives x = 5.5/7 of the
        // width and y = 2.5/7 of the height.
        float x = (cell % 7 + 0.5f) * calendar.getWidth() / 7, y = (cell / 7 + 1.5f) * calendar.getHeight() / 7;
        long t = SystemClock.uptimeMillis();
        // A lone ACTION_UP is enough for the calendar to pick the day, as the result checked next
        // shows.
        calendar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        assertEquals(millis(today), shadowOf(c).getResultIntent().getLongExtra("date", 0));

        // Clearing the requests makes the next getIdentifiedList the one caused by this result.
        server.requests.clear();
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, shadowOf(c).getResultIntent());
        waitForRequest("Api/Task/getIdentifiedList");
        // The picked day is sent as starTime in seconds, the millis divided by 1000.
        assertEquals(String.valueOf(millis(today) / 1000), server.last("Api/Task/getIdentifiedList").get("starTime"));

        server.requests.clear();
        // Tomorrow lies past the range end, so the pick is refused with a toast.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("date", millis(today.plusDays(1))));
        assertEquals("起始时间不能大于结束时间", ShadowToast.getTextOfLatestToast());
        settle();
        // After settling, no request must have been sent for the refused start.
        assertEquals(0, server.requests.size());
    }
}

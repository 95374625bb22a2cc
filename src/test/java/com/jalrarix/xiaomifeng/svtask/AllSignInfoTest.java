/*
 * Checks the supervisor's sign-record screen, reached from the member list's menu, against records
 * the test puts into the server store. One test adds two spot-check records copied from an
 * existing one and has two workers sign in over HTTP. It then reads the five rows the list shows
 * and opens one child row's result screen. The other test adds twelve past days of sign-ins and
 * moves the range start back twenty days. It then pulls for more pages and checks the pageTime the
 * server receives each time.
 */
package com.jalrarix.xiaomifeng.svtask;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;
import com.jalrarix.xiaomifeng.R;
import com.jalrarix.xiaomifeng.activity.svtask.AllSignInfoActivity;
import com.jalrarix.xiaomifeng.activity.svtask.MemberListActivity;
import com.jalrarix.xiaomifeng.activity.usertask.SignInResultActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The task's sign records for a day range: the workers' own sign-ins and the spot checks, paged. */
public class AllSignInfoTest extends SvTaskTestCase {

    /**
     * A range with no records shows only the empty view, so the wait ends on either rows or that
     * view. settle() then lets pending updates finish before the caller asserts.
     */
    private AllSignInfoActivity records() {
        MemberListActivity members = members();
        click(members, R.id.image_right);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.pop_signinrecord).performClick();
        AllSignInfoActivity a = (AllSignInfoActivity) next(members);
        waitForRequest("ApiV2/Sign/getDSignRecord");
        waitFor("the records", () -> rows(a, R.id.allsignin_rv) > 0
                || a.findViewById(R.id.allsignin_empty).getVisibility() == View.VISIBLE);
        settle();
        return a;
    }

    /** The worker signs in on the task, as the worker's sign-in screen asks the server. */
    private void workerSignsIn(String userId) throws Exception {
        // Builds the query the worker's sign-in sends: type 1, fixed coordinates, a UTF-8
        // URL-encoded address, and two photo URLs joined by a comma and a space written as %20.
        String query = "s=/ApiV2/Sign/Sign&taskid=" + TASK + "&userId=" + userId + "&type=1&latitude=32.0419&longitude=118.7786"
                + "&address=" + URLEncoder.encode("中山路广场", "UTF-8") + "&pics=http://p/1.jpg,%20http://p/2.jpg";
        // Proxy.NO_PROXY sends the request straight to the local server's port.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/index.php?" + query)
                .openConnection(Proxy.NO_PROXY);
        // Reading the stream sends the request; it must answer 200, and try-with-resources closes
        // the stream.
        try (InputStream in = c.getInputStream()) {
            assertEquals(200, c.getResponseCode());
        }
    }

    /**
     * Reads the text of the given view in the list row at position, found through rowView from the
     * window's decor view.
     */
    private String at(Activity a, int position, int id) {
        return ((android.widget.TextView) rowView(a.getWindow().getDecorView(), R.id.allsignin_rv, position, id)).getText().toString();
    }

    @Test
    public void supervisorSeesTheWorkersSignInsAndASpotCheck() throws Exception {
        // a spot check started a minute ago for 王五 and 赵六; 王五 answers it, 张三 signs in on his own
        String started = LocalTime.now().minusMinutes(1).format(DateTimeFormatter.ofPattern("HH:mm"));
        // One spot check per user. deepCopy leaves record 5003 itself unchanged, and each id is
        // "600" plus the user id, so user 1002 gets 6001002.
        for (String userId : new String[]{"1002", "1003"}) {
            JsonObject check = server.store.find("signRecords", "id", "5003").deepCopy();
            check.addProperty("id", "600" + userId);
            check.addProperty("taskId", TASK);
            check.addProperty("userId", userId);
            check.addProperty("date", LocalDate.now().toString());
            check.addProperty("addtime", started);
            // masttime "10" is shown as the "10分钟内完成" tip checked on row 0.
            check.addProperty("masttime", "10");
            server.store.list("signRecords").add(check);
        }
        workerSignsIn("1002");
        workerSignsIn("1001");

        AllSignInfoActivity a = records();
        // Five rows, top down: the spot-check header, 王五 who answered it, 赵六 still unsigned, the
        // own-sign-in header, and 张三 with his address.
        assertEquals(5, rows(a, R.id.allsignin_rv));
        assertEquals("发起抽查签到", at(a, 0, R.id.allsigninfo_parent_type));
        assertEquals("10分钟内完成", at(a, 0, R.id.allsigninfo_parent_tip));
        assertEquals("王五", at(a, 1, R.id.allsigninfo_child_name));
        assertEquals("未签到", at(a, 2, R.id.allsigninfo_child_time));
        assertEquals("主动签到", at(a, 3, R.id.allsigninfo_parent_type));
        assertEquals("张三", at(a, 4, R.id.allsigninfo_child_name));
        assertEquals("中山路广场", at(a, 4, R.id.allsigninfo_child_address));

        // Row 1 is 王五's answer, so the result screen gets signId 6001002, the id built in the
        // loop, and signtype "2".
        clickRow(a, R.id.allsignin_rv, 1, R.id.allsigninfo_child_layout);
        Intent result = shadowOf(a).getNextStartedActivity();
        assertEquals(SignInResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("6001002", result.getStringExtra("signId"));
        assertEquals("2", result.getStringExtra("signtype"));
    }

    @Test
    public void aRangeIsReadPageByPageAfterTheLastDate() {
        AllSignInfoActivity a = records();
        // nothing today
        assertEquals(View.VISIBLE, a.findViewById(R.id.allsignin_empty).getVisibility());
        // Adds one sign-in per day for days 1 to 12 before today, all for user 1001.
        for (int d = 1; d <= 12; d++) {
            addSign("1001", LocalDate.now().minusDays(d), "09:00");
        }
        LocalDate from = LocalDate.now().minusDays(20);
        // The date extra is in milliseconds, the start of the day in epoch seconds times 1000.
        Intent pick = new Intent().putExtra("date", from.atStartOfDay(ZoneId.systemDefault()).toEpochSecond() * 1000);
        click(a, R.id.allsignin_start);
        // Answers the calendar request started by the start-date click with the picked date.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, pick);
        // Each day gives a header row and a sign row, so the first page's 20 rows cover the ten
        // most recent days.
        waitFor("the first page", () -> rows(a, R.id.allsignin_rv) == 20);
        assertEquals(View.GONE, a.findViewById(R.id.allsignin_empty).getVisibility());

        // Pulling up by 300 pixels asks for the next page. The request's pageTime is the start of
        // the last day already shown, day 10, in seconds.
        pull(a.getWindow().getDecorView(), R.id.allsignin_swipy, R.id.allsignin_rv, -300);
        // The second page adds the last two days: 12 days times 2 rows is 24.
        waitFor("the second page", () -> rows(a, R.id.allsignin_rv) == 24);
        long tenthDay = LocalDate.now().minusDays(10).atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
        assertEquals(String.valueOf(tenthDay), server.last("ApiV2/Sign/getDSignRecord").get("pageTime"));

        // This pull asks after day 12, where no records are left.
        pull(a.getWindow().getDecorView(), R.id.allsignin_swipy, R.id.allsignin_rv, -300);
        long twelfthDay = LocalDate.now().minusDays(12).atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
        // The row count does not change here, so the wait is keyed on the pageTime of the last
        // request.
        waitFor("the empty page", () -> String.valueOf(twelfthDay).equals(server.last("ApiV2/Sign/getDSignRecord").get("pageTime")));
        settle();
        // An empty page keeps the loaded rows, and the empty view stays hidden.
        assertEquals(24, rows(a, R.id.allsignin_rv));
        assertEquals(View.GONE, a.findViewById(R.id.allsignin_empty).getVisibility());
    }
}

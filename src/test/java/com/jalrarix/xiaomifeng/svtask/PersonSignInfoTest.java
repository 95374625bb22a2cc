/*
 * Checks one member's attendance screen as a member row opens it. It covers the header counts, the
 * list of days with each day's sign-ins unfolded beneath it, folding and unfolding a day, and
 * confirming today through the choice dialog, which rewrites the stored attendance status.
 */
package com.jalrarix.xiaomifeng.svtask;

import android.content.Intent;
import android.widget.ListView;

import com.jalrarix.xiaomifeng.R;
import com.jalrarix.xiaomifeng.activity.svtask.PersonSignInfoActivity;

import org.junit.Test;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import static org.junit.Assert.assertEquals;

/** One member's days on the task: a day opens to its sign-ins; an unconfirmed day is confirmed. */
public class PersonSignInfoTest extends SvTaskTestCase {

    @Test
    public void supervisorOpensAMembersDaysAndConfirmsOne() {
        // as a member row opens it
        PersonSignInfoActivity a = (PersonSignInfoActivity) start(new Intent(context(), PersonSignInfoActivity.class)
                .putExtra("task_id", TASK).putExtra("participant_id", "1001"));
        waitFor("the days", () -> !text(a, R.id.personsigninfo_name).isEmpty());
        assertEquals("13800000001", text(a, R.id.personsigninfo_phone));
        // 1001 has one signed day and two unconfirmed days: the signed day itself and today, which
        // has no sign-in yet.
        assertEquals("签到1天，已认定0天，未认定2天", text(a, R.id.personsigninfo_count));
        ListView list = view(a, R.id.personsigninfo_lv);
        // today (no sign-in yet), then 2020-06-01 open on its sign in and sign out
        assertEquals(4, list.getCount());
        assertEquals(LocalDate.now().toString(), text(list.getChildAt(0), R.id.adapter_personsigninfo_day));
        assertEquals("未认定", text(list.getChildAt(0), R.id.adapter_personsigninfo_state_text));
        assertEquals("签退", text(list.getChildAt(3), R.id.adapter_personsigninfo_name));
        assertEquals("17:35", text(list.getChildAt(3), R.id.adapter_personsigninfo_time));

        // Row 1 is the signed day; tapping it folds away its two sign rows (4 to 2), and a second
        // tap brings them back.
        list.getChildAt(1).findViewById(R.id.adapter_personsigninfo_layout).performClick();
        idle();
        assertEquals(2, list.getCount());
        list.getChildAt(1).findViewById(R.id.adapter_personsigninfo_layout).performClick();
        idle();
        assertEquals(4, list.getCount());

        list.getChildAt(0).findViewById(R.id.adapter_personsigninfo_state_text).performClick();
        idle();
        // Item 1 of the choice dialog is stored as status 2 and shown as 半  勤; the count line then
        // moves one day from unconfirmed to confirmed.
        choose(1);
        waitFor("the reload", () -> text(a, R.id.personsigninfo_count).equals("签到1天，已认定1天，未认定1天"));
        assertEquals("半  勤", text(list.getChildAt(0), R.id.adapter_personsigninfo_state_text));
        // An attendance id joins the member id and the day written as yyyyMMdd, for example
        // 1001-20200601 for the signed day.
        String id = "1001-" + LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE);
        assertEquals("2", stored("attendance", "id", id).get("status").getAsString());
    }
}

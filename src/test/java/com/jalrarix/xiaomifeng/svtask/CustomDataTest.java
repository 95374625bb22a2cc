/*
 * Checks the task detail's customer list against customer records the test adds to the server
 * store. lead writes one record with a fixed gender and date. customers adds two leads, with
 * beeislook 1 and 0, opens the list from the task detail and waits for the title count of 2. The
 * second test also stores a status-1 attendance day whose id joins user 1001 and the leads' date.
 * That lets the first customer's visit be confirmed.
 */
package com.jalrarix.xiaomifeng.svtask;

import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.jalrarix.xiaomifeng.R;
import com.jalrarix.xiaomifeng.activity.svtask.CustomDataListActivity;
import com.jalrarix.xiaomifeng.activity.svtask.TaskDetailActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** The customers the task's workers brought, opened from the task detail. */
public class CustomDataTest extends SvTaskTestCase {

    private void lead(String userId, String name, String phone, String look) {
        JsonObject c = new JsonObject();
        for (String[] kv : new String[][]{{"taskId", TASK}, {"userId", userId}, {"name", name}, {"gender", "1"},
                {"phone", phone}, {"beeislook", look}, {"date", "2026-12-01"}}) {
            // Each pair becomes a string property of the record.
            c.addProperty(kv[0], kv[1]);
        }
        server.store.list("customerData").add(c);
    }

    private CustomDataListActivity customers() {
        lead("1001", "王女士", "13912345678", "1");
        lead("1002", "李先生", "13987654321", "0");
        TaskDetailActivity detail = taskDetail();
        click(detail, R.id.bt_collect_customer);
        CustomDataListActivity a = (CustomDataListActivity) next(detail);
        waitForRequest("Api/Task/clientList");
        // The title shows the count, so it reads 2 once both leads are loaded.
        waitFor("the list", () -> text(a, R.id.tv_center).equals("客户数据(2)"));
        return a;
    }

    @Test
    public void supervisorSeesTheCustomersTheWorkersBrought() {
        CustomDataListActivity a = customers();
        ListView list = view(a, R.id.customdata_lv);
        assertEquals("王女士", text(list.getChildAt(0), R.id.adapter_cus_name));
        // beeislook 1 is shown as 带看 and 0 as 留电, as the second row shows.
        assertEquals("带看", text(list.getChildAt(0), R.id.adapter_cus_state));
        // The worker's name comes from user 1001, shown as 张三.
        assertEquals("张三", text(list.getChildAt(0), R.id.adapter_cus_beename));
        assertEquals("13987654321", text(list.getChildAt(1), R.id.adapter_cus_phone));
        assertEquals("留电", text(list.getChildAt(1), R.id.adapter_cus_state));
    }

    @Test
    public void aVisitIsConfirmedOnceTheWorkersDayIs() {
        JsonObject day = new JsonObject();
        // The id joins user 1001 and the leads' date as yyyyMMdd, with status 1.
        for (String[] kv : new String[][]{{"id", "1001-20261201"}, {"taskId", TASK}, {"status", "1"}}) {
            day.addProperty(kv[0], kv[1]);
        }
        server.store.list("attendance").add(day);
        CustomDataListActivity a = customers();
        ListView list = view(a, R.id.customdata_lv);
        View confirm = list.getChildAt(0).findViewById(R.id.adapter_cus_openstate);
        assertEquals(View.VISIBLE, confirm.getVisibility());
        // Only the first lead, the 带看 one whose worker's day is stored, shows the confirm button;
        // the second row hides it as INVISIBLE.
        assertEquals(View.INVISIBLE, list.getChildAt(1).findViewById(R.id.adapter_cus_openstate).getVisibility());
        confirm.performClick();
        // The review panel is added to the view tree only after the confirm click, so the wait
        // checks that it exists.
        waitFor("the review panel", () -> a.findViewById(R.id.view_customdatalist_ok) != null);
        click(a, R.id.view_customdatalist_ok);
        dialogShowing(a, R.id.toast_text_content, "审核成功");
        waitFor("the reviewed visit", () -> text(list.getChildAt(0), R.id.adapter_cus_state).equals("带看有效"));
        // The review stores islook as 1 on 王女士's record.
        assertEquals("1", stored("customerData", "name", "王女士").get("islook").getAsString());
    }
}

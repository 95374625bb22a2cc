package com.jalrarix.xiaomifeng.svtask;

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
            c.addProperty(kv[0], kv[1]);
        }
        server.store.list("customerData").add(c);
    }

    @Test
    public void supervisorSeesTheCustomersTheWorkersBrought() {
        lead("1001", "王女士", "13912345678", "1");
        lead("1002", "李先生", "13987654321", "0");
        TaskDetailActivity detail = taskDetail();
        click(detail, R.id.bt_collect_customer);
        CustomDataListActivity a = (CustomDataListActivity) next(detail);
        waitForRequest("Api/Task/clientList");
        waitFor("the list", () -> text(a, R.id.tv_center).equals("客户数据(2)"));
        ListView list = view(a, R.id.customdata_lv);
        assertEquals("王女士", text(list.getChildAt(0), R.id.adapter_cus_name));
        assertEquals("带看", text(list.getChildAt(0), R.id.adapter_cus_state));
        assertEquals("张三", text(list.getChildAt(0), R.id.adapter_cus_beename));
        assertEquals("13987654321", text(list.getChildAt(1), R.id.adapter_cus_phone));
        assertEquals("留电", text(list.getChildAt(1), R.id.adapter_cus_state));
    }
}

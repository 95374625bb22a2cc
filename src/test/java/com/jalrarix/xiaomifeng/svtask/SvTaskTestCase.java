package com.jalrarix.xiaomifeng.svtask;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jalrarix.xiaomifeng.R;
import com.jalrarix.xiaomifeng.activity.svtask.MemberListActivity;
import com.jalrarix.xiaomifeng.activity.svtask.TaskDetailActivity;
import com.jalrarix.xiaomifeng.app.AppProfile;
import com.jalrarix.xiaomifeng.usertask.UserTaskTestCase;

import org.junit.Before;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.LocalDate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The supervisor's task screens, the stand-in's supervisor saved as the user. Task 101 (under way,
 * run every day) has, besides its seeded worker 1001 at its first place, worker 1002 at its second
 * place and worker 1003 at none; worker 1004 holds no task.
 */
@Config(qualifiers = "w360dp-h800dp")
public abstract class SvTaskTestCase extends UserTaskTestCase {
    protected static final String SUPERVISOR = "2001";
    protected static final String TASK = "101";

    @Override
    @Before
    public void worker() {
        addWorker("1002", "王五", "13800000002", 12, 1);
        addWorker("1003", "赵六", "13800000003", 11, -1);
        addWorker("1004", "钱七", "13800000004", 0, 0);
        saveWorker(SUPERVISOR);
        AppProfile.isAppOpen = true;
    }

    /** A worker account; with a company, a member of the task at the place index. */
    protected void addWorker(String userId, String name, String phone, int companyId, int location) {
        JsonObject user = server.store.find("users", "userId", "1001").deepCopy();
        user.addProperty("userId", userId);
        user.addProperty("userName", name);
        user.addProperty("phone", phone);
        server.store.list("users").add(user);
        if (companyId > 0) {
            JsonObject m = server.store.list("taskMembers").get(0).getAsJsonObject().deepCopy();
            m.addProperty("userId", userId);
            m.addProperty("companyId", companyId);
            m.addProperty("location", location);
            server.store.list("taskMembers").add(m);
        }
    }

    /** A sign record of the worker's own on the task (signed at the time on the day). */
    protected JsonObject addSign(String userId, LocalDate day, String time) {
        JsonObject record = server.store.find("signRecords", "id", "5001").deepCopy();
        record.addProperty("id", String.valueOf(server.store.nextId("signRecords", "id")));
        record.addProperty("userId", userId);
        record.addProperty("date", day.toString());
        record.addProperty("addtime", time);
        record.addProperty("overtime", time);
        server.store.list("signRecords").add(record);
        return record;
    }

    /** The task detail as the supervisor's lists open it (int extra "taskid"), loaded. */
    protected TaskDetailActivity taskDetail() {
        Bundle bundle = new Bundle();
        bundle.putInt("taskid", Integer.parseInt(TASK));
        TaskDetailActivity a = (TaskDetailActivity) start(new Intent(context(), TaskDetailActivity.class).putExtras(bundle));
        waitFor("the detail", () -> !text(a, R.id.svtask_title).isEmpty());
        settle();
        return a;
    }

    /** The task detail that the last {@link #members()} was opened from. */
    protected TaskDetailActivity openedFrom;

    /** The member list, opened from the task detail's right button, loaded. */
    protected MemberListActivity members() {
        TaskDetailActivity detail = openedFrom = taskDetail();
        click(detail, R.id.btn_right);
        MemberListActivity a = (MemberListActivity) next(detail);
        waitForRequest("Api/Task/apisList");
        waitFor("the members", () -> ((ListView) view(a, R.id.memberlist_lv)).getChildCount() > 0);
        settle();
        return a;
    }

    /** The member row of the list showing the name. */
    protected View memberRow(MemberListActivity a, String name) {
        ListView list = view(a, R.id.memberlist_lv);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            View nameView = row.findViewById(R.id.adapter_memberlist_child_name);
            if (nameView != null && text(row, R.id.adapter_memberlist_child_name).equals(name)) {
                return row;
            }
        }
        throw new AssertionError("no row of " + name);
    }

    /** Picks the item of the shown choice dialog (CustomDialogUtil) and presses its button. */
    protected void choose(int item, int button) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ListView list = find(dialog.getWindow().getDecorView(), ListView.class);
        list.performItemClick(list.getChildAt(item), item, item);
        dialog.getButton(button).performClick();
        idle();
    }

    protected void choose(int item) {
        choose(item, DialogInterface.BUTTON_POSITIVE);
    }

    @SuppressWarnings("unchecked")
    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return (T) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The store records of the key that have all the field values (field, value, ...). */
    protected JsonArray all(String key, String... fieldValues) {
        JsonArray out = new JsonArray();
        for (int i = 0; i < server.store.list(key).size(); i++) {
            JsonObject o = server.store.list(key).get(i).getAsJsonObject();
            boolean match = true;
            for (int f = 0; f < fieldValues.length; f += 2) {
                match &= o.has(fieldValues[f]) && o.get(fieldValues[f]).getAsString().equals(fieldValues[f + 1]);
            }
            if (match) {
                out.add(o);
            }
        }
        return out;
    }

    /** Waits until no loading dialog is up on the screen. */
    protected void noDialog(FragmentActivity a) {
        waitFor("the dialog to go", () -> {
            Fragment d = a.getSupportFragmentManager().findFragmentByTag("loadingFragment");
            return d == null || !d.isAdded();
        });
    }

    protected void assertShown(Activity a, int id) {
        assertTrue(a.findViewById(id).isShown());
    }
}

/*
 * Follows a worker from the home's invite list into a task's detail. The worker claims the task
 * for the first company and confirms it in a dialog. The test then returns to the home and checks
 * that the task has left the invites and appears under not-started tasks. Each step waits on the
 * server's store or on the detail container's fragments, because the claim and the reloads finish
 * asynchronously.
 */
package com.jalrarix.xiaomifeng.main;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrarix.xiaomifeng.R;
import com.jalrarix.xiaomifeng.activity.main.BeeMainActivity;
import com.jalrarix.xiaomifeng.activity.usertask.TaskDetailContainerActivity;
import com.jalrarix.xiaomifeng.fragment.usertask.TaskDetail_Invite_Fragment;
import com.jalrarix.xiaomifeng.fragment.usertask.TaskDetail_Ongoing_Fragment;
import com.jalrarix.xiaomifeng.view.MyLoadingDialog;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** From the start: a worker sees the invites, claims one and finds it under my tasks. */
public class BeeMainFlowTest extends BeeMainTestCase {

    /**
     * Returns whichever of the two detail fragments the container holds at this moment, or null.
     * After a claim the container replaces the invite fragment with the ongoing one, so callers
     * poll this method.
     */
    private Fragment detailFragment(FragmentActivity detail) {
        for (Fragment f : detail.getSupportFragmentManager().getFragments()) {
            if (f instanceof TaskDetail_Invite_Fragment || f instanceof TaskDetail_Ongoing_Fragment) {
                return f;
            }
        }
        return null;
    }

    /** Clicks the positive button of the loading dialog that the detail shows. */
    private void confirm(FragmentActivity detail) {
        // The positive button exists only once the dialog fragment's view has been created and
        // shown. Polling for it keeps the click from coming too early.
        waitFor("the claim to be asked", () -> {
            Fragment d = detail.getSupportFragmentManager().findFragmentByTag("loadingFragment");
            return d != null && d.getView() != null && d.getView().findViewById(R.id.positiveButton).isShown();
        });
        ((MyLoadingDialog) detail.getSupportFragmentManager().findFragmentByTag("loadingFragment"))
                .getView().findViewById(R.id.positiveButton).performClick();
        idle();
    }

    @Test
    public void workerClaimsAnInviteAndFindsItUnderMyTasks() {
        BeeMainActivity home = home();
        // Four open invites to begin with; after the claim the same list must reload to three.
        assertEquals(4, rows(home, R.id.invitetask_rv));
        clickRow(home, R.id.invitetask_rv, 0, R.id.adapter_invitetask_layout);
        waitForRequest("Api/Task/beeTaskDetail");
        waitFor("the detail", () -> org.robolectric.Shadows.shadowOf(home).peekNextStartedActivity() != null);
        Activity detail = next(home);
        assertTrue(detail instanceof TaskDetailContainerActivity);
        waitFor("the invite detail", () -> detailFragment((FragmentActivity) detail) instanceof TaskDetail_Invite_Fragment);

        LinearLayout companies = (LinearLayout) detailFragment((FragmentActivity) detail).getView()
                .findViewById(R.id.taskdetail_invite_comps);
        // Each child of the companies layout is one company offering the task. The first company's
        // get-task button starts the claim.
        companies.getChildAt(0).findViewById(R.id.view_task_mechanism_gettask).performClick();
        idle();
        confirm((FragmentActivity) detail);
        // The claim is recorded as a taskMembers entry for task 102.
        waitFor("the claim", () -> server.store.find("taskMembers", "taskId", "102") != null);
        waitFor("the taken detail", () -> detailFragment((FragmentActivity) detail) instanceof TaskDetail_Ongoing_Fragment);

        // Back home: the invites no longer hold it; my tasks (not started) do.
        tab(home, R.id.bee_main_tab_mytask);
        // Returning to the invites tab after showing another tab reloads the list from page 1.
        // That reload is what drops the claimed task.
        tab(home, R.id.bee_main_tab_invite);
        waitFor("the invites reloaded", () -> rows(home, R.id.invitetask_rv) == 3);
        tab(home, R.id.bee_main_tab_mytask);
        click(home, R.id.mytask_notstart);
        // Child fragment "one" is the not-started list. It holds the claimed task on top of the
        // one the worker already had, so it shows two rows.
        View notStarted = fragment(home, "mytask").getChildFragmentManager().findFragmentByTag("one").getView();
        waitFor("the not-started list", () -> rows(notStarted, R.id.mytaskitem_rv) == 2);
        assertEquals("大行宫商场促销",
                ((TextView) rowView(notStarted, R.id.mytaskitem_rv, 0, R.id.adapter_mytask_title)).getText().toString());
    }
}

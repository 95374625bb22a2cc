/*
 * Exercises the supervisor's message screen, opened from the home's user tab, against the seeded
 * messages. Received are 9001 and 9002 (unread) and 9003 (read); sent are 9004 and 9005.
 * messages() stores the home in a field so badge() can read the unread count shown there, while
 * list() finds each list through its fragment tag, receive or send. Reading, swipe deletion and
 * clearing are driven through the views. Each result is checked both in the server store, through
 * isread and find, and in the list counts and the badge.
 */
package com.jalrarix.xiaomifeng.main;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrarix.xiaomifeng.R;
import com.jalrarix.xiaomifeng.activity.main.SVMainActivity;
import com.jalrarix.xiaomifeng.activity.svtask.TaskDetailActivity;

import org.junit.Test;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The supervisor's messages: received and sent lists, read, swipe delete, clear, the unread count. */
public class SVMainMessageTest extends SVMainTestCase {

    /**
     * Set by messages(); badge() and the unReadNum assert read this home, so messages() must run
     * before them.
     */
    private SVMainActivity home;

    /** The messages screen, opened from the home's user tab, its received list loaded. */
    private Activity messages() {
        home = svHome();
        svTab(home, R.id.sv_tab_user);
        inTab(home, "tab3", R.id.user_message).performClick();
        Activity messages = next(home);
        // Three received rows (9001 to 9003) mark the load as done; settle then lays the list out
        // so it has child views to touch and click.
        waitFor("the received list", () -> list(messages, "receive").getCount() == 3);
        settle();
        return messages;
    }

    private ListView list(Activity messages, String tag) {
        return (ListView) ((FragmentActivity) messages).getSupportFragmentManager().findFragmentByTag(tag)
                .getView().findViewById(R.id.message_swipemenu);
    }

    private String isread(String id) {
        // The server's isread flag for a message, which is "1" once the message has been read.
        return server.store.find("superMessages", "id", id).get("isread").getAsString();
    }

    private String badge() {
        return ((TextView) inTab(home, "tab3", R.id.user_messagenum)).getText().toString();
    }

    /** A finger drawn to the left over the row, then a tap on the row's 删除. */
    private void swipeDelete(ListView list, int position) {
        View row = list.getChildAt(position);
        long t = SystemClock.uptimeMillis();
        // The gesture starts mid-row at 80% of the list's width.
        float y = row.getTop() + row.getHeight() / 2f;
        float x = list.getWidth() * 0.8f;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++) {
            // It then moves left 40 px every 30 ms for five steps, 200 px in all, which matches
            // the up event at x - 200.
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 30, MotionEvent.ACTION_MOVE, x - i * 40, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x - 200, y, 0));
        idle();
        ArrayList<View> found = new ArrayList<>();
        row.findViewsWithText(found, "删除", View.FIND_VIEWS_WITH_TEXT);
        // found.get(0) throws if the swipe left no view with that text in the row.
        found.get(0).performClick();
        waitForRequest("ApiV2/Msg/updateSuperMsg");
        // After the delete request, 600 ms of idle time lets delayed work run before settle.
        idleFor(600);
        settle();
    }

    @Test
    public void readDeleteAndClearMessages() {
        Activity messages = messages();
        // A tap reads the message and opens its task.
        ListView received = list(messages, "receive");
        // Row 0 is message 9001; clicking it opens its task 101 and marks it read on the server.
        received.performItemClick(received.getChildAt(0), 0, 0);
        Intent task = shadowOf(messages).getNextStartedActivity();
        assertEquals(TaskDetailActivity.class.getName(), task.getComponent().getClassName());
        assertEquals(101, task.getIntExtra("taskid", 0));
        waitFor("the read", () -> isread("9001").equals("1"));
        // Unread was 2 (9001 and 9002); reading 9001 leaves 1.
        assertEquals("1", badge());
        // A left swipe deletes one; clear deletes all of that kind.
        swipeDelete(received, 1);
        waitFor("the delete", () -> server.store.find("superMessages", "id", "9002") == null);
        assertEquals(2, received.getCount());
        assertEquals("0", badge());
        click(messages, R.id.svmessage_send);
        // Switching to the sent tab loads its two messages, 9004 and 9005.
        waitFor("the sent list", () -> list(messages, "send").getCount() == 2);
        settle();
        click(messages, R.id.btn_right);
        // btn_right asks to clear the list shown, through a confirm dialog tagged clearFragment.
        DialogFragment confirm = (DialogFragment) ((FragmentActivity) messages).getSupportFragmentManager().findFragmentByTag("clearFragment");
        confirm.getDialog().findViewById(R.id.positiveButton).performClick();
        waitFor("the clear", () -> server.store.find("superMessages", "id", "9004") == null);
        settle();
        assertEquals(0, list(messages, "send").getCount());
        // Clearing the sent list removes only sent messages, so the received 9003 remains.
        assertNotNull(server.store.find("superMessages", "id", "9003"));
    }

    @Test
    public void unreadCountGoesDownOnReadAndToZeroOnClear() {
        Activity messages = messages();
        ListView received = list(messages, "receive");
        // Two received messages are unread, so the badge starts at 2.
        assertEquals("2", badge());
        // 9003 (the third row) was read before: no change.
        received.performItemClick(received.getChildAt(2), 2, 2);
        assertEquals("2", badge());
        // Row 1 is 9002, which is unread, so reading it takes the badge from 2 to 1.
        received.performItemClick(received.getChildAt(1), 1, 1);
        assertEquals("1", badge());
        click(messages, R.id.btn_right);
        DialogFragment confirm = (DialogFragment) ((FragmentActivity) messages).getSupportFragmentManager().findFragmentByTag("clearFragment");
        confirm.getDialog().findViewById(R.id.positiveButton).performClick();
        settle();
        // Clearing the received list sets the home's unReadNum to 0, hides the badge and shows the
        // list's no-data view.
        assertEquals(0, home.unReadNum);
        assertEquals(View.INVISIBLE, ((View) inTab(home, "tab3", R.id.user_messagenum)).getVisibility());
        assertEquals(View.VISIBLE, ((View) ((FragmentActivity) messages).getSupportFragmentManager()
                .findFragmentByTag("receive").getView().findViewById(R.id.message_nodata)).getVisibility());
        waitFor("the clear", () -> server.store.find("superMessages", "type", "2") == null);
    }

    @Test
    public void swipeDeleteOfAReadMessageKeepsTheCount() {
        Activity messages = messages();
        ListView received = list(messages, "receive");
        // Row 2 is 9003, already read, so the list drops to 2 rows while the badge stays at 2.
        swipeDelete(received, 2);
        waitFor("the delete", () -> server.store.find("superMessages", "id", "9003") == null);
        assertEquals(2, received.getCount());
        assertEquals("2", badge());
    }
}

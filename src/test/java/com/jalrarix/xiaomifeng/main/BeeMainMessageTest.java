/*
 * Covers the messages tab: listing, reading, clearing, paging and the unread badge on the tab. A
 * message's kind decides what a tap opens, either the sign-in screen after the sign check or the
 * task's detail. Only unread messages trigger a readMessage request. Clearing removes only the
 * worker's own messages from the server's store. A MessageModel posted on EventBus reloads both
 * the list and the badge.
 */
package com.jalrarix.xiaomifeng.main;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jalrarix.xiaomifeng.R;
import com.jalrarix.xiaomifeng.activity.main.BeeMainActivity;
import com.jalrarix.xiaomifeng.activity.usertask.TaskSignInActivity;
import com.jalrarix.xiaomifeng.model.MessageModel;

import org.junit.Test;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The messages tab: list, read, clear, paging, and the unread badge on the tab. */
public class BeeMainMessageTest extends BeeMainTestCase {

    private JsonObject message(String mid) {
        return server.store.find("messages", "mid", mid);
    }

    private int storedFor(String userId) {
        // Counts the stored messages that belong to the user by scanning the whole messages list.
        int n = 0;
        for (JsonElement e : server.store.list("messages")) {
            n += e.getAsJsonObject().get("userId").getAsString().equals(userId) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void workerReadsAndClearsMessagesWithTheBadgeFollowing() {
        BeeMainActivity home = home();
        // The worker has three messages and one of them (mid 3) is already read, so the badge
        // starts at 2.
        assertEquals("2", text(home, R.id.bee_main_message_num));

        tab(home, R.id.bee_main_tab_message);
        assertEquals(3, rows(home, R.id.message_rv));
        // Newest first: the sign reminder (mid 2) opens sign-in after the check.
        clickRow(home, R.id.message_rv, 0, R.id.message_layout);
        waitForRequest("ApiV2/Sign/checkSign");
        waitForRequest("Api/Task/readMessage");
        assertEquals("2", server.last("Api/Task/readMessage").get("messageId"));
        waitFor("the sign-in screen", () -> shadowOf(home).peekNextStartedActivity() != null);
        Intent signIn = shadowOf(home).getNextStartedActivity();
        assertEquals(TaskSignInActivity.class.getName(), signIn.getComponent().getClassName());
        assertEquals("101", signIn.getStringExtra("task_id"));
        assertEquals("32.0420", signIn.getStringExtra("task_latitude"));
        assertEquals("118.7788", signIn.getStringExtra("task_longitude"));
        // The badge has already dropped to 1 before the server's record is checked below.
        assertEquals("1", text(home, R.id.bee_main_message_num));
        waitFor("the message read", () -> "1".equals(message("2").get("isread").getAsString()));
        // The read row loses its new-message marker.
        assertEquals(View.GONE, rowView(home.getWindow().getDecorView(), R.id.message_rv, 0, R.id.message_new).getVisibility());
        // Task news (mid 3, read already) opens the task's detail and is not read again.
        server.requests.clear();
        clickRow(home, R.id.message_rv, 2, R.id.message_layout);
        waitFor("the detail", () -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals("103", shadowOf(home).getNextStartedActivity().getStringExtra("taskId"));
        settle();
        // No readMessage request was sent, because mid 3 was already read.
        assertEquals(null, server.last("Api/Task/readMessage"));

        // The messages tab and other tabs reuse ids such as btn_right, so the button is looked up
        // inside the message fragment's view.
        inTab(home, "message", R.id.btn_right).performClick();
        waitForRequest("Api/Task/clearMessage");
        waitFor("the messages cleared", () -> storedFor(WORKER) == 0);
        assertEquals(0, rows(home, R.id.message_rv));
        assertEquals(View.GONE, home.findViewById(R.id.bee_main_message_num).getVisibility());
        assertEquals(View.VISIBLE, inTab(home, "message", R.id.empty_layout).getVisibility());
        // Another user's messages stay.
        assertEquals(1, storedFor("2001"));
    }

    @Test
    public void messagesPageByTwentyAndReloadWhenShownAgain() {
        // Twenty-two copies of mid 3, with ids 100 to 121 and dates from 2026-11-10 to 2026-11-31,
        // bring the worker to 25 messages. Page 1 shows 20 and page 2 adds the last 5.
        for (int i = 0; i < 22; i++) {
            JsonObject m = message("3").deepCopy();
            m.addProperty("mid", String.valueOf(100 + i));
            m.addProperty("pushdate", "2026-11-" + (10 + i));
            server.store.list("messages").add(m);
        }
        BeeMainActivity home = home();
        tab(home, R.id.bee_main_tab_message);
        assertEquals(20, rows(home, R.id.message_rv));
        pull(home.getWindow().getDecorView(), R.id.message_swipy, R.id.message_rv, -300);
        assertEquals("2", server.last("Api/Task/getMessageList").get("page"));
        assertEquals(25, rows(home, R.id.message_rv));

        // After mid 1 is marked read on the server, showing the tab again reloads page 1. That
        // reload resets the list to 20 rows.
        message("1").addProperty("isread", "1");
        tab(home, R.id.bee_main_tab_user);
        tab(home, R.id.bee_main_tab_message);
        assertEquals("1", server.last("Api/Task/getMessageList").get("page"));
        assertEquals(20, rows(home, R.id.message_rv));

        // A new message arrives (the push receiver posts MessageModel): the list and the badge reload.
        JsonObject fresh = message("2").deepCopy();
        fresh.addProperty("mid", "200");
        fresh.addProperty("pushdate", "2026-12-16");
        server.store.list("messages").add(fresh);
        EventBus.getDefault().post(new MessageModel());
        waitFor("the badge", () -> "2".equals(text(home, R.id.bee_main_message_num)));
        settle();
        // The new message has the latest date, so it sorts to row 0.
        assertEquals("2026-12-16", ((TextView) rowView(home.getWindow().getDecorView(), R.id.message_rv, 0,
                R.id.message_day)).getText().toString());
    }
}

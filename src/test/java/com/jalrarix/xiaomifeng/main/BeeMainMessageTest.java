package com.jalrarix.xiaomifeng.main;

import android.view.View;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jalrarix.xiaomifeng.R;
import com.jalrarix.xiaomifeng.activity.main.BeeMainActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** The messages tab: list, read, clear, paging, and the unread badge on the tab. */
public class BeeMainMessageTest extends BeeMainTestCase {

    private JsonObject message(String mid) {
        return server.store.find("messages", "mid", mid);
    }

    private int storedFor(String userId) {
        int n = 0;
        for (JsonElement e : server.store.list("messages")) {
            n += e.getAsJsonObject().get("userId").getAsString().equals(userId) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void workerReadsAndClearsMessagesWithTheBadgeFollowing() {
        BeeMainActivity home = home();
        assertEquals("2", text(home, R.id.bee_main_message_num));

        tab(home, R.id.bee_main_tab_message);
        assertEquals(3, rows(home, R.id.message_rv));
        // Newest first: the sign reminder (mid 2), then the invite (mid 1).
        clickRow(home, R.id.message_rv, 1, R.id.message_layout);
        waitForRequest("Api/Task/readMessage");
        assertEquals("1", server.last("Api/Task/readMessage").get("messageId"));
        waitFor("the message read", () -> "1".equals(message("1").get("isread").getAsString()));
        assertEquals("1", text(home, R.id.bee_main_message_num));
        assertEquals("102", server.last("Api/Task/beeTaskDetail").get("taskId"));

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

        message("1").addProperty("isread", "1");
        tab(home, R.id.bee_main_tab_user);
        tab(home, R.id.bee_main_tab_message);
        assertEquals("1", server.last("Api/Task/getMessageList").get("page"));
        assertEquals(20, rows(home, R.id.message_rv));
    }
}

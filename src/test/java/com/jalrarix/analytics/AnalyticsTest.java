/*
 * Tests the analytics library end to end, from app actions and AnalyticsAgent calls to the JSON
 * posts that the test server keeps under "analyticsPosts". Events go to the session daemon in
 * AnalyticsThread. endSession drains that daemon's looper and moves the clock past the session
 * timeout, so the remaining events are posted and the daemon is replaced. waitForPost then polls
 * the store, and events checks each event's session before flattening the names. The @After step
 * quits the daemon and zeroes the network time, so every test starts on the device clock.
 */
package com.jalrarix.analytics;

import android.support.v4.app.FragmentActivity;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jalrarix.analytics.pojo.CustomEvent;
import com.jalrarix.analytics.utils.SntpClient;
import com.jalrarix.analytics.utils.SntpUtils;
import com.jalrarix.xiaomifeng.R;
import com.jalrarix.xiaomifeng.activity.main.BeeMainActivity;
import com.jalrarix.xiaomifeng.fragment.BaseFragment;
import com.jalrarix.xiaomifeng.fragment.message.MessageFragment;
import com.jalrarix.xiaomifeng.fragment.user.UserFragment;
import com.jalrarix.xiaomifeng.fragment.usertask.InviteTaskFragment;
import com.jalrarix.xiaomifeng.fragment.usertask.MyTaskFragment;
import com.jalrarix.xiaomifeng.main.BeeMainTestCase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import androidx.test.platform.app.InstrumentationRegistry;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import stub.server.AnalyticsProxy;
import stub.server.LibraryApi;
import stub.server.NtpAnswer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sessions and page events posted over HTTPS to the stand-in analytics server. */
public class AnalyticsTest extends BeeMainTestCase {
    /**
     * One second past SESSION_TIMEOUT, so that idleFor(IDLE) goes beyond the timeout rather than
     * stopping exactly on it.
     */
    private static final long IDLE = AnalyticsConfig.SESSION_TIMEOUT + 1000;

    /**
     * JUnit runs the base class's startServer first, so at this point the proxy is installed a
     * second time against the same server.
     */
    @Before
    public void analyticsServer() throws Exception {
        AnalyticsProxy.install(server);
    }

    /** The process ends with the test: its analytics thread and the network time it took go too. */
    @After
    public void endProcess() {
        if (AnalyticsThread.mSessionDaemon != null) {
            AnalyticsThread.mSessionDaemon.quit();
        }
        // The SntpTime returned here is changed in place; clearing sntp and offset drops the time
        // taken from an NTP server, so the next test's events use System.currentTimeMillis again.
        SntpUtils.SntpTime time = SntpUtils.getTimeMillisFromSNTP();
        time.sntp = 0;
        time.offset = 0;
    }

    /** The analytics thread works off what it has, then stays idle until its session times out. */
    private void endSession() {
        // The thread is captured before idling, so the wait below can tell when mSessionDaemon has
        // been replaced or cleared.
        AnalyticsThread thread = AnalyticsThread.mSessionDaemon;
        // Events already queued on the daemon are handled before the clock moves; otherwise they
        // could land in a later session.
        shadowOf(thread.getLooper()).idle();
        idleFor(IDLE);
        // This is an identity check, so either a new daemon or null ends the wait.
        waitFor("the session end", () -> AnalyticsThread.mSessionDaemon != thread);
    }

    private JsonArray posts() {
        return server.store.list("analyticsPosts");
    }

    /**
     * n is 1-based: waitForPost(3) waits for at least three stored posts and returns
     * posts().get(2).
     */
    private JsonObject waitForPost(int n) {
        waitFor("analytics post " + n, () -> posts().size() >= n);
        return posts().get(n - 1).getAsJsonObject();
    }

    /** Each posted event's name (custom events) or page (page events). */
    private static List<String> events(JsonObject post) {
        List<String> names = new ArrayList<>();
        for (JsonElement e : post.getAsJsonArray("params")) {
            JsonObject event = e.getAsJsonObject();
            // Every event must carry its post's uuid as its sessionId, or the test fails here.
            assertEquals(post.get("uuid").getAsString(), event.get("sessionId").getAsString());
            // Custom events have an eventName, and page events fall back to their pageId.
            names.add(event.has("eventName") ? event.get("eventName").getAsString() : event.get("pageId").getAsString());
        }
        return names;
    }

    @Test
    public void startingTheAppPostsASessionWithItsStartEvent() {
        launch();
        endSession();
        JsonObject post = waitForPost(1);

        assertEquals("1", post.get("platform").getAsString());
        assertEquals("official", post.get("channel").getAsString());
        assertEquals("G", post.get("roleType").getAsString());
        // The screen is sent as width*height, for example "480*800".
        assertTrue(post.get("screen").getAsString().matches("\\d+\\*\\d+"));
        assertTrue(post.get("deviceId").getAsString().length() > 0);
        assertEquals(List.of("start"), events(post));
        long time = post.getAsJsonArray("params").get(0).getAsJsonObject().get("time").getAsLong();
        // endProcess zeroed the NTP offset and no NTP server answers, so the event time must be
        // within 5 s of this JVM's clock.
        assertEquals("no NTP server answers: the device's clock", System.currentTimeMillis(), time, 5000);
        assertTrue(server.last(LibraryApi.ANALYTICS_KEY).headers.getFirst("User-Agent").startsWith("Analytics/1.0.0"));
    }

    @Test
    public void movingBetweenTheWorkersTabsPostsTheirPageEvents() {
        BeeMainActivity home = home();
        tab(home, R.id.bee_main_tab_mytask);
        tab(home, R.id.bee_main_tab_message);
        tab(home, R.id.bee_main_tab_user);
        // Pausing the activity ends the last shown page, so its event is queued before the session
        // closes.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(home); // the worker leaves the app
        endSession();

        // Page events can be spread over several posts, so all posts are flattened before
        // checking.
        List<String> events = new ArrayList<>();
        for (JsonElement post : posts()) {
            events.addAll(events(post.getAsJsonObject()));
        }
        assertEquals("start", events.get(0));
        assertTrue(events.toString(), events.containsAll(List.of(InviteTaskFragment.class.getName(),
                MyTaskFragment.class.getName(), MessageFragment.class.getName(), UserFragment.class.getName())));
    }

    @Test
    public void eventsGoOutInBatchesOfTenAndTheRestAtSessionEnd() {
        // 21 clicks plus the session's "start" make 22 events: two full batches of ten, then 2
        // left over that are posted when the session ends.
        for (int i = 0; i < 21; i++) {
            AnalyticsAgent.onEvent(new CustomEvent("click"));
        }
        endSession();
        JsonObject last = waitForPost(3);

        // The first batch holds "start" followed by nine clicks.
        assertEquals(10, events(posts().get(0).getAsJsonObject()).size());
        assertEquals("start", events(posts().get(0).getAsJsonObject()).get(0));
        assertEquals(10, events(posts().get(1).getAsJsonObject()).size());
        assertEquals(List.of("click", "click"), events(last));
    }

    @Test
    public void aPageShownAcrossTheFirstHalfMinuteIsPostedAndAPauseWithoutResumeIsNot() {
        // A bare FragmentActivity hosts a BaseFragment, so only the base page tracking takes part.
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction().add(new BaseFragment(), "page").commitNow();
        // Two 20 s steps put 40 s of page time on the clock before the host pauses.
        idleFor(20000);
        AnalyticsAgent.onFragmentPause(new BaseFragment()); // a page never shown: nothing to end
        idleFor(20000);
        host.pause();
        endSession();
        JsonObject post = waitForPost(1);

        // Only one page event appears: the second BaseFragment, which was never resumed, adds
        // nothing.
        assertEquals(List.of("start", BaseFragment.class.getName()), events(post));
    }

    @Test
    public void aFailedPostIsLostAndTheNextSessionGoesOn() {
        // While analyticsDown is set, the server receives the post but stores nothing.
        server.store.root.addProperty("analyticsDown", true);
        endSession();
        assertTrue(server.last(LibraryApi.ANALYTICS_KEY) != null);
        server.store.root.addProperty("analyticsDown", false);

        // The next event starts a new session, and its post holds only "share": the failed
        // session's events are not sent again.
        AnalyticsAgent.onEvent(new CustomEvent("share"));
        endSession();
        JsonObject post = waitForPost(1);
        assertEquals(List.of("share"), events(post));
    }

    @Test
    public void eventsTakeTheNetworkTimeWhenAnNtpServerAnswers() throws Exception {
        // One hour is 3,600,000 ms, which is the offset the local NTP answer adds.
        long hour = 3600 * 1000;
        try (NtpAnswer ntp = new NtpAnswer(123, hour)) {
            SntpClient client = new SntpClient();
            // The client asks the local answer with a 2000 ms timeout.
            assertTrue(client.requestTime("127.0.0.1", 2000));
            assertEquals(System.currentTimeMillis() + hour, client.getNtpTime(), 1000);

            endSession(); // the next event starts a new thread, which asks the time first
            AnalyticsAgent.onEvent(new CustomEvent("search"));
            endSession();
            // Post 1 is the session that endSession closed first; post 2 is the new session that
            // the search event opened.
            JsonObject post = waitForPost(2);
            long time = post.getAsJsonArray("params").get(0).getAsJsonObject().get("time").getAsLong();
            assertEquals(System.currentTimeMillis() + hour, time, 5000);
        }
    }
}

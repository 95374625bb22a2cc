/*
 * Tests the profile screen that a new worker reaches after registering, and the same screen opened
 * from the user centre. profileAfterRegistering runs a full registration and follows it to
 * MoreInfoActivity. pickAvatar drives the picker dialog and answers the album or camera intent,
 * and crop runs the crop screen and passes its result back. The server's store then shows the
 * upload and the updated user record. MediaScanner answers the media provider call made for camera
 * pictures, and Events collects the strings posted on the default EventBus.
 */
package com.jalrarix.xiaomifeng.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.jalrarix.xiaomifeng.R;
import com.jalrarix.xiaomifeng.activity.login.MoreInfoActivity;
import com.jalrarix.xiaomifeng.activity.login.RegistLoginActivity;
import com.jalrarix.xiaomifeng.activity.main.BeeMainActivity;
import com.jalrarix.xiaomifeng.model.UserInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Complete the profile: avatar from the album or camera, cropped and uploaded, then name, sex, age, city. */
public class MoreInfoTest extends AccountTestCase {

    /** Opens the profile screen as registration does for a new worker. */
    private Activity profileAfterRegistering(String phone) {
        // register returns before the server replies; waitForStart blocks until the register
        // screen has moved on.
        Activity regist = register(phone, "bee2025");
        waitForStart(regist);
        // The class check fails if registration leads anywhere other than the profile screen.
        return next(regist, MoreInfoActivity.class);
    }

    /** Picks the avatar through the picker dialog's button; returns the crop request it leads to. */
    private Intent pickAvatar(Activity more, int button, File photo) {
        click(more, R.id.register_info_avatar);
        Dialog picker = ShadowDialog.getLatestDialog();
        picker.findViewById(button).performClick();
        idle();
        // The dialog button starts either a camera capture or a content pick, and the branch below
        // answers whichever one was started.
        Intent pick = shadowOf(more).getNextStartedActivity();
        if (MediaStore.ACTION_IMAGE_CAPTURE.equals(pick.getAction())) {
            // The camera writes its picture where it was asked to.
            Uri output = pick.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            // Stands in for the camera by moving the test file to the requested EXTRA_OUTPUT path;
            // renameTo must succeed or there would be no picture at that path.
            assertTrue(photo.renameTo(new File(output.getPath())));
            shadowOf(more).receiveResult(pick, Activity.RESULT_OK, null);
        } else {
            assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
            // The album's answer is a file Uri in the result's data.
            shadowOf(more).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        }
        // Handling the result must have dismissed the picker.
        assertTrue(!picker.isShowing());
        // Takes the next plain started intent off the queue without reading it; the crop request
        // is then read as the next activity started for a result.
        shadowOf(more).getNextStartedActivity();
        return shadowOf(more).getNextStartedActivityForResult().intent;
    }

    /** Crops on the crop screen (its frame as it opens) and hands the result back to the profile screen. */
    private void crop(Activity more, Intent request) {
        // The crop is done with the frame as the screen opens it, with no dragging.
        Activity crop = start(new Intent(request));
        click(crop, R.id.crop_submit);
        assertTrue(crop.isFinishing());
        // Hands the crop screen's own result code and data back against the original request, so
        // the profile screen handles them as the crop reply.
        shadowOf(more).receiveResult(request, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
    }

    @Test
    public void newUserCompletesTheProfileWithACroppedPhotoAndLandsOnTheBeeMainScreen() throws Exception {
        Activity more = profileAfterRegistering("13700000005");
        // The city picked during registration, 南京, shows on the profile screen.
        assertEquals("南京", text(more, R.id.regist_loc_city));
        crop(more, pickAvatar(more, R.id.picker_dialog_button1, picture("album.jpg", 800, 600)));
        // The upload runs in the background after the crop result, so the store is polled until
        // one upload appears.
        waitFor("the upload", () -> server.store.list("uploads").size() == 1);
        JsonObject upload = server.store.list("uploads").get(0).getAsJsonObject();
        assertTrue(upload.get("size").getAsInt() > 0);
        // The upload belongs to the userId the server gave this phone at registration.
        assertEquals(server.store.find("users", "phone", "13700000005").get("userId").getAsString(),
                upload.get("userId").getAsString());

        type(more, R.id.register_name, "王小蜂");
        click(more, R.id.register_woman);
        type(more, R.id.register_age, "25");
        // Confirm is clicked again on each poll, because improveInfo is sent only after the avatar
        // upload's reply has been taken in; failedUploadLeavesNoAvatar shows confirm stopping with
        // a toast when there is no avatar.
        waitFor("the uploaded avatar", () -> {
            click(more, R.id.register_confirm);
            return server.last("ApiV2/User/improveInfo") != null;
        });
        // Confirming starts the landing screen, which then starts the bee main screen.
        Intent back = waitForStart(more);
        assertEquals(RegistLoginActivity.class.getName(), back.getComponent().getClassName());
        assertStarted(next(more), BeeMainActivity.class);

        JsonObject user = server.store.find("users", "phone", "13700000005");
        assertEquals("王小蜂", user.get("userName").getAsString());
        // Choosing register_woman is stored as sex 2.
        assertEquals(2, user.get("sex").getAsInt());
        assertEquals(25, user.get("age").getAsInt());
        assertEquals(upload.get("picUrl").getAsString(), user.get("avatarUrl").getAsString());
        // The request's age field holds the current year minus the typed age (25 typed gives the
        // current year minus 25), while the store holds 25.
        assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - 25),
                server.last("ApiV2/User/improveInfo").get("age"));
    }

    @Test
    public void cameraPictureGoesToTheCropScreen() throws Exception {
        // The system's media provider, which scans the camera's output file when the app starts it.
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        Activity more = profileAfterRegistering("13700000006");
        // Button 2 is the camera path; srcUrl on the crop request is the file path the crop screen
        // reads.
        String src = pickAvatar(more, R.id.picker_dialog_button2, picture("camera.jpg", 640, 480)).getStringExtra("srcUrl");
        // The crop screen gets the file the camera wrote, in the app's "img" directory.
        assertEquals("img", new File(src).getParentFile().getName());
        assertTrue(new File(src).length() > 0);
    }

    @Test
    public void failedUploadLeavesNoAvatar() throws Exception {
        Activity more = profileAfterRegistering("13700000007");
        Intent crop = pickAvatar(more, R.id.picker_dialog_button1, picture("album.jpg", 800, 600));
        // The proxy port is pointed at a port that was just opened and closed, so nothing listens
        // there and the upload's connection fails; finally puts the old value back.
        String proxyPort = System.getProperty("http.proxyPort");
        int closedPort;
        // Port 0 lets the system choose a free port, and closing the socket leaves that port
        // unused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        System.setProperty("http.proxyPort", String.valueOf(closedPort));
        try {
            crop(more, crop);
            // The fragment tagged MoreInfoActivity disappears when the upload attempt ends, so its
            // absence marks the failure.
            waitFor("the upload to fail", () -> ((MoreInfoActivity) more).getSupportFragmentManager()
                    .findFragmentByTag("MoreInfoActivity") == null);
        } finally {
            System.setProperty("http.proxyPort", proxyPort);
        }
        type(more, R.id.register_name, "王小蜂");
        click(more, R.id.register_confirm);
        // With no avatar, confirm stops at a toast: nothing is uploaded and improveInfo is not
        // sent.
        assertEquals("请选择头像", ShadowToast.getTextOfLatestToast());
        assertTrue(server.store.list("uploads").size() == 0);
        assertNull(server.last("ApiV2/User/improveInfo"));
    }

    @Test
    public void skipGoesToTheLandingWhichOpensTheBeeMainScreen() {
        Activity more = profileAfterRegistering("13700000008");
        // btn_right skips the profile, and the landing screen then opens the bee main screen.
        click(more, R.id.btn_right);
        assertStarted(next(more, RegistLoginActivity.class), BeeMainActivity.class);
    }

    /** The system's media provider: its "scan_file" answer keeps the camera's file Uri. */
    public static class MediaScanner extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        /**
         * The other provider operations only return empty values.
         */
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** Receives what the app posts on its event bus. */
    public static class Events {
        /**
         * Events are added in the order they are delivered.
         */
        final List<String> received = new ArrayList<>();

        /**
         * EventBus finds this subscriber by the onEventMainThread method name and its String
         * parameter, so renaming the method would stop delivery.
         */
        public void onEventMainThread(String event) {
            received.add(event);
        }
    }

    @Test
    public void fromTheUserCentreItReturnsAndPostsRefresh() {
        // Builds the screen's input from user 1001's stored record, with an avatar already set, so
        // confirming needs no new upload.
        JsonObject record = server.store.find("users", "userId", "1001");
        record.addProperty("avatarUrl", "http://www.sales-portal.example/Uploads/1001.jpg");
        UserInfo user = new Gson().fromJson(record, UserInfo.class);
        // With currentFrom 2 the screen finishes with RESULT_OK instead of starting the landing
        // screen.
        Intent intent = new Intent(context(), MoreInfoActivity.class).putExtra("UserInfo", user).putExtra("currentFrom", 2);
        Activity more = start(intent);
        // The record's stored age shows as 36.
        assertEquals("36", text(more, R.id.register_age));
        Events events = new Events();
        // Registered before confirm so the refresh post is not missed.
        EventBus.getDefault().register(events);
        type(more, R.id.register_age, "30");
        click(more, R.id.register_confirm);
        waitFor("the profile screen to close", more::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(more).getResultCode());
        assertEquals("refresh", events.received.get(0));
        // The typed 30 reaches the store as 30.
        assertEquals(30, server.store.find("users", "userId", "1001").get("age").getAsInt());
    }
}

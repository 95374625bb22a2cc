package com.jalrarix.xiaomifeng.usertask;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jalrarix.xiaomifeng.R;
import com.jalrarix.xiaomifeng.activity.usertask.TaskDetailContainerActivity;
import com.jalrarix.xiaomifeng.app.AppProfile;
import com.jalrarix.xiaomifeng.image.CameraActivity;
import com.jalrarix.xiaomifeng.image.ImagePreviewActivity;
import com.jalrarix.xiaomifeng.main.BeeMainTestCase;
import com.jalrarix.xiaomifeng.view.MyLoadingDialog;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The worker's task screens, opened with the extras their callers send, a worker saved. */
public abstract class UserTaskTestCase extends BeeMainTestCase {

    @Before
    public void worker() {
        System.clearProperty("stub.location");
        saveWorker(WORKER);
        AppProfile.isAppOpen = true;
    }

    @After
    public void placeBack() {
        System.clearProperty("stub.location");
    }

    /** The task detail, as the lists open it (extra "taskId"), its detail loaded. */
    protected TaskDetailContainerActivity detail(String taskId) {
        Bundle bundle = new Bundle();
        bundle.putString("taskId", taskId);
        TaskDetailContainerActivity activity = (TaskDetailContainerActivity) start(
                new Intent(context(), TaskDetailContainerActivity.class).putExtras(bundle));
        waitForRequest("Api/Task/beeTaskDetail");
        settle();
        return activity;
    }

    /** The detail fragment shown now. */
    protected Fragment shown(FragmentActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f != null && f.isAdded() && f.getTag() != null && f.getTag().startsWith("TaskDetail_")) {
                return f;
            }
        }
        return null;
    }

    /** The loading dialog shown by the activity or its detail fragment, or null. */
    protected MyLoadingDialog loading(FragmentActivity activity) {
        Fragment f = shown(activity);
        for (FragmentManager fm : new FragmentManager[]{activity.getSupportFragmentManager(),
                f == null ? null : f.getChildFragmentManager()}) {
            Fragment d = fm == null ? null : fm.findFragmentByTag("loadingFragment");
            if (d instanceof MyLoadingDialog && d.isAdded() && d.getView() != null) {
                return (MyLoadingDialog) d;
            }
        }
        return null;
    }

    /** Waits for the loading dialog to show the text in one of its panels; returns the dialog. */
    protected MyLoadingDialog dialogShowing(FragmentActivity activity, int textId, String text) {
        waitFor("the dialog to show " + text, () -> {
            MyLoadingDialog d = loading(activity);
            TextView v = d == null ? null : (TextView) d.getView().findViewById(textId);
            return v != null && v.isShown() && v.getText().toString().contains(text);
        });
        return loading(activity);
    }

    protected void clickIn(MyLoadingDialog dialog, int id) {
        dialog.getView().findViewById(id).performClick();
        idle();
    }

    protected String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The record of the store list whose field has the value. */
    protected JsonObject stored(String key, String field, String value) {
        return server.store.find(key, field, value);
    }

    /** The intent the activity started last (for a result or not), which it must have started. */
    protected Intent started(Activity from) {
        Intent intent = shadowOf(from).peekNextStartedActivity();
        return intent != null ? intent : shadowOf(from.getApplication()).peekNextStartedActivity();
    }

    /** Taps the photo slot; the camera (another program) is answered with a picture made here. */
    protected void takePhoto(Activity a, int slot) throws Exception {
        click(a, slot);
        ShadowActivity.IntentForResult camera = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(CameraActivity.class.getName(), camera.intent.getComponent().getClassName());
        File picture = new File(context().getCacheDir(), "photo" + System.nanoTime() + ".jpg");
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", picture);
        shadowOf(a).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("path", picture.getPath()));
        idle();
        ShadowActivity.IntentForResult preview = shadowOf(a).getNextStartedActivityForResult();
        ImagePreviewActivity p = (ImagePreviewActivity) start(preview.intent);
        click(p, R.id.image_preview_use);
        shadowOf(a).receiveResult(preview.intent, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
        View pic = a.findViewById(slot);
        waitFor("the upload", () -> pic.getTag().toString().startsWith("http://"));
    }
}

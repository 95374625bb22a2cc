package com.jalrarix.xiaomifeng.main;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.jalrarix.xiaomifeng.R;
import com.jalrarix.xiaomifeng.activity.main.SVMainActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SVMainShotTest extends SVMainTestCase {

    static void shot(Activity a, String name) throws Exception {
        View v = a.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        try (FileOutputStream out = new FileOutputStream("/tmp/svmain/" + name + ".png")) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void shots() throws Exception {
        SVMainActivity home = svHome();
        shot(home, "task");
        svTab(home, R.id.sv_tab_ongoing);
        shot(home, "ongoing");
        svTab(home, R.id.sv_tab_finished);
        shot(home, "finished");
        svTab(home, R.id.sv_tab_user);
        settle();
        shot(home, "user");
        click(home, R.id.user_message);
        Activity msg = next(home);
        settle(); settle();
        shot(msg, "messages");
        click(msg, R.id.svmessage_send);
        settle(); settle();
        shot(msg, "sent");
        cn.jpush.android.api.JPushDelivery.sendMessage(context(), "", "{\"type\":10}");
        settle();
        android.app.DialogFragment d = (android.app.DialogFragment) home.getFragmentManager().findFragmentByTag("single");
        android.view.View v = d.getDialog().getWindow().getDecorView();
        android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(v.getWidth(), v.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        v.draw(new android.graphics.Canvas(b));
        try (FileOutputStream out = new FileOutputStream("/tmp/svmain/single.png")) {
            b.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}

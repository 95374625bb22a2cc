package com.jalrarix.xiaomifeng.main;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.jalrarix.xiaomifeng.R;
import com.jalrarix.xiaomifeng.activity.main.BeeMainActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BeeMainShotTest extends BeeMainTestCase {

    static void shot(Activity a, String name) throws Exception {
        View v = a.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        try (FileOutputStream out = new FileOutputStream("/tmp/beemain/" + name + ".png")) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void shots() throws Exception {
        BeeMainActivity home = home();
        shot(home, "invite");
        click(home, R.id.bee_main_tab_mytask); settle(); settle();
        waitFor("rows", () -> rows(home, R.id.mytaskitem_rv) > 0); idleFor(2000);
        shot(home, "mytask");
        click(home, R.id.mytask_notstart); settle(); idleFor(2000); settle();
        shot(home, "mytask1");
        click(home, R.id.mytask_finish); settle(); idleFor(2000); settle();
        shot(home, "mytask3");
        click(home, R.id.bee_main_tab_message); settle(); settle();
        shot(home, "message");
        click(home, R.id.bee_main_tab_user); settle(); settle();
        shot(home, "user");
    }
}

package com.jalrarix.xiaomifeng.usertask;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.jalrarix.xiaomifeng.R;
import com.jalrarix.xiaomifeng.activity.usertask.TaskDetailContainerActivity;
import com.jalrarix.xiaomifeng.activity.usertask.TaskScheduleActivity;
import com.jalrarix.xiaomifeng.activity.usertask.TaskSignInActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BeeShotTmpTest extends UserTaskTestCase {

    static void shot(Activity a, String name) throws Exception {
        View v = a.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        try (FileOutputStream out = new FileOutputStream("/tmp/bee-shots/" + name + ".png")) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void shots() throws Exception {
        TaskDetailContainerActivity inv = detail("102");
        idleFor(500); shot(inv, "invite");
        TaskDetailContainerActivity ong = detail("101");
        idleFor(500); shot(ong, "ongoing");
        click(ong, R.id.taskdetail_ongoing_upload); idleFor(1500); settle(); shot(ong, "lead");
        TaskDetailContainerActivity rem = detail("107");
        waitForRequest("Api/Task/newSignRemind"); settle(); shot(rem, "remind");
        click(ong, R.id.taskdetail_ongoing_arror);
        Activity range = next(ong); idleFor(500); settle(); shot(range, "range");
        Intent intent = new Intent(context(), TaskSignInActivity.class).putExtra("task_radius", "500")
                .putExtra("task_location", "中山路广场").putExtra("task_latitude", "32.0420").putExtra("task_longitude", "118.7788")
                .putExtra("task_id", "101");
        Activity sign = start(intent); settle(); idleFor(500); settle(); shot(sign, "signin");
        Activity sched = start(new Intent(context(), TaskScheduleActivity.class));
        waitForRequest("Api/Task/getSchedule"); settle(); shot(sched, "schedule");
        android.os.Bundle b = new android.os.Bundle(); b.putString("signId", "5001"); b.putString("signtype", "1");
        Activity res = start(new Intent(context(), com.jalrarix.xiaomifeng.activity.usertask.SignInResultActivity.class).putExtras(b));
        waitForRequest("Api/Task/newGetSignDetail"); settle(); idleFor(1000); settle(); shot(res, "result");
        android.os.Bundle c = new android.os.Bundle(); c.putString("taskid", "101");
        Activity rec = start(new Intent(context(), com.jalrarix.xiaomifeng.activity.usertask.SignInDetailActivity.class).putExtras(c));
        waitForRequest("Api/Task/getSignRecord"); settle(); idleFor(500); shot(rec, "records");
    }
}

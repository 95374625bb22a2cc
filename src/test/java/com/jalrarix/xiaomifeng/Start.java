/*
 * Runs the app the way a person would, for inspection rather than assertions. It optionally saves
 * a user, launches the app, and then advances the main looper in 250 ms steps. Each activity that
 * the current screen starts is followed and captured as a PNG, and the guide pages are turned once
 * if they show. The run ends after 40 steps in a row with no new screen.
 */
package com.jalrarix.xiaomifeng;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;


import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The program's start (the host's part): `mvn -B test -Dtest=Start [-Dstart.user=PHONE]`.
 * Launches the app through its MAIN/LAUNCHER intent against the stand-in server, runs its looper,
 * prints each screen it reaches and writes a screenshot of each under target/screens/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends AppTestCase {

    @Test
    public void run() throws Exception {
        // An empty default means no user is saved, so the app starts logged out.
        String phone = System.getProperty("start.user", "");
        if (!phone.isEmpty()) {
            saveUser(phone);
        }
        File dir = new File("target/screens");
        dir.mkdirs();
        Activity activity = launch();
        int shot = 0;
        boolean guided = false;
        shot(activity, dir, ++shot);
        // quiet counts steps with no new screen; it is reset on each new screen, so the run lasts
        // until 40 steps, about 10 s of looper time, pass without one.
        for (int quiet = 0; quiet < 40; quiet++) {
            idleFor(250);
            // The real sleep lets replies from other threads arrive before the next step.
            Thread.sleep(25);
            if (!guided) {
                guided = turnGuidePages(activity);
            }
            // getNextStartedActivity consumes the intent, and only intents started from the
            // current activity are followed.
            Intent intent = shadowOf(activity).getNextStartedActivity();
            if (intent != null) {
                activity = start(intent);
                shot(activity, dir, ++shot);
                quiet = 0;
            }
        }
    }

    /** On a first start the guide pages show: a person pages to the last and taps its button. */
    private boolean turnGuidePages(Activity activity) {
        ViewPager guide = (ViewPager) activity.findViewById(R.id.splash_vp);
        if (guide != null && guide.getVisibility() == View.VISIBLE && guide.getAdapter() != null) {
            // The pager jumps straight to the last page without animation.
            guide.setCurrentItem(guide.getAdapter().getCount() - 1, false);
            idle();
            // The pager also keeps neighbouring pages as children, so the button is found by
            // isShown rather than by position.
            for (int i = 0; i < guide.getChildCount(); i++) {
                View jump = guide.getChildAt(i).findViewById(R.id.view_splash_jump);
                if (jump != null && jump.isShown()) {
                    System.out.println("  guide pages turned; tapping the last page's button");
                    jump.performClick();
                    return true;
                }
            }
        }
        return false;
    }

    private void shot(Activity activity, File dir, int n) throws Exception {
        idle();
        System.out.println("screen " + n + ": " + activity.getLocalClassName());
        View root = activity.getWindow().getDecorView();
        // Bitmap.createBitmap throws for a zero width or height, so a view that has not been laid
        // out still gets a 1x1 image.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The step number comes first in the name, as in "1-SplashActivity.png", so the files sort
        // in the order they were reached.
        File file = new File(dir, n + "-" + activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  screenshot " + file.getPath());
    }
}

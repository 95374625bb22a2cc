package com.jalrarix.xiaomifeng.account;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrarix.xiaomifeng.AppTestCase;
import com.jalrarix.xiaomifeng.R;
import com.jalrarix.xiaomifeng.activity.login.RegistActivity;
import com.jalrarix.xiaomifeng.activity.login.RegistLoginActivity;
import com.jalrarix.xiaomifeng.model.CityList;
import com.jalrarix.xiaomifeng.view.MyLoadingDialog;
import com.jalrarix.xiaomifeng.view.SectionListItem;


import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;


import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The account screens, driven from the landing page against the stand-in server. */
public abstract class AccountTestCase extends AppTestCase {

    /** The landing page, as the splash opens it for a user who is not logged in. */
    protected Activity landing() {
        return start(new Intent(context(), RegistLoginActivity.class));
    }

    /** Follows the next started activity and checks its class. */
    protected Activity next(Activity from, Class<? extends Activity> expected) {
        Activity next = next(from);
        assertEquals(expected, next.getClass());
        return next;
    }

    /** The text the loading dialog shows as its message (after a server reply). */
    protected String dialogText(Activity activity) {
        MyLoadingDialog dialog = (MyLoadingDialog) ((FragmentActivity) activity).getSupportFragmentManager()
                .findFragmentByTag("loadingFragment");
        View content = dialog == null || dialog.getView() == null ? null : dialog.getView().findViewById(R.id.toast_text_content);
        return content == null ? null : ((TextView) content).getText().toString();
    }

    /** Waits until the activity has started another one (a reply arrived and the screen moved on). */
    protected Intent waitForStart(Activity from) {
        final Intent[] started = new Intent[1];
        waitFor("a screen started from " + from.getLocalClassName(), () -> {
            started[0] = shadowOf(from).peekNextStartedActivity();
            return started[0] != null;
        });
        return started[0];
    }

    /** A picture file (JPEG) as a phone's camera or album would give it. */
    protected File picture(String name, int width, int height) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new java.awt.Color(255, 200, 40));
        g.fillRect(0, 0, width, height);
        g.dispose();
        File file = new File(context().getCacheDir(), name);
        ImageIO.write(image, "jpg", file);
        return file;
    }

    /** Logs in through the log-in screen opened from the landing page. */
    protected Activity logIn(String phone, String password) {
        Activity login = next(clickOn(landing(), R.id.regist_login_login), com.jalrarix.xiaomifeng.activity.login.LoginActivity.class);
        type(login, R.id.fragment_login_phone, phone);
        type(login, R.id.fragment_login_password, password);
        click(login, R.id.fragment_login_login);
        return login;
    }

    /** Waits for the city list, taps the named city and returns the screen's result. */
    protected Intent pickCity(Activity changeCity, String name) {
        ListView list = view(changeCity, R.id.pinned_listview);
        waitFor("the city list", () -> list.getAdapter().getCount() > list.getHeaderViewsCount());
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            SectionListItem item = (SectionListItem) list.getAdapter().getItem(i);
            if (((CityList.CityItem) item.getItem()).getCity_name().equals(name)) {
                list.performItemClick(null, i, i);
                idle();
                assertEquals(Activity.RESULT_OK, shadowOf(changeCity).getResultCode());
                return shadowOf(changeCity).getResultIntent();
            }
        }
        throw new AssertionError("no city " + name);
    }

    /**
     * Registers a new worker in 南京 through the register screen opened from the landing page and
     * returns the register screen once it has started the next one.
     */
    protected Activity register(String phone, String password) {
        Activity regist = next(clickOn(landing(), R.id.regist_login_regist), RegistActivity.class);
        type(regist, R.id.register_phone, phone);
        click(regist, R.id.register_sendsms);
        waitFor("the SMS code", () -> server.store.smsCodes.containsKey(phone));
        click(regist, R.id.register_loc_city);
        Intent chooseCity = shadowOf(regist).getNextStartedActivity();
        Intent city = pickCity(start(chooseCity), "南京");
        shadowOf(regist).receiveResult(chooseCity, Activity.RESULT_OK, city);
        type(regist, R.id.register_vercode, server.store.smsCodes.get(phone));
        type(regist, R.id.register_password, password);
        click(regist, R.id.register_confirm);
        return regist;
    }

    /** Checks that the activity started the given screen next. */
    protected void assertStarted(Activity from, Class<? extends Activity> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent == null ? null : intent.getComponent().getClassName());
    }

    protected Activity clickOn(Activity activity, int id) {
        click(activity, id);
        return activity;
    }
}

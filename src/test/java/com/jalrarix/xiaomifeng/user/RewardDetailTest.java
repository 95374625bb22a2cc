/*
 * Drives the reward detail screen as user 1001. The detail helper opens RewardDetailActivity with
 * a task id extra and returns once the content is visible, and each test then checks one
 * behaviour. One test reads a paid reward's fields and shares it to a WeChat chat and to Moments,
 * inspecting the requests collected in WXAPIFactory.SENT. Another confirms the call dialog and
 * reads the dial intent it starts, and the last checks that two other pay states hide sharing.
 */
package com.jalrarix.xiaomifeng.user;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.jalrarix.xiaomifeng.R;
import com.jalrarix.xiaomifeng.activity.user.RewardDetailActivity;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A reward's detail, calling the agency and sharing a paid one to WeChat. */
public class RewardDetailTest extends UserCenterTestCase {

    /**
     * Logs in before opening so the screen sees that user. It returns only after the content
     * layout turns visible, so no assertion runs against a screen still waiting for its reply.
     */
    private Activity detail(String taskId) {
        login("1001");
        Activity screen = open(RewardDetailActivity.class,
                new Intent().putExtra(RewardDetailActivity.INTENT_REWARD_TASK_ID, taskId));
        waitFor("the detail", () -> view(screen, R.id.reward_content_layout).getVisibility() == View.VISIBLE);
        return screen;
    }

    @Test
    public void sharesAPaidRewardToAChatAndToMoments() {
        // SENT is static and outlives a test, so it is emptied first; otherwise the size waits for
        // 1 and 2 below could pass on earlier shares.
        WXAPIFactory.SENT.clear();
        Activity screen = detail("102");
        assertEquals("家乐福新品试吃（第2期）", text(screen, R.id.task_name));
        assertEquals("南京市玄武区珠江路88号", text(screen, R.id.task_location));
        assertEquals("170元", text(screen, R.id.reward));
        assertEquals("认定出勤2天", text(screen, R.id.pay_status));
        ListView times = view(screen, R.id.task_time_list);
        assertEquals(2, times.getAdapter().getCount());
        // Child 1 is the second of the two time rows; its status view carries that row's sign
        // state.
        assertEquals("已签到", ((android.widget.TextView) times.getChildAt(1).findViewById(R.id.status)).getText().toString());

        click(screen, R.id.share_to_wx_btn);
        // Each click waits for SENT to grow by exactly one, so index 0 is the chat share and index
        // 1 the Moments share, which the scene checks below rely on.
        waitFor("the chat share", () -> WXAPIFactory.SENT.size() == 1);
        click(screen, R.id.share_to_friend_btn);
        waitFor("the Moments share", () -> WXAPIFactory.SENT.size() == 2);
        SendMessageToWX.Req chat = (SendMessageToWX.Req) WXAPIFactory.SENT.get(0);
        SendMessageToWX.Req moments = (SendMessageToWX.Req) WXAPIFactory.SENT.get(1);
        assertEquals(SendMessageToWX.Req.WXSceneSession, chat.scene);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, moments.scene);
        assertEquals("侦客兼职轻松赚", chat.message.title);
        assertEquals(moments.message.description, moments.message.title);
        // The link carries the task id, the logged-in user's name and the reward amount as query
        // parameters.
        assertEquals("http://www.xiaomifeng.example/share/reward?taskId=102&name=张三&reward=170",
                ((WXWebpageObject) chat.message.mediaObject).webpageUrl);
        assertTrue(server.last("share/logo.png") != null);
        // The thumbnail comes from the logo fetched above and must be non-empty and at most 20 *
        // 1024 = 20480 bytes.
        assertTrue(chat.message.thumbData.length > 0 && chat.message.thumbData.length <= 20 * 1024);
    }

    @Test
    public void callsTheAgencyAfterConfirming() {
        Activity screen = detail("101");
        click(screen, R.id.call_btn);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // In this dialog the negative button places the call; idle lets the click's work run
        // before the started intent is read.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        Intent call = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:02584561234", call.getDataString());
    }

    @Test
    public void unpaidRewardsCannotBeShared() {
        // Two pay states other than 102's: 106 shows 未签到 and 103 shows an attendance count like
        // 102's, yet both keep the share layout GONE.
        Activity signedOut = detail("106");
        assertEquals("未签到", text(signedOut, R.id.pay_status));
        assertEquals(View.GONE, view(signedOut, R.id.share_layout).getVisibility());
        Activity pending = detail("103");
        assertEquals("认定出勤3天", text(pending, R.id.pay_status));
        assertEquals(View.GONE, view(pending, R.id.share_layout).getVisibility());
    }
}

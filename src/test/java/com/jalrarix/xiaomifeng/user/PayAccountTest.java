/*
 * Checks the payout account list and its add form. The list is loaded for user 1001, whose four
 * seeded accounts are read row by row; a drawn swipe reveals a row's delete button, and the add
 * screen is started for a result that the test passes back by hand. The form tests cover the
 * Alipay and bank-card steps, the local checks on phone and code, and a wrong code that only the
 * server refuses.
 */
package com.jalrarix.xiaomifeng.user;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jalrarix.xiaomifeng.R;
import com.jalrarix.xiaomifeng.activity.user.PayAccountActivity;
import com.jalrarix.xiaomifeng.activity.user.PayAccountAddActivity;
import com.jalrarix.xiaomifeng.utils.ParamUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;



import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The payout accounts, deleted by a swipe, added by the Alipay or bank-card form. */
public class PayAccountTest extends UserCenterTestCase {

    private Activity accounts(int rows) {
        login("1001");
        Activity screen = open(PayAccountActivity.class, null);
        ListView list = view(screen, R.id.payaccount_lv);
        // Waiting on the adapter's count confirms the load; the short idle then lets the ListView
        // lay out the child rows that rowText reads.
        waitFor(rows + " accounts", () -> list.getAdapter().getCount() == rows);
        idleFor(100);
        return screen;
    }

    private static String rowText(ListView list, int row, int id) {
        // getChildAt counts the children on screen, not adapter positions, so only laid-out rows
        // can be read.
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void deletesAnAccountBySwipingItsRow() {
        Activity screen = accounts(4);
        ListView list = view(screen, R.id.payaccount_lv);
        assertEquals("支付宝", rowText(list, 0, R.id.adapter_payaccount_bank));
        assertEquals("13800000001", rowText(list, 0, R.id.adapter_payaccount_bankno));
        // Row 0 is the Alipay account, whose number is the phone; row 1 is the first bank card.
        assertEquals("中国银行", rowText(list, 1, R.id.adapter_payaccount_bank));

        swipeLeft(list, 1);
        // The delete button is found by its label inside the swiped row, and it only shows once
        // the swipe has opened the row.
        View delete = find(list.getChildAt(1), "删除");
        assertTrue(delete.isShown());
        delete.performClick();
        waitFor("the row to go", () -> list.getAdapter().getCount() == 3);
        // Deleting row 1 removes account id 2 from the store, and the card that was below it moves
        // up into row 1.
        assertNull(server.store.find("payAccounts", "id", "2"));
        assertEquals("招商银行", rowText(list, 1, R.id.adapter_payaccount_bank));
    }

    @Test
    public void addsAnAlipayAccountUpToTheLimitOfFive() {
        Activity screen = accounts(4);
        // With four accounts the add button is shown; at five it is hidden, as the end of the test
        // checks.
        assertEquals(View.VISIBLE, view(screen, R.id.btn_right).getVisibility());
        click(screen, R.id.btn_right);
        // The add screen is started for a result under RESULT_ACCOUNT, and the test starts it
        // itself from the recorded intent.
        ShadowActivity.IntentForResult opened = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(ParamUtils.RESULT_ACCOUNT, opened.requestCode);
        Activity add = start(opened.intent);

        // the phone and name come filled in from the user
        assertEquals("13800000001", text(add, R.id.payaccount_add_phone));
        click(add, R.id.payaccount_add_sendsms);
        type(add, R.id.payaccount_add_vercode, smsCode("13800000001"));
        click(add, R.id.payaccount_add_commit_1);
        waitFor("the add screen to close", add::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        // The name on the new Alipay account is taken from the user, not typed.
        assertEquals("张三", last("payAccounts").get("truename").getAsString());

        // The result is handed to the list by hand; RESULT_OK makes the list reload, and it then
        // reaches five rows.
        shadowOf(screen).receiveResult(opened.intent, Activity.RESULT_OK, null);
        waitFor("the list to reload", () -> ((ListView) view(screen, R.id.payaccount_lv)).getAdapter().getCount() == 5);
        assertEquals(View.GONE, view(screen, R.id.btn_right).getVisibility());
    }

    @Test
    public void addsABankCard() {
        login("1001");
        Activity add = open(PayAccountAddActivity.class, null);
        // Tapping the second step's header switches the form to the bank card and hides the Alipay
        // step.
        click(add, R.id.payaccount_add_step_2_layout);
        assertEquals(View.GONE, view(add, R.id.changemobile_step_1).getVisibility());
        type(add, R.id.payaccount_add_bankname, "建设银行");
        type(add, R.id.payaccount_add_bankno, "6227001234567890");
        click(add, R.id.payaccount_add_sendsms_2);
        type(add, R.id.payaccount_add_vercode_2, smsCode("13800000001"));
        click(add, R.id.payaccount_add_commit_2);
        waitFor("the add screen to close", add::isFinishing);
        JsonObject card = last("payAccounts");
        // A bank card is stored with type "0" and with the holder's name taken from the user.
        assertEquals("0", card.get("type").getAsString());
        assertEquals("建设银行", card.get("bankname").getAsString());
        assertEquals("6227001234567890", card.get("bankcard").getAsString());
        assertEquals("张三", card.get("cardname").getAsString());
    }

    @Test
    public void theFormIsCheckedBeforeItIsSent() {
        login("1001");
        Activity add = open(PayAccountAddActivity.class, null);
        // 2380000000 has only ten digits, so the phone check refuses it on the screen.
        type(add, R.id.payaccount_add_phone, "2380000000");
        click(add, R.id.payaccount_add_commit_1);
        assertEquals("手机号码有误，请填写11位数字", toastText(add));
        waitFor("the message to go", () -> dialog(add, "loadingFragment") == null);
        type(add, R.id.payaccount_add_phone, "13800000001");
        // A three-digit code fails the four-digit rule; neither of these refusals sends a request.
        type(add, R.id.payaccount_add_vercode, "123");
        click(add, R.id.payaccount_add_commit_1);
        assertEquals("请输入4位有效验证码", toastText(add));
        assertNull(server.last("ApiV2/User/addPayAccount"));

        // a wrong code reaches the server, which refuses it; the screen stays
        waitFor("the message to go", () -> dialog(add, "loadingFragment") == null);
        type(add, R.id.payaccount_add_vercode, "0000");
        // With the expected code set to 1234, 0000 passes the local length check and is then
        // refused by the server.
        server.store.smsCodes.put("13800000001", "1234");
        click(add, R.id.payaccount_add_commit_1);
        waitFor("the refusal", () -> "验证码错误".equals(toastText(add)));
        // The form stays open after the server's refusal.
        assertFalse(add.isFinishing());
    }

    private JsonObject last(String key) {
        // The newest record of the list, taken as the last one added.
        return server.store.list(key).get(server.store.list(key).size() - 1).getAsJsonObject();
    }

    /** A finger drawn slowly to the left across the row. */
    private void swipeLeft(ListView list, int row) {
        View child = list.getChildAt(row);
        // The gesture runs along the row's vertical middle and starts at 80% of the list's width.
        float y = child.getTop() + child.getHeight() / 2f;
        float x = list.getWidth() * 0.8f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++) {
            // Five moves 50 ms apart each step 40 px further left, and the up event lands at 1000
            // ms, 200 px left of the start.
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, MotionEvent.ACTION_MOVE, x - i * 40, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x - 200, y, 0));
        idleFor(100);
    }

    private static View find(View root, String text) {
        // Depth-first search for the first TextView whose text equals the label; it returns null
        // when there is none.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

/*
 * Holds two SVMessageFragment lists in one container, one for received messages (argument 2) and
 * one for sent messages (argument 1), showing one and hiding the other. The two tab labels call
 * select, which swaps visibility and label colors and asks the newly shown list to refresh. The
 * right title button asks for confirmation and then clears whichever list is current.
 */
package com.jalrarix.xiaomifeng.activity.user;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.jalrarix.xiaomifeng.R;
import com.jalrarix.xiaomifeng.activity.BaseActivity;
import com.jalrarix.xiaomifeng.fragment.message.SVMessageFragment;
import com.jalrarix.xiaomifeng.view.MyLoadingDialog;

/**
 * 督导消息：收到的消息（type 2）和发出的消息（type 1）两个列表，可切换、可清空
 */
public class SVMessageActivity extends BaseActivity implements View.OnClickListener {

    private SVMessageFragment receiveFragment;//收到的消息
    private SVMessageFragment sendFragment;//发出的消息
    /**
     * The visible list. It starts null, so the first select is never skipped, and the clear button
     * acts on it.
     */
    private SVMessageFragment currentFragment;
    private TextView svmessage_receive;
    private TextView svmessage_send;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sv_message);
        findViewById(R.id.btn_left).setOnClickListener(this);
        findViewById(R.id.btn_right).setOnClickListener(this);
        svmessage_receive = (TextView) findViewById(R.id.svmessage_receive);
        svmessage_send = (TextView) findViewById(R.id.svmessage_send);
        svmessage_receive.setOnClickListener(this);
        svmessage_send.setOnClickListener(this);

        // Both fragments are added once on first creation. After a recreate they are found by tag,
        // so the container never holds duplicates.
        if (savedInstanceState == null) {
            receiveFragment = SVMessageFragment.newInstance(2);
            sendFragment = SVMessageFragment.newInstance(1);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.svmessage_container, receiveFragment, "receive")
                    .add(R.id.svmessage_container, sendFragment, "send")
                    .commit();
        } else {
            receiveFragment = (SVMessageFragment) getSupportFragmentManager().findFragmentByTag("receive");
            sendFragment = (SVMessageFragment) getSupportFragmentManager().findFragmentByTag("send");
        }
        // The first display shows received messages without a refresh request.
        select(receiveFragment, false);
    }

    /**
     * 切换列表，切换后刷新显示的列表
     */
    private void select(SVMessageFragment fragment, boolean refresh) {
        if (fragment == currentFragment) {
            return;
        }
        currentFragment = fragment;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The other fragment is always hidden, so one list is visible at a time; commit queues the
        // change rather than running it at once.
        transaction.show(fragment).hide(fragment == receiveFragment ? sendFragment : receiveFragment).commit();
        svmessage_receive.setTextColor(fragment == receiveFragment ? 0xff2f8ce6 : 0xff666666);
        svmessage_send.setTextColor(fragment == sendFragment ? 0xff2f8ce6 : 0xff666666);
        if (refresh) {
            // A refresh happens only when the user switches tabs, not on the first selection.
            fragment.refreshSuperMsg();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.btn_right://清空当前列表
                // The confirmation text names the list that is current when the button is tapped.
                final MyLoadingDialog choice = MyLoadingDialog.getInstanceWithChoiceClose(
                        currentFragment == receiveFragment ? "确定清空收到的消息吗？" : "确定清空发出的消息吗？", "确定", "取消");
                choice.setOnDialogPosListener(new MyLoadingDialog.OnDialogPos() {
                    @Override
                    public void onPos() {
                        // currentFragment is read when the user confirms, not when the dialog
                        // opened.
                        currentFragment.deleteAllSuperMsg();
                    }
                });
                choice.show(getSupportFragmentManager(), "clearFragment");
                break;
            case R.id.svmessage_receive:
                select(receiveFragment, true);
                break;
            case R.id.svmessage_send:
                select(sendFragment, true);
                break;
        }
    }
}

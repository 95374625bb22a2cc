/*
 * Shows the user agreement screen: it sets the layout, puts the agreement title in the shared
 * title bar and makes the title bar's left button visible.
 */
package com.jalrarix.xiaomifeng.activity.login;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalrarix.xiaomifeng.R;
import com.jalrarix.xiaomifeng.activity.BaseActivity;

/**
 * 用户协议页面：显示协议全文
 */
public class ProtocalActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_protocal);
        ((TextView) findViewById(R.id.tv_center)).setText(R.string.protocal_title);
        Button btn_left = (Button) findViewById(R.id.btn_left);
        btn_left.setVisibility(View.VISIBLE);
        // The back button only finishes, which returns to whichever screen opened this one.
        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}

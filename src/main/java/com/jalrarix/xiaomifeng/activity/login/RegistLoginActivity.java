/*
 * Entry screen with a login button and a register button, each starting its own activity. Both
 * onCreate and onNewIntent pass their intent to route. An intent carrying a UserInfo extra
 * therefore sends the user straight to the main screen for their type, whether this activity is
 * new or reused.
 */
package com.jalrarix.xiaomifeng.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.jalrarix.xiaomifeng.R;
import com.jalrarix.xiaomifeng.activity.BaseActivity;
import com.jalrarix.xiaomifeng.activity.main.BeeMainActivity;
import com.jalrarix.xiaomifeng.activity.main.SVMainActivity;
import com.jalrarix.xiaomifeng.model.UserInfo;

/**
 * 登录注册页（singleTask）：登录 / 注册。带 "UserInfo" 回到这里时按用户类型进入主界面。
 */
public class RegistLoginActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist_login);
        findViewById(R.id.regist_login_login).setOnClickListener(this);
        findViewById(R.id.regist_login_regist).setOnClickListener(this);
        route(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() in step with the newest intent, so later reads don't see the
        // original launch intent.
        setIntent(intent);
        route(intent);
    }

    private void route(Intent intent) {
        // Returns quietly when there are no extras or when "UserInfo" is missing or of another
        // class; the instanceof test also rejects null.
        if (intent.getExtras() == null || !(intent.getExtras().getSerializable("UserInfo") instanceof UserInfo)) {
            return;
        }
        UserInfo userInfo = (UserInfo) intent.getExtras().getSerializable("UserInfo");
        // Type 1 goes to BeeMainActivity and type 2 to SVMainActivity; any other type leaves this
        // screen open. Finishing after starting removes the login screen from the back stack.
        if (userInfo.getType() == 1) {
            startActivity(new Intent(this, BeeMainActivity.class));
            finish();
        } else if (userInfo.getType() == 2) {
            startActivity(new Intent(this, SVMainActivity.class));
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.regist_login_login) {
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            startActivity(new Intent(this, RegistActivity.class));
        }
    }
}

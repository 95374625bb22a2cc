/*
 * Finishes itself right after the base class's onCreate, showing no screen of its own.
 */
package com.jalrarix.xiaomifeng.activity.other;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.jalrarix.xiaomifeng.activity.BaseActivity;

/**
 * 打开后立即关闭的中转activity
 */
public class NotificationActivity extends BaseActivity {

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}

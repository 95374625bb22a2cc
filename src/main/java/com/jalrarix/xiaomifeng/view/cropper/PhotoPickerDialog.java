/*
 * A dialog offering two caller-supplied actions and a cancel button that dismisses it. Listeners
 * may be supplied before or after show(): setOnClickListener stores them and attaches them to any
 * buttons already found, and onCreate reapplies the stored pair once the layout exists.
 */
package com.jalrarix.xiaomifeng.view.cropper;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.jalrarix.xiaomifeng.R;

public class PhotoPickerDialog extends Dialog implements View.OnClickListener {

	// 从图册选择
	private View.OnClickListener mButton1Listener;

	// 拍照
	private View.OnClickListener mButton2Listener;
	
	private Button vButton1; // 图册
	private Button vButton2; // 拍照
	private Button vCancelButton;

	public PhotoPickerDialog(Context context) {
		super(context, R.style.photo_picker_dialog);

		initData();
	}

	private void initData() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.view_photo_picker_dialog);

		// button_cancel
		vCancelButton = (Button) findViewById(R.id.picker_dialog_button_cancel);
		vCancelButton.setOnClickListener(this);
		vButton1 = (Button) findViewById(R.id.picker_dialog_button1);
		vButton2 = (Button) findViewById(R.id.picker_dialog_button2);
		// Reapplies listeners stored before the dialog was created; if none were stored both are
		// null and the call returns at once.
		setOnClickListener(mButton1Listener, mButton2Listener);

	}

	public void setOnClickListener(View.OnClickListener btn1Listener,
			View.OnClickListener btn2Listener) {
		// Both listeners are required; if either is null, neither is stored nor attached.
		if (btn1Listener == null || btn2Listener == null)
			return;
		mButton1Listener = btn1Listener;
		mButton2Listener = btn2Listener;

		if (vButton1 != null)
			vButton1.setOnClickListener(mButton1Listener);
		if (vButton2 != null)
			vButton2.setOnClickListener(mButton2Listener);
	}

	@Override
	public void onClick(View v) {
		// Only cancel is handled here, because the two action buttons receive the caller's
		// listeners instead of this one.
		switch (v.getId()) {
		case R.id.picker_dialog_button_cancel:
			dismiss();
			break;
		default:
			break;
		}
	}

}

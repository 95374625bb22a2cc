/*
 * A themed dialog with two buttons whose actions the caller supplies and a cancel button that only
 * dismisses. The buttons exist only after onCreate, so setOnClickListener stores the listeners and
 * onCreate applies them again once the views are found.
 */
package com.jalrarix.xiaomifeng.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.jalrarix.xiaomifeng.R;

public class PhotoPickerDialog extends Dialog implements android.view.View.OnClickListener {

    private Button vButton1;
    private Button vButton2;
    private Button vCancelButton;

    private View.OnClickListener mButton1Listener;
    private View.OnClickListener mButton2Listener;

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

        vCancelButton = (Button) findViewById(R.id.picker_dialog_button_cancel);
        vCancelButton.setOnClickListener(this);

        vButton1 = (Button) findViewById(R.id.picker_dialog_button1);
        vButton2 = (Button) findViewById(R.id.picker_dialog_button2);

        setOnClickListener(mButton1Listener, mButton2Listener);
    }

    /**
     * Both listeners are required. If either is null the call is ignored and any earlier pair
     * stays in place; before onCreate the pair is only stored.
     */
    public void setOnClickListener(View.OnClickListener button1Listener, View.OnClickListener button2Listener) {
        if (button1Listener == null || button2Listener == null) {
            return;
        }

        mButton1Listener = button1Listener;
        mButton2Listener = button2Listener;

        if (vButton1 != null) {
            vButton1.setOnClickListener(button1Listener);
        }

        if (vButton2 != null) {
            vButton2.setOnClickListener(button2Listener);
        }
    }

    @Override
    public void onClick(View view) {
        // Only the cancel button is wired to this class; the other two buttons get the caller's
        // listeners directly.
        switch (view.getId()) {
            case R.id.picker_dialog_button_cancel:
                dismiss();
                break;
        }
    }
}

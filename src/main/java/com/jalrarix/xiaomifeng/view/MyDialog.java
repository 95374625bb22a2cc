/*
 * Builds and shows an input dialog from a shared layout, hiding its message text and showing its
 * edit field. The caller's ConfirmListener receives the dialog and the EditText before the dialog
 * appears, then acts as the confirm button's click handler, so it reads the input and dismisses
 * the dialog itself. The cancel button only dismisses.
 */
package com.jalrarix.xiaomifeng.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jalrarix.xiaomifeng.R;

public class MyDialog {


    private static final String TAG = "MyDialog";
    private static final boolean DEBUG = true;


    static View view;


    /**
     * 编辑对话框*
     */

    public static Dialog showEditDialog(Activity context,
                                        final ConfirmListener confirmListener) {

        // Uses the app's dialog style for the window.
        final Dialog dialog = new Dialog(context, R.style.dialog);
        View view = View.inflate(context, R.layout.dialog_competitve_layout, null);
        // 标题
        TextView tv_title = (TextView) view.findViewById(R.id.title);
        TextView tv_message = (TextView) view.findViewById(R.id.message);
        // The message line is hidden because this dialog shows only the title and the edit field.
        tv_message.setVisibility(View.GONE);
        // 取消按钮
        Button cancleButton = (Button) view.findViewById(R.id.cancle);
        Button confimBtn = (Button) view.findViewById(R.id.ok);

        confimBtn.setText(context.getResources().getString(R.string.confirm));
        // Makes the inflated layout fill the dialog window on both axes.
        dialog.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        cancleButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        EditText et = (EditText) view.findViewById(R.id.advice);

        et.setVisibility(View.VISIBLE);
        // getDialog and getEditText run before show; this method never calls getMessage or cancle.
        confirmListener.getDialog(dialog);
        confirmListener.getEditText(et);
        // The dialog does not close on confirm by itself; dismissing it is left to the listener.
        confimBtn.setOnClickListener(confirmListener);

        dialog.show();

        // The returned dialog is already showing.
        return dialog;
    }

    public interface ConfirmListener extends View.OnClickListener {
        void getDialog(Dialog dialog);

        void getEditText(EditText et);

        void getMessage(TextView mess);

        void cancle();

    }

}

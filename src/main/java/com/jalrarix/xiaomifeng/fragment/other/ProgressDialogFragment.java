/*
 * Shows a modal, indeterminate spinner with a message. The message is kept in the fragment
 * arguments, so it survives the fragment being recreated, and newInstance decides whether back can
 * cancel it.
 */
package com.jalrarix.xiaomifeng.fragment.other;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * 带文字的转圈等待框（如上传图片时）
 */
public class ProgressDialogFragment extends DialogFragment {

    private static final String ARG_MESSAGE = "message";

    public static ProgressDialogFragment newInstance(String message) {
        // Defaults to cancelable with the back key.
        return newInstance(message, true);
    }

    /**
     * @param cancelable 是否可按返回键取消
     */
    public static ProgressDialogFragment newInstance(String message, boolean cancelable) {
        ProgressDialogFragment fragment = new ProgressDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_MESSAGE, message);
        fragment.setArguments(args);
        fragment.setCancelable(cancelable);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setMessage(getArguments().getString(ARG_MESSAGE));
        dialog.setIndeterminate(true);
        // Outside touches never close it, whatever cancelable flag newInstance set.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}

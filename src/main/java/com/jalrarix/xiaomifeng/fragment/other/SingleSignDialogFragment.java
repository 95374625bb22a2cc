/*
 * Shows a dialog that can only be left through its OK button: back presses are consumed, and both
 * outside touches and cancel are turned off. On OK it clears the two ParamUtils single-sign flags
 * and dismisses itself. If the host activity implements OnSigleSignDismiss, it then calls the
 * host.
 */
package com.jalrarix.xiaomifeng.fragment.other;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.jalrarix.xiaomifeng.R;
import com.jalrarix.xiaomifeng.utils.ParamUtils;

/**
 * 账号在其他设备登录时的提示，只能点“确定”关闭；关闭后交给所在界面（OnSigleSignDismiss）退出登录。
 */
public class SingleSignDialogFragment extends DialogFragment {

    public interface OnSigleSignDismiss {
        void sigleSignDismiss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        setCancelable(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes the back key, so back cannot close the dialog. Other
                // keys pass through unhandled.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
        View v = inflater.inflate(R.layout.dialog_single_sign, container, false);
        v.findViewById(R.id.single_sign_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are reset before the host callback runs, so the host already sees
                // them cleared.
                ParamUtils.isSingleSign = false;
                ParamUtils.isOpenSingleSign = false;
                // dismissAllowingStateLoss does not throw if the activity has already saved its
                // state when the button is tapped.
                dismissAllowingStateLoss();
                if (getActivity() instanceof OnSigleSignDismiss) {
                    ((OnSigleSignDismiss) getActivity()).sigleSignDismiss();
                }
            }
        });
        return v;
    }
}

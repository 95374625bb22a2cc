/*
 * Shows an untitled dialog saying the installed version is current. Its OK button closes it, and
 * back closes it too because the fragment stays cancelable.
 */
package com.jalrarix.xiaomifeng.fragment.other;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import com.jalrarix.xiaomifeng.R;
import com.jalrarix.xiaomifeng.model.VersionBean;

/**
 * 检查更新时本机已是最新版本的提示，点“确定”关闭
 */
public class UpdateTipDialogFragment extends DialogFragment {

    /**
     * Each call returns a fresh fragment with no arguments.
     */
    public static UpdateTipDialogFragment getInstance(VersionBean versionBean) {
        // 提示只说明已是最新版本，不用显示服务端的版本信息
        return new UpdateTipDialogFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_update_tip, container, false);
        Button ok = (Button) view.findViewById(R.id.update_tip_ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A plain dismiss is used here, unlike the state-loss variant in the other dialogs
                // of this package.
                dismiss();
            }
        });
        return view;
    }
}

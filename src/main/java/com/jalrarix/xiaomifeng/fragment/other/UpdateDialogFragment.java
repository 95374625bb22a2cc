/*
 * Presents a new version from a VersionBean whose fields getInstance copies into the arguments.
 * Both buttons report to one OnDismissListener: the one passed to setListener or, failing that,
 * the host activity. For an optional update, downloading and declining both dismiss the dialog and
 * call needJump. For a forced update, declining calls needFinish. Downloading instead keeps the
 * dialog open, registers with EventBus and shows a horizontal progress dialog, which VersionBean
 * events drive until SUCCESS or FAIL re-enables the button. ParamUtils.isUpdateDialogOpen stays
 * true from onCreate until onDestroy.
 */
package com.jalrarix.xiaomifeng.fragment.other;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.jalrarix.xiaomifeng.R;
import com.jalrarix.xiaomifeng.model.VersionBean;
import com.jalrarix.xiaomifeng.service.UpdateService;
import com.jalrarix.xiaomifeng.utils.ParamUtils;
import com.jalrarix.xiaomifeng.utils.UpdateNotificationManager;
import com.jalrarix.xiaomifeng.view.ProgressBarDialog;

import de.greenrobot.event.EventBus;

/**
 * 新版本提示。可忽略的更新：“立即更新”在后台下载并继续（needJump），“以后再说”继续；
 * 强制更新：“立即更新”显示下载进度直到下载结束，“退出”结束（needFinish）。
 */
public class UpdateDialogFragment extends DialogFragment {

    public interface OnDismissListener {
        void needJump();

        void needFinish();
    }

    private static final String FORCE = "isForce";
    private static final String VERSION_CODE = "versionCode";
    private static final String VERSION_DES = "versionDes";
    private static final String DOWNLOAD_URL = "downloadUrl";
    private static final String UPGRADE = "upgrade";

    /**
     * Only set by setListener and not kept in the arguments. After the fragment is recreated it is
     * null, and listener() falls back to the activity.
     */
    private OnDismissListener listener;
    private boolean isForce;
    private ProgressBarDialog progressDialog;
    private TextView contentView;
    private Button updateButton;

    public static UpdateDialogFragment getInstance(boolean isForce, VersionBean versionBean) {
        UpdateDialogFragment fragment = new UpdateDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(FORCE, isForce);
        bundle.putInt(VERSION_CODE, versionBean.getVersionCode());
        bundle.putInt(UPGRADE, versionBean.getUpgrade());
        bundle.putString(VERSION_DES, versionBean.getVersionDes());
        bundle.putString(DOWNLOAD_URL, versionBean.getDownloadUrl());
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setListener(OnDismissListener listener) {
        this.listener = listener;
    }

    /**
     * Resolves lazily and caches the activity as the listener. Returns null when neither source
     * exists, so every caller checks for null.
     */
    private OnDismissListener listener() {
        if (listener == null && getActivity() instanceof OnDismissListener) {
            listener = (OnDismissListener) getActivity();
        }
        return listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cleared only in onDestroy, so the flag also covers the time a forced download is running
        // under this dialog.
        ParamUtils.isUpdateDialogOpen = true;
        isForce = getArguments().getBoolean(FORCE);
        // With cancel disabled and back consumed below, only the two buttons can close the dialog.
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
        View v = inflater.inflate(R.layout.dialog_update, container, false);
        contentView = (TextView) v.findViewById(R.id.update_content);
        String des = getArguments().getString(VERSION_DES);
        // The two characters backslash and n in the description become real line breaks. A null or
        // empty description shows a generic prompt instead.
        contentView.setText(TextUtils.isEmpty(des) ? "发现新版本，是否立即更新？" : des.replace("\\n", "\n"));
        ((TextView) v.findViewById(R.id.update_title)).setText(isForce ? "发现新版本（必须更新）" : "发现新版本");
        updateButton = (Button) v.findViewById(R.id.update_ok);
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startDownload();
            }
        });
        Button cancel = (Button) v.findViewById(R.id.update_cancel);
        cancel.setText(isForce ? "退出" : "以后再说");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissed before the callback, so needFinish or needJump runs with the dialog
                // already gone.
                dismissAllowingStateLoss();
                OnDismissListener l = listener();
                if (l != null) {
                    if (isForce) {
                        l.needFinish();
                    } else {
                        l.needJump();
                    }
                }
            }
        });
        return v;
    }

    /**
     * Serves the first attempt and also the retry after FAIL or the re-download after SUCCESS. It
     * creates the update notification and starts UpdateService with the URL, then branches on
     * isForce.
     */
    private void startDownload() {
        Activity activity = getActivity();
        Intent intent = new Intent(activity, UpdateService.class);
        intent.putExtra("url", getArguments().getString(DOWNLOAD_URL));
        UpdateNotificationManager.getNotificationCenter(activity).createNewNotification(activity, ParamUtils.notification_notifyupdate);
        activity.startService(intent);
        if (isForce) {
            // 强制更新：留在本对话框，显示下载进度
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            // Disabled until a SUCCESS or FAIL event arrives, so a second download cannot be
            // started meanwhile.
            updateButton.setEnabled(false);
            progressDialog = new ProgressBarDialog(activity);
            progressDialog.setProgressStyle(ProgressBarDialog.STYLE_HORIZONTAL);
            progressDialog.setMessage("正在下载新版本...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        } else {
            dismissAllowingStateLoss();
            OnDismissListener l = listener();
            if (l != null) {
                l.needJump();
            }
        }
    }

    /**
     * greenrobot EventBus finds this method by its name and delivers every posted VersionBean to
     * it on the main thread while the fragment is registered.
     */
    public void onEventMainThread(VersionBean model) {
        if (model.getState() == VersionBean.State.DOWNLOADING) {
            // Progress shows only once the total length is known. For example, 512000 of 1024000
            // bytes sets max 1024000 and progress 512000, while a length of 0 leaves the bar as it
            // was.
            if (progressDialog != null && model.getContentLength() > 0) {
                progressDialog.setDMax(model.getContentLength());
                progressDialog.setDProgress(model.getBytesRead());
            }
        } else if (model.getState() == VersionBean.State.SUCCESS || model.getState() == VersionBean.State.FAIL) {
            // Both end states close the progress dialog and re-enable the button. Its new label
            // leads back to startDownload.
            closeProgress();
            updateButton.setEnabled(true);
            if (model.getState() == VersionBean.State.FAIL) {
                contentView.setText("新版本下载失败");
                updateButton.setText("重试");
            } else {
                contentView.setText("新版本下载完成，请安装");
                updateButton.setText("重新下载");
            }
        }
    }

    /**
     * Setting the field to null lets closeProgress run again from onDestroy without a second
     * dismiss. Later DOWNLOADING events then do nothing.
     */
    private void closeProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here stops further events from reaching a destroyed fragment.
        closeProgress();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        ParamUtils.isUpdateDialogOpen = false;
    }
}

/*
 * An AlertDialog that shows a progress bar, a size readout and a percentage for a byte count,
 * shown in KB or MB. setProgressStyle picks one of two layouts and must be called before the
 * dialog is created. setDMax then picks the unit, and setDProgress scales each value by that unit
 * and refreshes the views.
 */
package com.jalrarix.xiaomifeng.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalrarix.common.util.ScreenUtil;
import com.jalrarix.xiaomifeng.R;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class ProgressBarDialog extends AlertDialog {

    public static final int STYLE_SPINNER = 0;
    public static final int STYLE_HORIZONTAL = 1;
    private ProgressBar mProgress;
    private TextView mProgressNumber;
    private TextView mProgressPercent;
    private TextView mProgressMsg;
    private double dMax;
    private double dProgress;

    private String mMessage;
    private int mProgressStyle = STYLE_SPINNER;
    public static final int K = 1 * 1024;
    public static final int M = 1 * 1024 * 1024;
    /**
     * Divisor for the unit chosen by setDMax: K labels values KB, M labels them MB.
     */
    private int middle = K;
    /**
     * Last whole percent shown; the views refresh only when the new whole percent differs from it.
     */
    private int prev = 0;

    public ProgressBarDialog(Context context) {
        super(context);
    }

    public ProgressBarDialog(Context context, int theme) {
        super(context, theme);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view;
        final LayoutInflater inflater = LayoutInflater.from(getContext());
        if (mProgressStyle == STYLE_HORIZONTAL) {
            view = inflater.inflate(R.layout.app_alert_dialog_progress, null);
            mProgress = (ProgressBar) view.findViewById(R.id.progress);
            mProgressMsg = (TextView) view.findViewById(R.id.progress_message);
            mProgress.setMax(100);
            mProgressNumber = (TextView) view.findViewById(R.id.progress_number);
            mProgressPercent = (TextView) view.findViewById(R.id.progress_percent);
        } else {
            view = inflater.inflate(R.layout.app_progress_dialog, null);
            mProgress = (ProgressBar) view.findViewById(R.id.progress);
            mProgress.setMax(100);
            mProgressNumber = (TextView) view.findViewById(R.id.progress_number);
            mProgressPercent = (TextView) view.findViewById(R.id.progress_percent);
        }

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Three quarters of the screen width, for example 810 px on a 1080 px screen.
        lp.width = ScreenUtil.getScreenWidth(getContext()) * 3 / 4;
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().setAttributes(lp);
        getWindow().setContentView(view);
        getWindow().setGravity(Gravity.CENTER);
        onProgressChanged();
        if (mProgressMsg != null) {
            // Only the horizontal layout binds a message view. The spinner layout leaves it null,
            // so setMessage then only stores the text.
            mProgressMsg.setVisibility(TextUtils.isEmpty(mMessage) ? View.GONE : View.VISIBLE);
            mProgressMsg.setText(mMessage);
        }

    }

    private static final NumberFormat nf = NumberFormat.getPercentInstance();
    private static final DecimalFormat df = new DecimalFormat("###.##");

    private void onProgressChanged() {
        double precent = dProgress / dMax;
        // Example: dMax 5.0 and dProgress 2.5 give 0.5, so the bar shows 50, the readout shows
        // 2.5MB/5MB and the percent comes from NumberFormat. Progress that stays within the same
        // whole percent skips the update. With 0/0 the ratio is NaN, which casts to 0, so nothing
        // changes.
        if (prev != (int) (precent * 100)) {
            mProgress.setProgress((int) (precent * 100));
            mProgressNumber.setText(new StringBuilder().append(df.format(dProgress)).append(middle == K ? "KB" : "MB").append("/").append(df.format(dMax)).append(middle == K ? "KB" : "MB").toString());
            mProgressPercent.setText(nf.format(precent));
            prev = (int) (precent * 100);
        }

    }

    public double getDMax() {
        return dMax;
    }

    public void setDMax(double dMax) {
        // Counts above 1,048,576 bytes are shown in MB, so 5,242,880 becomes 5.0. Call this before
        // setDProgress, which divides by the same unit.
        if (dMax > 1 * 1024 * 1024) {
            middle = M;
        } else {
            middle = K;
        }
        this.dMax = dMax / middle;
    }

    public double getDProgress() {
        return dProgress;
    }

    public void setDProgress(double dProgress) {
        // The views are null until onCreate, so a value whose whole percent differs from the last
        // one throws if this is called before the dialog is shown.
        this.dProgress = dProgress / middle;
        onProgressChanged();
    }

    public void setProgressStyle(int style) {
        mProgressStyle = style;
    }

    @Override
    public void setMessage(CharSequence message) {
        // A null message throws on toString. The text is stored so onCreate can apply it when the
        // views don't exist yet.
        mMessage = message.toString();
        if (mProgressMsg != null) {
            mProgressMsg.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
            mProgressMsg.setText(message);
        }
    }


}

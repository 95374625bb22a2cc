/*
 * Formats the current time, or a Unix time in seconds, into strings, and drives a one-second
 * countdown on a verification-code button. All formatting methods share one static
 * SimpleDateFormat and apply their own pattern before each format call, so a pattern left by an
 * earlier call never carries over. TimerHandler posts a message to itself every second, showing
 * the remaining seconds, until it reaches zero and restores the button.
 */
package com.jalrarix.xiaomifeng.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalrarix.xiaomifeng.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtil {

    public static final String FORMAT_MONTH_DAY_TIME = "MM-dd HH:mm";
    public static final String FORMAT_DATE_TIME = "yyyy-MM-dd HH:mm";
    public static final String FORMAT_MONTH_Hour_TIME = "HH:mm";
    public static final  String FORMAT_DATE="MM-dd";

    /**
     * Shared by every method below; each one sets its pattern first, and output uses the default
     * time zone.
     */
    private static SimpleDateFormat sdf = new SimpleDateFormat();

    /**
     * 按指定格式返回当前时间，格式为空时使用 yyyy-MM-dd HH:mm
     *
     * @param formatStyle
     * @return
     */
    public static String getCurrentTime(String formatStyle) {
        String time = "";
        // Null, empty or whitespace-only patterns fall back to FORMAT_DATE_TIME.
        if (null == formatStyle || formatStyle.trim().equals("")) {
            sdf.applyPattern(FORMAT_DATE_TIME);
        } else {
            sdf.applyPattern(formatStyle);
        }
        Date date = new Date();// 获取当前时间
        time = sdf.format(date);
        return time;
    }

    /**
     * 秒数按指定格式转为时间
     *
     * @param data
     * @param formatStyle
     * @return
     */
    public static String getCurrentDayTime(int data, String formatStyle) {
        String time = "";
        // Unlike getCurrentTime there is no fallback here, so formatStyle goes straight to
        // applyPattern.
        sdf.applyPattern(formatStyle);
        // Appending "000" to the decimal text turns seconds into milliseconds; for example
        // 1500000000 becomes 1500000000000 ms.
        Date date = new Date(Long.parseLong(data + "" + "000"));
        time = sdf.format(date);
        return time;
    }

    //秒数=》时间
    public static String getCurrentMinuteTime(int data) {
        String time = "";
        // Same seconds-to-milliseconds conversion as above, but only hours and minutes are kept.
        sdf.applyPattern(FORMAT_MONTH_Hour_TIME);
        Date date = new Date(Long.parseLong(data + "" + "000"));
        time = sdf.format(date);
        return time;
    }

    /**
     * Each message shows the remaining seconds and schedules the next one a second later. At zero
     * it restores the button and resets duration to the starting value, so the same handler can
     * run the countdown again.
     */
    public static class TimerHandler extends Handler {
        private TextView verifyBtn;
        private int duration;
        private int what;
        private final int mTempTime;
        private Context context;

        public TimerHandler(Context context, TextView btn, int time, int what) {
            verifyBtn = btn;
            this.duration = time;
            this.what = what;
            this.context = context;
            mTempTime = time;
        }

        @Override
        public void handleMessage(Message msg) {
            // Trace with time 3: the messages show "3S", "2S" and "1S", and the fourth message
            // finds 0 and re-enables the button.
            if (duration == 0) {
                verifyBtn.setText(R.string.get_msg_code);
                ViewGroup.LayoutParams lp = verifyBtn.getLayoutParams();
                lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                verifyBtn.setLayoutParams(lp);
                verifyBtn.setEnabled(true);
                verifyBtn.setTextColor(context.getResources().getColor(R.color.text_green));
                duration = mTempTime;
            } else {
                // The next tick is queued before the label changes; the post-decrement shows the
                // current value and then lowers it.
                this.sendEmptyMessageDelayed(what, 1000);
                verifyBtn.setText((duration--) + "S");
            }
        }

        /**
         * The first message goes out at once, so the first label appears without waiting a second;
         * each call starts its own chain of messages.
         */
        public void startCountDown() {
            verifyBtn.setEnabled(false);
            verifyBtn.setTextColor(context.getResources().getColor(R.color.text_gray_dark));
            this.sendEmptyMessage(what);
        }
    }
}

/*
 * Phone helpers: one checks whether a string is an 11-digit number starting with 1, one asks for
 * confirmation before dialing, and one opens the SMS composer. The call path goes through
 * CustomDialogUtil with an anonymous ConfirmDialogListener, and the number is dialed in its
 * onNegative callback while onPositive does nothing. Both intent paths catch any exception from
 * starting the activity and only print it.
 */
package com.jalrarix.xiaomifeng.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.jalrarix.xiaomifeng.R;
import com.jalrarix.xiaomifeng.view.ConfirmDialogListener;
import com.jalrarix.xiaomifeng.view.CustomDialogUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TelUtil {
    public static boolean isTelFormat(String telNo) {
        // Null or empty input returns false before any pattern is compiled.
        if (!TextUtils.isEmpty(telNo)) {
            // The whole string must be exactly 11 digits and the first must be 1; for example
            // "12345678901" matches, while "2345678901" (10 digits) or "+12345678901" fail.
            Pattern p = Pattern.compile("^((1))\\d{10}$");
            Matcher m = p.matcher(telNo);
            return m.matches();
        } else {
            return false;
        }
    }

    public static void getCommonCallIntent(final String tel,
                                           final Context context) {
        // The number itself is shown as the dialog message, with the cancel and confirm strings
        // passed as the two button labels.
        CustomDialogUtil.showCustomerDialog(context, tel,
                context.getString(R.string.cancel),
                context.getString(R.string.text_make_call_confirm),
                new ConfirmDialogListener() {

                    @Override
                    public void onPositive(DialogInterface dialog) {

                    }

                    @Override
                    public void onNegative(DialogInterface dialog) {
                        // ACTION_CALL dials straight away and needs the call permission; a
                        // SecurityException or a missing activity is caught here so the dialog
                        // callback does not crash.
                        try {
                            Intent callIntent = new Intent(
                                    Intent.ACTION_CALL, Uri.parse("tel:" + tel));
                            context.startActivity(callIntent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Opens the SMS composer addressed to sms, with sms_body set to messageContent.
     */
    public static void getMessageIntent(String sms, Context context,
                                        String messageContent) {
        // If no app handles the smsto: intent, the resulting exception is caught and printed, and
        // nothing is shown.
        try {
            String uri = "smsto:" + sms;
            Intent it = new Intent(Intent.ACTION_SENDTO,
                    Uri.parse(uri));
            it.putExtra("sms_body", messageContent);
            context.startActivity(it);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

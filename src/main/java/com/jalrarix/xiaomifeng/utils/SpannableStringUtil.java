/*
 * Builds a SpannableString with one foreground color over a range, given either as start and end
 * or as start and length.
 */
package com.jalrarix.xiaomifeng.utils;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

public class SpannableStringUtil {

    public static SpannableString getByStartAndEnd(Context context, String text, int start, int end, int color) {
        // color is a color resource id resolved through the resources, not an ARGB value.
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(context.getResources().getColor(color));
        SpannableString spannableString = new SpannableString(text);
        // The range runs from start inclusive to end exclusive; EXCLUSIVE_EXCLUSIVE keeps text
        // inserted at either edge uncolored, and an out-of-bounds range throws.
        spannableString.setSpan(foregroundColorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    public static SpannableString getByStartAndLength(Context context, String text, int start, int length, int color) {
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(context.getResources().getColor(color));
        SpannableString spannableString = new SpannableString(text);
        // Example: start 2 and length 3 give end 5, coloring the characters at indexes 2 to 4.
        spannableString.setSpan(foregroundColorSpan, start, start + length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }
}

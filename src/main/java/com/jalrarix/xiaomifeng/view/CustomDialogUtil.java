/*
 * Builds and immediately shows AlertDialogs whose buttons forward to a ConfirmDialogListener,
 * returning the dialog so the caller can dismiss it later. One helper shows a plain message with
 * two buttons. The other stacks a notice text over a single-choice list in a vertical
 * LinearLayout, with the title and button labels taken from resource ids. Every callback checks
 * its listener for null, so either listener may be omitted.
 */
package com.jalrarix.xiaomifeng.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrarix.xiaomifeng.utils.Util;

import java.util.List;

/**
 * 通用确认对话框
 */
public class CustomDialogUtil {

    /**
     * 显示内容和两个按钮：pos 按钮回调 onPositive，neg 按钮回调 onNegative，点击后对话框关闭。
     */
    public static AlertDialog showCustomerDialog(Context context, String content, String pos, String neg,
                                                 final ConfirmDialogListener listener) {
        // Nothing here blocks: show() returns at once, and the callbacks run later when a button
        // is pressed.
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessage(content)
                .setPositiveButton(pos, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onPositive(dialog);
                        }
                    }
                })
                .setNegativeButton(neg, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onNegative(dialog);
                        }
                    }
                })
                .create();
        dialog.show();
        return dialog;
    }

    /**
     * 标题、提示文字和一组单选项：选中一项时回调 onItemClickListener，checked 为初始选中项（-1 为不选）；
     * posRes 按钮回调 onPositive，negRes 按钮回调 onNegative。
     */
    public static AlertDialog showChooseDialogWithConfirm(int checked, Context context, int titleRes, int noticeRes,
                                                          int negRes, int posRes, List<String> items,
                                                          final AdapterView.OnItemClickListener onItemClickListener,
                                                          final ConfirmDialogListener listener) {
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        // The value Util.dip2px returns for 16 is used in full on the sides and halved above and
        // below the notice text.
        int padding = Util.dip2px(context, 16);
        TextView notice = new TextView(context);
        notice.setText(noticeRes);
        notice.setPadding(padding, padding / 2, padding, padding / 2);
        content.addView(notice);
        ListView list = new ListView(context);
        // Single-choice mode combined with the platform's single-choice row layout draws a radio
        // mark that follows the checked row.
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_single_choice, items));
        // Out-of-range values, including -1 for none, leave the list unchecked instead of
        // throwing.
        if (checked >= 0 && checked < items.size()) {
            list.setItemChecked(checked, true);
        }
        // The list keeps its own checked row on a tap; this wrapper only forwards the event and
        // drops it when no listener was given.
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(parent, view, position, id);
                }
            }
        });
        content.addView(list);
        // The composed layout takes the place of a message; the title and button labels here are
        // resource ids, not strings.
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(titleRes)
                .setView(content)
                .setPositiveButton(posRes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onPositive(dialog);
                        }
                    }
                })
                .setNegativeButton(negRes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onNegative(dialog);
                        }
                    }
                })
                .create();
        dialog.show();
        return dialog;
    }
}

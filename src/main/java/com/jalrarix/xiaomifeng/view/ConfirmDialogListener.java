/*
 * Callback for a two-button dialog, one method per button, each receiving the dialog.
 */
package com.jalrarix.xiaomifeng.view;

import android.content.DialogInterface;

public interface ConfirmDialogListener {
    void onPositive(DialogInterface dialog);

    void onNegative(DialogInterface dialog);
}

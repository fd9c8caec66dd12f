/*
 * Shows an AlertDialog with Yes and No buttons and routes each button to the callback.
 */
package com.solviria.analogfiltercamera.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Yes/no confirmation dialogs.
 */
public class DialogUtils {

    public interface DialogCallback {
        void onConfirm();

        void onCancel();
    }

    /**
     * callback must not be null, and the button labels are fixed English text. Cancelling the
     * dialog with back closes it without calling onCancel, which only the No button triggers.
     */
    public static void show(Context context, String message, final DialogCallback callback) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onConfirm();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onCancel();
                    }
                })
                .show();
    }
}

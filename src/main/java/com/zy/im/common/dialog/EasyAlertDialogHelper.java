/*
 * Builds, shows and returns a simple alert with one confirming button.
 */
package com.zy.im.common.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

public class EasyAlertDialogHelper {

    /**
     * A message with one button (okText, "确定" when empty) that closes the dialog, then calls listener if given.
     */
    public static AlertDialog showOneButtonDiolag(Context context, CharSequence title, CharSequence message,
                                                  CharSequence okText, boolean cancelable, final View.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(cancelable);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        // A one-element array lets the click handler reach the dialog, which exists only once show
        // returns; a click can only come after that, so dialog[0] is already set.
        final AlertDialog[] dialog = new AlertDialog[1];
        builder.setPositiveButton(TextUtils.isEmpty(okText) ? "确定" : okText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                if (listener != null) {
                    // The listener receives the positive button view, as View.OnClickListener
                    // expects; the dialog closes itself, as any AlertDialog button does.
                    listener.onClick(dialog[0].getButton(DialogInterface.BUTTON_POSITIVE));
                }
            }
        });
        dialog[0] = builder.show();
        return dialog[0];
    }
}

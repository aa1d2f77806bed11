/*
 * Shows modal alert dialogs with a title and message, either with one close button or with a
 * confirm button and a cancel button. From Lollipop on, each dialog uses the platform Material
 * alert theme, and older releases use the builder's default theme. Every dialog is non-cancelable,
 * so back presses and outside touches do nothing and only a button closes it.
 */
package com.gardatra.lovememory.helpers;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;

import com.gardatra.lovememory.R;

public class AlertManager {

    /**
     * Single-button alert: the button is labelled from R.string.close and only dismisses the
     * dialog, so the caller never learns when it closed.
     */
    public static void showAlertWithMessage(Context context, String title, String message) {
        // Theme_Material_Dialog_Alert exists only from API 21, so the themed builder is used only
        // behind this check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            new AlertDialog.Builder(context, android.R.style.Theme_Material_Dialog_Alert)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.close, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setCancelable(false)
                .show();
        } else {
            new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.close, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setCancelable(false)
                .show();
        }
    }

    /**
     * Labels the confirm button from R.string.ok and passes no cancel callback, so the cancel
     * button simply dismisses the dialog.
     */
    public static void showAlertWithMessage(Context context, String title, String message, DialogInterface.OnClickListener confirmCallback) {
        showAlertWithMessage(context, title, message, context.getString(R.string.ok), confirmCallback, null);
    }

    /**
     * confirmCallback goes straight to the positive button and may be null. A null cancelCallback
     * is replaced with a dismiss-only listener, so a cancel button is always shown.
     */
    public static void showAlertWithMessage(Context context, String title, String message, String confirmContent,
                                            DialogInterface.OnClickListener confirmCallback, DialogInterface.OnClickListener cancelCallback) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            new AlertDialog.Builder(context, android.R.style.Theme_Material_Dialog_Alert)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(confirmContent, confirmCallback)
                .setNegativeButton(R.string.cancel, cancelCallback != null ? cancelCallback : new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setCancelable(false)
                .show();
        } else {
            new AlertDialog.Builder(context)
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton(confirmContent, confirmCallback)
                    .setNegativeButton(R.string.cancel, cancelCallback != null ? cancelCallback : new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setCancelable(false)
                    .show();
        }
    }
}

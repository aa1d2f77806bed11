/*
 * Shows an indeterminate progress dialog and later dismisses it, through one shared static
 * reference. A new show replaces that reference, so only the latest dialog can be dismissed here.
 */
package com.gardatra.lovememory.helpers;

import android.app.ProgressDialog;
import android.content.Context;

public class ProgressManager {

    private static ProgressDialog progressDialog;

    public static void showWithMessage(Context context, String title, String message) {
        try {
            progressDialog = ProgressDialog.show(context, title, message, true);
        } catch (Exception ex) {
        }
    }

    public static void dismissCurrentProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}

/*
 * Shows the message in a short-duration toast from the given context.
 */
package com.gardatra.lovememory.helpers;

import android.content.Context;
import android.widget.Toast;

public class ToastManager {

    public static void showMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}

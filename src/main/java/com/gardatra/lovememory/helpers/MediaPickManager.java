package com.gardatra.lovememory.helpers;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens the system image picker; the result comes back to the activity's onActivityResult under
 * the given request code (getData for one image, getClipData for several).
 */
public class MediaPickManager {

    public static void pickImage(Activity activity, int requestCode) {
        activity.startActivityForResult(createIntent(false), requestCode);
    }

    public static void pickImages(Activity activity, int requestCode) {
        activity.startActivityForResult(createIntent(true), requestCode);
    }

    private static Intent createIntent(boolean allowMultiple) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, allowMultiple);
        return intent;
    }
}

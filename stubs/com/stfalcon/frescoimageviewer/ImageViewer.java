// Stand-in for the Fresco image viewer: a full-screen dialog showing the image URIs one at a time; a tap shows the next.
package com.stfalcon.frescoimageviewer;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.WindowManager;
import android.widget.ImageView;

import java.util.Arrays;
import java.util.List;

/**
 * The builder's show opens the dialog at once, and only items whose toString is a file URI can be
 * drawn. A tap moves to the next image and wraps around, so with 3 images a tap at position 2 goes
 * back to 0. There is no swiping or zooming as in the library.
 */
public class ImageViewer {
    public static class Builder<T> {
        private final Context context;
        private final List<T> images;
        private boolean hideStatusBar = true;
        private int position;

        public Builder(Context context, T[] images) {
            this(context, Arrays.asList(images));
        }

        public Builder(Context context, List<T> images) {
            this.context = context;
            this.images = images;
        }

        public Builder<T> hideStatusBar(boolean hideStatusBar) {
            this.hideStatusBar = hideStatusBar;
            return this;
        }

        public Builder<T> setStartPosition(int position) {
            this.position = position;
            return this;
        }

        public void show() {
            Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            if (!hideStatusBar) {
                dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
            ImageView view = new ImageView(context);
            view.setTag("image");
            showImage(view);
            view.setOnClickListener(v -> {
                position = (position + 1) % images.size();
                showImage(view);
            });
            dialog.setContentView(view);
            dialog.show();
        }

        // The items are file URIs; the content description names the shown one.
        private void showImage(ImageView view) {
            String uri = images.get(position).toString();
            view.setImageDrawable(Drawable.createFromPath(Uri.parse(uri).getPath()));
            view.setContentDescription(uri);
        }
    }
}

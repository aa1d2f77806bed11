package com.gardatra.lovememory.helpers;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.Date;

public class Utils {

    /**
     * Draws the view into a PNG saved where FileManager.getLocalFile finds fileName, on the calling
     * thread, so the file exists when this returns. The listener gets the file, or null when the
     * view could not be drawn or saved.
     */
    public static void takeScreenshot(Activity activity, View view, String fileName, OnScreenshotListener listener) {
        File file = null;
        try {
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));

            file = FileManager.getLocalFile(activity, fileName);
            FileOutputStream fos = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
            } finally {
                fos.close();
            }
        } catch (Exception e) {
            file = null;
        }

        if (listener != null) {
            listener.onSaved(file);
        }
    }

    public interface OnScreenshotListener {
        void onSaved(File file);
    }

    public static class ImageUtils {

        /**
         * Renders a drawable resource (vector or not) at its intrinsic size.
         */
        public static Bitmap getBitmapFromVectorDrawable(Context context, int drawableId) {
            Drawable drawable = ContextCompat.getDrawable(context, drawableId);
            Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        }
    }

    public static class TimeUtils {

        /**
         * True when both fall on the same calendar day in the default time zone.
         */
        public static boolean isSameDate(Date date1, Date date2) {
            if (date1 == null || date2 == null) return false;
            Calendar cal1 = Calendar.getInstance();
            cal1.setTime(date1);
            Calendar cal2 = Calendar.getInstance();
            cal2.setTime(date2);
            return cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR)
                    && cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR);
        }
    }
}

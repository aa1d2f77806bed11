package com.gardatra.lovememory.helpers;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.gardatra.lovememory.R;

import java.util.Random;

/**
 * Each notification gets a new random id, so a new one does not replace an earlier one.
 */
public class NotificationManager {

    public static void showNotification(Context context, String title, String content, String subContent,
                                        Class<?> className) {
        // Plain notification: no custom sound, vibration or lights, and not insistent.
        showNotification(context, title, content, subContent, null, false, className);
    }

    public static void showNotification(Context context, String title, String content, String subContent,
                                        Uri soundUri, boolean isAlarm, Class<?> className) {
        Random rand = new Random();
        // nextInt(Integer.MAX_VALUE) yields 0 to MAX_VALUE-1. If two ids collide, the later
        // notification replaces the earlier one.
        int notificationId = rand.nextInt(Integer.MAX_VALUE);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
            .setSmallIcon(R.drawable.ic_stat_ic_notification)
            .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_stat_ic_notification))
            .setContentTitle(title)
            .setContentText(content)
            .setStyle(new NotificationCompat.BigTextStyle()
                .bigText(subContent))
            .setPriority(Notification.PRIORITY_DEFAULT);

        /* Add sound on the alarm stream, vibration and lights when a sound is given. */
        if (soundUri != null) {
            // The vibrate pattern starts with a 1 s delay, then alternates 1 s on and 1 s off. The
            // light blinks 3 s on, 3 s off.
            mBuilder.setSound(soundUri, AudioManager.STREAM_ALARM)
                    .setVibrate(new long[] {1000, 1000, 1000, 1000, 1000})
                    .setLights(Color.RED, 3000, 3000);
        }

        /* Open the given activity when the notification is touched. */
        if (className != null) {
            Intent intent = new Intent(context, className);
            // With request code 0 and FLAG_UPDATE_CURRENT, all notifications that open the same
            // activity share one PendingIntent.
            PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            mBuilder.setContentIntent(resultPendingIntent);
        }

        Notification notification = mBuilder.build();

        /* If alarm is required, when the sound pops up, it will repeat continuously until the user makes an interaction. */
        if (isAlarm) {
            // FLAG_INSISTENT only matters when a sound is set.
            notification.flags |= Notification.FLAG_INSISTENT;
        }

        // A random id, so each notification is shown separately.
        NotificationManagerCompat.from(context).notify(notificationId, notification);
    }
}

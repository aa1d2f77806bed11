package com.gardatra.lovememory.helpers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.io.Serializable;
import java.util.Calendar;

public class ScheduleManager {

    /**
     * Repeats every 24*60*60*1000 = 86,400,000 ms, which is one day. Delivery is inexact, so the
     * system may shift it. A start time in the past fires right away.
     */
    public static void createDailySchedule(Context context, Calendar calendar, Class<?> className) {
        try {
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

            Intent intent = new Intent(context, className);
            intent.putExtra("com.gardatra.lovememory.helpers.ScheduleManager.EXTRA_NOTIFICATION_DAILY", true);
            // Extras are ignored when PendingIntents are matched. So with request code 0, daily
            // and one-time schedules for the same receiver class share one PendingIntent, and each
            // new call replaces the earlier alarm.
            PendingIntent contentIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            // Daily, fire the notification.
            am.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), 24 * 60 * 60 * 1000, contentIntent);
        } catch (Exception exception) {
            // Do nothing.
        }
    }

    public static void createOnetimeSchedule(Context context, Calendar calendar, Serializable data, Class<?> className) {
        try {
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

            Intent intent = new Intent(context, className);
            intent.putExtra("com.gardatra.lovememory.helpers.ScheduleManager.EXTRA_NOTIFICATION_ALARM", data);

            PendingIntent contentIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            // Any failure is swallowed, so an alarm that could not be set goes unreported.
            am.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), contentIntent);
        } catch (Exception exception) {
            // Do nothing.
        }
    }
}

package com.gardatra.lovememory.helpers;

import com.gardatra.lovememory.Configurations;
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
            intent.putExtra(Configurations.AppCommonConfig.EXTRA_NOTIFICATION_DAILY, true);
            // Extras are ignored when PendingIntents are matched, so the request code tells them
            // apart: the daily alarm uses 0 and each one-time schedule its data's hashCode. Each
            // new call replaces only the earlier daily alarm.
            PendingIntent contentIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            // Daily, fire the notification.
            am.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, contentIntent);
        } catch (Exception exception) {
            // Do nothing.
        }
    }

    public static void createOnetimeSchedule(Context context, Calendar calendar, Serializable data, Class<?> className) {
        try {
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

            Intent intent = new Intent(context, className);
            intent.putExtra(Configurations.AppCommonConfig.EXTRA_NOTIFICATION_ALARM, data);

            PendingIntent contentIntent = PendingIntent.getBroadcast(context, data.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
            // Any failure is swallowed, so an alarm that could not be set goes unreported.
            am.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), contentIntent);
        } catch (Exception exception) {
            // Do nothing.
        }
    }
}

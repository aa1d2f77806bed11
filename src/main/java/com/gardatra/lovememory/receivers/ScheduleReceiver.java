/*
 * Turns alarm broadcasts into notifications. onReceive reads both extras independently, so one
 * intent carrying both shows both notifications. The one-time path looks the schedule up by id in
 * ScheduleService. The daily path reads the start date from CommonService and a last-shown time
 * from SettingsService, which it updates after showing.
 */
package com.gardatra.lovememory.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;

import com.gardatra.lovememory.Configurations;
import com.gardatra.lovememory.R;
import com.gardatra.lovememory.activities.SplashActivity;
import com.gardatra.lovememory.helpers.NotificationManager;
import com.gardatra.lovememory.helpers.Utils;
import com.gardatra.lovememory.models.ScheduleItemModel;
import com.gardatra.lovememory.services.CommonService;
import com.gardatra.lovememory.services.ScheduleService;
import com.gardatra.lovememory.services.SettingsService;

import java.io.Serializable;
import java.util.Calendar;

/**
 * Fired by the alarms of ScheduleManager: a one-time schedule carries its id, the daily alarm a
 * true flag. Both notifications open the app at the splash screen.
 */
public class ScheduleReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The id comes back as a Serializable; its toString gives the key passed to
        // ScheduleService.get.
        Serializable scheduleId = intent.getSerializableExtra(Configurations.AppCommonConfig.EXTRA_NOTIFICATION_ALARM);
        if (scheduleId != null) {
            showScheduleNotification(context, scheduleId.toString());
        }

        if (intent.getBooleanExtra(Configurations.AppCommonConfig.EXTRA_NOTIFICATION_DAILY, false)) {
            showDailyNotification(context);
        }
    }

    /**
     * A schedule deleted since its alarm was set shows nothing.
     */
    private void showScheduleNotification(Context context, String scheduleId) {
        ScheduleItemModel schedule = ScheduleService.get(scheduleId);
        if (schedule == null) return;

        boolean soundOn = schedule.isSoundOn();
        // With sound off the sound URI is null and the sound flag false; with it on, the default
        // alarm sound is used.
        NotificationManager.showNotification(context, schedule.getTitle(), schedule.getContent(), schedule.getContent(),
                soundOn ? RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM) : null, soundOn, SplashActivity.class);
    }

    /**
     * At most once a calendar day, and only when a start date is set.
     */
    private void showDailyNotification(Context context) {
        Calendar now = Calendar.getInstance();
        Calendar last = SettingsService.getLastDailyNotificationTime();
        // No stored time means the first daily alarm always shows; the check compares calendar
        // days, not 24 hours elapsed.
        if (last != null && Utils.TimeUtils.isSameDate(last.getTime(), now.getTime())) return;

        Calendar lovingDate = CommonService.getLovingDate();
        if (lovingDate == null) return;

        // Whole days elapsed, truncated: a start date 10 days and 5 hours ago gives 10.
        int days = (int) ((now.getTimeInMillis() - lovingDate.getTimeInMillis()) / 86400000L);
        // days both selects the plural form and fills the format argument.
        String content = context.getResources().getQuantityString(R.plurals.notification_daily_content, days, days);
        NotificationManager.showNotification(context, context.getString(R.string.notification_daily_title),
                content, content, SplashActivity.class);
        // Saved only after showing, so a day skipped for lack of a start date can still notify
        // later that day.
        SettingsService.setLastDailyNotificaionTime(now.getTimeInMillis());
    }
}

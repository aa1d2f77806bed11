/*
 * Drives the schedule alarms and the daily alarm end to end on Robolectric's alarm and
 * notification shadows. Alarms are found by the extra their PendingIntent carries and are fired by
 * hand. The resulting notifications are inspected after idle() lets queued work run. alarmFor
 * saves a schedule item due in one hour and registers a one-time alarm for its id with
 * ScheduleReceiver, so the receiver has to look the item up again when the alarm fires. The daily
 * test expects the daily alarm to be registered already when the test starts, and checks that
 * BootReceiver restores it.
 */
package com.gardatra.lovememory.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;

import com.gardatra.lovememory.AppTestCase;
import com.gardatra.lovememory.Configurations.AppCommonConfig;
import com.gardatra.lovememory.R;
import com.gardatra.lovememory.activities.SplashActivity;
import com.gardatra.lovememory.helpers.ScheduleManager;
import com.gardatra.lovememory.models.ScheduleItemModel;
import com.gardatra.lovememory.services.CommonService;
import com.gardatra.lovememory.services.ScheduleService;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.Calendar;
import java.util.List;

public class ReceiversTest extends AppTestCase {

    private final Application app = RuntimeEnvironment.getApplication();
    private final AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
    private final ShadowAlarmManager alarms = shadowOf(alarmManager);

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /**
     * Returns the first scheduled alarm whose saved intent has the given extra key, or null when
     * none has it.
     */
    private ScheduledAlarm alarmWith(String extra) {
        for (ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (shadowOf(alarm.operation).getSavedIntent().hasExtra(extra)) return alarm;
        }
        return null;
    }

    private ScheduleItemModel alarmFor(String title, boolean sound) {
        ScheduleItemModel item = new ScheduleItemModel();
        item.setTitle(title);
        item.setContent(title + " notes");
        item.setSoundOn(sound);
        Calendar time = Calendar.getInstance();
        time.add(Calendar.HOUR_OF_DAY, 1);
        item.setTime(time);
        ScheduleService.createOrUpdate(item);
        ScheduleManager.createOnetimeSchedule(app, time, item.getId(), ScheduleReceiver.class);
        return item;
    }

    @Test
    public void scheduleAlarmsNotifyWithTheirTitleAndSoundAndOpenTheApp() {
        alarmFor("Anniversary", true);
        alarmFor("Call", false);
        // This item is deleted after its alarm is set, so that alarm still fires but must post
        // nothing; only two notifications are expected.
        ScheduleService.delete(alarmFor("Cancelled", true).getId());
        // The loop below ends only when no alarm with this extra remains, so each firing has to
        // take its alarm off the schedule.
        ScheduledAlarm alarm;
        while ((alarm = alarmWith(AppCommonConfig.EXTRA_NOTIFICATION_ALARM)) != null) alarms.fireAlarm(alarm);
        idle();

        List<Notification> posted = notifications();
        assertEquals(2, posted.size());
        for (Notification notification : posted) {
            String title = shadowOf(notification).getContentTitle().toString();
            assertEquals(title + " notes", shadowOf(notification).getContentText().toString());
            boolean loud = title.equals("Anniversary");
            assertTrue(loud || title.equals("Call"));
            // Sound on means the default alarm ringtone plus FLAG_INSISTENT; sound off means no
            // sound and no insistent flag.
            assertEquals(loud ? RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM) : null, notification.sound);
            assertEquals(loud, (notification.flags & Notification.FLAG_INSISTENT) != 0);
            Intent open = shadowOf(notification.contentIntent).getSavedIntent();
            assertEquals(SplashActivity.class.getName(), open.getComponent().getClassName());
        }
    }

    @Test
    public void dailyAlarmAtEightNotifiesOnceADayAndIsSetAgainAfterBoot() {
        ScheduledAlarm daily = alarmWith(AppCommonConfig.EXTRA_NOTIFICATION_DAILY);
        assertNotNull(daily);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(daily.getTriggerAtMs());
        assertEquals(8, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(AlarmManager.INTERVAL_DAY, daily.getIntervalMs());

        Calendar start = Calendar.getInstance();
        // Ten whole days and one minute back, so the day count is 10 and the plural text checked
        // below is built for 10.
        start.setTimeInMillis(start.getTimeInMillis() - 10 * AlarmManager.INTERVAL_DAY - 60000);
        CommonService.saveLovingDate(start);
        // Two firings must still leave a single posted notification.
        for (int i = 0; i < 2; i++) {
            alarms.fireAlarm(alarmWith(AppCommonConfig.EXTRA_NOTIFICATION_DAILY));
            idle();
        }
        assertEquals(1, notifications().size());
        Notification notification = notifications().get(0);
        assertEquals(app.getString(R.string.notification_daily_title), shadowOf(notification).getContentTitle());
        assertEquals(app.getResources().getQuantityString(R.plurals.notification_daily_content, 10, 10),
                shadowOf(notification).getContentText());

        // Cancelling removes the daily alarm, so only the boot broadcast can bring it back.
        alarmManager.cancel(alarmWith(AppCommonConfig.EXTRA_NOTIFICATION_DAILY).operation);
        assertNull(alarmWith(AppCommonConfig.EXTRA_NOTIFICATION_DAILY));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, app.getPackageManager()
                .getComponentEnabledSetting(new ComponentName(app, BootReceiver.class)));
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        assertNotNull(alarmWith(AppCommonConfig.EXTRA_NOTIFICATION_DAILY));
    }
}

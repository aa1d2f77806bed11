/*
 * Tests the schedule list and the add/edit form, AddScheduleActivity: which fields enable Save,
 * how times are saved and ordered, and which alarms are set on AlarmManager. Schedules are created
 * through ScheduleService, either directly or by clicking through the screens. The helpers run the
 * main looper after each interaction, and pickers are driven by calling their listeners directly.
 * Alarm checks read the shadow AlarmManager's scheduled list and match RTC_WAKEUP alarms by exact
 * trigger time.
 */
package com.gardatra.lovememory.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.gardatra.lovememory.AppTestCase;
import com.gardatra.lovememory.R;
import com.gardatra.lovememory.helpers.Utils;
import com.gardatra.lovememory.models.ScheduleItemModel;
import com.gardatra.lovememory.services.ScheduleService;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ScheduleTest extends AppTestCase {

    private static void run() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Also lets ButterKnife's click debouncing (a static flag) reset through the main looper. */
    private static void click(View view) {
        // Asserting that the view is enabled first makes a click on a disabled Save fail the test,
        // instead of passing silently without any effect.
        assertTrue(view.isEnabled());
        view.performClick();
        run();
    }

    /**
     * The date and time fields open their pickers on a touch down, not on a click, so a single
     * ACTION_DOWN at (1,1) is sent.
     */
    private static void touch(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        run();
    }

    /**
     * The DatePickerDialog is expected under the tag "DatePickerDialog" with today as its minimum
     * date. The chosen date goes straight to its listener, and dismissing and idling then close
     * it.
     */
    private static void pickDate(AddScheduleActivity form, Calendar day) {
        touch(form.findViewById(R.id.et_date_text));
        DatePickerDialog picker = (DatePickerDialog) form.getFragmentManager().findFragmentByTag("DatePickerDialog");
        assertTrue(Utils.TimeUtils.isSameDate(picker.getMinDate().getTime(), new Date()));
        picker.getOnDateSetListener().onDateSet(picker, day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.dismiss();
        run();
    }

    private static void pickTime(AddScheduleActivity form, int hour, int minute) {
        touch(form.findViewById(R.id.et_time_text));
        TimePickerDialog picker = (TimePickerDialog) form.getFragmentManager().findFragmentByTag("TimePickerDialog");
        picker.getOnTimeSetListener().onTimeSet(picker, hour, minute, 0);
        picker.dismiss();
        run();
    }

    private static List<ScheduledAlarm> alarms() {
        Application app = RuntimeEnvironment.getApplication();
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    /**
     * A match needs the exact trigger time in milliseconds and the RTC_WAKEUP type.
     */
    private static boolean hasAlarmAt(long millis) {
        for (ScheduledAlarm alarm : alarms()) {
            if (alarm.getTriggerAtMs() == millis && alarm.getType() == AlarmManager.RTC_WAKEUP) return true;
        }
        return false;
    }

    /**
     * The item is saved directly through ScheduleService without going through the form. Its
     * content is "<title> notes".
     */
    private static ScheduleItemModel schedule(String title, Calendar time) {
        ScheduleItemModel item = new ScheduleItemModel();
        item.setTitle(title);
        item.setContent(title + " notes");
        item.setTime(time);
        ScheduleService.createOrUpdate(item);
        return item;
    }

    @Test
    public void addingASchedulePicksAFutureTimeSavesItAndSetsItsAlarm() {
        ScheduleActivity list = Robolectric.buildActivity(ScheduleActivity.class).setup().get();
        click(list.findViewById(R.id.tv_add_schedule));
        Intent add = shadowOf(list).getNextStartedActivity();
        AddScheduleActivity form = Robolectric.buildActivity(AddScheduleActivity.class, add).setup().get();
        View save = form.findViewById(R.id.b_save);
        // A new form hides Delete and starts with Save disabled.
        assertEquals(View.GONE, form.findViewById(R.id.b_delete).getVisibility());
        assertFalse(save.isEnabled());

        ((EditText) form.findViewById(R.id.et_title)).setText("Dinner");
        ((EditText) form.findViewById(R.id.et_description)).setText("At eight");
        ((Switch) form.findViewById(R.id.s_sound)).setChecked(false);
        // A time of 00:00 with no date still leaves Save disabled. Adding today's date makes that
        // moment past, which shows the the_time_is_past toast and keeps Save off.
        pickTime(form, 0, 0);
        assertFalse(save.isEnabled());
        pickDate(form, Calendar.getInstance());
        assertEquals(form.getString(R.string.the_time_is_past), ShadowToast.getTextOfLatestToast());
        assertFalse(save.isEnabled());

        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        // Tomorrow at 00:00 is in the future, so Save becomes enabled and saving finishes the
        // form.
        pickDate(form, tomorrow);
        assertTrue(save.isEnabled());
        click(save);
        assertTrue(form.isFinishing());

        ArrayList<ScheduleItemModel> all = ScheduleService.getAll();
        assertEquals(1, all.size());
        ScheduleItemModel saved = all.get(0);
        assertEquals("Dinner", saved.getTitle());
        assertEquals("At eight", saved.getContent());
        assertFalse(saved.isSoundOn());
        Calendar expected = (Calendar) tomorrow.clone();
        expected.set(Calendar.HOUR_OF_DAY, 0);
        expected.set(Calendar.MINUTE, 0);
        expected.set(Calendar.SECOND, 0);
        // The check compares whole seconds against tomorrow at 00:00:00, so leftover milliseconds
        // in the saved Calendar do not matter. The alarm must then fire at the exact saved
        // millisecond.
        assertEquals(expected.getTimeInMillis() / 1000, saved.getTime().getTimeInMillis() / 1000);
        assertTrue(hasAlarmAt(saved.getTime().getTimeInMillis()));
    }

    @Test
    public void listShowsNewestFirstAndARowOpensTheFormToUpdateOrDelete() {
        Calendar later = Calendar.getInstance();
        later.add(Calendar.DAY_OF_MONTH, 2);
        Calendar past = Calendar.getInstance();
        past.add(Calendar.DAY_OF_MONTH, -3);
        schedule("Past", past);
        ScheduleItemModel trip = schedule("Trip", later);
        schedule("Now", Calendar.getInstance());
        ScheduleItemModel gift = schedule("Gift", later);
        // Gift is saved at later and then moved an hour past it, so it must come out above Trip.
        gift.setTime(withHour(later, 1));
        ScheduleService.createOrUpdate(gift);

        ScheduleActivity list = Robolectric.buildActivity(ScheduleActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.rv_schedules);
        // The rows run from latest to earliest. The two entries no longer in the future (Now and
        // Past) are dimmed to 0.7 alpha, and only today's entry (Now, row 2) has its day in the
        // accent colour.
        String[] order = {"Gift", "Trip", "Now", "Past"};
        float[] alpha = {1f, 1f, 0.7f, 0.7f};
        for (int i = 0; i < order.length; i++) {
            View row = rows.findViewHolderForAdapterPosition(i).itemView;
            assertEquals(order[i], ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
            assertEquals(alpha[i], row.getAlpha(), 0.001f);
            int colour = ((TextView) row.findViewById(R.id.tv_day_of_month)).getCurrentTextColor();
            assertEquals(i == 2, colour == ContextCompat.getColor(list, R.color.colorAccent));
        }

        // Row 1 (Trip) opens the form in edit mode, with the edit_schedule title, its title filled
        // in and Delete visible. Saving updates the item in place, so the total stays at 4.
        click(rows.findViewHolderForAdapterPosition(1).itemView);
        AddScheduleActivity form = Robolectric.buildActivity(AddScheduleActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        assertEquals(form.getString(R.string.edit_schedule), ((TextView) form.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("Trip", ((EditText) form.findViewById(R.id.et_title)).getText().toString());
        assertEquals(View.VISIBLE, form.findViewById(R.id.b_delete).getVisibility());
        ((EditText) form.findViewById(R.id.et_title)).setText("Road trip");
        click(form.findViewById(R.id.b_save));
        assertEquals("Road trip", ScheduleService.get(trip.getId()).getTitle());
        assertEquals(4, ScheduleService.getAll().size());

        AddScheduleActivity again = Robolectric.buildActivity(AddScheduleActivity.class,
                AddScheduleActivity.newIntent(list, gift)).setup().get();
        ((Switch) again.findViewById(R.id.s_sound)).toggle();
        click(again.findViewById(R.id.b_save));
        // Each schedule keeps its own alarm, and the daily one stays.
        assertTrue(hasAlarmAt(trip.getTime().getTimeInMillis()));
        assertTrue(hasAlarmAt(gift.getTime().getTimeInMillis()));
        // Three alarms are Trip's, Gift's and the daily one. Past and Now were only stored through
        // the service and set none.
        assertEquals(3, alarms().size());

        AddScheduleActivity delete = Robolectric.buildActivity(AddScheduleActivity.class,
                AddScheduleActivity.newIntent(list, ScheduleService.get(trip.getId()))).setup().get();
        // Delete finishes the form and removes the item, so ScheduleService.get returns null for
        // its id.
        click(delete.findViewById(R.id.b_delete));
        assertTrue(delete.isFinishing());
        assertNull(ScheduleService.get(trip.getId()));
    }

    private static Calendar withHour(Calendar day, int hours) {
        // Cloning keeps the passed Calendar unchanged, so Trip, which was saved with the same
        // later object, keeps its time.
        Calendar calendar = (Calendar) day.clone();
        calendar.add(Calendar.HOUR_OF_DAY, hours);
        return calendar;
    }

    /** The form's Save follows validateData: every field's change checks again that none is empty. */
    @Test
    public void saveIsEnabledOnlyWithTitleDateAndAFutureTime() {
        Calendar soon = Calendar.getInstance();
        soon.add(Calendar.DAY_OF_MONTH, 1);
        ScheduleItemModel item = schedule("Walk", soon);
        AddScheduleActivity form = Robolectric.buildActivity(AddScheduleActivity.class,
                AddScheduleActivity.newIntent(RuntimeEnvironment.getApplication(), item)).setup().get();
        View save = form.findViewById(R.id.b_save);
        EditText title = form.findViewById(R.id.et_title);
        EditText date = form.findViewById(R.id.et_date_text);
        EditText time = form.findViewById(R.id.et_time_text);

        title.setText("");
        assertFalse(save.isEnabled());
        title.setText("Walk");
        assertTrue(save.isEnabled());

        for (EditText field : new EditText[]{date, time}) {
            // The text is copied with toString before clearing, because getText returns the live
            // Editable.
            CharSequence text = field.getText().toString();
            field.setText("");
            ((EditText) form.findViewById(R.id.et_description)).append(".");
            assertFalse(save.isEnabled());
            field.setText(text);
            ((Switch) form.findViewById(R.id.s_sound)).toggle();
            assertTrue(save.isEnabled());
        }
    }
}

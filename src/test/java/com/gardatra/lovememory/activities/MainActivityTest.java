/*
 * Drives MainActivity under Robolectric and checks what it leaves behind: saved settings through
 * CommonService and SettingsService, JSON documents and uploaded files in the cloud folder that
 * AppTestCase points at a temporary directory, started intents, and shown dialogs. The helpers
 * share one pattern: build or click, then idle the main looper so posted work and background loads
 * finish before asserting. doc reads one document from that folder, menuRow opens the settings
 * menu and finds a row by its tag, next consumes one started intent, and interstitialSteps counts
 * the please-wait dialogs. State that lasts across MainActivity instances within a test, such as
 * the navigation counter and the session count, is what the last two tests exercise.
 */
package com.gardatra.lovememory.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.text.format.DateFormat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.codemybrainsout.ratingdialog.RatingDialog;
import com.gardatra.lovememory.AppTestCase;
import com.gardatra.lovememory.R;
import com.gardatra.lovememory.helpers.FileManager;
import com.gardatra.lovememory.models.GalleryItemModel;
import com.gardatra.lovememory.services.CommonService;
import com.gardatra.lovememory.services.SettingsService;
import com.gardatra.lovememory.views.CarouselImageView;
import com.gardatra.lovememory.views.ClockView;
import com.gardatra.lovememory.views.WaveView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.thefinestartist.finestwebview.FinestWebViewActivity;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import javax.imageio.ImageIO;

public class MainActivityTest extends AppTestCase {

    /**
     * setup() takes the activity through create, start and resume. The idle afterwards lets posted
     * work, background threads and image loads settle, so callers see a finished screen.
     */
    private static MainActivity start() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return main;
    }

    /**
     * The path is relative to the firestore folder and has no extension. For example, "users/abc"
     * reads <cloud.dir>/firestore/users/abc.json. Files.readAllBytes throws if the file does not
     * exist, so a test that only needs to know whether a document exists checks the File directly.
     */
    private static JsonObject doc(String path) throws Exception {
        return JsonParser.parseString(new String(Files.readAllBytes(cloud("firestore/" + path + ".json").toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /**
     * The view is cast to TextView. This also covers the EditText name fields, because EditText
     * extends TextView.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The walk is depth-first and pre-order, so texts are collected in layout order. The clock
     * assertion depends on that order to read its first five values.
     */
    private static void textViews(View view, List<String> out) {
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) textViews(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /** Opens the settings icon's menu and returns its row. */
    private static View menuRow(MainActivity main, int position) {
        // Idling before the click lets any earlier click's debouncing and posted work finish.
        // Idling after it lets the DialogFragment transaction commit, because until then
        // findFragmentByTag returns null. Rows carry the tags "menu_0", "menu_1" and so on.
        idle();
        main.findViewById(R.id.iv_settings).performClick();
        idle();
        DialogFragment menu = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("ContextMenuDialogFragment");
        return menu.getDialog().getWindow().getDecorView().findViewWithTag("menu_" + position);
    }

    /**
     * Each call removes one intent from the shadow's queue. It returns null once the queue is
     * empty, so two navigations need two calls.
     */
    private static String next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /**
     * ShadowDialog.getShownDialogs holds every dialog shown during the test, not just this
     * activity's. The count is therefore cumulative, and the activity is used only to look up the
     * please_wait string. Only ProgressDialogs with exactly that message are counted.
     */
    private static int interstitialSteps(Activity activity) {
        int steps = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ProgressDialog && activity.getString(R.string.please_wait)
                    .equals(String.valueOf(shadowOf((ProgressDialog) dialog).getMessage()))) steps++;
        }
        return steps;
    }

    @Test
    public void mainScreenShowsTheCountClockHeartAndNames() {
        CommonService.saveName("Romeo", true);
        CommonService.saveName("Juliet", false);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // With no loving date saved, the caption shows the setup prompt and both the count and the
        // start date are hidden.
        assertEquals(main.getString(R.string.setup_start_date), text(main, R.id.tv_loving_time_text));
        assertEquals(View.GONE, main.findViewById(R.id.tv_loving_time).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.tv_loving_start_date).getVisibility());
        assertEquals("Romeo", text(main, R.id.et_your_name));
        assertEquals("Juliet", text(main, R.id.et_lover_name));

        Calendar start = Calendar.getInstance();
        // The start is set 3 days, 2 hours and 5 minutes back. The day count is then "3", and the
        // clock's first five texts are 0, 0, 3, 2 and 5.
        start.add(Calendar.MINUTE, -(3 * 24 * 60 + 2 * 60 + 5));
        CommonService.saveLovingDate(start);
        // Pausing and resuming is enough for the screen to read the newly saved date again.
        controller.pause().resume();
        assertEquals("3", text(main, R.id.tv_loving_time));
        assertEquals("days", text(main, R.id.tv_loving_time_text));
        assertEquals(DateFormat.format("dd/MM/yyyy", start.getTime()).toString(), text(main, R.id.tv_loving_start_date));
        List<String> clock = new ArrayList<>();
        textViews(main.findViewById(R.id.cv_loving_time_detail), clock);
        assertEquals(Arrays.asList("0", "0", "3", "2", "5"), clock.subList(0, 5));

        WaveView heart = main.findViewById(R.id.wv_heart);
        long progress = heart.getProgress();
        // Each second of looper time moves the heart's progress forward by exactly one, checked
        // over three ticks.
        for (int second = 1; second <= 3; second++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
            assertEquals(progress + second, heart.getProgress());
        }

        // Moving the start two days later leaves one day, so the caption takes the singular form
        // "day". This time a full stop/start cycle makes the screen pick up the change.
        start.add(Calendar.DAY_OF_MONTH, 2);
        CommonService.saveLovingDate(start);
        controller.pause().stop().start().resume();
        assertEquals("1", text(main, R.id.tv_loving_time));
        assertEquals("day", text(main, R.id.tv_loving_time_text));
    }

    @Test
    public void clockTicksAgainWhenReattachedAndTheCarouselStopsWhenTheScreenCloses() throws Exception {
        // Two empty files stand in as gallery images, so the background carousel has something to
        // load. The loop idles up to 20 times until a drawable appears.
        SettingsService.saveGalleryImages(new ArrayList<>(Arrays.asList(
                new GalleryItemModel(temp.newFile("a.png").getPath()), new GalleryItemModel(temp.newFile("b.png").getPath()))));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        CarouselImageView background = main.findViewById(R.id.iv_background);
        for (int i = 0; i < 20 && background.getDrawable() == null; i++) idle();

        // A clock built in code has visible captions.
        ClockView inCode = new ClockView(main);
        // A ClockView built with only a context, without XML attributes, gives its captions an
        // opaque black text colour (0xFF000000).
        assertEquals(0xFF000000, ((TextView) ((ViewGroup) inCode.getChildAt(1)).getChildAt(0)).getCurrentTextColor());

        // Taken off the screen and put back, the clock ticks again; setCalendar works off it too.
        ClockView clock = main.findViewById(R.id.cv_loving_time_detail);
        ViewGroup parent = (ViewGroup) clock.getParent();
        parent.removeView(clock);
        parent.addView(clock);
        // In the first row, the sixth cell's last child holds the seconds text. Writing "-" into
        // it and advancing one second shows whether the tick still rewrites it after the view is
        // detached and attached again.
        ViewGroup cell = (ViewGroup) ((ViewGroup) clock.getChildAt(0)).getChildAt(5);
        TextView seconds = (TextView) ((ViewGroup) cell.getChildAt(cell.getChildCount() - 1)).getChildAt(0);
        seconds.setText("-");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertNotEquals("-", seconds.getText().toString());
        parent.removeView(clock);
        // The clock is detached here, so this checks that setCalendar runs on a view that is off
        // the screen without failing.
        clock.setCalendar(Calendar.getInstance());

        // Once the screen is closed, the gallery carousel changes no image.
        controller.pause().stop().destroy();
        // After destroy, a drawable set by hand must survive 11 seconds of looper time. That shows
        // the carousel's posted image changes were removed with the screen.
        ColorDrawable shown = new ColorDrawable(Color.RED);
        background.setImageDrawable(shown);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertSame(shown, background.getDrawable());
    }

    @Test
    public void pickedStartDateIsSavedPushedAndShown() throws Exception {
        String uid = signIn("romeo@example.com");
        MainActivity main = start();
        // Tapping the caption opens a dialog. Its date row then opens the DatePickerDialog under
        // the tag "LovingDatePickerDialog".
        main.findViewById(R.id.tv_loving_time_text).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_date_selection).performClick();
        idle();
        DatePickerDialog picker = (DatePickerDialog) main.getFragmentManager().findFragmentByTag("LovingDatePickerDialog");
        Calendar today = Calendar.getInstance();
        // The picker's maximum is today, so tomorrow counts as out of range and no future start
        // date can be chosen.
        assertEquals(today.get(Calendar.DAY_OF_YEAR), picker.getMaxDate().get(Calendar.DAY_OF_YEAR));
        assertTrue(picker.isOutOfRange(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH) + 1));

        Calendar pick = Calendar.getInstance();
        pick.add(Calendar.DAY_OF_MONTH, -10);
        // Selecting a day that is 10 days back and pressing OK saves it locally, pushes it to the
        // user's document as lovingTime in milliseconds, and updates the count to "10".
        picker.onDayOfMonthSelected(pick.get(Calendar.YEAR), pick.get(Calendar.MONTH), pick.get(Calendar.DAY_OF_MONTH));
        picker.getView().findViewById(R.id.mdtp_ok).performClick();
        idle();

        Calendar saved = CommonService.getLovingDate();
        assertEquals(pick.get(Calendar.DAY_OF_YEAR), saved.get(Calendar.DAY_OF_YEAR));
        assertEquals(saved.getTimeInMillis(), doc("users/" + uid).get("lovingTime").getAsLong());
        assertEquals("10", text(main, R.id.tv_loving_time));
        assertEquals(DateFormat.format("dd/MM/yyyy", pick.getTime()).toString(), text(main, R.id.tv_loving_start_date));
    }

    @Test
    public void typedNamesAreSavedAndPushedWhenEditingEnds() throws Exception {
        String uid = signIn("romeo@example.com");
        MainActivity main = start();
        // Every text change is saved locally at once, as the "Rom" and then "Romeo" checks show.
        // Nothing is pushed to the cloud until editing ends.
        EditText yourName = main.findViewById(R.id.et_your_name);
        yourName.performClick();
        yourName.setText("Rom");
        assertEquals("Rom", CommonService.getName(true));
        yourName.setText("Romeo");
        assertEquals("Romeo", CommonService.getName(true));
        assertFalse(doc("users/" + uid).has("yourName"));
        // The IME Done action ends editing of your own name and pushes yourName.
        yourName.onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle();
        assertEquals("Romeo", doc("users/" + uid).get("yourName").getAsString());

        EditText loverName = main.findViewById(R.id.et_lover_name);
        loverName.performClick();
        loverName.setText("Juliet");
        assertEquals("Juliet", CommonService.getName(false));
        // For the lover's name, a touch down at (1,1) on the activity ends editing instead, and
        // that pushes loverName.
        main.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        idle();
        assertEquals("Juliet", doc("users/" + uid).get("loverName").getAsString());
    }

    @Test
    public void pickedAvatarIsCopiedSavedAndUploaded() throws Exception {
        String uid = signIn("romeo@example.com");
        MainActivity main = start();
        main.findViewById(R.id.iv_lover_avatar).performClick();
        // A denied storage permission has to show the explanation alert and start no picker.
        main.onRequestPermissionsResult(MainActivity.PICK_IMAGE_REQUEST_CODE,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        // This consumes whatever the first avatar click started. The null check after the alert
        // can then only catch a picker started because of the denial.
        shadowOf(main).getNextStartedActivityForResult();
        idle();
        assertEquals(main.getString(R.string.write_external_storage_permission_is_need),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(shadowOf(main).getNextStartedActivityForResult());

        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        main.findViewById(R.id.iv_your_avatar).performClick();
        Intent picker = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        assertEquals("image/*", picker.getType());
        File png = temp.newFile("me.png");
        // A 40 by 40 PNG is written with ImageIO and returned to the activity as a file URI, just
        // as a picker would return it.
        ImageIO.write(new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB), "png", png);
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));

        // The picked image is expected in two places: copied locally as <uid>_yourAvatar under
        // FileManager.getParentPath, and uploaded under storage/users/<uid>/images/ in the cloud
        // folder. The loop polls up to ten times for the upload to finish.
        File copy = new File(FileManager.getParentPath(main), uid + "_yourAvatar");
        File uploaded = cloud("storage/users/" + uid + "/images/" + uid + "_yourAvatar");
        for (int i = 0; i < 10 && !uploaded.exists(); i++) idle();
        assertTrue(Arrays.equals(Files.readAllBytes(png.toPath()), Files.readAllBytes(copy.toPath())));
        assertEquals(copy.getPath(), CommonService.getAvatarFilePath(true));
        assertEquals(uid + "_yourAvatar", doc("users/" + uid).get("yourAvatar").getAsString());
        assertTrue(uploaded.length() > 0);
    }

    @Test
    public void menuSettingsSchedulesAndTimelineArrive() {
        signIn("romeo@example.com");
        MainActivity main = start();
        View settings = menuRow(main, 0);
        // The menu has rows menu_0 to menu_5 and no seventh row.
        assertNotNull(settings.getRootView().findViewWithTag("menu_5"));
        assertNull(settings.getRootView().findViewWithTag("menu_6"));
        // The row's second child holds its title. Clicking the row opens SettingsActivity and also
        // saves a non-empty screenshot file, LoveMemory_ScreenShot.png.
        assertEquals(main.getString(R.string.title_activity_settings), ((TextView) ((ViewGroup) settings).getChildAt(1)).getText());
        settings.performClick();
        idle();
        assertEquals(SettingsActivity.class.getName(), next(main));
        assertTrue(FileManager.getLocalFile(main, "LoveMemory_ScreenShot.png").length() > 0);
        menuRow(main, 1).performClick();
        idle();
        assertEquals(ScheduleActivity.class.getName(), next(main));
        // The timeline icon sits on the main screen itself, not in the menu.
        main.findViewById(R.id.iv_timeline).performClick();
        idle();
        assertEquals(TimelineActivity.class.getName(), next(main));
    }

    @Test
    public void menuRateShareWebsiteAndFanpage() throws Exception {
        String uid = signIn("romeo@example.com");
        MainActivity main = start();
        menuRow(main, 2).performClick();
        idle();
        Dialog rating = ShadowDialog.getLatestDialog();
        assertTrue(rating instanceof RatingDialog);
        ((RatingBar) rating.findViewById(R.id.dialog_rating_rating_bar)).setRating(2f);
        rating.findViewById(R.id.dialog_rating_button_feedback_submit).performClick();
        idle();
        assertFalse(cloud("firestore/feedback/" + uid + ".json").exists());
        ((EditText) rating.findViewById(R.id.dialog_rating_feedback)).setText("More photos");
        rating.findViewById(R.id.dialog_rating_button_feedback_submit).performClick();
        idle();
        assertEquals("More photos", doc("feedback/" + uid).get("feedback").getAsString());

        menuRow(main, 3).performClick();
        // Sharing goes through a chooser. The wrapped intent's EXTRA_TEXT is the content_share
        // string formatted with the store link.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(main.getString(R.string.content_share, "https://play.google.com/store/apps/details?id=com.gardatra.lovememory"),
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        menuRow(main, 4).performClick();
        // The website row opens FinestWebViewActivity with the address in its "url" extra. The
        // next row opens the page with a plain ACTION_VIEW intent.
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(FinestWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://app-site.example/blog/", web.getStringExtra("url"));

        menuRow(main, 5).performClick();
        Intent fanpage = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, fanpage.getAction());
        assertEquals("https://www.facebook.com/Sample-Fanpage-100000000000000", fanpage.getDataString());
    }

    @Test
    public void ratingDialogIsOfferedOnTheFifthSession() {
        // Each start() counts as one session. The first four show no RatingDialog, and the fifth
        // shows it already open, so the session count carries over between MainActivity instances
        // within one test.
        for (int session = 1; session <= 4; session++) {
            start();
            assertFalse(ShadowDialog.getLatestDialog() instanceof RatingDialog);
        }
        start();
        assertTrue(ShadowDialog.getLatestDialog() instanceof RatingDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void interstitialStepRunsOnEveryFourthNavigationAcrossScreens() {
        signIn("romeo@example.com");
        MainActivity first = start();
        // Because the dialog count is cumulative, staying at 1 over three navigations means only
        // the first one showed the step.
        int[] expected = {1, 1, 1};
        for (int i = 0; i < 3; i++) {
            menuRow(first, 1).performClick();
            idle();
            assertEquals(ScheduleActivity.class.getName(), next(first));
            assertEquals(expected[i], interstitialSteps(first));
        }
        // The counter carries over to a new MainActivity. The fourth navigation still leaves the
        // total at 1, and the fifth raises it to 2, giving one step every four navigations
        // starting with the first. The navigation still reaches ScheduleActivity after the step.
        MainActivity second = start();
        menuRow(second, 1).performClick();
        idle();
        assertEquals(1, interstitialSteps(second));
        menuRow(second, 1).performClick();
        idle();
        assertEquals(2, interstitialSteps(second));
        assertEquals(ScheduleActivity.class.getName(), next(second));
    }
}

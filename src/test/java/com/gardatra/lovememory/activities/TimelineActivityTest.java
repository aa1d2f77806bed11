/*
 * Robolectric tests for TimelineActivity. They cover the first fetch of a user's posts from
 * cloud(...) files, an image download that finishes on a later resume, binding a single adapter
 * row, and the full post, modify, delete and browse cycle. The row helpers read through the
 * RecyclerView's view holders, chooseMenu drives a row's popup menu, and release sends a touch-up
 * to end a scroll. Results are checked in the rows on screen, in TimelineService and
 * FileStateService, and in the cloud document and storage files.
 */
package com.gardatra.lovememory.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.gardatra.lovememory.AppTestCase;
import com.gardatra.lovememory.R;
import com.gardatra.lovememory.adapters.TimelineAdapter;
import com.gardatra.lovememory.models.FileStateModel;
import com.gardatra.lovememory.models.TimelineItemModel;
import com.gardatra.lovememory.services.CommonService;
import com.gardatra.lovememory.services.FileStateService;
import com.gardatra.lovememory.services.TimelineService;
import com.gardatra.lovememory.views.ComplexImageViews;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import javax.imageio.ImageIO;

public class TimelineActivityTest extends AppTestCase {

    private static void write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Encodes an 8x8 black image as a real JPEG with the JVM's ImageIO, so it decodes like a
     * photo.
     */
    private File jpeg(String name) throws Exception {
        File file = new File(temp.getRoot(), name);
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return file;
    }

    private static RecyclerView list(Activity activity) {
        return activity.findViewById(R.id.rv_timeline);
    }

    /**
     * Needs the position laid out; an unbound position gives a null holder and this throws.
     */
    private static View row(Activity activity, int position) {
        return list(activity).findViewHolderForAdapterPosition(position).itemView;
    }

    private static String rowText(Activity activity, int position) {
        return ((TextView) row(activity, position).findViewById(R.id.tv_text)).getText().toString();
    }

    /**
     * Opens the row's overflow menu, then calls the menu's click listener directly with the chosen
     * item; idling lets the work that action posts finish.
     */
    private static void chooseMenu(Activity activity, int position, int itemId) {
        row(activity, position).findViewById(R.id.iv_more_menu).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(itemId));
        idle();
    }

    /**
     * Sends only an ACTION_UP at (10, 10), with no matching down, to end a scroll made by
     * scrollBy.
     */
    private static void release(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    @Test
    public void firstOpeningFetchesTimelineAndALaterDownloadRefreshesItsRow() throws Exception {
        String uid = signIn("t2@example.com");
        // The old post (postTime 1000) lists two images and the new one (5000) none; only a.jpg is
        // placed in storage.
        write(cloud("firestore/users/" + uid + "/timelines/old.json"),
                "{\"id\":\"old\",\"text\":\"first date\",\"postTime\":1000,\"updateTime\":1000,\"imageNames\":[\"a.jpg\",\"b.jpg\"]}");
        write(cloud("firestore/users/" + uid + "/timelines/new.json"),
                "{\"id\":\"new\",\"text\":\"trip\",\"postTime\":5000,\"updateTime\":5000}");
        cloud("storage/users/" + uid + "/images").mkdirs();
        Files.copy(jpeg("a.jpg").toPath(), cloud("storage/users/" + uid + "/images/a.jpg").toPath());

        // Opened from MainActivity's timeline icon; the controller is kept so the activity can be
        // paused and resumed later.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.iv_timeline).performClick();
        idle();
        ActivityController<TimelineActivity> controller =
                Robolectric.buildActivity(TimelineActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        TimelineActivity activity = controller.get();
        idle();

        // The first opening marks the timeline as synced.
        assertTrue(CommonService.getSyncTimelineFlag());
        // Rows run newest first: trip at 5000 above first date at 1000.
        assertEquals("trip", rowText(activity, 0));
        assertEquals("first date", rowText(activity, 1));
        assertEquals(View.VISIBLE, row(activity, 1).findViewById(R.id.srl_images_wrapper).getVisibility());
        // a.jpg was in storage and came down on resume; b.jpg stays pending for the old post.
        assertTrue(new File(activity.getFilesDir(), "file/a.jpg").isFile());
        // The missing b.jpg is queued as a download for the post with id old.
        List<FileStateModel> pending = FileStateService.getAll();
        assertEquals(1, pending.size());
        assertEquals("b.jpg", pending.get(0).getFileName());
        assertEquals(FileStateModel.Type.DOWNLOAD_FROM_SERVER, pending.get(0).getType());
        assertEquals("old", pending.get(0).getParentId());

        // A new post goes on top; the old post's image, downloaded later, refreshes its row (now 2).
        ((EditText) activity.findViewById(R.id.et_status)).setText("today");
        activity.findViewById(R.id.b_post).performClick();
        idle();
        // The new post pushed first date from row 1 to row 2.
        assertEquals("first date", rowText(activity, 2));
        // Records the start position of every item-range change, so the refresh can be pinned to
        // one row.
        final List<Integer> changed = new ArrayList<>();
        list(activity).getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                changed.add(positionStart);
            }
        });
        // b.jpg now exists in storage; pausing and resuming retries the pending download.
        Files.copy(jpeg("b.jpg").toPath(), cloud("storage/users/" + uid + "/images/b.jpg").toPath());
        controller.pause().resume();
        idle();
        // Exactly one change, at row 2, and the queue is empty afterwards.
        assertEquals(1, changed.size());
        assertEquals(2, (int) changed.get(0));
        assertTrue(FileStateService.getAll().isEmpty());
    }

    @Test
    public void aRowBindsAtTheGivenPositionAndEmptyImageSourcesAreSkipped() {
        // Bound by hand through createViewHolder and bindViewHolder, with a plain FrameLayout
        // parent and view type 0, outside the activity's own list.
        TimelineActivity activity = Robolectric.buildActivity(TimelineActivity.class).setup().get();
        TimelineItemModel item = new TimelineItemModel();
        item.setText("bound");
        TimelineAdapter adapter = new TimelineAdapter();
        adapter.setItems(new ArrayList<>(Arrays.asList(item)));
        TimelineAdapter.TimelineViewHolder holder = adapter.createViewHolder(new FrameLayout(activity), 0);
        adapter.bindViewHolder(holder, 0);
        assertEquals("bound", ((TextView) holder.itemView.findViewById(R.id.tv_text)).getText().toString());

        // An empty string and a null source still leave one child per entry, two here, and the
        // call completes without throwing.
        ComplexImageViews images = new ComplexImageViews(activity);
        images.setImageSources(Arrays.asList("", null));
        assertEquals(2, images.getChildCount());
    }

    @Test
    public void postModifyDeleteAndBrowse() throws Exception {
        String uid = signIn("t2@example.com");
        // Preset before the activity opens, to the value the first-opening test shows after a
        // fetch.
        CommonService.saveSyncTimelineFlag(true);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TimelineActivity activity = Robolectric.buildActivity(TimelineActivity.class).setup().get();
        EditText status = activity.findViewById(R.id.et_status);
        View post = activity.findViewById(R.id.b_post);
        View strip = activity.findViewById(R.id.rv_photos);

        // An empty status shows the empty-content toast and saves nothing.
        post.performClick();
        idle();
        assertEquals(activity.getString(R.string.post_error_empty_content), ShadowToast.getTextOfLatestToast());
        assertTrue(TimelineService.getAll().isEmpty());

        // A text-only post now, then an older one with two photos and a chosen date and time.
        status.setText("hello");
        post.performClick();
        idle();
        status.setText("beach");
        // The photos icon reveals the strip; its add tile then starts a picker for result.
        activity.findViewById(R.id.iv_post_photos).performClick();
        assertEquals(View.VISIBLE, strip.getVisibility());
        idle();
        strip.findViewWithTag("gallery_add").performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Two JPEGs picked at once through one ClipData.
        ClipData clip = ClipData.newRawUri("photos", Uri.fromFile(jpeg("p1.jpg")));
        clip.addItem(new ClipData.Item(Uri.fromFile(jpeg("p2.jpg"))));
        Intent picked = new Intent();
        picked.setClipData(clip);
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, picked);
        // Copies can lag the result, so the looper is idled up to 20 times until the strip holds
        // two photos plus the add tile.
        for (int i = 0; i < 20 && ((RecyclerView) strip).getAdapter().getItemCount() < 3; i++) idle();
        assertEquals(3, ((RecyclerView) strip).getAdapter().getItemCount());
        // The time icon opens a dialog and its date option is tapped. onDateSet and onTimeSet are
        // then called directly with 14 March 2020, 09:30; Calendar.MARCH is 2 because months count
        // from 0, and the row later shows it as 03.
        activity.findViewById(R.id.iv_post_time).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_date_selection).performClick();
        idle();
        activity.onDateSet(null, 2020, Calendar.MARCH, 14);
        activity.onTimeSet(null, 9, 30, 0);
        post.performClick();
        idle();

        // Posting clears the text and hides the strip.
        assertEquals("", status.getText().toString());
        assertEquals(View.GONE, strip.getVisibility());
        // hello is row 0 and beach row 1, which shows its chosen date in dd/MM/yyyy HH:mm form.
        assertEquals("hello", rowText(activity, 0));
        assertEquals("beach", rowText(activity, 1));
        assertEquals("14/03/2020 09:30",
                ((TextView) row(activity, 1).findViewById(R.id.tv_post_date)).getText().toString());
        TimelineItemModel beach = TimelineService.getDisplayAll().get(1);
        assertNull(beach.getType());
        ArrayList<String> paths = beach.getImagePaths();
        assertEquals(2, paths.size());
        // The cloud document for beach holds its text and each image's file name, every image file
        // was uploaded to storage, and nothing is left queued.
        String doc = new String(Files.readAllBytes(
                cloud("firestore/users/" + uid + "/timelines/" + beach.getId() + ".json").toPath()), StandardCharsets.UTF_8);
        assertTrue(doc.contains("\"text\":\"beach\""));
        for (String path : paths) {
            String name = new File(path).getName();
            assertTrue(doc.contains(name));
            assertTrue(cloud("storage/users/" + uid + "/images/" + name).isFile());
        }
        assertTrue(FileStateService.getAll().isEmpty());

        // Tapping a photo of the row opens the viewer on it.
        ((ViewGroup) row(activity, 1).findViewById(R.id.civ_images)).getChildAt(1).performClick();
        View image = ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag("image");
        assertEquals(Uri.fromFile(new File(paths.get(1))).toString(), image.getContentDescription());
        ShadowDialog.getLatestDialog().dismiss();

        // Scrolling the list up hides the composer; scrolling down shows it again.
        View composer = activity.findViewById(R.id.ll_status_wrapper);
        list(activity).scrollBy(0, 100);
        release(list(activity));
        assertEquals(View.GONE, composer.getVisibility());
        list(activity).scrollBy(0, -100);
        release(list(activity));
        assertEquals(View.VISIBLE, composer.getVisibility());

        // Modify loads the post back into the composer. Posting then updates the same post in
        // place: still two posts, same id and post time, and the new text in the cloud document.
        chooseMenu(activity, 1, R.id.modify);
        assertEquals("beach", status.getText().toString());
        assertEquals(View.VISIBLE, strip.getVisibility());
        status.setText("beach day");
        post.performClick();
        idle();
        assertEquals(2, TimelineService.getAll().size());
        assertEquals("beach day", TimelineService.get(beach.getId()).getText());
        assertEquals(beach.getPostTime(), TimelineService.get(beach.getId()).getPostTime());
        assertTrue(new String(Files.readAllBytes(cloud("firestore/users/" + uid + "/timelines/" + beach.getId() + ".json").toPath()),
                StandardCharsets.UTF_8).contains("beach day"));

        // Deleting asks for confirmation; accepting removes the row, the local post, its cloud
        // document and every uploaded image, with nothing left queued.
        chooseMenu(activity, 1, R.id.delete);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.delete_confirm), shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(1, list(activity).getAdapter().getItemCount());
        assertEquals("hello", rowText(activity, 0));
        assertNull(TimelineService.get(beach.getId()));
        assertFalse(cloud("firestore/users/" + uid + "/timelines/" + beach.getId() + ".json").exists());
        for (String path : paths) {
            assertFalse(cloud("storage/users/" + uid + "/images/" + new File(path).getName()).exists());
        }
        assertTrue(FileStateService.getAll().isEmpty());
    }
}

/*
 * Robolectric tests that drive SettingsActivity through its real views. They check what each
 * control leaves behind in SettingsService, LockManager, FirebaseAuth, started intents, dialogs
 * and toasts. The temp folder, idle and signIn come from AppTestCase. png feeds the gallery picker
 * real files, click taps a view and drains the main looper, and createPin finishes the PIN create
 * screen and hands its result back. The gallery test ends by opening MainActivity, so images saved
 * through Settings are also checked where they are shown.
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
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;

import com.gardatra.lovememory.AppTestCase;
import com.gardatra.lovememory.R;
import com.gardatra.lovememory.adapters.GalleryAdapter;
import com.gardatra.lovememory.helpers.FileManager;
import com.gardatra.lovememory.models.GalleryItemModel;
import com.gardatra.lovememory.services.SettingsService;
import com.github.omadahealth.lollipin.lib.managers.LockManager;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;

/**
 * Native graphics make Bitmap pixels real, so the encoding, decoding and getPixel calls below
 * return the colours actually drawn.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsActivityTest extends AppTestCase {

    /**
     * Expected inside the share text, and as the page opened when no store app takes the market
     * link.
     */
    private static final String STORE_LINK = "https://play.google.com/store/apps/details?id=com.gardatra.lovememory";

    /**
     * Writes an 8x8 bitmap filled with one colour as a PNG in the temp folder and returns its file
     * Uri; PNG is lossless, so pixel (0,0) decodes back to exactly that colour.
     */
    private Uri png(String name, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(temp.getRoot(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /**
     * The position must already be laid out: findViewHolderForAdapterPosition gives null
     * otherwise, and reading itemView then throws.
     */
    private static View cell(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** ButterKnife ignores a click until the one before it has been let through the main looper. */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types the PIN twice on the create screen and hands its result back to Settings. */
    static void createPin(Activity settings, String pin) {
        // Consumes the create request that the switch just started; the test stops here if nothing
        // was started for result.
        Intent create = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(PasscodeActivity.class.getName(), create.getComponent().getClassName());
        // The -1 default makes a missing extra fail the check instead of passing as 0.
        assertEquals(0, create.getIntExtra("type", -1));
        Activity screen = Robolectric.buildActivity(PasscodeActivity.class, create).setup().get();
        View root = screen.getWindow().getDecorView();
        for (int i = 0; i < 2; i++) {
            ((EditText) root.findViewWithTag("pin")).setText(pin);
            root.findViewWithTag("ok").performClick();
        }
        // Settings only learns the outcome from this result, so the screen's own result code is
        // forwarded, with no data.
        shadowOf(settings).receiveResult(create, shadowOf(screen).getResultCode(), null);
        // Drops any other recorded starts, so the caller's next getNextStartedActivity checks see
        // only what happens after the PIN exists.
        shadowOf(settings).clearNextStartedActivities();
    }

    @Test
    public void galleryAddsViewsRemovesAndFeedsTheMainCarousel() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before the tap, and the next started activity must then be the content picker.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        RecyclerView list = settings.findViewById(R.id.rv_background_images);
        list.findViewWithTag("gallery_add").performClick();
        Intent pick = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());

        // Two items in one ClipData stand for a multiple selection: a red file and a blue file.
        ClipData clip = ClipData.newRawUri("", png("red.png", Color.RED));
        clip.addItem(new ClipData.Item(png("blue.png", Color.BLUE)));
        Intent picked = new Intent();
        picked.setClipData(clip);
        shadowOf(settings).receiveResult(pick, Activity.RESULT_OK, picked);
        // The stored list can lag the result, so the looper is drained up to 20 times until both
        // images are saved, then once more for work posted after the save.
        for (int i = 0; i < 20 && SettingsService.getGalleryImages().size() < 2; i++) idle();
        idle();

        ArrayList<GalleryItemModel> stored = SettingsService.getGalleryImages();
        assertEquals(2, stored.size());
        // ORing the first pixel of each stored file shows both colours arrived, in either order:
        // 0xFFFF0000 | 0xFF0000FF is 0xFFFF00FF, while two red copies would give only 0xFFFF0000.
        int colours = 0;
        for (GalleryItemModel item : stored) {
            // Each item must point at a copy in the app's own folder, not at the temp file the
            // picker returned.
            assertEquals(FileManager.getParentPath(app), new File(item.getImagePath()).getParent());
            colours |= BitmapFactory.decodeFile(item.getImagePath()).getPixel(0, 0);
        }
        assertEquals(Color.RED | Color.BLUE, colours);
        // Two images plus the add tile, which sits after them since position 0 is an image.
        assertEquals(3, list.getAdapter().getItemCount());

        // Tapping an image opens a viewer dialog whose tagged image carries the shown file's Uri
        // as its content description.
        cell(list, 0).performClick();
        ImageView image = ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag("image");
        String first = ((GalleryAdapter) list.getAdapter()).getItemAt(0).getImagePath();
        assertEquals(Uri.fromFile(new File(first)).toString(), image.getContentDescription());
        ShadowDialog.getLatestDialog().dismiss();

        // Removing the first cell leaves one image plus the add tile, and the surviving stored
        // path must be the other file.
        cell(list, 0).findViewWithTag("gallery_remove").performClick();
        idle();
        assertEquals(2, list.getAdapter().getItemCount());
        stored = SettingsService.getGalleryImages();
        assertEquals(1, stored.size());
        assertFalse(first.equals(stored.get(0).getImagePath()));

        // The main background's centre pixel must match the remaining image; a one-colour 8x8
        // image keeps that colour when stretched, so scaling does not change the sample.
        int kept = BitmapFactory.decodeFile(stored.get(0).getImagePath()).getPixel(0, 0);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        ImageView background = main.findViewById(R.id.iv_background);
        Bitmap shown = ((BitmapDrawable) background.getDrawable()).getBitmap();
        assertEquals(kept, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
    }

    /**
     * Without a PIN the first flip opens the create screen; once a PIN exists, later flips toggle
     * the lock directly.
     */
    @Test
    public void passcodeSwitchCreatesThePinThenTurnsTheLockOnAndOff() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        Switch passcode = settings.findViewById(R.id.s_passcode_setting);
        passcode.performClick();
        createPin(settings, "1234");
        assertTrue(passcode.isChecked());
        assertTrue(LockManager.getInstance().isAppLockEnabled());
        assertTrue(SettingsService.isPasscodeEnabled());

        passcode.performClick();
        // Turning off starts no screen and clears both the lock and the saved setting.
        assertNull(shadowOf(settings).getNextStartedActivity());
        assertFalse(LockManager.getInstance().isAppLockEnabled());
        assertFalse(SettingsService.isPasscodeEnabled());
        // The PIN from the first flip is still set, and turning back on re-enables the lock and
        // the setting with no createPin step in between.
        passcode.performClick();
        assertTrue(LockManager.getInstance().isAppLockEnabled());
        assertTrue(SettingsService.isPasscodeEnabled());
    }

    @Test
    public void cancellingThePinCreationTurnsTheSwitchBackOff() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        Switch passcode = settings.findViewById(R.id.s_passcode_setting);
        passcode.performClick();
        Intent create = shadowOf(settings).getNextStartedActivityForResult().intent;
        Activity screen = Robolectric.buildActivity(PasscodeActivity.class, create).setup().get();
        // The cancel tag finishes the create screen; its result code is forwarded as createPin
        // does.
        screen.getWindow().getDecorView().findViewWithTag("cancel").performClick();
        assertTrue(screen.isFinishing());
        shadowOf(settings).receiveResult(create, shadowOf(screen).getResultCode(), null);
        assertFalse(passcode.isChecked());
        assertFalse(LockManager.getInstance().isAppLockEnabled());
        // Still no PIN: the next flip asks for one again instead of turning on a lock without it.
        passcode.performClick();
        createPin(settings, "2468");
        assertTrue(LockManager.getInstance().isAppLockEnabled());
    }

    @Test
    public void sharesTheAppAndTheMemoryAndRatesTheApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Share opens a chooser that wraps the real share intent in EXTRA_INTENT; the expected
        // text is the string resource formatted with the store link, with its HTML markup stripped
        // by fromHtml(...).toString().
        click(settings, R.id.btn_setting_share);
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Html.fromHtml(app.getString(R.string.content_share, STORE_LINK)).toString(),
                share.getStringExtra(Intent.EXTRA_TEXT));

        // No screenshot file exists yet, so sharing the memory shows the common error toast and
        // starts nothing.
        click(settings, R.id.tv_share_your_memory);
        assertEquals(app.getString(R.string.common_error_message), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(settings).getNextStartedActivity());

        // Only the file's presence matters; one byte under the expected name is enough.
        Files.write(FileManager.getLocalFile(app, "LoveMemory_ScreenShot.png").toPath(), new byte[]{1});
        click(settings, R.id.tv_share_your_memory);
        share = shadowOf(settings).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The screenshot is handed out as a content Uri through the app's FileProvider authority,
        // not as a file Uri.
        assertEquals("content", stream.getScheme());
        assertEquals("com.gardatra.lovememory.fileprovider", stream.getAuthority());
        assertTrue(stream.getPath().endsWith("/LoveMemory_ScreenShot.png"));

        // Rating first tries the store app through the market scheme.
        click(settings, R.id.btn_rating_app);
        assertEquals("market://details?id=com.gardatra.lovememory",
                shadowOf(settings).getNextStartedActivity().getDataString());
        // No store app: the web page instead.
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_LINK));
        // With checkActivities on, startActivity throws for any intent that no registered activity
        // resolves. Only the web intent is registered, so the market intent fails and the activity
        // falls back to the store page; finally turns the check off again whatever the click does.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, new ResolveInfo());
        shadowOf(app).checkActivities(true);
        try {
            click(settings, R.id.btn_rating_app);
        } finally {
            shadowOf(app).checkActivities(false);
        }
        assertEquals(STORE_LINK, shadowOf(settings).getNextStartedActivity().getDataString());
    }

    @Test
    public void logoutIsOfferedOnlyWhenSignedInAndReturnsToTheSplash() {
        SettingsActivity signedOut = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Signed out, no logout button is offered, and back just finishes the screen.
        assertEquals(View.GONE, signedOut.findViewById(R.id.btn_logout).getVisibility());
        click(signedOut, R.id.iv_back);
        assertTrue(signedOut.isFinishing());

        signIn("romeo@example.com");
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.btn_logout).getVisibility());
        // Logout asks for confirmation first; accepting signs out, starts the splash and finishes
        // Settings.
        click(settings, R.id.btn_logout);
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(settings.getString(R.string.logout_confirm), shadowOf(confirm).getMessage());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals(SplashActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertTrue(settings.isFinishing());
    }
}

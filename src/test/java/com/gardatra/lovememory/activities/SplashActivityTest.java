/*
 * Robolectric tests for three start-up paths of SplashActivity. One signs in through the sign-in
 * screen and pulls down the user's saved data, one starts offline and gets a retry or cancel
 * dialog, and one starts signed in and opens MainActivity after five seconds. Files written under
 * cloud(...) play the user's stored document and images. The assertions read CommonService and the
 * app's file folder to see what the splash copied down.
 */
package com.gardatra.lovememory.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.EditText;

import com.firebase.ui.auth.AuthSignInActivity;
import com.gardatra.lovememory.AppTestCase;
import com.gardatra.lovememory.R;
import com.gardatra.lovememory.helpers.FileManager;
import com.gardatra.lovememory.services.CommonService;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

public class SplashActivityTest extends AppTestCase {

    /**
     * Creates missing parent folders, then writes the text as UTF-8, replacing any existing file.
     */
    private static void write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void signInFetchesTheUsersDataAndOpensMain() throws Exception {
        // Signing in here only yields the uid for the cloud paths; signing out again makes the
        // splash start with no user and ask for sign-in.
        String uid = FirebaseAuth.getInstance().signIn("romeo@example.com").getUid();
        FirebaseAuth.getInstance().signOut();
        // lovingTime is in epoch milliseconds and must come back unchanged from getLovingDate.
        write(cloud("firestore/users/" + uid + ".json"), "{\"yourName\":\"Romeo\",\"loverName\":\"Juliet\","
                + "\"yourAvatar\":\"me.png\",\"loverAvatar\":\"her.png\",\"lovingTime\":1500000000000}");
        // The avatar files hold plain text, so their copies can be compared by content.
        write(cloud("storage/users/" + uid + "/images/me.png"), "me");
        write(cloud("storage/users/" + uid + "/images/her.png"), "her");

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle();
        Intent signIn = shadowOf(splash).getNextStartedActivityForResult().intent;
        assertEquals(AuthSignInActivity.class.getName(), signIn.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(AuthSignInActivity.class, signIn).setup().get();
        ((EditText) screen.getWindow().getDecorView().findViewWithTag("email")).setText("romeo@example.com");
        screen.getWindow().getDecorView().findViewWithTag("sign_in").performClick();
        // The sign-in screen's result code and data go back to the splash, which then fetches the
        // user's data.
        shadowOf(splash).receiveResult(signIn, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        idle();

        assertEquals(uid, CommonService.getCurrentUserId());
        assertEquals("Romeo", CommonService.getName(true));
        assertEquals("Juliet", CommonService.getName(false));
        assertEquals(1500000000000L, CommonService.getLovingDate().getTimeInMillis());
        // Both avatars are copied into FileManager's parent folder under their stored names.
        String parent = FileManager.getParentPath(RuntimeEnvironment.getApplication());
        assertEquals(parent + "/me.png", CommonService.getAvatarFilePath(true));
        assertEquals("me", new String(Files.readAllBytes(new File(parent, "me.png").toPath()), StandardCharsets.UTF_8));
        assertEquals("her", new String(Files.readAllBytes(new File(parent, "her.png").toPath()), StandardCharsets.UTF_8));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void offlineStartOffersRetryAndCancel() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reports the active Wi-Fi network as disconnected for the whole test.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle();

        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(splash.getString(R.string.no_internet_connection), shadowOf(alert).getMessage().toString());
        assertEquals("Retry", alert.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // Retrying while still offline starts nothing and shows a fresh dialog, a new instance
        // rather than the old one left open.
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertNull(shadowOf(splash).getNextStartedActivity());
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(again != alert && again.isShowing());

        // Cancel finishes the splash without opening any screen.
        again.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void signedInUserReachesMainAfterFiveSeconds() {
        signIn("romeo@example.com");
        // A splash closed within the five seconds opens nothing.
        SplashActivity closed = Robolectric.buildActivity(SplashActivity.class).setup().pause().stop().destroy().get();
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).create();
        // The looper clock moves only when idled, so this is the time at which the activity was
        // created. The first idle therefore ends 4900 ms after it, 100 ms short of five seconds.
        long created = SystemClock.uptimeMillis();
        SplashActivity splash = controller.start().resume().visible().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(created + 4900 - SystemClock.uptimeMillis()));
        assertNull(shadowOf(splash).getNextStartedActivity());
        // 200 ms more reaches 5100 ms after creation, past the five seconds, so MainActivity is
        // now started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(closed).getNextStartedActivity());
    }
}

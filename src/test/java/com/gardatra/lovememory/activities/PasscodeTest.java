/*
 * Covers the app lock: a PIN created by flipping SettingsActivity's passcode switch, the lock
 * screen started after time away, PIN checking on PasscodeActivity opened with type 4, and the
 * forgot flow that signs out and removes the lock. enter types a PIN through the views tagged
 * "pin" and "ok". away advances the main looper by six seconds. lockShown drains the application's
 * queue of started activities, looking for the lock screen.
 */
package com.gardatra.lovememory.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.gardatra.lovememory.AppTestCase;
import com.gardatra.lovememory.R;
import com.github.omadahealth.lollipin.lib.managers.LockManager;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

public class PasscodeTest extends AppTestCase {

    private static void enter(Activity screen, String pin) {
        View root = screen.getWindow().getDecorView();
        ((EditText) root.findViewWithTag("pin")).setText(pin);
        root.findViewWithTag("ok").performClick();
    }

    /**
     * Six seconds of looper time is the time away that these tests expect to trigger the lock when
     * the app resumes.
     */
    private static void away() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
    }

    /**
     * Every intent that is not for PasscodeActivity is discarded while the queue is drained, so
     * later calls only see newer starts. A match must carry the type extra 4.
     */
    private static boolean lockShown() {
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (next.getComponent().getClassName().equals(PasscodeActivity.class.getName())) {
                assertEquals(4, next.getIntExtra("type", -1));
                return true;
            }
        }
        return false;
    }

    @Test
    public void lockAsksThePinAfterTheTimeoutButNeverOverTheSplash() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ((View) settings.findViewById(R.id.s_passcode_setting)).performClick();
        SettingsActivityTest.createPin(settings, "1234");

        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Right after the first setup no lock is started. Only a pause followed by six seconds
        // away and a resume starts it.
        assertFalse(lockShown());
        main.pause();
        away();
        main.resume();
        assertTrue(lockShown());

        main.pause();
        away();
        // Time away followed by opening the splash screen must not start the lock.
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertFalse(lockShown());

        PasscodeActivity unlock = Robolectric.buildActivity(PasscodeActivity.class,
                new Intent().putExtra("type", 4)).setup().get();
        // A wrong PIN leaves the screen open. The PIN created earlier, "1234", finishes it.
        enter(unlock, "0000");
        assertFalse(unlock.isFinishing());
        enter(unlock, "1234");
        assertTrue(unlock.isFinishing());
    }

    @Test
    public void forgotSignsOutAndRemovesTheLock() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ((View) settings.findViewById(R.id.s_passcode_setting)).performClick();
        SettingsActivityTest.createPin(settings, "1234");
        signIn("romeo@example.com");

        PasscodeActivity unlock = Robolectric.buildActivity(PasscodeActivity.class,
                new Intent().putExtra("type", 4)).setup().get();
        // Forgot asks for confirmation with the logout_to_reset_passcode message. Confirming signs
        // the user out, disables the lock, removes the "pin" key from the "lollipin_stub"
        // preferences, starts SplashActivity and finishes the screen.
        unlock.getWindow().getDecorView().findViewWithTag("forgot").performClick();
        AlertDialog alert = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(unlock.getString(R.string.logout_to_reset_passcode), shadowOf(alert).getMessage());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertFalse(LockManager.getInstance().isAppLockEnabled());
        assertFalse(unlock.getSharedPreferences("lollipin_stub", Context.MODE_PRIVATE).contains("pin"));
        assertEquals(SplashActivity.class.getName(),
                shadowOf(unlock).getNextStartedActivity().getComponent().getClassName());
        assertTrue(unlock.isFinishing());

        // The next switch flip creates a PIN again.
        SettingsActivity again = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ((View) again.findViewById(R.id.s_passcode_setting)).performClick();
        // After the reset, flipping the switch starts PasscodeActivity for result with type 0
        // instead of asking for an existing PIN.
        assertEquals(0, shadowOf(again).getNextStartedActivityForResult().intent.getIntExtra("type", -1));
    }
}

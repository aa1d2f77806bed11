/*
 * Lock screen for the app PIN, built on lollipin's AppLockActivity, with fonts applied through the
 * Calligraphy wrapper. When the user picks the forgot option, a dialog offers to log out.
 * Confirming signs the user out through FirebaseUI, wipes the stored PIN and the lock setting, and
 * restarts the app at SplashActivity.
 */
package com.gardatra.lovememory.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.firebase.ui.auth.AuthUI;
import com.github.omadahealth.lollipin.lib.managers.AppLockActivity;
import com.github.omadahealth.lollipin.lib.managers.LockManager;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.gardatra.lovememory.R;
import com.gardatra.lovememory.helpers.AlertManager;
import com.gardatra.lovememory.services.SettingsService;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class PasscodeActivity extends AppLockActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply its fonts to the views this screen
        // inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onPinFailure(int attempts) {

    }

    @Override
    public void onPinSuccess(int attempts) {

    }

    @Override
    public void showForgotDialog() {
        // Confirming this alert is the only path to logout on this screen.
        AlertManager.showAlertWithMessage(this, null, getString(R.string.logout_to_reset_passcode),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        logout();
                    }
                });
    }

    private void logout() {
        AuthUI.getInstance()
                .signOut(this)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        resetPasscodeSetting();
                    }
                });
    }

    private void resetPasscodeSetting() {
        LockManager lockManager = LockManager.getInstance();
        // The stored PIN configuration is removed before the lock is disabled, leaving nothing to
        // unlock with afterwards.
        lockManager.getAppLock().disableAndRemoveConfiguration();
        lockManager.disableAppLock();
        // Unset, not false: the PIN is gone, so the next switch flip in Settings creates one.
        SettingsService.removePasscodeSetting();

        startLoginScreen();
    }

    private void startLoginScreen() {
        startActivity(new Intent(this, SplashActivity.class));
        // Finishing takes this lock screen off the back stack, so pressing back from
        // SplashActivity does not return to it.
        finish();
    }
}

// Stand-in for FirebaseUI Auth: gives the intent of the stand-in sign-in screen and signs out.
package com.firebase.ui.auth;

import android.app.ActivityThread;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.auth.FirebaseAuth;

public class AuthUI {
    private static final AuthUI INSTANCE = new AuthUI();

    private AuthUI() {
    }

    public static AuthUI getInstance() {
        return INSTANCE;
    }

    public SignInIntentBuilder createSignInIntentBuilder() {
        return new SignInIntentBuilder();
    }

    public Task<Void> signOut(Context context) {
        FirebaseAuth.getInstance().signOut();
        return Tasks.forResult(null);
    }

    public static class SignInIntentBuilder {
        private SignInIntentBuilder() {
        }

        public Intent build() {
            // Like the real library, it is not given a Context: the application's package is used.
            return new Intent().setClassName(ActivityThread.currentApplication(), AuthSignInActivity.class.getName());
        }
    }
}

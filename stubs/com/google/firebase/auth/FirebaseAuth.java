// Stand-in for Firebase Auth: keeps the signed-in local user for the process's life; the stand-in
// sign-in screen (com.firebase.ui.auth.AuthSignInActivity) signs in, AuthUI.signOut signs out.
package com.google.firebase.auth;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    private static FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    // Signs in the local user of this email: its uid is the SHA-1 hex of the trimmed lowercase email.
    public FirebaseUser signIn(String email) {
        String trimmed = email.trim();
        try {
            StringBuilder uid = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(trimmed.toLowerCase().getBytes(StandardCharsets.UTF_8))) {
                uid.append(String.format("%02x", b));
            }
            currentUser = new FirebaseUser(uid.toString(), trimmed);
            return currentUser;
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public void signOut() {
        currentUser = null;
    }
}

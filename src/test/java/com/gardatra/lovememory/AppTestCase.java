package com.gardatra.lovememory;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.gardatra.lovememory.activities.MainActivity;
import com.github.omadahealth.lollipin.lib.managers.LockManager;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.gardatra.lovememory.services.CommonService;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;

/**
 * Base of the tests: a fresh cloud folder, no signed-in user, no lock and a fresh ad counter
 * before each test (the stand-ins keep their state in static fields across tests).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Before
    public void resetHostState() throws Exception {
        System.setProperty("cloud.dir", temp.newFolder("cloud").getPath());
        FirebaseAuth.getInstance().signOut();
        LockManager.getInstance().disableAppLock();
        MainActivity.SHOW_INTERSTITIAL_ADS_COUNT = 0;
    }

    /** Runs what is still posted, e.g. ButterKnife's re-enabling of clicks (a static flag). */
    @After
    public void runPostedWork() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Signs a user in on the sign-in service and stores the id as the splash does. */
    protected static String signIn(String email) {
        FirebaseUser user = FirebaseAuth.getInstance().signIn(email);
        CommonService.saveCurrentUserId(user.getUid());
        return user.getUid();
    }

    /** A document or file in the cloud folder, e.g. "firestore/users/<uid>.json". */
    protected static File cloud(String path) {
        return new File(System.getProperty("cloud.dir"), path);
    }

    /** Runs what was posted to the main looper, giving background threads and Picasso time. */
    protected static void idle() {
        for (int i = 0; i < 6; i++) {
            try {
                Thread.sleep(30);
            } catch (InterruptedException ignored) {
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        }
    }
}

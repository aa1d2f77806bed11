// Stand-in for Lollipin's lock logic: watches the app's activities and opens the PIN screen after the timeout.
package com.github.omadahealth.lollipin.lib.managers;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;

import java.util.HashSet;
import java.util.Set;

/**
 * Opens the PIN screen when a watched activity resumes more than timeout milliseconds after the
 * last pause. For example, with the default of 10000, a pause at 5000 and a resume at 16000 give
 * 11000 > 10000, so the lock shows.
 */
class DefaultAppLock extends AppLock implements Application.ActivityLifecycleCallbacks {
    private static final long DEFAULT_TIMEOUT = 10000;

    final Application app;
    final Set<Class<?>> ignored = new HashSet<>();
    Class<?> lockActivity;
    long timeout = DEFAULT_TIMEOUT;
    long lastActive;
    boolean enabled;

    DefaultAppLock(Application app) {
        this.app = app;
        app.registerActivityLifecycleCallbacks(this);
    }

    void enable(Class<?> lockActivityClass) {
        lockActivity = lockActivityClass;
        enabled = true;
        touch();
    }

    void touch() {
        lastActive = SystemClock.elapsedRealtime();
    }

    @Override
    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    @Override
    public void addIgnoredActivity(Class<?> activityClass) {
        ignored.add(activityClass);
    }

    @Override
    public void disableAndRemoveConfiguration() {
        enabled = false;
        prefs(app).edit().clear().apply();
        timeout = DEFAULT_TIMEOUT;
        ignored.clear();
    }

    private boolean watches(Activity activity) {
        return enabled && !ignored.contains(activity.getClass()) && activity.getClass() != lockActivity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (watches(activity) && prefs(app).contains(KEY_PIN)
                && SystemClock.elapsedRealtime() - lastActive > timeout) {
            activity.startActivity(new Intent(activity, lockActivity).putExtra(EXTRA_TYPE, UNLOCK_PIN));
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (watches(activity)) {
            touch();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}

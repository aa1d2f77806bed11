// Stand-in for Lollipin's LockManager: the process-wide switch of the passcode lock.
package com.github.omadahealth.lollipin.lib.managers;

import android.app.Application;
import android.content.Context;

public class LockManager<T extends AppLockActivity> {
    private static LockManager<?> instance;

    DefaultAppLock appLock;

    @SuppressWarnings("unchecked")
    public static synchronized <T extends AppLockActivity> LockManager<T> getInstance() {
        if (instance == null) {
            instance = new LockManager<>();
        }
        return (LockManager<T>) instance;
    }

    public void enableAppLock(Context context, Class<T> activityClass) {
        Application app = (Application) context.getApplicationContext();
        // A new application (a new process, or a new test) gets a lock of its own.
        if (appLock == null || appLock.app != app) {
            appLock = new DefaultAppLock(app);
        }
        appLock.enable(activityClass);
    }

    public void disableAppLock() {
        if (appLock != null) {
            appLock.enabled = false;
        }
    }

    public boolean isAppLockEnabled() {
        return appLock != null && appLock.enabled;
    }

    public AppLock getAppLock() {
        return appLock;
    }
}

// Stand-in for Lollipin's AppLock: the lock's settings (timeout, ignored activities) and where the PIN is kept.
package com.github.omadahealth.lollipin.lib.managers;

import android.content.Context;
import android.content.SharedPreferences;

public abstract class AppLock {
    public static final int ENABLE_PINLOCK = 0;
    public static final int UNLOCK_PIN = 4;
    public static final String EXTRA_TYPE = "type";
    static final String KEY_PIN = "pin";

    public abstract void setTimeout(long timeout);

    public abstract void addIgnoredActivity(Class<?> activityClass);

    public abstract void disableAndRemoveConfiguration();

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("lollipin_stub", Context.MODE_PRIVATE);
    }
}

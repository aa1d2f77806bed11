/*
 * Turns an app component named by a class on or off through PackageManager, and the setting
 * persists. DONT_KILL_APP keeps the app's process running while the state changes.
 */
package com.gardatra.lovememory.helpers;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

public class ServiceManager {

    public static void enable(Context context, Class<?> className) {
        ComponentName receiver = new ComponentName(context, className);

        PackageManager pm = context.getPackageManager();

        // An explicit ENABLED state overrides whatever default the manifest declares for this
        // component.
        pm.setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
    }

    public static void disable(Context context, Class< ?> className) {
        ComponentName receiver = new ComponentName(context, className);

        PackageManager pm = context.getPackageManager();

        pm.setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
    }

}

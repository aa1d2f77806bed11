package com.gardatra.lovememory.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.gardatra.lovememory.MyApplication;

/**
 * Alarms do not survive a reboot: registers the daily schedule again.
 */
public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            ((MyApplication) context.getApplicationContext()).configScheduleJob();
        }
    }
}

package com.gardatra.lovememory.services;

import android.content.SharedPreferences;

import com.gardatra.lovememory.Configurations.SharePrefsConfig;
import com.gardatra.lovememory.MyApplication;

import java.util.Calendar;

/**
 * The couple's own data (start date, names, avatar paths) and the signed-in user's sync state, kept
 * in the app's preferences.
 */
public class CommonService {

    /**
     * A null calendar removes the stored date.
     */
    public static void saveLovingDate(Calendar calendar) {
        SharedPreferences.Editor editor = MyApplication.getAppSharePrefers().edit();
        if (calendar == null) editor.remove(SharePrefsConfig.LOVING_TIME);
        else editor.putLong(SharePrefsConfig.LOVING_TIME, calendar.getTimeInMillis());
        editor.apply();
    }

    /**
     * Returns null when no start date was ever saved.
     */
    public static Calendar getLovingDate() {
        SharedPreferences sharedPreferences = MyApplication.getAppSharePrefers();
        if (!sharedPreferences.contains(SharePrefsConfig.LOVING_TIME)) return null;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(sharedPreferences.getLong(SharePrefsConfig.LOVING_TIME, 0));
        return calendar;
    }

    public static void saveName(String name, boolean isYours) {
        MyApplication.getAppSharePrefers().edit()
                .putString(isYours ? SharePrefsConfig.YOUR_NAME : SharePrefsConfig.LOVER_NAME, name).apply();
    }

    public static String getName(boolean isYours) {
        return MyApplication.getAppSharePrefers()
                .getString(isYours ? SharePrefsConfig.YOUR_NAME : SharePrefsConfig.LOVER_NAME, null);
    }

    /**
     * Stores the local path of the avatar file; the upload itself is RemoteService's work.
     */
    public static void uploadAvatar(String path, boolean isYours) {
        MyApplication.getAppSharePrefers().edit()
                .putString(isYours ? SharePrefsConfig.YOUR_AVATAR : SharePrefsConfig.LOVER_AVATAR, path).apply();
    }

    public static String getAvatarFilePath(boolean isYours) {
        return MyApplication.getAppSharePrefers()
                .getString(isYours ? SharePrefsConfig.YOUR_AVATAR : SharePrefsConfig.LOVER_AVATAR, null);
    }

    public static void saveCurrentUserId(String userId) {
        MyApplication.getAppSharePrefers().edit().putString(SharePrefsConfig.USER_ID, userId).apply();
    }

    public static String getCurrentUserId() {
        return MyApplication.getAppSharePrefers().getString(SharePrefsConfig.USER_ID, null);
    }

    /**
     * True once the user's timeline has been fetched from the cloud.
     */
    public static void saveSyncTimelineFlag(boolean isSynced) {
        MyApplication.getAppSharePrefers().edit().putBoolean(SharePrefsConfig.SYNC_TIMELINE_FLAG, isSynced).apply();
    }

    public static boolean getSyncTimelineFlag() {
        return MyApplication.getAppSharePrefers().getBoolean(SharePrefsConfig.SYNC_TIMELINE_FLAG, false);
    }

    public static void saveLastSynchronizedTime(long millis) {
        MyApplication.getAppSharePrefers().edit().putLong(SharePrefsConfig.LAST_SYNC_TIME, millis).apply();
    }

    /**
     * 0 when never synchronized.
     */
    public static long getLastSynchronizedTime() {
        return MyApplication.getAppSharePrefers().getLong(SharePrefsConfig.LAST_SYNC_TIME, 0);
    }
}

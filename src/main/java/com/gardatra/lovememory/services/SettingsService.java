/*
 * Keeps small app settings in the shared preferences supplied by MyApplication: gallery image
 * paths as one string set, a passcode flag, and two timestamps in epoch milliseconds. The gallery
 * helpers read, modify and write back: they load the whole set as models, change the list and save
 * it again. As a result paths stay unique and come back in no fixed order. Each write uses apply,
 * which updates the in-memory preferences at once and writes to disk in the background.
 */
package com.gardatra.lovememory.services;

import android.content.SharedPreferences;

import com.gardatra.lovememory.Configurations;
import com.gardatra.lovememory.MyApplication;
import com.gardatra.lovememory.models.GalleryItemModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class SettingsService {

    public static void addGalleryImages(ArrayList<GalleryItemModel> images) {
        ArrayList<GalleryItemModel> curImages = SettingsService.getGalleryImages();
        // Paths that are already stored are not checked here; a duplicate collapses into one entry
        // when saveGalleryImages builds the set.
        curImages.addAll(images);
        SettingsService.saveGalleryImages(curImages);
    }

    public static void removeGalleryImage(GalleryItemModel image) {
        ArrayList<GalleryItemModel> curImages = SettingsService.getGalleryImages();

        Iterator<GalleryItemModel> iterator = curImages.iterator();
        while (iterator.hasNext()) {
            GalleryItemModel curImage = iterator.next();
            // Matching is by path only. The break stops after the first hit, which is the only
            // possible one after a load from a set.
            if (image.getImagePath().equals(curImage.getImagePath())) {
                iterator.remove();
                break;
            }
        }
        SettingsService.saveGalleryImages(curImages);
    }

    public static void saveGalleryImages(ArrayList<GalleryItemModel> images) {
        // A null list leaves the stored set untouched, while an empty list overwrites it with an
        // empty set.
        if (images == null) return;
        SharedPreferences sharedPreferences = MyApplication.getAppSharePrefers();

        Set<String> values = new HashSet<>();
        for (GalleryItemModel image : images) values.add(image.getImagePath());
        sharedPreferences.edit().putStringSet(Configurations.SharePrefsConfig.GALLERY_IMAGES, values).apply();
    }

    public static ArrayList<GalleryItemModel> getGalleryImages() {
        SharedPreferences sharedPreferences = MyApplication.getAppSharePrefers();
        // The returned set is only iterated, never changed. When the key is absent, the empty
        // default gives an empty list.
        Set<String> values = sharedPreferences.getStringSet(Configurations.SharePrefsConfig.GALLERY_IMAGES, new HashSet<>());

        ArrayList<GalleryItemModel> images = new ArrayList<>();
        for (String value : values) {
            images.add(new GalleryItemModel(value));
        }
        return images;
    }

    public static void setPasscodeSetting(boolean isEnabled) {
        SharedPreferences sharedPreferences = MyApplication.getAppSharePrefers();
        sharedPreferences.edit().putBoolean(Configurations.SharePrefsConfig.PASSCODE, isEnabled).apply();
    }

    public static void removePasscodeSetting() {
        MyApplication.getAppSharePrefers().edit().remove(Configurations.SharePrefsConfig.PASSCODE).apply();
    }

    /**
     * Returns one of three states: null when the flag was never stored or was cleared by
     * removePasscodeSetting, otherwise the stored boolean.
     */
    public static Boolean isPasscodeEnabled() {
        SharedPreferences sharedPreferences = MyApplication.getAppSharePrefers();
        if (sharedPreferences.contains(Configurations.SharePrefsConfig.PASSCODE))
            return sharedPreferences.getBoolean(Configurations.SharePrefsConfig.PASSCODE, false);
        else
            return null;
    }

    public static void setLastDailyNotificaionTime(long millis) {
        SharedPreferences sharedPreferences = MyApplication.getAppSharePrefers();
        sharedPreferences.edit().putLong(Configurations.SharePrefsConfig.LAST_DAILY_NOTIFICATION_TIME, millis).apply();
    }

    public static Calendar getLastDailyNotificationTime() {
        SharedPreferences sharedPreferences = MyApplication.getAppSharePrefers();
        long value = sharedPreferences.getLong(Configurations.SharePrefsConfig.LAST_DAILY_NOTIFICATION_TIME, 0);
        // Zero marks "never stored", so a stored value of exactly 0 also reads back as null.
        if (value == 0)
            return null;
        else {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(value);
            return calendar;
        }
    }

    public static void setFistLoginTime(long millis) {
        // Only the first call writes. Once a time is stored, later calls return early, so the
        // earliest login time is kept.
        if (getFirstLoginTime() != null) return;
        SharedPreferences sharedPreferences = MyApplication.getAppSharePrefers();
        sharedPreferences.edit().putLong(Configurations.SharePrefsConfig.FIRST_LOGIN_TIME, millis).apply();
    }

    public static Calendar getFirstLoginTime() {
        SharedPreferences sharedPreferences = MyApplication.getAppSharePrefers();
        long value = sharedPreferences.getLong(Configurations.SharePrefsConfig.FIRST_LOGIN_TIME, 0);
        if (value == 0) return null;
        else {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(value);
            return calendar;
        }
    }
}

/*
 * Holds the app-wide constants, grouped into nested static classes: timing values, AdMob
 * identifiers, a permission request code, the shared-preferences file name and its keys, a
 * carousel interval and date/time patterns. Every value is a compile-time constant, and callers
 * read them statically. MyApplication takes the preferences file name, the ad app ID, the passcode
 * timeout and the daily job hour from here. AddScheduleActivity takes the banner ID and the date
 * and time patterns.
 */
package com.gardatra.lovememory;

public class Configurations {


    /*  ==============================================================
        AppCommonConfig
    ================================================================*/
    public static class AppCommonConfig {
        public static final String SEPERATOR =";";
        /**
         * 5 * 1000 = 5000 milliseconds, which is five seconds.
         */
        public static final int SPLASH_SCREEN_DELAY_MILLISECOND = 5 * 1000;
        /**
         * Passed to the app lock's setTimeout in MyApplication.configPasscodeMode.
         */
        public static final int PASSCODE_LOCK_TIMEOUT = 5000;
        public static final int HEART_INTERVAL = 60;


        /**
         * 15 days is 15 * 24 * 60 * 60 * 1000 = 1,296,000,000 ms, which still fits in an int. Int
         * arithmetic overflows past about 24.8 days, so a larger day count here would wrap to a
         * negative value.
         */
        public static final int UPDATE_TIME_THRESHOLD_IN_MILLISECOND = 15 * 24 * 60 * 60 * 1000;
        /**
         * 5 days works out to 432,000,000 ms.
         */
        public static final int SHOW_RATING_POPUP_TIME_THRESHOLD_IN_MILLISECOND = 5 * 24 * 60 * 60 * 1000;
        public static final int SHOW_RATING_POPUP_USED_TIME_THRESHOLD = 5;

        public static final String EXTRA_NOTIFICATION_DAILY = "com.gardatra.lovememory.helpers.ScheduleManager.EXTRA_NOTIFICATION_DAILY";
        public static final String EXTRA_NOTIFICATION_ALARM = "com.gardatra.lovememory.helpers.ScheduleManager.EXTRA_NOTIFICATION_ALARM";

        public static final String WEBSITE_NEWS_URL = "https://news.example/blog/";
        public static final String FANPAGE_ID = "Sample-Fanpage-000000000000000";

        public static final int UPLOADED_IMAGE_QUALITY = 50;
        public static final int UPLOADED_IMAGE_EXPECTED_SIZE = 500;

        public static final String SCREEN_SHOT_FILE_NAME = "LoveMemory_ScreenShot.png";

        /**
         * Hour on the 24-hour Calendar.HOUR_OF_DAY scale, so 8 means the morning.
         * MyApplication.configScheduleJob sets the daily schedule's hour to this value.
         */
        public static final int DAILY_JOB_FIRED_HOUR = 8;

    }


    /*  ==============================================================
        GoolgeServiceConfig
    ================================================================*/
    public static class GoolgeServiceConfig {
        /**
         * The app ID goes to AdBuilder.initSdk at startup. The banner ID below is the one
         * AddScheduleActivity requests.
         */
        public static final String GOOGLE_ADMOB_APP_ID = "ca-app-pub-0000000000000000~0000000000";
        public static final String GOOGLE_ADMOB_BANNER_ADS_ID = "ca-app-pub-0000000000000000/0000000001";
        public static final String GOOGLE_ADMOB_INTERSTITIAL_ADS_ID = "ca-app-pub-0000000000000000/0000000002";
        public static final String GOOGLE_ADMOB_APP_START_INTERSTITIAL_ADS_ID = "ca-app-pub-0000000000000000/0000000003";

    }


    /*  ==============================================================
        PermissionRequestCodeConfig
    ================================================================*/
    public static class PermissionRequestCodeConfig {
        /**
         * A request code is matched against the code returned with the permission result, so it
         * has to stay distinct from any other request code the app uses.
         */
        public static final int EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE = 1;
    }


    /*  ==============================================================
        SharePrefsConfig
    ================================================================*/
    public static class SharePrefsConfig {
        /**
         * Name of the private preferences file that MyApplication.getAppSharePrefers opens.
         */
        public final static String APP_SHARE_PREFERENCES_NAME = "com.gardatra.lovememory.APP_SHARE_PREFERENCES";

        /**
         * These values are the keys actually written to storage. Renaming a constant is harmless,
         * but changing its string leaves data saved under the old key unreachable.
         */
        public final static String YOUR_NAME = "YOUR_NAME";
        public final static String LOVER_NAME = "LOVER_NAME";

        public final static String YOUR_AVATAR = "YOUR_AVATAR";
        public final static String LOVER_AVATAR = "LOVER_AVATAR";


        public final static String LOVING_TIME = "LOVING_TIME";

        public final static String FIRST_LOGIN_TIME = "FIRST_LOGIN_TIME";
        public final static String SYNC_TIMELINE_FLAG = "SYNC_TIMELINE_FLAG";

        public final static String LAST_SYNC_TIME = "LAST_SYNC_TIME";

        public final static String PASSCODE = "PASSCODE";

        public final static String GALLERY_IMAGES = "GALLERY_IMAGES";
        /**
         * The constant's name and its stored key differ. Only the string value counts for reading
         * existing data.
         */
        public final static String LAST_DAILY_NOTIFICATION_TIME = "LAST_NOTIFICATION_DAILY_TIME";

        public final static String USER_ID = "USER_ID";


    }


    /*  ==============================================================
        ViewConfig
    ================================================================*/
    public static class ViewConfig {
        public static final int CAROUSEL_CHANGE_INTERVAL = 10000;
    }



    /*  ==============================================================
        DateTimeConfig
    ================================================================*/
    public static class DateTimeConfig {
        /**
         * SimpleDateFormat patterns. dd is the day, MM is the month (lowercase mm would mean
         * minutes) and yyyy is the year. HH is the 0–23 hour, so 2:05 pm prints as 14:05.
         */
        public static final String DATE_FORMAT = "dd/MM/yyyy";
        public static final String TIME_FORMAT = "HH:mm";
        public static final String DATE_FORMAT_WITH_TIME = "dd/MM/yyyy HH:mm";
    }

}

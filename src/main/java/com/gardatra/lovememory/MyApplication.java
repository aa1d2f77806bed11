/*
 * Sets up the process-wide environment when the app starts. onCreate stores the instance in a
 * static field, then initialises Realm, the Google ad SDK, Calligraphy's default font and Fresco.
 * It then installs a Realm default configuration that drops the database on a schema change and
 * opens it once. Next it enables the passcode lock if the setting is on, enables BootReceiver and
 * registers the daily schedule. The static accessors rely on the instance stored in onCreate, so
 * they only work after it has run.
 */
package com.gardatra.lovememory;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.support.multidex.MultiDexApplication;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.github.omadahealth.lollipin.lib.managers.LockManager;
import com.gardatra.lovememory.activities.PasscodeActivity;
import com.gardatra.lovememory.activities.SplashActivity;
import com.gardatra.lovememory.helpers.ScheduleManager;
import com.gardatra.lovememory.helpers.ServiceManager;
import com.gardatra.lovememory.providers.ads.AdBuilder;
import com.gardatra.lovememory.receivers.BootReceiver;
import com.gardatra.lovememory.receivers.ScheduleReceiver;
import com.gardatra.lovememory.services.SettingsService;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.util.Calendar;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class MyApplication extends MultiDexApplication {


    /**
     * Null until onCreate runs. Calling getAppSharePrefers before that throws a
     * NullPointerException.
     */
    public static MyApplication instance;

    public static MyApplication getAppContext() {
        return instance;
    }

    /**
     * Opens the preferences file named APP_SHARE_PREFERENCES_NAME in private mode, so every caller
     * in the app reads and writes the same store.
     */
    public static SharedPreferences getAppSharePrefers() {

        SharedPreferences prefs = getAppContext().getSharedPreferences(
                Configurations.SharePrefsConfig.APP_SHARE_PREFERENCES_NAME,
                Context.MODE_PRIVATE
        );

        return prefs;
    }

    /**
     * Reads Resources.getSystem(), so the size comes from the system display metrics rather than
     * from any activity's window or configuration.
     */
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }



    /*  ==============================================================
        onCreate
    ================================================================*/
    @Override
    public void onCreate() {

        super.onCreate();

        // Assigned before the initialisation steps below, so later steps in this method can reach
        // the static accessors.
        instance = this;

        //Init realm
        Realm.init(this);


        //Init ads
        AdBuilder.initSdk(
                this,
                AdBuilder.AdProvider.Google,
                Configurations.GoolgeServiceConfig.GOOGLE_ADMOB_APP_ID
        );

        // Default font
        CalligraphyConfig.initDefault(
                new CalligraphyConfig.Builder()
                        .setDefaultFontPath(getString(R.string.main_font))
                        .setFontAttrId(R.attr.fontPath)
                        .build()
        );

        // Fresco for image loads
        Fresco.initialize(this);




        // Realm migration
        migrationDatabase();

        // Runs after migrationDatabase, so the Realm default configuration is already in place
        // before the settings are read.
        configPasscodeMode();

        ServiceManager.enable(this, BootReceiver.class);


        configScheduleJob();

    }


    /*  ==============================================================
        migrationDatabase
    ================================================================*/
    private void migrationDatabase() {

        // Drop the database instead of migrating when the schema changes
        RealmConfiguration config = new RealmConfiguration.Builder()
                .deleteRealmIfMigrationNeeded()
                .build();
        // Every later Realm.getDefaultInstance() call in the app uses this configuration.
        Realm.setDefaultConfiguration(config);

        // Migration
        Realm realm = Realm.getDefaultInstance();
        // Opening the default instance once applies the configuration, so any schema-change drop
        // happens here at startup. Nothing holds the instance afterwards, so it is closed straight
        // away.
        realm.close();


    }


    /*  ==============================================================
        configPasscodeMode
    ================================================================*/
    private void configPasscodeMode() {


        //check passcode for login screen
        Boolean isPasscodeEnable = SettingsService.isPasscodeEnabled();

        // isPasscodeEnabled returns a boxed Boolean. Checking for null first avoids an unboxing
        // NullPointerException, and a null value counts as disabled.
        if ((isPasscodeEnable != null) && isPasscodeEnable) {
            LockManager<PasscodeActivity> lockManager = LockManager.getInstance();
            lockManager.enableAppLock(this, PasscodeActivity.class);

            lockManager.getAppLock().setTimeout(Configurations.AppCommonConfig.PASSCODE_LOCK_TIMEOUT);

            // The splash screen is exempt, so it is shown without asking for the passcode.
            lockManager.getAppLock().addIgnoredActivity(SplashActivity.class);
        }


    }


    /*  ==============================================================
        configScheduleJob
    ================================================================*/
    public void configScheduleJob() {

        // Starts from the current moment and replaces only the hour. Minute, second and
        // millisecond keep their current values, so a launch at 15:42:10 yields today at 08:42:10.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());

        calendar.set(Calendar.HOUR_OF_DAY, Configurations.AppCommonConfig.DAILY_JOB_FIRED_HOUR);

        ScheduleManager.createDailySchedule(this, calendar, ScheduleReceiver.class);

    }

}

/*
 * Runs the home screen. It shows a looping background or a default image, two avatars with
 * editable names, a day counter since a stored start date with a clock view, a pulsing heart wave,
 * a banner ad and a side menu. A tap on timeline, settings or schedules stores its target in
 * clickedView and goes through showIntersitialAdsAsNeed. That method either shows an interstitial
 * or calls onInterstitialFinished directly, and onInterstitialFinished opens the screen and clears
 * the target. Names are saved locally on every keystroke and pushed remotely once editing ends.
 * Avatar picks ask for storage permission, copy the picked image locally, save its path, upload it
 * and redraw the view.
 */
package com.gardatra.lovememory.activities;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.res.ResourcesCompat;
import android.text.InputType;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.codemybrainsout.ratingdialog.RatingDialog;
import com.gardatra.lovememory.Configurations;
import com.gardatra.lovememory.MyApplication;
import com.gardatra.lovememory.R;
import com.gardatra.lovememory.helpers.FileManager;
import com.gardatra.lovememory.helpers.KeyboardManager;
import com.gardatra.lovememory.helpers.MediaPickManager;
import com.gardatra.lovememory.helpers.ProgressManager;
import com.gardatra.lovememory.helpers.ShareManager;
import com.gardatra.lovememory.helpers.Utils;
import com.gardatra.lovememory.models.GalleryItemModel;
import com.gardatra.lovememory.providers.ads.AdBuilder;
import com.gardatra.lovememory.providers.ads.IAdProvider;
import com.gardatra.lovememory.services.CommonService;
import com.gardatra.lovememory.services.RemoteService;
import com.gardatra.lovememory.services.SettingsService;
import com.gardatra.lovememory.views.CarouselImageView;
import com.gardatra.lovememory.views.ClockView;
import com.gardatra.lovememory.views.WaveView;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.thefinestartist.finestwebview.FinestWebView;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;
import com.yalantis.contextmenu.lib.ContextMenuDialogFragment;
import com.yalantis.contextmenu.lib.MenuObject;
import com.yalantis.contextmenu.lib.MenuParams;
import com.yalantis.contextmenu.lib.interfaces.OnMenuItemClickListener;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * One instance serves as the touch-outside, IME action, field touch, interstitial completion and
 * menu click listener, so each callback below can reach the shared fields.
 */
public class MainActivity extends BaseActivity implements BaseActivity.OnTouchOutsideViewListener, TextView.OnEditorActionListener, View.OnTouchListener, IAdProvider.OnInterstitialAdsListener, OnMenuItemClickListener {
    /**
     * Destinations that can wait behind an interstitial; one is held in clickedView until
     * onInterstitialFinished dispatches it.
     */
    public enum ScreenView {
        Timeline,
        Settings,
        Schedules,
    }

    public static final String TAG = "MainActivity";
    public static final int PICK_IMAGE_REQUEST_CODE = 1;
    /**
     * Together with the counter below, an interstitial is due when the count modulo 4 is zero: the
     * 1st, 5th, 9th navigation taps and so on.
     */
    public static final int SHOW_INTERSTITIAL_ADS_FLAG = 4;
    /**
     * Static, so the count is shared by every MainActivity instance in the process and restarts at
     * zero only with a new process.
     */
    public static int SHOW_INTERSTITIAL_ADS_COUNT = 0;

    @BindView(R.id.iv_background)
    CarouselImageView mBackground;
    @BindView(R.id.ad_container)
    LinearLayout mAdContainer;
    @BindView(R.id.iv_settings)
    ImageView mSettings;
    @BindView(R.id.iv_timeline)
    ImageView mTimeline;
    @BindView(R.id.wv_heart)
    WaveView mHeartIcon;

    @BindView(R.id.rl_parent_container)
    RelativeLayout mParentContainer;
    @BindView(R.id.iv_your_avatar)
    ImageView mYourAvatar;
    @BindView(R.id.et_your_name)
    EditText mYourName;
    @BindView(R.id.iv_lover_avatar)
    ImageView mLoverAvatar;
    @BindView(R.id.et_lover_name)
    EditText mLoverName;
    @BindView(R.id.tv_loving_time)
    TextView mLovingTime;
    @BindView(R.id.tv_loving_time_text)
    TextView mLovingTimeText;
    @BindView(R.id.tv_loving_start_date)
    TextView mLovingStartDate;

    @BindView(R.id.cv_loving_time_detail)
    ClockView mLovingTimeDetail;

    ContextMenuDialogFragment mMenuDialogFragment;
    View mBannerAdView;
    IAdProvider mAdProvider;
    DatePickerDialog mLovingDatePicker;
    TimePickerDialog mLovingTimePicker;
    Dialog mDatetimeSelectionDialog;
    /**
     * Set by either name watcher and cleared in onTouchOutside; it decides whether ending an edit
     * sends general info to the remote service.
     */
    boolean hasEditTextChanged;
    /**
     * Remembers which avatar was tapped across the permission request and the image picker, and is
     * read again when the picked file has been copied.
     */
    boolean isYourAvatar;
    /**
     * Pending destination set by a navigation tap and consumed by onInterstitialFinished.
     */
    ScreenView clickedView = null;
    /**
     * Milliseconds between heart steps; progress runs 0 to max inclusive, so one wave cycle takes
     * max+1 seconds.
     */
    final int UPDATED_HEART_INTERVAL = 1000;
    /**
     * Created with the activity, so it posts to the looper of the thread that built the activity.
     */
    Handler mHandler = new Handler();

    // Advances the heart wave on the UI thread and reschedules itself
    final Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateHeartIconProgress();
                }
            });
            // Reposting itself makes the chain run until stopHeartAnimation removes it; mRunnable
            // here is the field holding this same object.
            mHandler.postDelayed(mRunnable, UPDATED_HEART_INTERVAL);
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        // The menu fragment has to exist before onSettingsClick can show it.
        initContextMenu();
        // initAds assigns mAdProvider, so it has to run before the banner view is requested on the
        // next line.
        initAds();
        mBannerAdView = mAdProvider.getBannerAdView();
        mAdContainer.addView(mBannerAdView);

        mHeartIcon.setMode("drawable");
        // The configured interval sets how many one-second ticks the wave takes to fill.
        mHeartIcon.setMax(Configurations.AppCommonConfig.HEART_INTERVAL);

        // Done as the IME action sends the key to onEditorAction, and the touch listener turns the
        // cursor back on when the field is touched.
        mYourName.setImeOptions(EditorInfo.IME_ACTION_DONE);
        mYourName.setRawInputType(InputType.TYPE_CLASS_TEXT);
        mYourName.setOnEditorActionListener(this);
        mYourName.setOnTouchListener(this);

        mLoverName.setImeOptions(EditorInfo.IME_ACTION_DONE);
        mLoverName.setRawInputType(InputType.TYPE_CLASS_TEXT);
        mLoverName.setOnEditorActionListener(this);
        mLoverName.setOnTouchListener(this);

        // Both pickers open on the stored start date, or on today when none is saved.
        Calendar today = Calendar.getInstance();
        Calendar lovingDate = CommonService.getLovingDate();
        if (lovingDate == null) {
            lovingDate = today;
        }
        // Re-reads the stored date so a time of day saved earlier is kept when only the date
        // changes; monthOfYear is zero-based like Calendar.MONTH.
        mLovingDatePicker = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                Calendar currentLovingDate = CommonService.getLovingDate();
                if (currentLovingDate == null) {
                    currentLovingDate = Calendar.getInstance();
                }

                // This three-field set changes year, month and day and leaves hour and minute as
                // they were.
                currentLovingDate.set(year, monthOfYear, dayOfMonth);
                updateLovingDatetime(currentLovingDate);
            }
        }, lovingDate.get(Calendar.YEAR), lovingDate.get(Calendar.MONTH), lovingDate.get(Calendar.DAY_OF_MONTH));
        // The start date cannot be later than the moment onCreate ran.
        mLovingDatePicker.setMaxDate(today);
        // Keeps the stored date and replaces only hour and minute; the picker opens in 24-hour
        // mode and its seconds value is not applied.
        mLovingTimePicker = TimePickerDialog.newInstance(new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {
                Calendar currentLovingDate = CommonService.getLovingDate();
                if (currentLovingDate == null) {
                    currentLovingDate = Calendar.getInstance();
                }

                currentLovingDate.set(Calendar.HOUR_OF_DAY, hourOfDay);
                currentLovingDate.set(Calendar.MINUTE, minute);
                updateLovingDatetime(currentLovingDate);
            }
        }, lovingDate.get(Calendar.HOUR_OF_DAY), lovingDate.get(Calendar.MINUTE), true);
        // The chooser dialog built here opens the two pickers created above.
        initDatetimeDialog();

        // The current time is passed as the first login time on every creation.
        Calendar date = Calendar.getInstance();
        // Stores the first login time; SettingsService keeps it on later creations.
        SettingsService.setFistLoginTime(date.getTimeInMillis());
        // Shown on every creation; the automatic path passes the configured session threshold
        // instead of 1.
        initRatingDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads background, counter, avatars and names from storage each time the screen returns
        // to the foreground, so changes made on other screens appear.
        init();
        // Paired with stopHeartAnimation in onStop.
        startHeartAnimation();
    }

    @Override
    protected void onStop() {
        // Removing the callback before onStop stops the one-second chain while the screen is
        // hidden.
        stopHeartAnimation();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // The provider is destroyed once and set to null.
        if (mAdProvider != null) {
            mAdProvider.destroy();
            mAdProvider = null;
        }

        super.onDestroy();
    }

    @Override
    public void onInterstitialFinished(boolean isClosed) {
        // Reached from the ad provider and also directly from showIntersitialAdsAsNeed when no ad
        // is due; isClosed is not read.
        ProgressManager.dismissCurrentProgressDialog();
        // With no pending destination there is nothing to open.
        if (clickedView == null) {
            return;
        }

        switch (clickedView) {
            case Timeline: {
                handleTimelineClicked();
                break;
            }
            case Settings: {
                handleSettingClicked();
                break;
            }
            case Schedules: {
                handleScheduleClicked();
                break;
            }
        }

        // Cleared so that a later ad callback does not reopen the same screen.
        clickedView = null;
    }

    /**
     * Progress wraps to zero after reaching max; with a max of 10 the values are 0 to 10, which is
     * eleven ticks per cycle.
     */
    private void updateHeartIconProgress() {
        if (mHeartIcon.getProgress() >= mHeartIcon.getMax()) {
            mHeartIcon.setProgress(0L);
        } else {
            mHeartIcon.setProgress(mHeartIcon.getProgress() + 1L);
        }
    }

    private void initAds() {
        // This activity is registered as the interstitial listener, so ad completion reaches
        // onInterstitialFinished.
        mAdProvider = new AdBuilder(this, AdBuilder.AdProvider.Google)
                .setOnInterstitialAdsListener(this)
                .build();

        mAdProvider.initAds("YOUR_BANNER_AD_UNIT_ID",
                "YOUR_INTERSTITIAL_AD_UNIT_ID", null);
    }

    private void startHeartAnimation() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // A resume without a stop (e.g. after the permission dialog) must not start a second chain.
            mHandler.removeCallbacks(mRunnable);
            mHandler.postDelayed(mRunnable, UPDATED_HEART_INTERVAL);
        } else {
            // Older platforms get a fixed fill instead of animation; the int cast truncates, so a
            // max of 10 gives 8 and a max of 7 gives 5.
            mHeartIcon.setProgress((int) (mHeartIcon.getMax() * 0.8));
        }
    }

    private void stopHeartAnimation() {
        // Only newer platforms post the runnable, so only they need it removed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mHandler.removeCallbacks(mRunnable);
        }
    }

    /**
     * Trace: count 0 shows an ad and becomes 1; counts 1 to 3 open the screen at once; count 4
     * shows an ad again.
     */
    private void showIntersitialAdsAsNeed() {
        if (SHOW_INTERSTITIAL_ADS_COUNT % SHOW_INTERSTITIAL_ADS_FLAG == 0) {
            // The wait dialog stays up until onInterstitialFinished dismisses it.
            ProgressManager.showWithMessage(this, null, getString(R.string.please_wait));
            mAdProvider.showInterstitialAd();
        } else {
            onInterstitialFinished(false);
        }

        // Incremented after the branch, so the modulo test above uses the value from before this
        // tap.
        SHOW_INTERSTITIAL_ADS_COUNT++;
    }

    private void init() {
        // Stored gallery images feed the carousel; when there are none, a bundled background
        // resized to the screen and centre-cropped fills the view.
        ArrayList<GalleryItemModel> images = SettingsService.getGalleryImages();
        if (images.size() > 0) {
            ArrayList<File> files = new ArrayList<>();
            for (GalleryItemModel model : images) {
                files.add(model.getFile());
            }
            mBackground.setFiles(files);
        } else {
            Picasso.with(this)
                    .load(R.drawable.background_3)
                    .resize(MyApplication.getScreenWidth(), MyApplication.getScreenHeight())
                    .centerCrop()
                    .into(mBackground);
        }

        // A null start date shows the setup prompt instead of the counter.
        displayLovingTime(CommonService.getLovingDate());

        // true selects the user's own avatar path and name, false the partner's; an empty path
        // leaves the avatar view unchanged.
        String yourAvatarFile = CommonService.getAvatarFilePath(true);
        if (!TextUtils.isEmpty(yourAvatarFile)) {
            Picasso.with(this)
                    .load(new File(yourAvatarFile))
                    .fit()
                    .centerCrop()
                    .into(mYourAvatar);
        }

        String myname = CommonService.getName(true);
        if (!TextUtils.isEmpty(myname)) {
            // setText fires onYourNameChanged, which saves the name again and sets
            // hasEditTextChanged.
            mYourName.setText(myname);
        }

        String loverAvatarFile = CommonService.getAvatarFilePath(false);
        if (!TextUtils.isEmpty(loverAvatarFile)) {
            Picasso.with(this)
                    .load(new File(loverAvatarFile))
                    .fit()
                    .centerCrop()
                    .into(mLoverAvatar);
        }

        String lovername = CommonService.getName(false);
        if (!TextUtils.isEmpty(lovername)) {
            mLoverName.setText(lovername);
        }
    }

    /**
     * Builds six items. Their order in menuObjects decides the positions handled in
     * onMenuItemClick: 0 settings, 1 schedules, 2 rating, 3 share, 4 website, 5 fanpage.
     */
    private void initContextMenu() {
        final int themeColor = ResourcesCompat.getColor(getResources(), R.color.colorPrimaryDark, null);
        MenuObject setting = new MenuObject(getString(R.string.title_activity_settings));
        MenuObject schedule = new MenuObject(getString(R.string.title_activity_schedules));
        MenuObject rating = new MenuObject(getString(R.string.rating_app));
        MenuObject share = new MenuObject(getString(R.string.share_app));
        MenuObject fanpage = new MenuObject(getString(R.string.title_activity_fanpage));
        MenuObject website = new MenuObject(getString(R.string.title_activity_website));

        // Vector icons are drawn into bitmaps and tinted with the theme colour; any exception
        // falls back to the untinted resource ids for those five items.
        try {
            Bitmap settingIcon = Utils.ImageUtils.getBitmapFromVectorDrawable(this, R.drawable.ic_settings);
            Drawable settingDrawable = new BitmapDrawable(getResources(), settingIcon);
            settingDrawable.setColorFilter(themeColor, PorterDuff.Mode.SRC_IN);
            setting.setDrawable(settingDrawable);

            Bitmap scheduleIcon = Utils.ImageUtils.getBitmapFromVectorDrawable(this, R.drawable.ic_calendar_64dp);
            Drawable scheduleDrawable = new BitmapDrawable(getResources(), scheduleIcon);
            scheduleDrawable.setColorFilter(themeColor, PorterDuff.Mode.SRC_IN);
            schedule.setDrawable(scheduleDrawable);

            Bitmap ratingIcon = Utils.ImageUtils.getBitmapFromVectorDrawable(this, R.drawable.ic_star_black_64dp);
            Drawable ratingDrawable = new BitmapDrawable(getResources(), ratingIcon);
            ratingDrawable.setColorFilter(themeColor, PorterDuff.Mode.SRC_IN);
            rating.setDrawable(ratingDrawable);

            Bitmap shareIcon = Utils.ImageUtils.getBitmapFromVectorDrawable(this, R.drawable.ic_share_black_64dp);
            Drawable shareDrawable = new BitmapDrawable(getResources(), shareIcon);
            shareDrawable.setColorFilter(themeColor, PorterDuff.Mode.SRC_IN);
            share.setDrawable(shareDrawable);

            Bitmap websiteIcon = Utils.ImageUtils.getBitmapFromVectorDrawable(this, R.drawable.ic_web_black_64dp);
            Drawable websiteDrawable = new BitmapDrawable(getResources(), websiteIcon);
            websiteDrawable.setColorFilter(themeColor, PorterDuff.Mode.SRC_IN);
            website.setDrawable(websiteDrawable);
        } catch (Exception e) {
            setting.setResource(R.drawable.ic_settings);
            schedule.setResource(R.drawable.ic_calendar_64dp);
            rating.setResource(R.drawable.ic_star_black_64dp);
            share.setResource(R.drawable.ic_share_black_64dp);
            website.setResource(R.drawable.ic_web_black_64dp);
        }
        // The fanpage icon is always the plain resource and is never tinted.
        fanpage.setResource(R.drawable.ic_facebook);

        List<MenuObject> menuObjects = new ArrayList<>();
        menuObjects.add(setting);
        menuObjects.add(schedule);
        menuObjects.add(rating);
        menuObjects.add(share);
        menuObjects.add(website);
        menuObjects.add(fanpage);

        MenuParams menuParams = new MenuParams();
        menuParams.setActionBarSize((int) getResources().getDimension(R.dimen.navigation_menu_item_height));
        menuParams.setMenuObjects(menuObjects);
        // Lets a touch outside the list close the menu.
        menuParams.setClosableOutside(true);
        menuParams.setPaddingTop((int) getResources().getDimension(R.dimen.navigation_menu_padding_top));

        mMenuDialogFragment = ContextMenuDialogFragment.newInstance(menuParams);
        mMenuDialogFragment.setItemClickListener(this);
    }

    /**
     * A title-less chooser whose two entries each close it and then open the date picker or the
     * time picker.
     */
    private void initDatetimeDialog() {
        mDatetimeSelectionDialog = new Dialog(this, R.style.MyDialogTheme);
        mDatetimeSelectionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDatetimeSelectionDialog.setContentView(R.layout.dialog_datetime_selection);
        mDatetimeSelectionDialog.setCanceledOnTouchOutside(true);

        mDatetimeSelectionDialog.findViewById(R.id.tv_date_selection).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDatetimeSelectionDialog.dismiss();
                mLovingDatePicker.show(getFragmentManager(), "LovingDatePickerDialog");
            }
        });
        mDatetimeSelectionDialog.findViewById(R.id.tv_time_selection).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDatetimeSelectionDialog.dismiss();
                mLovingTimePicker.show(getFragmentManager(), "LovingTimePickerDialog");
            }
        });
    }

    /**
     * Saves locally, then pushes general info remotely, then redraws the counter from the same
     * Calendar.
     */
    private void updateLovingDatetime(Calendar lovingDatetime) {
        CommonService.saveLovingDate(lovingDatetime);
        RemoteService.DataService.createOrUpdateGeneralInfo(null);

        displayLovingTime(lovingDatetime);
    }

    private void displayLovingTime(Calendar lovingDatetime) {
        if (lovingDatetime != null) {
            // Whole days elapsed since the start date
            int lovingTime = (int) ((Calendar.getInstance().getTimeInMillis() - lovingDatetime.getTimeInMillis()) / DateUtils.DAY_IN_MILLIS);
            mLovingTime.setText(String.valueOf(lovingTime));
            mLovingTime.setVisibility(View.VISIBLE);
            // Counts of 0 and 1 use the singular label; only counts above 1 use the plural.
            mLovingTimeText.setText(lovingTime > 1 ? R.string.days : R.string.day);
            mLovingStartDate.setText(DateFormat.format(Configurations.DateTimeConfig.DATE_FORMAT, lovingDatetime.getTime()));
            mLovingStartDate.setVisibility(View.VISIBLE);

            mLovingTimeDetail.setCalendar(lovingDatetime);
        } else {
            mLovingTimeText.setText(R.string.setup_start_date);
            mLovingTime.setVisibility(View.GONE);
            mLovingStartDate.setVisibility(View.GONE);
        }
    }

    /**
     * When the timeline has not been synced, data without media is fetched behind a loading
     * dialog, and the timeline then opens whatever isSuccess is.
     */
    private void handleTimelineClicked() {
        if (!CommonService.getSyncTimelineFlag()) {
            ProgressManager.showWithMessage(this, null, getString(R.string.loading));
            RemoteService.DataService.fetchTimelineDataWithoutMedia(new RemoteService.OnRemoteSyncListener() {
                @Override
                public void onResponse(boolean isSuccess, Exception ex) {
                    ProgressManager.dismissCurrentProgressDialog();

                    Intent intent = new Intent(MainActivity.this, TimelineActivity.class);
                    startActivity(intent);
                }
            });
        } else {
            startActivity(new Intent(MainActivity.this, TimelineActivity.class));
        }
    }

    private void handleSettingClicked() {
        startActivity(new Intent(this, SettingsActivity.class));
        // A screenshot of the parent container is taken after the settings screen is started; the
        // callback ignores the saved file.
        takeScreenShot();
    }

    private void handleScheduleClicked() {
        startActivity(new Intent(MainActivity.this, ScheduleActivity.class));
    }

    private void takeScreenShot() {
        Utils.takeScreenshot(this, mParentContainer, Configurations.AppCommonConfig.SCREEN_SHOT_FILE_NAME, saveFile -> {
        });
    }

    private void initRatingDialog() {
        showRatingPopup(false);
    }

    /**
     * Opened from the menu it uses a session value of 1; otherwise it uses the configured
     * threshold. Text submitted in the feedback form is sent with createNewFeedback.
     */
    private void showRatingPopup(boolean fromMenu) {
        final RatingDialog dialog = new RatingDialog.Builder(this)
                .threshold(5.0F)
                .session(fromMenu ? 1 : Configurations.AppCommonConfig.SHOW_RATING_POPUP_USED_TIME_THRESHOLD)
                .title(getString(R.string.rating_question))
                .positiveButtonText(getString(R.string.rating_positive_button))
                .negativeButtonText(getString(R.string.rating_negative_button))
                .formTitle(getString(R.string.rating_submit_feedback))
                .formHint(getString(R.string.rating_form_hint))
                .formSubmitText(getString(R.string.submit))
                .formCancelText(getString(R.string.cancel))
                .onRatingBarFormSumbit(new RatingDialog.Builder.RatingDialogFormListener() {
                    @Override
                    public void onFormSubmitted(String feedback) {
                        RemoteService.DataService.createNewFeedback(feedback);
                    }
                }).build();
        dialog.show();
    }

    // region Event Handlers
    @OnClick(R.id.iv_timeline)
    public void onTimelineClick(View v) {
        // The screen opens only after the ad step in showIntersitialAdsAsNeed.
        clickedView = ScreenView.Timeline;
        showIntersitialAdsAsNeed();
    }

    @OnClick(R.id.iv_settings)
    public void onSettingsClick(View v) {
        // The settings icon opens the context menu; settings itself is reached through menu
        // position 0.
        mMenuDialogFragment.show(getSupportFragmentManager(), "ContextMenuDialogFragment");
    }

    /**
     * The clickedView parameter hides the field, so the field is written as this.clickedView.
     */
    @Override
    public void onMenuItemClick(View clickedView, int position) {
        switch (position) {
            case 0: {
                this.clickedView = ScreenView.Settings;
                showIntersitialAdsAsNeed();
                break;
            }
            case 1: {
                this.clickedView = ScreenView.Schedules;
                showIntersitialAdsAsNeed();
                break;
            }
            case 2: {
                showRatingPopup(true);
                break;
            }
            case 3: {
                // The share text is filled from a string resource with a store listing built from
                // this app's package name.
                String shareContent = getString(R.string.content_share, "https://play.google.com/store/apps/details?id=" + MainActivity.this.getPackageName());
                ShareManager.shareContent(MainActivity.this, getString(R.string.title_share), shareContent);
                break;
            }
            case 4: {
                new FinestWebView.Builder(this).show("https://app-site.example/blog/");
                break;
            }
            case 5: {
                ShareManager.openFanpageFacebook(this, "Sample-Fanpage-100000000000000");
                break;
            }
        }
    }

    @OnClick({R.id.tv_loving_time, R.id.tv_loving_time_text})
    public void onLovingTimeClick(View v) {
        // The chooser leads to the date or time picker, and either one saves through
        // updateLovingDatetime.
        mDatetimeSelectionDialog.show();
    }

    @OnClick(value = {R.id.iv_your_avatar, R.id.iv_lover_avatar})
    public void onAvatarClick(View v) {
        // The callback runs only when permission is granted; v is captured so the tapped avatar is
        // known when the result arrives.
        requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, PICK_IMAGE_REQUEST_CODE, getString(R.string.write_external_storage_permission_is_need), new OnPermissionListener() {
            @Override
            public void onPermissionGranted(String acceptedPermission) {
                isYourAvatar = v.getId() == R.id.iv_your_avatar;
                MediaPickManager.pickImage(MainActivity.this, PICK_IMAGE_REQUEST_CODE);
            }
        });
    }

    @OnClick(value = {R.id.et_your_name, R.id.et_lover_name})
    public void onNameClick(View v) {
        // Registers the tapped field so that a touch outside it ends editing through
        // onTouchOutside.
        setOnTouchOutsideViewListener(v, this);
    }

    @OnTextChanged(value = R.id.et_your_name, callback = OnTextChanged.Callback.TEXT_CHANGED)
    public void onYourNameChanged(CharSequence text, int start, int before, int count) {
        // Each keystroke is saved locally; the remote update waits until editing ends.
        hasEditTextChanged = true;
        CommonService.saveName(text.toString(), true);
    }

    @OnTextChanged(value = R.id.et_lover_name, callback = OnTextChanged.Callback.TEXT_CHANGED)
    public void onLoverNameChanged(CharSequence text, int start, int before, int count) {
        hasEditTextChanged = true;
        CommonService.saveName(text.toString(), false);
    }
    // endregion

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or any result other than OK does nothing.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        if (requestCode == PICK_IMAGE_REQUEST_CODE) {
            Log.d(TAG, "onActivityResult PICK_IMAGE_REQUEST_CODE Intent data = " + data.toString());
            try {
                // The file name joins the user id with a suffix for each slot, so a new pick for
                // the same slot reuses the same name.
                String usage = isYourAvatar ? "_yourAvatar" : "_loverAvatar";
                String filename = CommonService.getCurrentUserId() + usage;
                uploadAvatar(getContentResolver().openInputStream(data.getData()), filename);
            } catch (Exception e) {
                Log.d(TAG, "onActivityResult exception: " + e.getMessage());
            }
        }
    }

    private void uploadAvatar(InputStream inputStream, String copiedFilename) {
        // The copy result is passed to the UI thread before any view is touched.
        FileManager.copyFileToLocal(MainActivity.this, inputStream, copiedFilename, new FileManager.OnCopyFileListener() {
            @Override
            public void onFinished(final ArrayList<File> newFile) {
                MainActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only the first copied file is used, and only when it exists on disk.
                        if (newFile != null && newFile.size() > 0 && newFile.get(0).exists()) {
                            String newPath = newFile.get(0).getPath();
                            // The local path is saved first, then general info is pushed, then the
                            // image is uploaded.
                            CommonService.uploadAvatar(newPath, isYourAvatar);
                            RemoteService.DataService.createOrUpdateGeneralInfo(null);

                            uploadAvatarToServer(newFile.get(0));

                            ImageView avatar = isYourAvatar ? mYourAvatar : mLoverAvatar;
                            // The cache is skipped because a new pick reuses the same path, and a
                            // cached bitmap would still show the earlier image.
                            Picasso.with(MainActivity.this)
                                    .load(new File(newPath))
                                    .memoryPolicy(MemoryPolicy.NO_CACHE)
                                    .fit()
                                    .centerCrop()
                                    .into(avatar);
                        }
                    }
                });
            }
        });
    }

    private void uploadAvatarToServer(File file) {
        // The upload is sized to a square of the avatar dimension at the configured quality; the
        // null listener means the result is not handled.
        int avatarSize = getResources().getDimensionPixelSize(R.dimen.avatar_size);
        RemoteService.FileService.uploadImage(this, file, avatarSize, avatarSize, Configurations.AppCommonConfig.UPLOADED_IMAGE_QUALITY, null);
    }

    //region Implement OnEditorActionListener
    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent keyEvent) {
        try {
            // The Done action or an Enter key ends editing as a touch outside would, and true
            // consumes the event; any exception falls through to false.
            if (actionId == EditorInfo.IME_ACTION_DONE
                    || (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                onTouchOutside(view, null);
                return true;
            }
        } catch (Exception ex) {
        }
        return false;
    }
    //endregion

    @Override
    public void onTouchOutside(View touchedView, MotionEvent event) {
        // The keyboard is hidden for any view, but only an EditText gets its cursor hidden, the
        // pending remote update and the listener removal.
        KeyboardManager.hideKeyboard(touchedView);
        if (touchedView instanceof EditText) {
            ((EditText) touchedView).setCursorVisible(false);
            if (hasEditTextChanged) {
                RemoteService.DataService.createOrUpdateGeneralInfo(null);
            }
            // Unregistering stops later outside touches from repeating this work, and the flag is
            // reset for the next edit.
            setOnTouchOutsideViewListener(null, null);
            hasEditTextChanged = false;
        }
    }

    //region Implement OnTouchListener
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Turns the cursor back on that onTouchOutside hid.
        if (v instanceof EditText) {
            ((EditText) v).setCursorVisible(true);
        }
        // performClick fires the bound onNameClick, and returning false leaves the touch to the
        // EditText's own handling.
        v.performClick();
        return false;
    }
    //endregion
}

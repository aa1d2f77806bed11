/*
 * Screen for creating or editing one schedule item. If the launching intent carries a
 * ScheduleItemModel, the screen edits it and shows the delete button; otherwise it starts a new
 * item at the current time. The date and time pickers both write into one shared Calendar. Every
 * change to the title, description, sound switch, date or time re-runs validateData, which enables
 * Save only for a complete entry set in the future. Save persists the item through ScheduleService
 * and registers a one-time alarm with ScheduleManager. Delete removes the item by id, and a banner
 * ad lives until onDestroy.
 */
package com.gardatra.lovememory.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTouch;

import com.gardatra.lovememory.Configurations;
import com.gardatra.lovememory.R;
import com.gardatra.lovememory.helpers.ScheduleManager;
import com.gardatra.lovememory.helpers.ToastManager;
import com.gardatra.lovememory.helpers.Utils;
import com.gardatra.lovememory.models.ScheduleItemModel;
import com.gardatra.lovememory.providers.ads.AdBuilder;
import com.gardatra.lovememory.providers.ads.IAdProvider;
import com.gardatra.lovememory.receivers.ScheduleReceiver;
import com.gardatra.lovememory.services.ScheduleService;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class AddScheduleActivity extends BaseActivity {

    // Ads
    IAdProvider mAdProvider;
    /**
     * Obtained from mAdProvider after initAds, then added to mAdContainer.
     */
    View mBannerAdView;
    @BindView(R.id.ad_container)
    LinearLayout mAdContainer;


    // Schedule
    public static final String EXTRA_SCHEDULE = "com.gardatra.lovememory.activities.AddScheduleActivity.EXTRA_SCHEDULE";

    @BindView(R.id.tv_title)
    TextView mScreenTitle;
    @BindView(R.id.et_title)
    EditText mTitle;
    @BindView(R.id.et_description)
    EditText mDescription;
    @BindView(R.id.et_date_text)
    EditText mDateText;
    @BindView(R.id.et_time_text)
    EditText mTimeText;
    @BindView(R.id.s_sound)
    Switch mSound;

    @BindView(R.id.b_save)
    Button mSave;

    @BindView(R.id.b_delete)
    Button mDelete;

    /**
     * True only when the intent carried a ScheduleItemModel. It decides the screen title, the
     * delete button's visibility and whether the date and time fields are prefilled.
     */
    boolean mIsEdit;


    ScheduleItemModel mScheduleItem;

    /**
     * The one Calendar that both pickers modify and that validateData and onSaveClick read. In
     * edit mode it is whatever the item's getTime() returned.
     */
    Calendar mCurrentCalendar;

    // Datetime picker
    DatePickerDialog mDatePicker;
    /**
     * The date listener refers to this field although it is created later. That works because the
     * listener only runs after both dialogs exist.
     */
    TimePickerDialog mTimePicker;


    /**
     * A null schedule means a new item. init's instanceof check fails for the null extra and takes
     * the new-item branch.
     */
    public static Intent newIntent(Context context, ScheduleItemModel schedule) {

        Intent intent = new Intent(context, AddScheduleActivity.class);

        intent.putExtra(EXTRA_SCHEDULE, schedule);
        return intent;
    }

    /*  ==============================================================
        onCreate
    ================================================================*/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

// hide title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Window features must be requested before setContentView, which is why these calls come
        // first.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        // =========

        this.setContentView(R.layout.activity_add_schedule);
        // Binding has to follow setContentView because it looks the views up in the inflated
        // layout. Every @BindView field is null until then.
        ButterKnife.bind(this);


        // Let activity overlays all device
        getWindow().setLayout(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        // Creates mAdProvider, so it must run before getBannerAdView is called below.
        initAds();

        // Show ads
        mBannerAdView = mAdProvider.getBannerAdView();
        mAdContainer.addView(mBannerAdView);


        mTitle.addTextChangedListener(new TextWatcherListenerImpl());
        mDescription.addTextChangedListener(new TextWatcherListenerImpl());
        mSound.setOnCheckedChangeListener((buttonView, isChecked) -> {
            validateData();
        });

        // Runs after the listeners are attached. init's setText calls therefore fire the watchers,
        // and validateData returns early because the date and time fields are still empty.
        init();
    }

    /*  ==============================================================
        onDestroy
    ================================================================*/
    @Override
    protected void onDestroy() {

        // Releases the ad provider and drops the reference before the activity is torn down.
        if (mAdProvider != null) {
            mAdProvider.destroy();
            mAdProvider = null;
        }

        super.onDestroy();
    }

    /*  ==============================================================
        initAds
    ================================================================*/
    private void initAds() {

        AdBuilder adProviderBuilder = new AdBuilder(this, AdBuilder.AdProvider.Google);
        mAdProvider = adProviderBuilder.build();

        String libBannerAdsID = Configurations.GoolgeServiceConfig.GOOGLE_ADMOB_BANNER_ADS_ID; //Google

        // Only a banner ID is supplied; the other two arguments are null.
        mAdProvider.initAds(
                libBannerAdsID,
                null,
                null
        );
    }

    /*  ==============================================================
        Init activity
    ================================================================*/
    private void init() {

        Intent intent = getIntent();
        Object scheduleObj = intent.getSerializableExtra(AddScheduleActivity.EXTRA_SCHEDULE);

        // instanceof also fails for a missing or null extra, which means new-item mode.
        if (scheduleObj instanceof ScheduleItemModel) {

            mIsEdit = true;
            mScheduleItem = (ScheduleItemModel) scheduleObj;
            mCurrentCalendar = mScheduleItem.getTime();
        } else {

            mScheduleItem = new ScheduleItemModel();
            // A new item starts at the current time. Save stays disabled until the pickers fill
            // both the date and time fields.
            mCurrentCalendar = Calendar.getInstance();
        }


        // Header (title screen)
        if (mIsEdit) {
            mScreenTitle.setText(R.string.edit_schedule);
            mDelete.setVisibility(View.VISIBLE);
        } else {
            mScreenTitle.setText(R.string.add_schedule);
            mDelete.setVisibility(View.GONE);
        }


        // Schedule info part
        // ------

        // Title
        mTitle.setText(mScheduleItem.getTitle());

        // Writing the item's values into the views triggers validateData through the listeners
        // attached in onCreate. For the switch, this only happens if the checked state actually
        // changes.
        mDescription.setText(mScheduleItem.getContent());
        mSound.setChecked(mScheduleItem.isSoundOn());

        // Datetime
        initDatetimeControls();

        // ----- (End schedule info part)


    }

    /*  ==============================================================
        initDatetimeControls
    ================================================================*/
    private void initDatetimeControls() {
        // Replaces only year, month and day, so any hour and minute already chosen are kept.
        // monthOfYear goes straight into Calendar.MONTH, matching the Calendar.MONTH value given
        // to newInstance below.
        DatePickerDialog.OnDateSetListener dateSetListener = (view, year, monthOfYear, dayOfMonth) -> {
            //================ Date change callback ====================

            mCurrentCalendar.set(Calendar.YEAR, year);
            mCurrentCalendar.set(Calendar.MONTH, monthOfYear);
            mCurrentCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

            SimpleDateFormat sdf = new SimpleDateFormat(Configurations.DateTimeConfig.DATE_FORMAT, Locale.getDefault());
            mDateText.setText(sdf.format(mCurrentCalendar.getTime()));


            Calendar now = Calendar.getInstance();

            // Set min time for today
            if (Utils.TimeUtils.isSameDate(mCurrentCalendar.getTime(), now.getTime())) {

                mTimePicker.setMinTime(
                        now.get(Calendar.HOUR_OF_DAY),
                        now.get(Calendar.MINUTE),
                        now.get(Calendar.SECOND)
                );

                if ((mTimeText.getText().length() > 0) && (mCurrentCalendar.getTimeInMillis() < now.getTimeInMillis())) {
                    ToastManager.showMessage(this, getString(R.string.the_time_is_past));
                }
            } else {
                mTimePicker.setMinTime(0, 0, 0);
            }


            validateData();
        };

        mDatePicker = DatePickerDialog.newInstance(
                dateSetListener,
                mCurrentCalendar.get(Calendar.YEAR),
                mCurrentCalendar.get(Calendar.MONTH),
                mCurrentCalendar.get(Calendar.DAY_OF_MONTH)
        );
        Calendar now = Calendar.getInstance();
        // Days before today cannot be chosen.
        mDatePicker.setMinDate(now);

        TimePickerDialog.OnTimeSetListener onTimeSetListener = (view, hourOfDay, minute, second) -> {

            //================ Time change callback ====================

            mCurrentCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
            mCurrentCalendar.set(Calendar.MINUTE, minute);
            // Seconds are set to zero because the picker's second value is not used, so picking
            // 14:05 gives 14:05:00.
            mCurrentCalendar.set(Calendar.SECOND, 0);

            SimpleDateFormat sdf = new SimpleDateFormat(Configurations.DateTimeConfig.TIME_FORMAT, Locale.getDefault());
            mTimeText.setText(sdf.format(mCurrentCalendar.getTime()));


            validateData();

        };


        // The final true selects 24-hour mode, matching the HH pattern used for mTimeText.
        mTimePicker = TimePickerDialog.newInstance(
                onTimeSetListener,
                mCurrentCalendar.get(Calendar.HOUR_OF_DAY),
                mCurrentCalendar.get(Calendar.MINUTE),
                true
        );


        // Update init value
        if (mIsEdit) {
            // In edit mode the stored date and time are shown straight away. Validating then
            // enables Save only if the stored time is still in the future.
            SimpleDateFormat sdf = new SimpleDateFormat(Configurations.DateTimeConfig.DATE_FORMAT, Locale.getDefault());
            mDateText.setText(sdf.format(mCurrentCalendar.getTime()));

            sdf = new SimpleDateFormat(Configurations.DateTimeConfig.TIME_FORMAT, Locale.getDefault());
            mTimeText.setText(sdf.format(mCurrentCalendar.getTime()));
            validateData();
        }
    }

    /*  ==============================================================
        validateData
    ================================================================*/
    private boolean validateData() {

        boolean isValid = false;


        // Disabled up front so that every early return below leaves Save disabled.
        mSave.setEnabled(false);


        if (mTitle.getText().length() == 0) {
            return isValid;
        }

        if (mDateText.getText().length() == 0) {
            return isValid;
        }

        if (mTimeText.getText().length() == 0) {
            return isValid;
        }


        // Uses <= so that a moment equal to now counts as past. For example, a chosen 14:05:00
        // checked at 14:05:00.500 is rejected, and a message is shown.
        if (mCurrentCalendar.getTimeInMillis() <= Calendar.getInstance().getTimeInMillis()) {

            ToastManager.showMessage(this, getString(R.string.the_time_is_past));
            return isValid;
        }


        mSave.setEnabled(true);
        return true;
    }


    /*  ==============================================================
        onBack()
    ================================================================*/

    @OnClick(R.id.iv_back)
    public void onBack() {
        onBackPressed();
    }


    /*  ==============================================================
        onSaveClick
    ================================================================*/

    @OnClick(R.id.b_save)
    public void onSaveClick() {

        // =========== SAVE SCHEDULE ===========
        mScheduleItem.setTitle(mTitle.getText().toString());
        // The model is filled from the views and then stored. Save is only enabled once
        // validateData has accepted these values.
        mScheduleItem.setContent(mDescription.getText().toString());
        mScheduleItem.setTime(mCurrentCalendar);
        mScheduleItem.setSoundOn(mSound.isChecked());

        ScheduleService.createOrUpdate(mScheduleItem);


        // =========== CREATE A NOTIFICATION FOR THE SCHEDULE ===========
        ScheduleManager.createOnetimeSchedule(this, mCurrentCalendar, mScheduleItem.getId(), ScheduleReceiver.class);


        finish();
    }


    /*  ==============================================================
        onDeleteClick
    ================================================================*/

    @OnClick(R.id.b_delete)
    public void onDeleteClick() {

        // =========== DELETE SCHEDULE ===========

        ScheduleService.delete(mScheduleItem.getId());

        // The delete button is only visible in edit mode, so the id here belongs to an item that
        // was passed in.
        finish();
    }


    /*  ==============================================================
        Date and time clicked
    ================================================================*/
    @OnTouch(R.id.et_date_text)
    public boolean onDateClick() {

        // A single tap delivers several touch events, each calling this method. The tag check
        // stops a second dialog from opening while one is already shown.
        if (!isDialogShowing("DatePickerDialog")) {

            mDatePicker.show(getFragmentManager(), "DatePickerDialog");
        }

        // Returning true consumes the touch, so the EditText does not take focus or open the
        // keyboard.
        return true;
    }

    @OnTouch(R.id.et_time_text)
    public boolean onTimeClick() {

        if (!isDialogShowing("TimePickerDialog")) {

            mTimePicker.show(getFragmentManager(), "TimePickerDialog");
        }

        return true;
    }


    /*  ==============================================================
        Detect the datetime picker is showing or not
    ================================================================*/
    private boolean isDialogShowing(String tagName) {

        // A shown dialog fragment stays registered with the fragment manager under its tag, so
        // finding it means it is showing.
        Object picker = getFragmentManager().findFragmentByTag(tagName);

        if (picker != null) {
            return true;

        } else {
            return false;
        }

    }

    /*  ==============================================================
        TextWatcherListenerImpl for content view
    ================================================================*/
    private class TextWatcherListenerImpl implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            // Re-validates on every change to the title or description. The description is not one
            // of validateData's checks, so typing there only refreshes Save's state.
            validateData();
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    }


}

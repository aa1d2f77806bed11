/*
 * Runs the settings screen: a banner ad, a horizontal list of stored background images, a passcode
 * switch, and share, rate and logout actions. onCreate binds views, builds the ad provider, wires
 * the gallery adapter's callbacks and then calls init to load the stored gallery and passcode
 * state. The passcode setting has three states: true, false, or null when no PIN exists yet. A
 * flip with a stored value only toggles the LockManager, while a flip with null opens
 * PasscodeActivity, and onActivityResult applies or reverts the choice. Picked images go through a
 * permission check, the picker, stream opening in onActivityResult, and an asynchronous copy whose
 * callback saves the models and reloads the list.
 */
package com.gardatra.lovememory.activities;

import android.Manifest;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.github.omadahealth.lollipin.lib.managers.AppLock;
import com.github.omadahealth.lollipin.lib.managers.LockManager;
import com.gardatra.lovememory.Configurations;
import com.gardatra.lovememory.R;
import com.gardatra.lovememory.adapters.GalleryAdapter;
import com.gardatra.lovememory.helpers.AlertManager;
import com.gardatra.lovememory.helpers.FileManager;
import com.gardatra.lovememory.helpers.MediaPickManager;
import com.gardatra.lovememory.helpers.ShareManager;
import com.gardatra.lovememory.helpers.ToastManager;
import com.gardatra.lovememory.models.GalleryItemModel;
import com.gardatra.lovememory.providers.ads.AdBuilder;
import com.gardatra.lovememory.providers.ads.IAdProvider;
import com.gardatra.lovememory.services.SettingsService;
import com.stfalcon.frescoimageviewer.ImageViewer;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class SettingsActivity extends BaseActivity implements BaseActivity.OnLogoutListener {

    public static final String TAG = MainActivity.class.getSimpleName();
    /**
     * Request code for PIN creation in PasscodeActivity; its result is handled in
     * onActivityResult.
     */
    public static final int REQUEST_CODE_ENABLE = 1;
    /**
     * Request code for the image picker, also handled in onActivityResult.
     */
    public static final int PICK_IMAGE_REQUEST_CODE = 2;

    @BindView(R.id.ad_container)
    LinearLayout mAdContainer;
    @BindView(R.id.iv_back)
    ImageView mBack;
    @BindView(R.id.tv_add_gallery_images)
    TextView mChangeBackground;
    @BindView(R.id.rv_background_images)
    RecyclerView mBackgroundImages;
    @BindView(R.id.s_passcode_setting)
    Switch mSwitchPasscode;
    @BindView(R.id.btn_setting_share)
    Button mButtonShare;
    @BindView(R.id.btn_rating_app)
    Button mRatingApp;
    @BindView(R.id.btn_logout)
    Button mLogout;

    /**
     * Adapter for mBackgroundImages; its items are reloaded from SettingsService rather than
     * edited in place, except on removal.
     */
    GalleryAdapter mAdapter;
    /**
     * Created in initAds and owned by this activity until onDestroy.
     */
    IAdProvider mAdProvider;
    View mBannerAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        ButterKnife.bind(this);
        // initAds must run first, because it creates the mAdProvider that the next line asks for a
        // banner view.
        initAds();
        mBannerAdView = mAdProvider.getBannerAdView();
        mAdContainer.addView(mBannerAdView);

        // Registers this activity so onLogoutSuccess runs once a logout completes.
        setOnLogoutListener(this);

        mAdapter = new GalleryAdapter(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mBackgroundImages.setLayoutManager(layoutManager);
        mBackgroundImages.setAdapter(mAdapter);
        mAdapter.setItemClickListener(new GalleryAdapter.OnItemClickListener() {
            @Override
            public void onItemClicked(GalleryAdapter adapter, int position) {
                try {
                    GalleryItemModel item = adapter.getItemAt(position);
                    File file = item.getFile();
                    Uri uri = Uri.fromFile(file);
                    // The viewer gets a one-element array holding only the tapped image, so the
                    // start position is always 0. An exception anywhere in this block leaves the
                    // screen unchanged.
                    new ImageViewer.Builder<>(SettingsActivity.this, new String[]{uri.toString()})
                            .hideStatusBar(false)
                            .setStartPosition(0)
                            .show();
                } catch (Exception ex) {
                    // Nothing
                }
            }

            @Override
            public void onRemoveIconClicked(GalleryAdapter adapter, int position) {
                // The adapter returns the removed item, and that same item is then deleted from
                // the stored gallery, so the list and the store stay in step.
                GalleryItemModel item = adapter.removeItemAt(position);
                SettingsService.removeGalleryImage(item);
            }

            @Override
            public void onAddingIconClicked() {
                onPickGalleryImages();
            }
        });

        // Runs after the adapter is attached, so the items set in init reach the visible list.
        init();
    }

    @Override
    protected void onDestroy() {
        if (mAdProvider != null) {
            mAdProvider.destroy();
            // Clearing the field makes the null check skip any later destroy call.
            mAdProvider = null;
        }
        super.onDestroy();
    }

    private void initAds() {
        mAdProvider = new AdBuilder(this, AdBuilder.AdProvider.Google)
                .build();
        mAdProvider.initAds("YOUR_ADMOB_BANNER_UNIT_ID", null, null);
    }

    @Override
    public void onLogoutSuccess() {
        // Hands control back to SplashActivity, whose authentication check picks the next screen;
        // finish drops settings from the back stack.
        startActivity(new Intent(this, SplashActivity.class));
        finish();
    }

    private void init() {
        ArrayList<GalleryItemModel> galleryItems = SettingsService.getGalleryImages();
        mAdapter.setItems(galleryItems);

        // Null means no passcode has been set up, so the switch keeps its layout state. Otherwise
        // setChecked fires onPasscodeSettingChanged when the value differs, which reapplies the
        // same value. For example, stored true with the switch off calls updateLockManager(true)
        // and stores true again.
        Boolean isPasscodeEnabled = SettingsService.isPasscodeEnabled();
        if (isPasscodeEnabled != null) {
            mSwitchPasscode.setChecked(isPasscodeEnabled);
        }

        //==== Display/Hide Logout Button ====//
        if (isAuthenticated()) {
            mLogout.setVisibility(View.VISIBLE);
        } else {
            mLogout.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.iv_back)
    public void onBack() {
        onBackPressed();
    }

    @OnClick(R.id.tv_add_gallery_images)
    public void onPickGalleryImages() {
        // The picker only opens once write permission is granted; its result returns under
        // PICK_IMAGE_REQUEST_CODE.
        requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Configurations.PermissionRequestCodeConfig.EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE,
                getString(R.string.write_external_storage_permission_is_need), new OnPermissionListener() {

                    @Override
                    public void onPermissionGranted(String permissionName) {
                        MediaPickManager.pickImages(SettingsActivity.this, PICK_IMAGE_REQUEST_CODE);
                    }
                });
    }

    @OnCheckedChanged(R.id.s_passcode_setting)
    public void onPasscodeSettingChanged(CompoundButton compoundButton, boolean isChecked) {
        Log.d(TAG, "onSwitchCheckedChanged for view has Id = " + compoundButton.getId() +
                " with isChecked = " + isChecked);
        // A stored value, true or false, means a PIN already exists, so the flip takes effect at
        // once. Null sends the user to create a PIN first, and the switch's new state is kept or
        // undone when that activity returns.
        Boolean isPasscodeEnabled = SettingsService.isPasscodeEnabled();
        if (isPasscodeEnabled != null) {
            updateLockManager(isChecked);
            SettingsService.setPasscodeSetting(isChecked);
        } else {
            startPasscodeActivity();
        }
    }

    @OnClick(R.id.tv_share_your_memory)
    public void onShareYourMemoryClick() {
        // If no screenshot file exists under that name, an error toast is shown instead of opening
        // the share sheet.
        File file = FileManager.getLocalFile(this, Configurations.AppCommonConfig.SCREEN_SHOT_FILE_NAME);
        if (!file.exists()) {
            ToastManager.showMessage(this, getString(R.string.common_error_message));
        } else {
            // The share text embeds a store link built from this app's package name.
            String shareContent = getString(R.string.share_screenshot_text, "https://play.google.com/store/apps/details?id=" + getPackageName());
            ShareManager.shareFile(this, getString(R.string.share_screenshot_title), shareContent, file);
        }
    }

    @OnClick(R.id.btn_setting_share)
    public void onShareClick() {
        String shareContent = getString(R.string.content_share, "https://play.google.com/store/apps/details?id=" + getPackageName());
        ShareManager.shareContent(this, getString(R.string.title_share), shareContent);
    }

    @OnClick(R.id.btn_rating_app)
    public void onRatingClick() {
        ShareManager.ratingApp(this);
    }

    @OnClick(R.id.btn_logout)
    public void onLogout() {
        // Logout only starts after the user confirms the dialog.
        AlertManager.showAlertWithMessage(SettingsActivity.this, null, getString(R.string.logout_confirm),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        logout();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_ENABLE:
                // The switch already shows the state the user asked for, so isChecked is the
                // requested value. Turning it on and finishing the PIN gives enabling true, which
                // enables the lock and stores true.
                boolean enabling = mSwitchPasscode.isChecked();
                if (resultCode == RESULT_OK) {
                    updateLockManager(enabling);
                    SettingsService.setPasscodeSetting(enabling);
                } else {
                    // On cancel, the stored setting and the switch are both reverted. Storing
                    // comes first because setChecked fires onPasscodeSettingChanged, and that only
                    // skips reopening PasscodeActivity once a value is stored. The value is then
                    // removed again: no PIN exists, so the next flip must create one.
                    SettingsService.setPasscodeSetting(!enabling);
                    mSwitchPasscode.setChecked(!enabling);
                    SettingsService.removePasscodeSetting();
                }
                break;
            case PICK_IMAGE_REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    // data is used without a null check when the result is OK.
                    Log.d(TAG, "onActivityResult PICK_IMAGE_REQUEST_CODE Intent data = " + data.toString());
                    try {
                        // A multi-select result carries ClipData and a single pick carries only
                        // getData, so ClipData is checked first. Any exception from opening or
                        // copying is logged, and nothing is added.
                        LinkedHashMap<InputStream, String> inputStreams = (data.getClipData() != null) ?
                                getInputStreamsFromUri(data.getClipData()) :
                                getInputStreamsFromUri(data.getData());
                        saveGalleryImages(inputStreams);
                    } catch (Exception ex) {
                        Log.d(TAG, "onActivityResult exception: " + ex.getMessage());
                    }
                }
                break;
        }
    }

    /**
     * Opens one stream per picked URI and maps each one to a random UUID file name; the
     * LinkedHashMap keeps pick order. If one URI fails to open, the loop stops and only the
     * streams opened before it are returned.
     */
    private LinkedHashMap<InputStream, String> getInputStreamsFromUri(ClipData clipData) {
        LinkedHashMap<InputStream, String> inputStreams = new LinkedHashMap<>();
        try {
            for (int i = 0; i < clipData.getItemCount(); i++) {
                Uri uri = clipData.getItemAt(i).getUri();
                InputStream is = getContentResolver().openInputStream(uri);
                String filename = UUID.randomUUID().toString();
                inputStreams.put(is, filename);
            }
        } catch (Exception ex) {
            // Nothing
        }
        return inputStreams;
    }

    /**
     * Single-pick variant that returns a one-entry map, or an empty map when the stream cannot be
     * opened.
     */
    private LinkedHashMap<InputStream, String> getInputStreamsFromUri(Uri uri) {
        LinkedHashMap<InputStream, String> inputStreams = new LinkedHashMap<>();
        try {
            InputStream is = getContentResolver().openInputStream(uri);
            String filename = UUID.randomUUID().toString();
            inputStreams.put(is, filename);
        } catch (Exception ex) {
            // Nothing
        }
        return inputStreams;
    }

    /**
     * Splits the map into two parallel lists in which index i pairs a stream with its file name,
     * the form copyFilesToLocal takes.
     */
    private void saveGalleryImages(LinkedHashMap<InputStream, String> inputStreamMap) {
        ArrayList<InputStream> inputStreams = new ArrayList<>();
        ArrayList<String> filenames = new ArrayList<>();
        for (Map.Entry<InputStream, String> pair : inputStreamMap.entrySet()) {
            inputStreams.add(pair.getKey());
            filenames.add(pair.getValue());
        }
        FileManager.copyFilesToLocal(this, inputStreams, filenames,
                new FileManager.OnCopyFileListener() {
                    @Override
                    public void onFinished(final ArrayList<File> newFiles) {
                        // runOnUiThread makes the adapter update happen on the main thread,
                        // whichever thread delivers onFinished.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    ArrayList<GalleryItemModel> newItems = new ArrayList<>();
                                    for (File file : newFiles) {
                                        GalleryItemModel item = new GalleryItemModel(file.getPath());
                                        newItems.add(item);
                                    }

                                    SettingsService.addGalleryImages(newItems);
                                    // Reloads the whole stored list, so the adapter shows exactly
                                    // what was saved, new files included.
                                    ArrayList<GalleryItemModel> items = SettingsService.getGalleryImages();
                                    mAdapter.setItems(items);
                                } catch (Exception ex) {
                                    // Nothing
                                }
                            }
                        });
                    }
                });
    }

    private void updateLockManager(boolean enabling) {
        // LockManager is a shared singleton, so enabling or disabling here affects the lock across
        // the app.
        final LockManager<PasscodeActivity> lockManager = LockManager.getInstance();
        if (enabling) {
            lockManager.enableAppLock(this, PasscodeActivity.class);
            // The timeout is applied to the app lock after enableAppLock, using the configured
            // passcode timeout.
            lockManager.getAppLock().setTimeout(Configurations.AppCommonConfig.PASSCODE_LOCK_TIMEOUT);
            // As at app start: never over the splash, also when the lock is turned on here.
            lockManager.getAppLock().addIgnoredActivity(SplashActivity.class);
        } else {
            // Turns off the app lock.
            lockManager.disableAppLock();
        }
    }

    private void startPasscodeActivity() {
        Intent intent = new Intent(this, PasscodeActivity.class);
        // ENABLE_PINLOCK asks PasscodeActivity to create a new PIN; its result comes back under
        // REQUEST_CODE_ENABLE.
        intent.putExtra(AppLock.EXTRA_TYPE, AppLock.ENABLE_PINLOCK);
        startActivityForResult(intent, REQUEST_CODE_ENABLE);
    }
}

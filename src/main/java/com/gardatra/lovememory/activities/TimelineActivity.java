/*
 * Shows a vertical timeline of posts, with a composer for status text, photos and a post time. A
 * post or a delete is saved locally through TimelineService and sent to RemoteService. The list is
 * then reloaded from TimelineService.getDisplayAll and handed to the adapter. initInputContent
 * resets the composer state (currentItem, mSelectedCalendar, the photo strip and both pickers),
 * either empty or filled from an item chosen for editing. The pickers copy the calendar's fields
 * when they are built, so that method must run before the time dialog is shown. Picked images are
 * copied to local files and added to the photo strip on the UI thread, and download callbacks
 * refresh the timeline row whose id matches.
 */
package com.gardatra.lovememory.activities;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.gardatra.lovememory.Configurations;
import com.gardatra.lovememory.R;
import com.gardatra.lovememory.adapters.GalleryAdapter;
import com.gardatra.lovememory.adapters.TimelineAdapter;
import com.gardatra.lovememory.helpers.AlertManager;
import com.gardatra.lovememory.helpers.FileManager;
import com.gardatra.lovememory.helpers.KeyboardManager;
import com.gardatra.lovememory.helpers.MediaPickManager;
import com.gardatra.lovememory.helpers.ToastManager;
import com.gardatra.lovememory.models.FileStateModel;
import com.gardatra.lovememory.models.GalleryItemModel;
import com.gardatra.lovememory.models.TimelineItemModel;
import com.gardatra.lovememory.providers.ads.AdBuilder;
import com.gardatra.lovememory.providers.ads.IAdProvider;
import com.gardatra.lovememory.services.RemoteService;
import com.gardatra.lovememory.services.TimelineService;
import com.stfalcon.frescoimageviewer.ImageViewer;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Acts as its own listener for outside touches, the date and time pickers and RemoteService
 * download results, so every callback updates this activity's fields directly.
 */
public class TimelineActivity extends BaseActivity implements BaseActivity.OnTouchOutsideViewListener, DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener, RemoteService.OnDownloadListener {

    public static final String TAG = TimelineActivity.class.getSimpleName();

    /**
     * Passed to MediaPickManager.pickImages and matched again in onActivityResult to recognise the
     * picker's result.
     */
    public static final int PICK_IMAGE_REQUEST_CODE = 2;
    @BindView(R.id.ad_container)
    LinearLayout mAdContainer;
    @BindView(R.id.ll_status_wrapper)
    LinearLayout mStatusWrapper;
    @BindView(R.id.rv_photos)
    RecyclerView mPhotos;
    @BindView(R.id.et_status)
    EditText mStatus;
    @BindView(R.id.iv_post_photos)
    ImageView mPostPhotos;
    @BindView(R.id.iv_post_time)
    ImageView mPostTime;
    @BindView(R.id.rv_timeline)
    ObservableRecyclerView mTimeline;
    /**
     * Created in initAds and released in onDestroy; the banner view comes from it.
     */
    IAdProvider mAdProvider;
    View mBannerAdView;

    TimelineAdapter mAdapter;
    GalleryAdapter mPhotoAdapter;

    /**
     * Post time for the composer; onDateSet and onTimeSet change it in place, and onPostClicked
     * reads its milliseconds.
     */
    Calendar mSelectedCalendar;
    /**
     * The list last given to mAdapter; onResponse scans it to turn an item id into an adapter
     * position.
     */
    ArrayList<TimelineItemModel> mTimelineItems;

    DatePickerDialog mDatePicker;
    TimePickerDialog mTimePicker;
    Dialog mDatetimeSelectionDialog;
    /**
     * Null means the next post creates a new item; otherwise the post overwrites this item, which
     * was chosen through the MODIFY menu entry.
     */
    TimelineItemModel currentItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timeline);
        ButterKnife.bind(this);
        // initAds must come first because it assigns mAdProvider, which the next line
        // dereferences.
        initAds();
        mBannerAdView = mAdProvider.getBannerAdView();
        mAdContainer.addView(mBannerAdView);
        // Registers this activity for download results, which arrive in onResponse.
        setOnDownloadListener(this);

        mAdapter = new TimelineAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mTimeline.setLayoutManager(layoutManager);
        mTimeline.setAdapter(mAdapter);
        mTimeline.setScrollViewCallbacks(new ObservableScrollViewCallbacks() {
            @Override
            public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
            }

            @Override
            public void onDownMotionEvent() {
            }

            // When the finger lifts after scrolling up, the composer is hidden, and after
            // scrolling down it is shown again; the visibility checks skip calls that would change
            // nothing.
            @Override
            public void onUpOrCancelMotionEvent(ScrollState scrollState) {
                if (scrollState == ScrollState.UP) {
                    if (mStatusWrapper.getVisibility() == View.VISIBLE) {
                        mStatusWrapper.setVisibility(View.GONE);
                    }
                } else if (scrollState == ScrollState.DOWN) {
                    if (mStatusWrapper.getVisibility() == View.GONE) {
                        mStatusWrapper.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        mAdapter.setItemContextMenuListener(new TimelineAdapter.OnItemContextMenuListener() {
            @Override
            public void onMenuItemClicked(TimelineAdapter adapter, final int position, int itemId) {
                final TimelineItemModel item = adapter.getItemAt(position);
                // MODIFY loads the item into the composer and sets currentItem, so the next post
                // updates this item instead of adding one.
                if (itemId == TimelineAdapter.OnItemContextMenuListener.MODIFY) {
                    initInputContent(item);
                } else if (itemId == TimelineAdapter.OnItemContextMenuListener.DELETE) {
                    AlertManager.showAlertWithMessage(TimelineActivity.this, null, getString(R.string.delete_confirm), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // The item is marked for server deletion and saved locally before the
                            // remote delete is requested, and then the displayed list is reloaded
                            // from the local store.
                            item.setType(TimelineItemModel.Type.DELETE_ON_SERVER);
                            TimelineService.createOrUpdate(item);
                            deleteItemFromServer(item);
                            mTimelineItems = TimelineService.getDisplayAll();
                            mAdapter.setItems(mTimelineItems);
                            dialogInterface.dismiss();
                            ToastManager.showMessage(TimelineActivity.this, getString(R.string.delete_successful));
                        }
                    });
                }
            }
        });

        mPhotoAdapter = new GalleryAdapter(this);
        LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(this);
        horizontalLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mPhotos.setLayoutManager(horizontalLayoutManager);
        mPhotos.setAdapter(mPhotoAdapter);
        mPhotoAdapter.setItemClickListener(new GalleryAdapter.OnItemClickListener() {
            @Override
            public void onItemClicked(GalleryAdapter adapter, int position) {
                // The viewer gets a one-element array, so it shows only the tapped image; any
                // exception leaves the tap without effect.
                try {
                    GalleryItemModel item = adapter.getItemAt(position);
                    Uri filePath = Uri.fromFile(item.getFile());
                    new ImageViewer.Builder(TimelineActivity.this, new String[] { filePath.toString() })
                            .hideStatusBar(false)
                            .setStartPosition(0)
                            .show();
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onRemoveIconClicked(GalleryAdapter adapter, int position) {
                // Removes the photo only from the composer's strip; nothing is saved until the
                // post button is pressed.
                adapter.removeItemAt(position);
            }

            @Override
            public void onAddingIconClicked() {
                onPickGalleryImages();
            }
        });

        // Touches outside the status field reach onTouchOutside, which hides the keyboard.
        setOnTouchOutsideViewListener(mStatus, TimelineActivity.this);

        // Runs last because it fills both adapters that were just attached.
        init();
    }

    @Override
    protected void onDestroy() {
        // The null check and reset make a second pass through here skip destroy.
        if (mAdProvider != null) {
            mAdProvider.destroy();
            mAdProvider = null;
        }
        super.onDestroy();
    }

    private void initAds() {
        mAdProvider = new AdBuilder(this, AdBuilder.AdProvider.Google)
                .build();
        mAdProvider.initAds("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", null, null);
    }

    /**
     * A null result from the service becomes an empty list, so the adapter and onResponse always
     * get a list; the composer then starts empty.
     */
    private void init() {
        mTimelineItems = TimelineService.getDisplayAll();
        if (mTimelineItems == null) {
            mTimelineItems = new ArrayList<>();
        }
        mAdapter.setItems(mTimelineItems);
        initInputContent(null);
    }

    /**
     * With an item, the text, post time and photos are copied into the composer and the photo
     * strip is shown (cleared if the item has no paths). With null, everything is cleared, the
     * time is set to now and the strip is hidden.
     */
    private void initInputContent(TimelineItemModel contentItem) {
        this.currentItem = contentItem;
        if (contentItem != null) {
            mStatus.setText(contentItem.getText());
            mSelectedCalendar = contentItem.getPostTimeCalendar();
            if (contentItem.getImagePaths() != null) {
                ArrayList<GalleryItemModel> items = new ArrayList<>();
                for (String imagePath : contentItem.getImagePaths()) {
                    items.add(new GalleryItemModel(imagePath));
                }
                mPhotoAdapter.setItems(items);
            } else {
                mPhotoAdapter.clearAll();
            }
            mPhotos.setVisibility(View.VISIBLE);
        } else {
            mStatus.setText(null);
            mSelectedCalendar = Calendar.getInstance();
            mPhotoAdapter.clearAll();
            mPhotos.setVisibility(View.GONE);
        }

        // The pickers are rebuilt on every call so they open at the selected time; the maximum
        // date is the current moment, so a future day can't be picked.
        mDatePicker = DatePickerDialog.newInstance(TimelineActivity.this, mSelectedCalendar.get(Calendar.YEAR), mSelectedCalendar.get(Calendar.MONTH), mSelectedCalendar.get(Calendar.DAY_OF_MONTH));
        mDatePicker.setMaxDate(Calendar.getInstance());
        // The final argument turns on 24-hour mode.
        mTimePicker = TimePickerDialog.newInstance(TimelineActivity.this, mSelectedCalendar.get(Calendar.HOUR_OF_DAY), mSelectedCalendar.get(Calendar.MINUTE), true);
        initDatetimeDialog();
    }

    /**
     * Builds a fresh chooser dialog on each call; each entry closes the chooser first and then
     * opens its picker, so only one dialog is on screen at a time.
     */
    private void initDatetimeDialog() {
        mDatetimeSelectionDialog = new Dialog(TimelineActivity.this, R.style.MyDialogTheme);
        mDatetimeSelectionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDatetimeSelectionDialog.setContentView(R.layout.dialog_datetime_selection);
        mDatetimeSelectionDialog.setCanceledOnTouchOutside(true);

        View tvDate = mDatetimeSelectionDialog.findViewById(R.id.tv_date_selection);
        tvDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDatetimeSelectionDialog.dismiss();
                mDatePicker.show(getFragmentManager(), "LovingDatePickerDialog");
            }
        });

        View tvTime = mDatetimeSelectionDialog.findViewById(R.id.tv_time_selection);
        tvTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDatetimeSelectionDialog.dismiss();
                mTimePicker.show(getFragmentManager(), "LovingTimePickerDialog");
            }
        });
    }

    public void onPickGalleryImages() {
        String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        // The picker opens only once the storage permission is granted.
        requestPermission(permission, Configurations.PermissionRequestCodeConfig.EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE, getString(R.string.write_external_storage_permission_is_need), new OnPermissionListener() {
            @Override
            public void onPermissionGranted(String permission) {
                MediaPickManager.pickImages(TimelineActivity.this, PICK_IMAGE_REQUEST_CODE);
            }
        });
    }

    @OnClick(R.id.iv_post_photos)
    public void showPhotoListing() {
        // Toggles the photo strip between shown and gone without changing the chosen photos.
        if (mPhotos.getVisibility() == View.VISIBLE) {
            mPhotos.setVisibility(View.GONE);
        } else {
            mPhotos.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(R.id.iv_post_time)
    public void changPostTime() {
        // Uses the chooser built by the last initInputContent, so its pickers reflect the current
        // mSelectedCalendar.
        mDatetimeSelectionDialog.show();
    }

    @OnClick(R.id.b_post)
    public void onPostClicked() {
        // A post needs text or at least one photo. For example, empty text with zero photos shows
        // the error toast and returns before anything is saved.
        String contentText = mStatus.getText().toString();
        ArrayList<GalleryItemModel> galleryItems = mPhotoAdapter.getItems();
        if (TextUtils.isEmpty(contentText) && (galleryItems == null || galleryItems.size() == 0)) {
            ToastManager.showMessage(this, getString(R.string.post_error_empty_content));
            return;
        }

        // Editing reuses currentItem, so createOrUpdate overwrites that item rather than adding
        // one.
        if (currentItem == null) {
            currentItem = new TimelineItemModel();
        }
        currentItem.setText(contentText);
        currentItem.setImagePaths(getImagePaths(galleryItems));
        currentItem.setPostTime(mSelectedCalendar.getTimeInMillis());
        // Marked for upload, saved locally first, then sent to the server; the composer is reset
        // afterwards, which also clears currentItem.
        currentItem.setType(TimelineItemModel.Type.UPLOAD_TO_SERVER);
        TimelineService.createOrUpdate(currentItem);
        createOrUpdateToServer (currentItem);
        // mTimelineItems stays the adapter's list, so onResponse finds a row at its current position.
        mTimelineItems = TimelineService.getDisplayAll();
        mAdapter.setItems(mTimelineItems);
        initInputContent(null);
    }

    private void createOrUpdateToServer(TimelineItemModel item) {
        // The null listener means this screen gets no result for the upload.
        RemoteService.DataService.createOrUpdateTimelineItem(item, null);
    }

    private void deleteItemFromServer(TimelineItemModel item) {
        RemoteService.DataService.deleteTimelineItem(item, null);
    }

    // Joins the non-empty image paths, each followed by ";"
    private String getImagePaths(ArrayList<GalleryItemModel> items) {
        // Null items give null paths, and an empty list gives an empty string. For example, the
        // paths a, empty and b give a, separator, b, separator, so the result ends with the
        // separator.
        if (items == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        for (GalleryItemModel item : items) {
            if (!TextUtils.isEmpty(item.getImagePath())) {
                builder.append(item.getImagePath());
                builder.append(Configurations.AppCommonConfig.SEPERATOR);
            }
        }
        return builder.toString();
    }

    private ArrayList<String> getImageFilenames(ArrayList<String> paths) {
        if (paths == null) {
            return null;
        }
        ArrayList<String> results = new ArrayList<>();
        for (String path : paths) {
            results.add(FileManager.getFileName(path));
        }
        return results;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed picks return here before data is read, so data is only dereferenced
        // on RESULT_OK.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == PICK_IMAGE_REQUEST_CODE) {
            Log.d(TAG, "onActivityResult PICK_IMAGE_REQUEST_CODE Intent data = " + data.toString());
            try {
                // A multi-selection arrives as ClipData and a single pick as the data Uri. Each
                // opened stream is paired with a random UUID filename, and LinkedHashMap keeps the
                // pick order.
                LinkedHashMap<InputStream, String> images = (data.getClipData() != null)
                        ? getInputStreamsFromUri(data.getClipData())
                        : getInputStreamsFromUri(data.getData());
                saveGalleryImages(images);
            } catch (Exception exception) {
                Log.d(TAG, "onActivityResult exception: " + exception.getMessage());
            }
        }
    }

    /**
     * If opening any stream throws, the loop stops and the streams opened so far are returned. For
     * example, with 3 items and a failure on the second, the map holds only the first.
     */
    private LinkedHashMap<InputStream, String> getInputStreamsFromUri(ClipData clipData) {
        LinkedHashMap<InputStream, String> results = new LinkedHashMap<>();
        try {
            for (int i = 0; i < clipData.getItemCount(); i++) {
                Uri uri = clipData.getItemAt(i).getUri();
                results.put(getContentResolver().openInputStream(uri), UUID.randomUUID().toString());
            }
        } catch (Exception ignored) {
        }
        return results;
    }

    /**
     * If opening the stream fails, an empty map is returned and nothing is copied.
     */
    private LinkedHashMap<InputStream, String> getInputStreamsFromUri(Uri uri) {
        LinkedHashMap<InputStream, String> results = new LinkedHashMap<>();
        try {
            results.put(getContentResolver().openInputStream(uri), UUID.randomUUID().toString());
        } catch (Exception ignored) {
        }
        return results;
    }

    /**
     * Splits the map into two lists filled in the same iteration order, so streams.get(i) and
     * filenames.get(i) stay paired.
     */
    private void saveGalleryImages(LinkedHashMap<InputStream, String> images) {
        ArrayList<InputStream> streams = new ArrayList<>();
        ArrayList<String> filenames = new ArrayList<>();
        for (Map.Entry<InputStream, String> item : images.entrySet()) {
            streams.add(item.getKey());
            filenames.add(item.getValue());
        }
        FileManager.copyFilesToLocal(this, streams, filenames, new FileManager.OnCopyFileListener() {
            @Override
            public void onFinished(final ArrayList<File> files) {
                // The adapter is changed only on the UI thread, so the copy result is posted
                // there; exceptions while building the items are dropped.
                TimelineActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            ArrayList<GalleryItemModel> items = new ArrayList<>();
                            for (File file : files) {
                                items.add(new GalleryItemModel(file.getPath()));
                            }
                            mPhotoAdapter.addItems(items);
                        } catch (Exception ignored) {
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onTouchOutside(View view, MotionEvent event) {
        // Hides the soft keyboard for the view whose outside was touched.
        KeyboardManager.hideKeyboard(view);
    }

    @Override
    public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {
        if (mSelectedCalendar != null) {
            // Calendar.set(year, month, day) leaves the hour and minute as they were, so the date
            // and time can be chosen in either order.
            mSelectedCalendar.set(year, month, day);
        }
    }

    @Override
    public void onTimeSet(TimePickerDialog timePickerDialog, int hour, int minute, int second) {
        // The seconds argument is ignored, and the calendar's seconds field is left unchanged.
        if (mSelectedCalendar != null) {
            mSelectedCalendar.set(Calendar.HOUR_OF_DAY, hour);
            mSelectedCalendar.set(Calendar.MINUTE, minute);
        }
    }

    @Override
    public void onResponse(FileStateModel fileState, boolean isSuccess, Exception exception) {
        if (!isSuccess) {
            return;
        }
        try {
            if (fileState.getParentType() != FileStateModel.ParentType.TIMELINE) {
                return;
            }
            // The position is the index in mTimelineItems, which is the adapter's list, and only
            // the first matching row is refreshed. For example, if the third item's id matches,
            // row 2 is notified. Any exception, such as a null item id, is swallowed.
            int position = 0;
            for (TimelineItemModel item : mTimelineItems) {
                if (item.getId().equals(fileState.getParentId())) {
                    mAdapter.notifyItemChanged(position);
                    return;
                } else {
                    position++;
                }
            }
        } catch (Exception ignored) {
        }
    }
}

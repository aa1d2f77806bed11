/*
 * Keeps the local profile, timeline and image files in step with a Firestore database and Firebase
 * Storage. DataService turns local models into plain beans. It writes them under "users" and
 * "users/<id>/timelines", and on fetch it turns server documents back into local records.
 * FileService uploads, downloads and deletes images in a per-user storage folder. Before each
 * transfer it saves a pending FileStateModel keyed by file name, and it removes that record only
 * on success, so DataService's "unsuccessful" methods can retry whatever is left. List operations
 * handle one file at a time, starting the next file from the previous file's callback, and results
 * come back through the two listener interfaces.
 */
package com.gardatra.lovememory.services;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.gardatra.lovememory.Configurations;
import com.gardatra.lovememory.MyApplication;
import com.gardatra.lovememory.helpers.FileManager;
import com.gardatra.lovememory.models.FileStateModel;
import com.gardatra.lovememory.models.TimelineItemModel;
import com.gardatra.lovememory.services.data.RealmService;
import com.gardatra.lovememory.services.firebase.FirebaseStorageService;
import com.gardatra.lovememory.services.firebase.FirestoreService;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holds no state of its own. It only groups the Firestore-side DataService, the Storage-side
 * FileService and the callback interfaces they share.
 */
public class RemoteService {
    /**
     * All members are static. Every document path except feedback is built from
     * CommonService.getCurrentUserId() at call time, so a change of user takes effect on the next
     * call.
     */
    public static class DataService {
        private static final String USER_COLLECTIONS = "users";
        /**
         * The %s is filled in by getTimelineCollectionsPathForCurrentUser; a user id "u1" gives
         * "users/u1/timelines".
         */
        private static final String TIMELINE_COLLECTIONS = "users/%s/timelines";
        /**
         * Feedback documents use the current user id as their document id, so repeated feedback
         * from the same user targets one document.
         */
        private static final String FEEDBACK_COLLECTIONS = "feedback";

        /**
         * Sends the text as a one-field map under the key "feedback". The listener is empty and
         * the catch ignores errors, so the caller gets no result either way.
         */
        public static void createNewFeedback(String feedbackContent) {
            try {
                HashMap<String, Object> info = new HashMap<>();
                info.put("feedback", feedbackContent);
                FirestoreService.createOrUpdate(FEEDBACK_COLLECTIONS,
                        CommonService.getCurrentUserId(), info,
                        new FirestoreService.OnModifyListener() {
                            @Override
                            public void onResponse(boolean success, Exception e) {
                            }
                        });
            } catch (Exception e) {

            }
        }

        /**
         * Throttled write of lastUpdatedTime to the user's document; most DataService operations
         * call it at their end. The local sync time moves forward only when the write succeeds, so
         * a failed write is tried again by the next call instead of waiting a full threshold
         * period.
         */
        public static void updateLastUpdatedTimeIfNeed() {
            try {
                // Chỉ cập nhật thông tin lên server trong trường hợp lần
                // đồng bộ cuối đã cũ hơn 15 ngày.
                final long currentTime =
                        Calendar.getInstance().getTimeInMillis();
                long lastSyncTime = CommonService.getLastSynchronizedTime();
                long duration = Configurations.AppCommonConfig.UPDATE_TIME_THRESHOLD_IN_MILLISECOND;
                // Example with a threshold of 10,000 ms: last sync at 1,000 and now 5,000 gives
                // 4,000, which is below 10,000, so nothing is sent. Now 12,000 gives 11,000, so
                // the write goes ahead.
                if (currentTime - lastSyncTime < duration) {
                    return;
                }

                // A bare map with one key is written instead of a GeneralInfo, so the profile
                // fields on the document are not sent again by this call.
                HashMap<String, Object> data = new HashMap<>();
                data.put("lastUpdatedTime", currentTime);
                FirestoreService.createOrUpdate(USER_COLLECTIONS,
                        CommonService.getCurrentUserId(), data,
                        new FirestoreService.OnModifyListener() {
                            @Override
                            public void onResponse(boolean success, Exception e) {
                                if (success) {
                                    CommonService.saveLastSynchronizedTime(currentTime);
                                }
                            }
                        });
            } catch (Exception ignored) {

            }
        }

        /**
         * Builds a GeneralInfo from the locally saved names, avatars and loving date and writes it
         * to the user's document. Its lastUpdatedTime field defaults to the bean's creation time,
         * so that timestamp is sent as well.
         */
        public static void createOrUpdateGeneralInfo(
                final OnRemoteSyncListener onRemoteSyncListener) {
            try {
                GeneralInfo generalInfo = new GeneralInfo();
                generalInfo.setYourName(CommonService.getName(true));
                generalInfo.setLoverName(CommonService.getName(false));
                // Only the avatar file names go to the server, never full local paths; fetchData
                // rebuilds each path under this device's parent directory.
                generalInfo.setYourAvatar(FileManager.getFileName(
                        CommonService.getAvatarFilePath(true)));
                generalInfo.setLoverAvatar(FileManager.getFileName(
                        CommonService.getAvatarFilePath(false)));
                Calendar calendar = CommonService.getLovingDate();
                // With no loving date saved, lovingTime stays null in the bean rather than being
                // set to 0.
                if (calendar != null) {
                    generalInfo.setLovingTime(calendar.getTimeInMillis());
                }
                FirestoreService.createOrUpdate(USER_COLLECTIONS,
                        CommonService.getCurrentUserId(), generalInfo,
                        new FirestoreService.OnModifyListener() {
                            @Override
                            public void onResponse(boolean success, Exception e) {
                                // A null listener is allowed throughout this class; each callback
                                // is guarded the same way.
                                if (onRemoteSyncListener != null) {
                                    onRemoteSyncListener.onResponse(success, e);
                                }
                            }
                        });
            } catch (Exception e) {
                if (onRemoteSyncListener != null) {
                    onRemoteSyncListener.onResponse(false, e);
                }
            }

            // Runs once the write has been started, not once it has finished, and it also runs
            // after the catch path.
            updateLastUpdatedTimeIfNeed();
        }

        /**
         * Reads the profile document for userId, or for the current user when userId is null or
         * empty, and overwrites the local names, avatar paths and loving date with it. It then
         * marks the timeline as not yet fetched, downloads the avatar images, and reports to the
         * listener only after those downloads end.
         */
        public static void fetchData(String userId, final OnRemoteSyncListener onRemoteSyncListener) {
            // TextUtils.isEmpty is true for both null and "", so either one falls back to the
            // current user.
            FirestoreService.get(USER_COLLECTIONS,
                    TextUtils.isEmpty(userId) ? CommonService.getCurrentUserId() : userId,
                    GeneralInfo.class,
                    new FirestoreService.OnGetListener<GeneralInfo>() {
                        @Override
                        public void onResponse(GeneralInfo value) {
                            try {
                                // If value is null, this first getter throws, and the catch below
                                // reports the failure to the listener.
                                CommonService.saveName(value.getYourName(), true);
                                CommonService.saveName(value.getLoverName(), false);
                                // The path is the parent directory, then the separator, then the
                                // name; "a.jpg" becomes "<parent>/a.jpg". This is the same path
                                // downloadFile writes to, so the saved path points at the file
                                // once the download below finishes. A null name stays a null path.
                                String yourAvatarPath = value.getYourAvatar() == null ?
                                        null :
                                        FileManager.getParentPath(MyApplication.getAppContext()) +
                                                File.separator +
                                                value.getYourAvatar();
                                String loverAvatarPath = value.getLoverAvatar() == null ?
                                        null :
                                        FileManager.getParentPath(MyApplication.getAppContext()) +
                                                File.separator +
                                                value.getLoverAvatar();
                                CommonService.uploadAvatar(yourAvatarPath, true);
                                CommonService.uploadAvatar(loverAvatarPath, false);
                                // A missing loving time leaves the locally saved date unchanged
                                // instead of clearing it.
                                if (value.getLovingTime() != null) {
                                    Calendar calendar = Calendar.getInstance();
                                    calendar.setTimeInMillis(value.getLovingTime());
                                    CommonService.saveLovingDate(calendar);
                                }
                                // Đánh dấu rằng dữ liệu timeline chưa được tải về.
                                CommonService.saveSyncTimelineFlag(false);

                                // Tải về file ảnh định danh của người dùng.
                                ArrayList<String> avatarArrays = new ArrayList<>();
                                // Unlike the null checks above, isEmpty also skips empty names, so
                                // no download is started for "".
                                if (!TextUtils.isEmpty(value.getYourAvatar())) {
                                    avatarArrays.add(value.getYourAvatar());
                                }
                                if (!TextUtils.isEmpty(value.getLoverAvatar())) {
                                    avatarArrays.add(value.getLoverAvatar());
                                }
                                // No per-file listener is passed, so only the final result of the
                                // whole list reaches onRemoteSyncListener.
                                FileService.downloadFiles(avatarArrays, null,
                                        new OnRemoteSyncListener() {
                                            @Override
                                            public void onResponse(boolean success, Exception e) {
                                                if (onRemoteSyncListener != null) {
                                                    onRemoteSyncListener.onResponse(success, null);
                                                }
                                            }
                                        });
                            } catch (Exception e) {
                                if (onRemoteSyncListener != null) {
                                    onRemoteSyncListener.onResponse(false, e);
                                }
                            }
                        }
                    });
            // Called right after the read is started, without waiting for the response.
            updateLastUpdatedTimeIfNeed();
        }

        /**
         * Defaults syncFileFlag to true, so the item's images are also compressed and uploaded
         * after the document write.
         */
        public static void createOrUpdateTimelineItem(TimelineItemModel timelineItem,
                                                      final OnRemoteSyncListener onRemoteSyncListener) {
            createOrUpdateTimelineItem(timelineItem, true, onRemoteSyncListener);
        }

        /**
         * Converts the model to a TimelineItemInfo and writes it to the current user's timeline
         * collection under the item's own id. On success it clears the pending mark and saves the
         * item locally. When syncFileFlag is set, it then starts an upload for each image path.
         */
        public static void createOrUpdateTimelineItem(final TimelineItemModel timelineItem,
                                                      final boolean syncFileFlag,
                                                      final OnRemoteSyncListener onRemoteSyncListener) {
            try {
                // Computed inside the try so that a failure while building the path is reported to
                // the listener like any other failure.
                String collection = getTimelineCollectionsPathForCurrentUser();
                TimelineItemInfo thisTimelineItem = new TimelineItemInfo();
                thisTimelineItem.setId(timelineItem.getId());
                thisTimelineItem.setText(timelineItem.getText());
                thisTimelineItem.setPostTime(timelineItem.getPostTime());
                thisTimelineItem.setUpdateTime(timelineItem.getUpdateTime());

                /* Lưu lại thông tin những file ảnh cần phải đồng bộ
                lên server. */
                ArrayList<String> filePaths = timelineItem.getImagePaths();
                // Each image becomes two things: a server-side name from FileManager.getFileName,
                // and an UPLOAD_TO_SERVER state record tied to this item. uploadUnsuccessfulImages
                // later rebuilds a local path as the parent directory plus that name.
                if (filePaths != null) {
                    ArrayList<String> remoteFileNames = new ArrayList<>();

                    ArrayList<FileStateModel> fileStateRecords = new ArrayList<>();
                    for (String thisPath : filePaths) {
                        String remoteFileName = FileManager.getFileName(thisPath);
                        remoteFileNames.add(remoteFileName);

                        FileStateModel thisFileStateRecord =
                                new FileStateModel(remoteFileName,
                                        FileStateModel.Type.UPLOAD_TO_SERVER);
                        thisFileStateRecord.setParentInfo(
                                FileStateModel.ParentType.TIMELINE,
                                thisTimelineItem.getId());
                        fileStateRecords.add(thisFileStateRecord);
                    }
                    thisTimelineItem.setImageNames(remoteFileNames);

                    // The state records are saved before the Firestore write starts, so they exist
                    // even if the write or the uploads fail.
                    RealmService.insertOrUpdate(fileStateRecords);
                }

                // The item id doubles as the document id, so calling this again for the same item
                // targets the same document.
                FirestoreService.createOrUpdate(collection, thisTimelineItem.getId(),
                        thisTimelineItem,
                        new FirestoreService.OnModifyListener() {
                            @Override
                            public void onResponse(boolean success, Exception e) {
                                if (success) {
                                    // Bỏ đánh dấu chờ đồng bộ và lưu lại bản ghi dưới máy.
                                    timelineItem.setType(null);
                                    TimelineService.createOrUpdate(timelineItem);
                                }
                                // This branch runs whether or not the document write succeeded.
                                // Each upload has a null listener, and its outcome is kept only in
                                // the file state record that uploadFile maintains.
                                if (syncFileFlag) {
                                    // Nếu người dùng mới tải ảnh từ thiết bị lên timeline
                                    // thì cần phải đồng bộ tự động dữ liệu này lên server.
                                    ArrayList<String> imagePaths = timelineItem.getImagePaths();
                                    if (imagePaths != null) {
                                        for (String thisPath : imagePaths) {
                                            FileService.uploadImage(MyApplication.getAppContext(),
                                                    new File(thisPath),
                                                    Configurations.AppCommonConfig.UPLOADED_IMAGE_EXPECTED_SIZE,
                                                    Configurations.AppCommonConfig.UPLOADED_IMAGE_EXPECTED_SIZE,
                                                    Configurations.AppCommonConfig.UPLOADED_IMAGE_QUALITY,
                                                    null);
                                        }
                                    }
                                }

                                // The listener receives the document write's result, not the
                                // results of the image uploads started above.
                                if (onRemoteSyncListener != null) {
                                    onRemoteSyncListener.onResponse(success, e);
                                }
                            }
                        });
            } catch (Exception e) {
                if (onRemoteSyncListener != null) {
                    onRemoteSyncListener.onResponse(false, e);
                }
            }
            // Like the other operations here, this runs as soon as the write has been started.
            updateLastUpdatedTimeIfNeed();
        }

        /**
         * Replaces the whole local timeline with the server's copy. Image files are not downloaded
         * here. Each image name becomes a local path plus a DOWNLOAD_FROM_SERVER state record,
         * which downloadUnsuccessfulFiles can act on later.
         */
        public static void fetchTimelineDataWithoutMedia(final OnRemoteSyncListener onRemoteSyncListener) {
            FirestoreService.getAll(getTimelineCollectionsPathForCurrentUser(),
                    TimelineItemInfo.class,
                    new FirestoreService.OnGetListListener<TimelineItemInfo>() {
                        @Override
                        public void onResponse(LinkedHashMap<String, TimelineItemInfo> value) {
                            // A null result counts as failure and leaves the local timeline and
                            // file states untouched; only a non-null map, even an empty one,
                            // triggers the replacement.
                            boolean onGetListResult = value != null;
                            if (onGetListResult) {
                                // Xóa bỏ dữ liệu timeline trước đó được lưu dưới máy người dùng.
                                RealmService.deleteAll(TimelineItemModel.class);
                                RealmService.deleteAll(FileStateModel.class);

                                ArrayList<FileStateModel> fileStateRecords = new ArrayList<>();
                                ArrayList<TimelineItemModel> fullTimeline = new ArrayList<>();
                                ArrayList<String> syncFiles = new ArrayList<>();
                                // The LinkedHashMap keeps the order of the server results, so the
                                // local list is built in that same order.
                                for (Map.Entry<String, TimelineItemInfo> entry : value.entrySet()) {
                                    TimelineItemInfo serverTimelineItem = entry.getValue();
                                    TimelineItemModel newItem = new TimelineItemModel();
                                    newItem.setId(serverTimelineItem.getId());
                                    newItem.setText(serverTimelineItem.getText());
                                    newItem.setPostTime(serverTimelineItem.getPostTime());
                                    newItem.setUpdateTime(serverTimelineItem.getUpdateTime());

                                    if (serverTimelineItem.getImageNames() != null) {
                                        // Paths are joined into one string with SEPERATOR after
                                        // every name, including the last. Names "a" and "b" give
                                        // "<parent>/a" SEPERATOR "<parent>/b" SEPERATOR.
                                        StringBuilder imagePaths = new StringBuilder();
                                        for (String item : serverTimelineItem.getImageNames()) {
                                            imagePaths.append(FileManager.getParentPath(MyApplication.getAppContext()));
                                            imagePaths.append(File.separator);
                                            imagePaths.append(item);
                                            imagePaths.append(Configurations.AppCommonConfig.SEPERATOR);

                                            FileStateModel thisFileStateRecord =
                                                    new FileStateModel(item,
                                                            FileStateModel.Type.DOWNLOAD_FROM_SERVER);
                                            thisFileStateRecord.setParentInfo(
                                                    FileStateModel.ParentType.TIMELINE, newItem.getId());
                                            fileStateRecords.add(thisFileStateRecord);
                                        }
                                        newItem.setImagePaths(imagePaths.toString());
                                        // syncFiles collects every image name but is not read
                                        // after the loop.
                                        syncFiles.addAll(serverTimelineItem.getImageNames());
                                    }

                                    fullTimeline.add(newItem);
                                }

                                // Items and state records are inserted in two batches after the
                                // loop, not item by item.
                                RealmService.insertOrUpdate(fullTimeline);
                                RealmService.insertOrUpdate(fileStateRecords);
                                // Set only on the success path, so after a failed fetch the flag
                                // keeps whatever value it had before.
                                CommonService.saveSyncTimelineFlag(true);
                            }
                            if (onRemoteSyncListener != null) {
                                // A null exception is passed in both cases; on failure the
                                // listener only sees success false.
                                onRemoteSyncListener.onResponse(onGetListResult, null);
                            }
                        }
                    });
            updateLastUpdatedTimeIfNeed();
        }

        /**
         * Defaults syncFileFlag to true, so the item's images are also deleted from storage.
         */
        public static void deleteTimelineItem(TimelineItemModel item,
                                              final OnRemoteSyncListener onRemoteSyncListener) {
            deleteTimelineItem(item, true, onRemoteSyncListener);
        }

        /**
         * Deletes the item's document from Firestore and, on success, the local record. When
         * syncFileFlag is set, it saves a DELETE_ON_SERVER state record for each image and starts
         * deleting it from storage, whatever the document result was.
         */
        public static void deleteTimelineItem(final TimelineItemModel timelineItem,
                                              final boolean syncFileFlag,
                                              final OnRemoteSyncListener onRemoteSyncListener) {
            try {
                FirestoreService.delete(getTimelineCollectionsPathForCurrentUser(),
                        timelineItem.getId(),
                        new FirestoreService.OnModifyListener() {
                            @Override
                            public void onResponse(boolean success, Exception e) {
                                if (success) {
                                    // Clearing the type before TimelineService.delete matches the
                                    // createOrUpdate path, so the model no longer reads as
                                    // pending.
                                    timelineItem.setType(null);
                                    TimelineService.delete(timelineItem.getId());
                                }
                                if (syncFileFlag) {
                                    ArrayList<String> imagePaths = timelineItem.getImagePaths();
                                    if (imagePaths != null) {
                                        for (String thisPath : imagePaths) {
                                            // The record is keyed by file name and tied to this
                                            // item as its parent. deleteFile then looks up the
                                            // same name and keeps its type as DELETE_ON_SERVER.
                                            FileStateModel fileStateRecord =
                                                    new FileStateModel(FileManager.getFileName(thisPath),
                                                            FileStateModel.Type.DELETE_ON_SERVER);
                                            fileStateRecord.setParentInfo(
                                                    FileStateModel.ParentType.TIMELINE, timelineItem.getId());
                                            FileStateService.createOrUpdate(fileStateRecord);

                                            // Called with a null listener; the outcome is kept
                                            // only by deleteFile removing the state record on
                                            // success.
                                            FileService.deleteFile(FileManager.getFileName(thisPath),
                                                    null);
                                        }
                                    }
                                }
                                if (onRemoteSyncListener != null) {
                                    onRemoteSyncListener.onResponse(success, e);
                                }
                            }
                        });
            } catch (Exception e) {
                if (onRemoteSyncListener != null) {
                    onRemoteSyncListener.onResponse(false, e);
                }
            }
            // Runs once the delete has been started, also after the catch path.
            updateLastUpdatedTimeIfNeed();
        }

        /**
         * Collects the name of every DOWNLOAD_FROM_SERVER record and downloads them one by one.
         * onDownloadListener is told about each file, and onRemoteSyncListener is told once at the
         * end. With no such records, the listener gets success straight away.
         */
        public static void downloadUnsuccessfulFiles(
                final OnDownloadListener onDownloadListener,
                final OnRemoteSyncListener onRemoteSyncListener) {
            try {
                ArrayList<FileStateModel> allFileStates =
                        FileStateService.getAll();
                ArrayList<String> downloadArray = new ArrayList<>();
                if (allFileStates != null) {
                    // Records of the other two types are ignored here; they are handled by
                    // uploadUnsuccessfulImages and deleteUnsuccessfulFiles.
                    for (FileStateModel item : allFileStates) {
                        if (item.getType() ==
                                FileStateModel.Type.DOWNLOAD_FROM_SERVER) {
                            downloadArray.add(item.getFileName());
                        }
                    }
                }
                FileService.downloadFiles(downloadArray,
                        onDownloadListener, onRemoteSyncListener);
            } catch (Exception e) {
                if (onRemoteSyncListener != null) {
                    onRemoteSyncListener.onResponse(false, e);
                }
            }
        }

        /**
         * Re-uploads every file that still has an UPLOAD_TO_SERVER record, compressing each one
         * again with the app's configured size and quality.
         */
        public static void uploadUnsuccessfulImages(
                final OnRemoteSyncListener onRemoteSyncListener) {
            try {
                ArrayList<FileStateModel> allFileStates =
                        FileStateService.getAll();
                ArrayList<File> uploadArray = new ArrayList<>();
                if (allFileStates != null) {
                    // The parent directory is computed once and prefixed to each stored name; the
                    // name "p.jpg" becomes "<parent>/p.jpg".
                    String parentDirectory = FileManager.getParentPath(MyApplication.getAppContext()) + File.separator;

                    for (FileStateModel item : allFileStates) {
                        if (item.getType() ==
                                FileStateModel.Type.UPLOAD_TO_SERVER) {
                            uploadArray.add(new File(parentDirectory +
                                    item.getFileName()));
                        }
                    }
                }
                FileService.uploadImages(MyApplication.getAppContext(), uploadArray,
                        Configurations.AppCommonConfig.UPLOADED_IMAGE_EXPECTED_SIZE, Configurations.AppCommonConfig.UPLOADED_IMAGE_EXPECTED_SIZE,
                        Configurations.AppCommonConfig.UPLOADED_IMAGE_QUALITY,
                        onRemoteSyncListener);
            } catch (Exception e) {
                if (onRemoteSyncListener != null) {
                    onRemoteSyncListener.onResponse(false, e);
                }
            }
        }

        /**
         * Deletes from storage every file that still has a DELETE_ON_SERVER record, one at a time,
         * and tells the listener once after the last one.
         */
        public static void deleteUnsuccessfulFiles(OnRemoteSyncListener onRemoteSyncListener) {
            try {
                ArrayList<FileStateModel> allFileStates =
                        FileStateService.getAll();
                ArrayList<String> deleteArray = new ArrayList<>();
                if (allFileStates != null) {
                    for (FileStateModel item : allFileStates) {
                        if (item.getType() == FileStateModel.Type.DELETE_ON_SERVER) {
                            deleteArray.add(item.getFileName());
                        }
                    }
                }
                FileService.deleteFiles(deleteArray, onRemoteSyncListener);
            } catch (Exception e) {
                if (onRemoteSyncListener != null) {
                    onRemoteSyncListener.onResponse(false, e);
                }
            }
        }

        /**
         * Replays timeline changes made offline: items marked UPLOAD_TO_SERVER are written and
         * items marked DELETE_ON_SERVER are deleted. Both calls pass false, so no image uploads or
         * deletions start from here. createOrUpdateTimelineItem still records upload states for
         * the item's images, which uploadUnsuccessfulImages can pick up.
         */
        public static void synchronizeOfflineTimelineDataToServer(
                final OnRemoteSyncListener onRemoteSyncListener) {
            try {
                ArrayList<TimelineItemModel> allItems = TimelineService.getAll();
                if (allItems != null) {
                    for (TimelineItemModel item : allItems) {
                        if (item.getType() ==
                                TimelineItemModel.Type.UPLOAD_TO_SERVER) {
                            // The per-item listener is null; each item's result shows up only as
                            // its type being cleared on success.
                            createOrUpdateTimelineItem(item, false, null);
                        } else {
                            if (item.getType() ==
                                    TimelineItemModel.Type.DELETE_ON_SERVER) {
                                deleteTimelineItem(item, false, null);
                            }
                        }
                    }
                }
                // Success is reported once all calls have been started, not once they have
                // completed, so it does not mean the server accepted the changes.
                if (onRemoteSyncListener != null) {
                    onRemoteSyncListener.onResponse(true, null);
                }
            } catch (Exception e) {
                if (onRemoteSyncListener != null) {
                    onRemoteSyncListener.onResponse(false, e);
                }
            }
        }

        /**
         * Each numbered step is only started here, and none waits for the one before it, so the
         * numbering gives the order the steps begin in. Only the download step reports progress,
         * through onDownloadListener; the rest run with null listeners.
         */
        public static void synchronizeAllData(OnDownloadListener onDownloadListener) {
            // Đồng bộ toàn bộ dữ liệu chưa được thành công.

            // 1. Tải về những file mà trước đấy chưa tải về thành công.
            downloadUnsuccessfulFiles(onDownloadListener, null);

            // 2. Tải lên những file ảnh mà chưa được tải lên thành công
            uploadUnsuccessfulImages(null);

            // 3. Xóa những file ảnh mà trước đấy chưa được xóa trên server
            deleteUnsuccessfulFiles(null);

            // 4. Đồng bộ những dữ liệu timeline mới được tạo hoặc được cập nhật
            // trong quá trình offline.
            synchronizeOfflineTimelineDataToServer(null);

            // 5. Cập nhật lại thời gian lần cuối tải dữ liệu nếu cần thiết.
            updateLastUpdatedTimeIfNeed();
        }

        /**
         * The result depends on the current user id at the moment of the call; an id "u1" gives
         * "users/u1/timelines".
         */
        private static String getTimelineCollectionsPathForCurrentUser() {
            return String.format(TIMELINE_COLLECTIONS,
                    CommonService.getCurrentUserId());
        }

        /**
         * The profile as stored in the user's Firestore document. It is read back through
         * FirestoreService.get with this class, and each field has a matching getter and setter.
         */
        public static class GeneralInfo {
            /**
             * Defaults to the time the bean is created, so a GeneralInfo built for writing carries
             * that time unless the setter changes it.
             */
            private long lastUpdatedTime = Calendar.getInstance().getTimeInMillis();
            private String yourName;
            private String loverName;
            /**
             * Holds a bare file name, not a path; fetchData joins it to the local parent
             * directory.
             */
            private String yourAvatar;
            private String loverAvatar;
            /**
             * A boxed Long so that "no date" can stay null; fetchData checks for null before
             * building a Calendar from it.
             */
            private Long lovingTime;

            public long getLastUpdatedTime() {
                return lastUpdatedTime;
            }

            public void setLastUpdatedTime(long lastUpdatedTime) {
                this.lastUpdatedTime = lastUpdatedTime;
            }

            public String getYourName() {
                return yourName;
            }

            public void setYourName(String yourName) {
                this.yourName = yourName;
            }

            public String getLoverName() {
                return loverName;
            }

            public void setLoverName(String loverName) {
                this.loverName = loverName;
            }

            public String getYourAvatar() {
                return yourAvatar;
            }

            public void setYourAvatar(String yourAvatar) {
                this.yourAvatar = yourAvatar;
            }

            public String getLoverAvatar() {
                return loverAvatar;
            }

            public void setLoverAvatar(String loverAvatar) {
                this.loverAvatar = loverAvatar;
            }

            public Long getLovingTime() {
                return lovingTime;
            }

            public void setLovingTime(Long lovingTime) {
                this.lovingTime = lovingTime;
            }
        }

        /**
         * The server form of a timeline item. It stores image names instead of the local model's
         * image paths, and createOrUpdateTimelineItem and fetchTimelineDataWithoutMedia convert
         * between the two forms.
         */
        public static class TimelineItemInfo {
            private String id;
            private String text;
            /**
             * A null list means the item has no images; both converters check for null before
             * looping.
             */
            private ArrayList<String> imageNames;
            private long postTime;
            private long updateTime;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getText() {
                return text;
            }

            public void setText(String text) {
                this.text = text;
            }

            public ArrayList<String> getImageNames() {
                return imageNames;
            }

            public void setImageNames(ArrayList<String> imageNames) {
                this.imageNames = imageNames;
            }

            public long getPostTime() {
                return postTime;
            }

            public void setPostTime(long postTime) {
                this.postTime = postTime;
            }

            public long getUpdateTime() {
                return updateTime;
            }

            public void setUpdateTime(long updateTime) {
                this.updateTime = updateTime;
            }
        }
    }

    /**
     * Transfers single files or lists of files to and from the per-user storage folder. Each
     * single-file method saves a FileStateModel for the file's name before the transfer and
     * deletes it only on success, so failures leave a record that can be retried.
     */
    public static class FileService {
        /**
         * Combined with STORAGE_USER_PATH and the user id by getRealImagePath.
         */
        private static final String STORAGE_IMAGE_PATH = "images";
        private static final String STORAGE_USER_PATH = "users";

        /**
         * Uploads the file under its own name. An existing record for that name is reused and its
         * type is overwritten with UPLOAD_TO_SERVER, so a name that was pending download or
         * deletion becomes a pending upload instead.
         */
        public static void uploadFile(final File file,
                                      final OnRemoteSyncListener onRemoteSyncListener) {
            try {
                FileStateModel fileStateRecord = FileStateService.get(file.getName());
                if (fileStateRecord == null) {
                    /* Lưu thông tin trạng thái file lên đĩa trước khi
                    thực hiện bất cứ thao tác nào với file.*/
                    fileStateRecord = new FileStateModel(file.getName(),
                            FileStateModel.Type.UPLOAD_TO_SERVER);
                }
                fileStateRecord.setType(FileStateModel.Type.UPLOAD_TO_SERVER);
                FileStateService.createOrUpdate(fileStateRecord);

                // The storage folder is worked out again on every call, so it follows the current
                // user at upload time.
                FirebaseStorageService.uploadFile(getRealImagePath(),
                        file,
                        new FirebaseStorageService.OnOperationListener() {
                            @Override
                            public void onResponse(boolean success, Exception e) {
                                // On failure the record stays, and uploadUnsuccessfulImages will
                                // find it.
                                if (success) {
                                    FileStateService.delete(file.getName());
                                }
                                if (onRemoteSyncListener != null) {
                                    onRemoteSyncListener.onResponse(success, e);
                                }
                            }
                        });
            } catch (Exception e) {
                if (onRemoteSyncListener != null) {
                    onRemoteSyncListener.onResponse(false, e);
                }
            }
        }

        /**
         * Compresses the file to JPEG within maxWidth by maxHeight at the given quality and
         * uploads the result. The state record is therefore keyed by the compressed file's name,
         * as returned by Compressor.
         */
        public static void uploadImage(Context context,
                                       File file,
                                       int maxWidth, int maxHeight, int quality,
                                       final OnRemoteSyncListener onRemoteSyncListener) {
            try {
                File compressedFile = new Compressor(context)
                        .setMaxWidth(maxWidth)
                        .setMaxHeight(maxHeight)
                        .setQuality(quality)
                        .setCompressFormat(Bitmap.CompressFormat.JPEG)
                        .compressToFile(file);
                uploadFile(compressedFile, onRemoteSyncListener);
            } catch (Exception e) {
                if (onRemoteSyncListener != null) {
                    onRemoteSyncListener.onResponse(false, e);
                }
            }
        }

        /**
         * Uploads a list one image at a time: the callback for one file starts the call for the
         * rest. A failed file does not stop the chain, and the final listener always gets success
         * true once the list runs out. For [A, B, C], the calls handle A, then [B, C], then [C],
         * then [] which reports true.
         */
        public static void uploadImages(final Context context,
                                        ArrayList<File> files,
                                        final int maxWidth, final int maxHeight,
                                        final int quality,
                                        final OnRemoteSyncListener onRemoteSyncListener) {
            try {
                if (files.size() == 0) {
                    if (onRemoteSyncListener != null) {
                        onRemoteSyncListener.onResponse(true, null);
                    }
                    return;
                }

                File thisFile = files.get(0);
                // Copies the tail into a new list so each step owns its own list instead of a view
                // of the caller's list.
                final ArrayList<File> remainingFiles = new ArrayList<>();
                if (files.size() > 1) {
                    remainingFiles.addAll(files.subList(1, files.size()));
                }
                uploadImage(context, thisFile, maxWidth, maxHeight, quality,
                        new OnRemoteSyncListener() {
                            @Override
                            public void onResponse(boolean success, Exception e) {
                                uploadImages(context, remainingFiles, maxWidth,
                                        maxHeight, quality, onRemoteSyncListener);
                            }
                        });
            } catch (Exception e) {
                if (onRemoteSyncListener != null) {
                    onRemoteSyncListener.onResponse(false, e);
                }
            }
        }

        /**
         * Downloads a storage file into the local parent directory under the same name, and tells
         * the listener the outcome along with the state record. The record is deleted on success
         * and kept on failure, which makes the file a candidate for downloadUnsuccessfulFiles.
         */
        public static void downloadFile(final String fileName,
                                        final OnDownloadListener onDownloadListener) {
            try {
                // The name is joined straight onto the local parent directory below, so it is
                // checked first. A name that fails the check throws, and the catch reports it with
                // a null record.
                if (!isPlainFileName(fileName)) {
                    throw new IllegalArgumentException("Invalid file name: " + fileName);
                }
                FileStateModel fileStateRecord = FileStateService.get(fileName);
                if (fileStateRecord == null) {
                    /* Lưu thông tin trạng thái file lên đĩa trước khi
                    thực hiện bất cứ thao tác nào với file.*/
                    fileStateRecord = new FileStateModel(fileName,
                            FileStateModel.Type.DOWNLOAD_FROM_SERVER);
                }
                fileStateRecord.setType(FileStateModel.Type.DOWNLOAD_FROM_SERVER);
                FileStateService.createOrUpdate(fileStateRecord);

                final String localPath =
                        FileManager.getParentPath(MyApplication.getAppContext()) +
                                File.separator +
                                fileName;
                // A final copy is needed because fileStateRecord may be reassigned above, and
                // anonymous classes can only capture effectively final locals.
                final FileStateModel finalFileStateRecord = fileStateRecord;
                FirebaseStorageService.downloadFile(getRealImagePath(), fileName,
                        new File(localPath),
                        new FirebaseStorageService.OnOperationListener() {
                            @Override
                            public void onResponse(boolean success, Exception e) {
                                if (success) {
                                    FileStateService.delete(fileName);
                                }
                                if (onDownloadListener != null) {
                                    onDownloadListener.onResponse(finalFileStateRecord,
                                            success, e);
                                }
                            }
                        });
            } catch (Exception e) {
                // On this path the record passed to the listener is null, so listeners must allow
                // a null record.
                if (onDownloadListener != null) {
                    onDownloadListener.onResponse(null, false, e);
                }
            }
        }

        /**
         * Downloads names one at a time in list order. Each file's result goes to
         * onDownloadListener, and the next download starts from its callback. An empty list, or
         * the end of the chain, reports success true to onRemoteSyncListener.
         */
        public static void downloadFiles(final ArrayList<String> fileNames,
                                         final OnDownloadListener onDownloadListener,
                                         final OnRemoteSyncListener onRemoteSyncListener) {
            try {
                if (fileNames.size() == 0) {
                    if (onRemoteSyncListener != null) {
                        onRemoteSyncListener.onResponse(true, null);
                    }
                    return;
                }

                String thisName = fileNames.get(0);
                final ArrayList<String> newArrays = new ArrayList<>();
                if (fileNames.size() > 1) {
                    // Only the tail is copied, so the caller's list is never changed.
                    newArrays.addAll(fileNames.subList(1, fileNames.size()));
                }
                downloadFile(thisName, new OnDownloadListener() {
                    @Override
                    public void onResponse(FileStateModel fileStateRecord,
                                           boolean success, Exception e) {
                        if (onDownloadListener != null) {
                            onDownloadListener.onResponse(fileStateRecord, success, e);
                        }
                        // Called whatever the result of the current file, so one failed download
                        // does not stop the files after it.
                        downloadFiles(newArrays, onDownloadListener, onRemoteSyncListener);
                    }
                });
            } catch (Exception e) {
                if (onRemoteSyncListener != null) {
                    onRemoteSyncListener.onResponse(false, e);
                }
            }
        }

        /**
         * Deletes a storage file by name. The state record is created or switched to
         * DELETE_ON_SERVER first and removed only once the delete succeeds.
         */
        public static void deleteFile(final String fileName,
                                      final OnRemoteSyncListener onRemoteSyncListener) {
            try {
                FileStateModel fileStateRecord = FileStateService.get(fileName);
                if (fileStateRecord == null) {
                    /* Lưu thông tin trạng thái file lên đĩa trước khi
                    thực hiện bất cứ thao tác nào với file.*/
                    fileStateRecord = new FileStateModel(fileName,
                            FileStateModel.Type.DELETE_ON_SERVER);
                }
                fileStateRecord.setType(FileStateModel.Type.DELETE_ON_SERVER);
                FileStateService.createOrUpdate(fileStateRecord);
                FirebaseStorageService.deleteFile(getRealImagePath(), fileName,
                        new FirebaseStorageService.OnOperationListener() {
                            @Override
                            public void onResponse(boolean success, Exception e) {
                                if (success) {
                                    FileStateService.delete(fileName);
                                }
                                if (onRemoteSyncListener != null) {
                                    onRemoteSyncListener.onResponse(success, e);
                                }
                            }
                        });
            } catch (Exception e) {
                if (onRemoteSyncListener != null) {
                    onRemoteSyncListener.onResponse(false, e);
                }
            }
        }

        /**
         * Deletes names one at a time, each from the previous file's callback. Failures are not
         * passed on, and the listener gets success true after the last name, or straight away for
         * an empty list.
         */
        public static void deleteFiles(final ArrayList<String> fileNames,
                                       final OnRemoteSyncListener onRemoteSyncListener) {
            try {
                if (fileNames.size() == 0) {
                    if (onRemoteSyncListener != null) {
                        onRemoteSyncListener.onResponse(true, null);
                    }
                    return;
                }
                String thisName = fileNames.get(0);
                final ArrayList<String> newArrays = new ArrayList<>();
                if (fileNames.size() > 1) {
                    newArrays.addAll(fileNames.subList(1, fileNames.size()));
                }
                deleteFile(thisName,
                        new OnRemoteSyncListener() {
                            @Override
                            public void onResponse(boolean success, Exception e) {
                                deleteFiles(newArrays, onRemoteSyncListener);
                            }
                        });
            } catch (Exception e) {
                if (onRemoteSyncListener != null) {
                    onRemoteSyncListener.onResponse(false, e);
                }
            }
        }

        /**
         * Accepts only a single path component. null, "." and ".." are rejected. File.getName
         * returns the last component, so "a/b.jpg" gives "b.jpg", which differs from the input and
         * is rejected, while "b.jpg" passes.
         */
        private static boolean isPlainFileName(String fileName) {
            return fileName != null
                    && !fileName.equals(".")
                    && !fileName.equals("..")
                    && new File(fileName).getName().equals(fileName);
        }

        /**
         * Gives "users/<userId>/images" joined with File.separator, which is "/" on Android, for
         * example "users/u1/images". Every upload, download and delete in FileService uses this
         * folder.
         */
        public static String getRealImagePath() {
            String userId = CommonService.getCurrentUserId();
            return STORAGE_USER_PATH + File.separator +
                    userId + File.separator +
                    STORAGE_IMAGE_PATH;
        }
    }

    /**
     * success tells whether the operation worked. The exception may be null even on failure,
     * because several callers here pass null explicitly.
     */
    public interface OnRemoteSyncListener {
        void onResponse(boolean success, Exception e);
    }

    /**
     * Reports one file's download result together with its state record. The record is null when
     * downloadFile failed with an exception before reaching the storage call.
     */
    public interface OnDownloadListener {
        void onResponse(FileStateModel fileStateRecord,
                        boolean success, Exception e);
    }
}

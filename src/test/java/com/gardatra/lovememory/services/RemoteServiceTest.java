/*
 * Exercises RemoteService sync against a cloud kept as files on disk. cloud(path) maps storage
 * objects and Firestore documents to files, local(name) maps copies in FileManager's folder, and
 * FileStateService holds the pending upload, download and delete records. Every call is followed
 * by idle() so that queued work and its callbacks finish before the assertions. Pointing the
 * system property cloud.dir at a plain file makes cloud writes fail, and the failure cases rely on
 * that.
 */
package com.gardatra.lovememory.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.gardatra.lovememory.AppTestCase;
import com.gardatra.lovememory.MyApplication;
import com.gardatra.lovememory.activities.ScheduleActivity;
import com.gardatra.lovememory.helpers.FileManager;
import com.gardatra.lovememory.models.FileStateModel;
import com.gardatra.lovememory.models.TimelineItemModel;
import com.gardatra.lovememory.services.firebase.FirestoreService;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import javax.imageio.ImageIO;

public class RemoteServiceTest extends AppTestCase {
    /**
     * One day in milliseconds: 24 × 3,600 × 1,000 = 86,400,000.
     */
    private static final long DAY = 24 * 3600 * 1000L;

    private static File jpeg(File file) throws Exception {
        file.getParentFile().mkdirs();
        // Writes a valid 8×8 JPEG, creating any missing parent folders first.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return file;
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    private static File local(String name) {
        return new File(FileManager.getParentPath(MyApplication.getAppContext()), name);
    }

    private static void pending(String name, FileStateModel.Type type) {
        FileStateService.createOrUpdate(new FileStateModel(name, type));
    }

    @Test
    public void resumingASignedInScreenSendsWhatWasLeftOffline() throws Exception {
        // The user's id names both the storage folder and the Firestore documents used below.
        String uid = signIn("t2@example.com");
        String images = "storage/users/" + uid + "/images/";
        jpeg(local("up.jpg"));
        jpeg(cloud(images + "down.jpg"));
        jpeg(cloud(images + "del.jpg"));
        pending("up.jpg", FileStateModel.Type.UPLOAD_TO_SERVER);
        pending("down.jpg", FileStateModel.Type.DOWNLOAD_FROM_SERVER);
        pending("del.jpg", FileStateModel.Type.DELETE_ON_SERVER);
        TimelineItemModel written = new TimelineItemModel();
        written.setText("written offline");
        written.setType(TimelineItemModel.Type.UPLOAD_TO_SERVER);
        TimelineService.createOrUpdate(written);
        TimelineItemModel deleted = new TimelineItemModel();
        deleted.setType(TimelineItemModel.Type.DELETE_ON_SERVER);
        TimelineService.createOrUpdate(deleted);
        // A cloud document already exists for the item marked for deletion, so the test can see
        // the sync remove it.
        File deletedDoc = cloud("firestore/users/" + uid + "/timelines/" + deleted.getId() + ".json");
        deletedDoc.getParentFile().mkdirs();
        Files.write(deletedDoc.toPath(), ("{\"id\":\"" + deleted.getId() + "\"}").getBytes(StandardCharsets.UTF_8));

        // Signed out on the sign-in service: nothing is sent.
        FirebaseAuth.getInstance().signOut();
        ActivityController<ScheduleActivity> screen = Robolectric.buildActivity(ScheduleActivity.class).setup();
        idle();
        // All three file records are still pending, and nothing has reached storage.
        assertEquals(3, FileStateService.getAll().size());
        assertFalse(cloud(images + "up.jpg").exists());

        FirebaseAuth.getInstance().signIn("t2@example.com");
        // Resuming the screen while signed in is the only trigger here for the sync.
        screen.pause().resume();
        idle();
        assertTrue(FileStateService.getAll().isEmpty());
        assertTrue(cloud(images + "up.jpg").isFile());
        assertTrue(local("down.jpg").isFile());
        assertFalse(cloud(images + "del.jpg").exists());
        assertTrue(read(cloud("firestore/users/" + uid + "/timelines/" + written.getId() + ".json")).contains("written offline"));
        // After upload the item's pending type is cleared. The item marked for deletion is removed
        // locally once its cloud document is gone.
        assertNull(TimelineService.get(written.getId()).getType());
        assertFalse(deletedDoc.exists());
        assertNull(TimelineService.get(deleted.getId()));
        // The sync also stamps lastUpdatedTime on the user's own document.
        assertTrue(read(cloud("firestore/users/" + uid + ".json")).contains("lastUpdatedTime"));
    }

    @Test
    public void lastUpdatedTimeIsWrittenAfter15DaysAndSavedOnlyOnSuccess() throws Exception {
        String uid = signIn("t2@example.com");
        File userDoc = cloud("firestore/users/" + uid + ".json");
        // due is exactly 15 days ago: now − 1,296,000,000 ms.
        long due = Calendar.getInstance().getTimeInMillis() - 15 * DAY;
        // One minute short of 15 days, so nothing is written and no user document appears.
        CommonService.saveLastSynchronizedTime(due + 60000);
        RemoteService.DataService.updateLastUpdatedTimeIfNeed();
        idle();
        assertFalse(userDoc.exists());

        // The cloud can't be written: the time is not saved, so the next call tries again.
        CommonService.saveLastSynchronizedTime(due);
        String cloudDir = System.getProperty("cloud.dir");
        System.setProperty("cloud.dir", temp.newFile().getPath());
        RemoteService.DataService.updateLastUpdatedTimeIfNeed();
        idle();
        assertEquals(due, CommonService.getLastSynchronizedTime());

        System.setProperty("cloud.dir", cloudDir);
        RemoteService.DataService.updateLastUpdatedTimeIfNeed();
        idle();
        long saved = CommonService.getLastSynchronizedTime();
        // The saved time is the moment of the write, at least 15 days after due, and the document
        // holds that same value.
        assertTrue(saved >= due + 15 * DAY);
        assertTrue(read(userDoc).contains("\"lastUpdatedTime\":" + saved));
    }

    @Test
    public void failedCloudReadsAndWritesReachTheCallerOnceAsFailures() throws Exception {
        String uid = signIn("t2@example.com");
        File timelineDoc = cloud("firestore/users/" + uid + "/timelines/t.json");
        timelineDoc.getParentFile().mkdirs();
        // A lone '{' is not valid JSON, so parsing these documents fails.
        Files.write(timelineDoc.toPath(), "{".getBytes(StandardCharsets.UTF_8));
        Files.write(cloud("firestore/users/" + uid + ".json").toPath(), "{".getBytes(StandardCharsets.UTF_8));
        final List<Boolean> calls = new ArrayList<>();
        // calls records each callback's success flag, so its length shows that each failure is
        // reported exactly once.
        RemoteService.DataService.fetchData(uid, (success, e) -> calls.add(success));
        idle();
        assertEquals(Arrays.asList(false), calls);
        // A timeline that can't be read is not taken for an empty one: it is fetched again later.
        TimelineService.createOrUpdate(new TimelineItemModel());
        RemoteService.DataService.fetchTimelineDataWithoutMedia((success, e) -> calls.add(success));
        idle();
        assertEquals(Arrays.asList(false, false), calls);
        // The timeline sync flag stays unset and the one local item is kept.
        assertFalse(CommonService.getSyncTimelineFlag());
        assertEquals(1, TimelineService.getAll().size());

        // From here on cloud writes fail, so the Firestore write reports false once.
        System.setProperty("cloud.dir", temp.newFile().getPath());
        FirestoreService.createOrUpdate("feedback", uid, new HashMap<String, Object>(),
                (success, e) -> calls.add(success));
        idle();
        assertEquals(Arrays.asList(false, false, false), calls);
    }

    @Test
    public void pendingRecordsStayOnFailureAndGoOnSuccess() throws Exception {
        String uid = signIn("t2@example.com");
        String images = "storage/users/" + uid + "/images/";
        // The source file does not exist, so the upload fails and its UPLOAD_TO_SERVER record
        // stays.
        RemoteService.FileService.uploadFile(new File(temp.getRoot(), "lost.jpg"), null);
        RemoteService.FileService.uploadFile(jpeg(new File(temp.getRoot(), "ok.jpg")), null);
        RemoteService.FileService.downloadFile("missing.jpg", null);
        jpeg(cloud(images + "there.jpg"));
        RemoteService.FileService.downloadFile("there.jpg", null);
        final List<Object> rejected = new ArrayList<>();
        // A name with '..' is refused before any transfer: the callback gets no record, false and
        // an IllegalArgumentException.
        RemoteService.FileService.downloadFile("../escape.jpg", (record, success, e) -> {
            rejected.add(record);
            rejected.add(success);
            rejected.add(e);
        });
        // The downloads must finish before the deletes run, or deleting there.jpg would race the
        // download of the same object.
        idle();
        RemoteService.FileService.deleteFile("absent.jpg", null);
        RemoteService.FileService.deleteFile("there.jpg", null);
        idle();

        assertEquals(FileStateModel.Type.UPLOAD_TO_SERVER, FileStateService.get("lost.jpg").getType());
        assertNull(FileStateService.get("ok.jpg"));
        assertTrue(cloud(images + "ok.jpg").isFile());
        assertEquals(FileStateModel.Type.DOWNLOAD_FROM_SERVER, FileStateService.get("missing.jpg").getType());
        assertTrue(local("there.jpg").isFile());
        assertEquals(FileStateModel.Type.DELETE_ON_SERVER, FileStateService.get("absent.jpg").getType());
        assertNull(FileStateService.get("there.jpg"));
        assertFalse(cloud(images + "there.jpg").exists());
        assertNull(rejected.get(0));
        assertEquals(false, rejected.get(1));
        assertTrue(rejected.get(2) instanceof IllegalArgumentException);
        // Nothing was written in the folder above the local file folder, where "../escape.jpg"
        // would resolve.
        assertFalse(new File(local("x").getParentFile().getParentFile(), "escape.jpg").exists());
        // Only lost.jpg, missing.jpg and absent.jpg keep records: 3 in all.
        assertEquals(3, FileStateService.getAll().size());
    }
}

// Stand-in for Firebase Storage: the file at <cloud.dir>/storage/<path>.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * putFile copies the local file named by the Uri's path, so only file URIs work. getFile and
 * delete fail with FileNotFoundException when no object exists, where Firebase reports a
 * StorageException.
 */
public class StorageReference {
    private final String path;

    StorageReference(String path) {
        this.path = path;
    }

    public StorageReference child(String pathString) {
        return new StorageReference(path.isEmpty() ? pathString : path + "/" + pathString);
    }

    public UploadTask putFile(Uri uri) {
        try {
            File target = file();
            target.getParentFile().mkdirs();
            Files.copy(new File(uri.getPath()).toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return new UploadTask(null);
        } catch (Exception e) {
            return new UploadTask(e);
        }
    }

    public FileDownloadTask getFile(File destinationFile) {
        try {
            destinationFile.getAbsoluteFile().getParentFile().mkdirs();
            Files.copy(existing().toPath(), destinationFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return new FileDownloadTask(null);
        } catch (Exception e) {
            return new FileDownloadTask(e);
        }
    }

    public Task<Void> delete() {
        try {
            Files.delete(existing().toPath());
            return Tasks.forResult(null);
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    private File file() {
        return new File(FirebaseStorage.root(), path);
    }

    private File existing() throws FileNotFoundException {
        File file = file();
        if (!file.isFile()) throw new FileNotFoundException("Object does not exist at location: " + path);
        return file;
    }
}

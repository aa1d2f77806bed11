/*
 * Wraps Firebase Cloud Storage for three one-shot file operations on the default bucket: upload a
 * local file, download a stored file into a local file, and delete a stored file. Each method
 * builds the object path from a folder path plus a file name, with getStandardStoragePath making
 * sure the folder ends in a separator. It then starts the Storage task and returns at once, and
 * the outcome arrives later through an OnOperationListener, which may be null. An exception thrown
 * while setting up the task goes to the same listener as a failure, so callers handle both kinds
 * of error in one place. No state is kept between calls.
 */
package com.gardatra.lovememory.services.firebase;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.util.Log;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.FileDownloadTask;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import java.io.File;

public class FirebaseStorageService {
    // Declare---------------------------------------------------------------------------------------------------------
    // Constants
    private static final String TAG = "FirebaseStorageService";

    /**
     * Shared callback for all three operations: isSuccess is true with a null exception on
     * success, and false with the cause on failure.
     */
    public interface OnOperationListener {
        void onResponse(boolean isSuccess, Exception exception);
    }

    // Static methods--------------------------------------------------------------------------------------------------
    public static void uploadFile(String cloudPath, File localFile, final OnOperationListener onOperationListener) {
        try {
            // Get the data from local file
            Uri file = Uri.fromFile(localFile);

            // Get storage reference
            StorageReference storageRef = FirebaseStorage.getInstance().getReference();
            // The stored name is the local file's own name, so a later downloadFile or deleteFile
            // must pass that same name. Example: cloudPath "photos" and local file /data/x/a.jpg
            // give the object path "photos/a.jpg".
            StorageReference fileRef = storageRef.child(getStandardStoragePath(cloudPath) + file.getLastPathSegment());

            // Upload file
            UploadTask uploadTask = fileRef.putFile(file);
            uploadTask.addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                @Override
                public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                    Log.d(TAG, "Upload file successful.");
                    if (onOperationListener != null) {
                        onOperationListener.onResponse(true, null);
                    }
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    Log.d(TAG, "Upload file failed with exception: " + e.getMessage());
                    if (onOperationListener != null) {
                        onOperationListener.onResponse(false, e);
                    }
                }
            });
        } catch (Exception e) {
            // Reached when the task cannot be set up, for example when a null cloudPath throws in
            // getStandardStoragePath; the listener is then called before uploadFile returns.
            Log.d(TAG, "Upload file failed with exception: " + e.getMessage());
            if (onOperationListener != null) {
                onOperationListener.onResponse(false, e);
            }
        }
    }

    public static void downloadFile(String cloudPath, String fileName, final File destFile, final OnOperationListener onOperationListener) {
        try {
            // Get storage reference
            StorageReference storageRef = FirebaseStorage.getInstance().getReference();
            // fileName is joined to the normalised folder the same way uploadFile does it;
            // destFile receives the bytes only when the task succeeds.
            StorageReference fileRef = storageRef.child(getStandardStoragePath(cloudPath) + fileName);

            // Download file
            fileRef.getFile(destFile).addOnSuccessListener(new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
                @Override
                public void onSuccess(FileDownloadTask.TaskSnapshot taskSnapshot) {
                    Log.d(TAG, "Download file successful.");
                    if (onOperationListener != null) {
                        onOperationListener.onResponse(true, null);
                    }
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    Log.d(TAG, "Download file failed with exception: " + e.getMessage());
                    if (onOperationListener != null) {
                        onOperationListener.onResponse(false, e);
                    }
                }
            });
        } catch (Exception e) {
            Log.d(TAG, "Download file failed with exception: " + e.getMessage());
            if (onOperationListener != null) {
                onOperationListener.onResponse(false, e);
            }
        }
    }

    /**
     * Uses the same path rule as downloadFile; success or failure reaches the listener only after
     * the Storage call completes.
     */
    public static void deleteFile(String cloudPath, String fileName, final OnOperationListener onOperationListener) {
        try {
            // Get storage reference
            StorageReference storageRef = FirebaseStorage.getInstance().getReference();
            StorageReference fileRef = storageRef.child(getStandardStoragePath(cloudPath) + fileName);

            // Delete file
            fileRef.delete().addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    Log.d(TAG, "Delete file successful.");
                    if (onOperationListener != null) {
                        onOperationListener.onResponse(true, null);
                    }
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    Log.d(TAG, "Delete file failed with exception: " + e.getMessage());
                    if (onOperationListener != null) {
                        onOperationListener.onResponse(false, e);
                    }
                }
            });
        } catch (Exception e) {
            Log.d(TAG, "Delete file failed with exception: " + e.getMessage());
            if (onOperationListener != null) {
                onOperationListener.onResponse(false, e);
            }
        }
    }

    /**
     * Appends a separator only when it is missing, so "photos" and "photos/" both become "photos/"
     * and the folder is never doubled. A null path throws here, inside the callers' try blocks.
     */
    private static String getStandardStoragePath(String path) {
        return path.endsWith(File.separator) ? path : path + File.separator;
    }
}

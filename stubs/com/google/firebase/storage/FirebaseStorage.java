// Stand-in for Firebase Storage: files are kept under <cloud.dir>/storage/ (cloud.dir as the
// Firestore stand-in reads it).
package com.google.firebase.storage;

import com.google.firebase.firestore.FirebaseFirestore;

import java.io.File;

public class FirebaseStorage {
    private static final FirebaseStorage INSTANCE = new FirebaseStorage();

    private FirebaseStorage() {
    }

    public static FirebaseStorage getInstance() {
        return INSTANCE;
    }

    public StorageReference getReference() {
        return new StorageReference("");
    }

    static File root() {
        return new File(FirebaseFirestore.cloudDir(), "storage");
    }
}

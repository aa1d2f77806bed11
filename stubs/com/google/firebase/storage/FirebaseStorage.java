// Stand-in for Firebase Storage: files are kept under <cloud.dir>/storage/, where cloud.dir is a
// system property read at each call (default <java.io.tmpdir>/lovememory-cloud).
package com.google.firebase.storage;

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
        String dir = System.getProperty("cloud.dir",
                new File(System.getProperty("java.io.tmpdir"), "lovememory-cloud").getPath());
        return new File(dir, "storage");
    }
}

// Stand-in for Firebase Firestore: documents are JSON files under <cloud.dir>/firestore/, where
// cloud.dir is a system property read at each call (default <java.io.tmpdir>/lovememory-cloud).
package com.google.firebase.firestore;

import java.io.File;

public class FirebaseFirestore {
    private static final FirebaseFirestore INSTANCE = new FirebaseFirestore();

    private FirebaseFirestore() {
    }

    public static FirebaseFirestore getInstance() {
        return INSTANCE;
    }

    public DocumentReference document(String documentPath) {
        return new DocumentReference(documentPath);
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(collectionPath);
    }

    static File root() {
        return new File(cloudDir(), "firestore");
    }

    /** The cloud's folder, shared with the Storage stand-in. */
    public static File cloudDir() {
        return new File(System.getProperty("cloud.dir",
                new File(System.getProperty("java.io.tmpdir"), "lovememory-cloud").getPath()));
    }
}

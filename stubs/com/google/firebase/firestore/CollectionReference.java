// Stand-in for Firebase Firestore: a collection, the folder <cloud.dir>/firestore/<path>/.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Lists only the *.json files directly in the folder, sorted by file name. A missing folder gives
 * an empty snapshot, not a failure.
 */
public class CollectionReference {
    private final String path;

    CollectionReference(String path) {
        this.path = path;
    }

    public Task<QuerySnapshot> get() {
        try {
            List<DocumentSnapshot> documents = new ArrayList<>();
            File[] files = new File(FirebaseFirestore.root(), path).listFiles();
            if (files != null) {
                Arrays.sort(files);
                for (File file : files) {
                    if (file.isFile() && file.getName().endsWith(".json")) {
                        String id = file.getName().substring(0, file.getName().length() - ".json".length());
                        documents.add(new DocumentSnapshot(id, DocumentReference.read(file)));
                    }
                }
            }
            return Tasks.forResult(new QuerySnapshot(documents));
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }
}

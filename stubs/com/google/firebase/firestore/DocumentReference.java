// Stand-in for Firebase Firestore: one document, kept as <cloud.dir>/firestore/<path>.json.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

/**
 * Every call does its file work at once and returns an already-finished Task.
 */
public class DocumentReference {
    static final Gson GSON = new Gson();

    private final String path;

    DocumentReference(String path) {
        this.path = path;
    }

    public Task<Void> set(Object data) {
        try {
            write(GSON.toJsonTree(data).getAsJsonObject());
            return Tasks.forResult(null);
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    /**
     * Only the top-level keys of data replace those in the file and the others are kept. A nested
     * object is replaced whole, unlike Firestore's merge, which merges nested maps field by field.
     */
    public Task<Void> set(Object data, SetOptions options) {
        try {
            JsonObject merged = read(file());
            if (merged == null) merged = new JsonObject();
            for (Map.Entry<String, JsonElement> entry : GSON.toJsonTree(data).getAsJsonObject().entrySet()) {
                merged.add(entry.getKey(), entry.getValue());
            }
            write(merged);
            return Tasks.forResult(null);
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    public Task<DocumentSnapshot> get() {
        try {
            return Tasks.forResult(new DocumentSnapshot(path.substring(path.lastIndexOf('/') + 1), read(file())));
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    public Task<Void> delete() {
        try {
            Files.deleteIfExists(file().toPath());
            return Tasks.forResult(null);
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    private File file() {
        return new File(FirebaseFirestore.root(), path + ".json");
    }

    private void write(JsonObject json) throws IOException {
        File file = file();
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), GSON.toJson(json).getBytes(StandardCharsets.UTF_8));
    }

    static JsonObject read(File file) throws IOException {
        if (!file.isFile()) return null;
        return JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
    }
}

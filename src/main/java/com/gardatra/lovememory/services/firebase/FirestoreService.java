/*
 * Wraps Cloud Firestore for asynchronous create, read, list and delete of documents addressed as a
 * collection path plus a document id joined with "/". Each method checks its inputs first; if they
 * are missing, it reports failure to the listener at once without contacting Firestore. Otherwise
 * it starts a Firestore task and returns, and the outcome is delivered later to a listener that
 * may be null. Exceptions thrown while starting a task are caught and reported through the same
 * listener. Modifying calls report a success flag and an exception, while reads report the
 * converted object or map, with null meaning no result.
 */
package com.gardatra.lovememory.services.firebase;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.firestore.SetOptions;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class FirestoreService {
    // Declare---------------------------------------------------------------------------------------------------------
    // Constants
    private static final String TAG = "FirestoreService";

    // Interface
    public interface OnModifyListener {
        /**
         * exception is null both on success and when the inputs were rejected before any request,
         * so (false, null) means an empty path, an empty id or a null object.
         */
        void onResponse(boolean isSuccess, Exception exception);
    }

    public interface OnGetListener<T> {
        /**
         * object is null when the path was empty, the read failed, or the document does not exist.
         */
        void onResponse(T object);
    }

    public interface OnGetListListener<T> {
        /**
         * objects maps each document id to its converted value, in the order the query returned
         * them.
         */
        void onResponse(LinkedHashMap<String, T> objects);
    }

    // Static methods--------------------------------------------------------------------------------------------------
    public static <T> void createOrUpdate(String path, final String id, T object, final OnModifyListener onModifyListener) {
        // A plain set writes the whole object and replaces every field already in the document.
        // Example: path "memories" and id "abc" address the document "memories/abc".
        if (!TextUtils.isEmpty(path) && !TextUtils.isEmpty(id) && object != null) {
            try {
                FirebaseFirestore.getInstance().document(path + "/" + id).set(object).addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        Log.d(TAG, "Create or update document has id = " + id + " successful.");
                        if (onModifyListener != null) {
                            onModifyListener.onResponse(true, null);
                        }
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log.d(TAG, "Create or update document has id = " + id + " failed with exception: " + e.getMessage());
                        if (onModifyListener != null) {
                            onModifyListener.onResponse(false, e);
                        }
                    }
                });
            } catch (Exception e) {
                Log.d(TAG, "Create or update exception: " + e.getMessage());
                if (onModifyListener != null) {
                    onModifyListener.onResponse(false, e);
                }
            }
        } else {
            if (onModifyListener != null) {
                onModifyListener.onResponse(false, null);
            }
        }
    }

    /**
     * Java picks this overload over the generic one for a HashMap<String, Object> argument because
     * it is more specific. A map with other type arguments, such as HashMap<String, String>, goes
     * to the generic version and replaces the whole document. SetOptions.merge writes only the
     * given keys and keeps the document's other fields.
     */
    public static void createOrUpdate(String path, final String id, HashMap<String, Object> object, final OnModifyListener onModifyListener) {
        if (!TextUtils.isEmpty(path) && !TextUtils.isEmpty(id) && object != null) {
            try {
                FirebaseFirestore.getInstance().document(path + "/" + id).set(object, SetOptions.merge()).addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        // A failure is reported by the failure listener below.
                        if (!task.isSuccessful()) return;
                        Log.d(TAG, "Update document successful.");
                        if (onModifyListener != null) {
                            // Reached only on success, so the listener receives (true, null).
                            onModifyListener.onResponse(task.isSuccessful(), task.getException());
                        }
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log.d(TAG, "Create or update document has id = " + id + " failed with exception: " + e.getMessage());
                        if (onModifyListener != null) {
                            onModifyListener.onResponse(false, e);
                        }
                    }
                });
            } catch (Exception e) {
                Log.d(TAG, "Create or update exception: " + e.getMessage());
                if (onModifyListener != null) {
                    onModifyListener.onResponse(false, e);
                }
            }
        } else {
            if (onModifyListener != null) {
                onModifyListener.onResponse(false, null);
            }
        }
    }

    /**
     * Only path is checked here; id is appended exactly as given.
     */
    public static <T> void get(String path, String id, final Class<T> valueType, final OnGetListener<T> onGetListener) {
        if (!TextUtils.isEmpty(path)) {
            try {
                FirebaseFirestore.getInstance().document(path + "/" + id).get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                    @Override
                    public void onSuccess(DocumentSnapshot documentSnapshot) {
                        Log.d(TAG, "Get document has id = " + documentSnapshot.getId() + " successful.");
                        if (onGetListener != null) {
                            // toObject yields null for a document that does not exist, so the
                            // listener sees the same value for a missing document as for a failed
                            // read.
                            onGetListener.onResponse(documentSnapshot.toObject(valueType));
                        }
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log.d(TAG, "Get document has id = " + id + " failed with exception: " + e.getMessage());
                        if (onGetListener != null) {
                            onGetListener.onResponse(null);
                        }
                    }
                });
            } catch (Exception e) {
                Log.d(TAG, "Get exception: " + e.getMessage());
                if (onGetListener != null) {
                    onGetListener.onResponse(null);
                }
            }
        } else {
            if (onGetListener != null) {
                onGetListener.onResponse(null);
            }
        }
    }

    /**
     * The listener gets null for an empty path, a setup exception or a failed query, so a failure
     * is never taken for an empty collection.
     */
    public static <T> void getAll(String path, final Class<T> valueType, final OnGetListListener<T> onGetListener) {
        if (!TextUtils.isEmpty(path)) {
            try {
                FirebaseFirestore.getInstance().collection(path).get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<QuerySnapshot> task) {
                        // A LinkedHashMap keeps the documents in query order, keyed by document
                        // id.
                        LinkedHashMap<String, T> objects = new LinkedHashMap<>();
                        if (task.isSuccessful()) {
                            Log.d(TAG, "Get all documents successful.");
                            for (DocumentSnapshot doc : task.getResult()) {
                                // toObject runs twice per document, so the logged value and the
                                // stored value are separate conversions.
                                Log.d(TAG, doc.getId() + " => " + doc.toObject(valueType));
                                objects.put(doc.getId(), doc.toObject(valueType));
                            }
                        } else {
                            Log.w(TAG, "Error getting documents.", task.getException());
                        }

                        if (onGetListener != null) {
                            onGetListener.onResponse(task.isSuccessful() ? objects : null);
                        }
                    }
                });
            } catch (Exception e) {
                Log.d(TAG, "Get all exception: " + e.getMessage());
                if (onGetListener != null) {
                    onGetListener.onResponse(null);
                }
            }
        } else {
            if (onGetListener != null) {
                onGetListener.onResponse(null);
            }
        }
    }

    /**
     * Both path and id are required; otherwise the listener gets (false, null) and no request is
     * made.
     */
    public static void delete(String path, final String id, final OnModifyListener onModifyListener) {
        if (!TextUtils.isEmpty(path) && !TextUtils.isEmpty(id)) {
            try {
                FirebaseFirestore.getInstance().document(path + "/" + id).delete().addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        Log.d(TAG, "Delete document has id = " + id + " successful.");
                        if (onModifyListener != null) {
                            onModifyListener.onResponse(true, null);
                        }
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log.d(TAG, "Delete document has id = " + id + " failed with exception: " + e.getMessage());
                        if (onModifyListener != null) {
                            onModifyListener.onResponse(false, e);
                        }
                    }
                });
            } catch (Exception e) {
                Log.d(TAG, "Delete exception: " + e.getMessage());
                if (onModifyListener != null) {
                    onModifyListener.onResponse(false, e);
                }
            }
        } else {
            if (onModifyListener != null) {
                onModifyListener.onResponse(false, null);
            }
        }
    }
}

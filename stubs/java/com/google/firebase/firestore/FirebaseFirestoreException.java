// Stand-in for Cloud Firestore: com.google.firebase.firestore.FirebaseFirestoreException, the
// failure of an in-memory document call.
package com.google.firebase.firestore;

public class FirebaseFirestoreException extends Exception {
    public FirebaseFirestoreException(String detailMessage) {
        super(detailMessage);
    }
}

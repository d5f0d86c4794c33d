/*
 * Reads and writes the signed-in user's credit count in the Firestore "users" collection. Each
 * document there is keyed by the Firebase Auth uid. fetchCredits reads the document asynchronously
 * and reports through a CreditFetchCallback, using -999 when no document exists. setCredits writes
 * a whole User object. updateCredits changes only the credits field and falls back to setCredits
 * when Firestore rejects the update. Every method calls currentUser().getUid(), so it needs a
 * signed-in user; with no user, that call throws a NullPointerException.
 */
package com.dorratra.app.logomakers.sync;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.dorratra.app.model.User;
import timber.log.Timber;

class FirestoreCredits {
    /**
     * Returns null when no one is signed in. AuthManager.isSignedIn relies on this.
     */
    static FirebaseUser currentUser() {
        return FirebaseAuth.getInstance().getCurrentUser();
    }

    static void fetchCredits(final CreditFetchCallback callback) {
        // The read is asynchronous: this method returns at once, and the callback runs later from
        // the task's completion listener.
        FirebaseFirestore.getInstance().collection("users").document(currentUser().getUid()).get()
                .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                    @Override
                    public void onComplete(Task<DocumentSnapshot> task) {
                        if (task.isSuccessful()) {
                            DocumentSnapshot document = task.getResult();
                            // Stays 0 when the document exists but cannot be mapped to a User.
                            int credits = 0;

                            if (document != null && document.exists()) {
                                Timber.i("DocumentSnapshot data: " + document.getData());
                                // toObject fills a User from the document's fields, and the
                                // credits value is read from it.
                                User user = document.toObject(User.class);
                                if (user != null) {
                                    credits = user.getCredits();
                                }
                            } else {
                                Timber.i("No such document");
                                // marks a user without a document
                                credits = -999;
                            }
                            if (callback != null) {
                                callback.onCreditsFetched(credits);
                            }
                        } else {
                            // On a failed read no count is reported. The callback only receives
                            // the task's exception.
                            Timber.i("get failed with ", task.getException());
                            if (callback != null) {
                                callback.onFetchFailed(task.getException());
                            }
                        }
                    }
                });

    }

    /**
     * set replaces the whole document with the fields of a new User that carries only the given
     * credits, and creates the document if it does not exist.
     */
    static void setCredits(int credits) {
        User user = new User();
        user.setCredits(credits);
        FirebaseFirestore.getInstance().collection("users").document(currentUser().getUid())
                .set(user)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        Timber.i("DocumentSnapshot successfully set!");
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        Timber.e(e, "Error setting document");
                    }
                });
    }

    /**
     * update changes only the credits field, and Firestore rejects it when the document does not
     * exist.
     */
    static void updateCredits(final int credits) {
        FirebaseFirestore.getInstance().collection("users").document(currentUser().getUid())
                .update("credits", credits)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        Timber.i("DocumentSnapshot successfully updated!");
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        Timber.e(e, "Error updating document");
                        // On a Firestore error, such as a missing document, the full set is
                        // retried. This creates the document with the same count.
                        if (e instanceof FirebaseFirestoreException) {
                            setCredits(credits);
                            Timber.i("Error instanceof FirebaseFirestoreException");
                        }
                    }
                });
    }
}

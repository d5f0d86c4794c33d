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

class FirestoreCredits {
    static FirebaseUser currentUser() {
        return FirebaseAuth.getInstance().getCurrentUser();
    }

    static void fetchCredits(final CreditFetchCallback callback) {
        FirebaseFirestore.getInstance().a("users").a(currentUser().a()).d()
                .a(new OnCompleteListener<DocumentSnapshot>() {
                    @Override
                    public void onComplete(Task<DocumentSnapshot> task) {
                        if (task.b()) {
                            DocumentSnapshot document = task.getResult();
                            int credits = 0;

                            if (document != null && document.exists()) {
                                c.a.a_2.c("DocumentSnapshot data: " + document.c());
                                User user = document.toObject(User.class);
                                if (user != null) {
                                    credits = user.getCredits();
                                }
                            } else {
                                c.a.a_2.c("No such document");
                                // marks a user without a document
                                credits = -999;
                            }
                            if (callback != null) {
                                callback.onCreditsFetched(credits);
                            }
                        } else {
                            c.a.a_2.c("get failed with ", task.getException());
                            if (callback != null) {
                                callback.onFetchFailed(task.getException());
                            }
                        }
                    }
                });

    }

    static void setCredits(int credits) {
        User user = new User();
        user.setCredits(credits);
        FirebaseFirestore.getInstance().a("users").a(currentUser().a())
                .a(user)
                .a(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        c.a.a_2.c("DocumentSnapshot successfully set!");
                    }
                })
                .a(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        c.a.a_2.b(e, "Error setting document");
                    }
                });
    }

    static void updateCredits(final int credits) {
        FirebaseFirestore.getInstance().a("users").a(currentUser().a())
                .a("credits", credits)
                .a(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        c.a.a_2.c("DocumentSnapshot successfully updated!");
                    }
                })
                .a(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        c.a.a_2.b(e, "Error updating document");
                        if (e instanceof FirebaseFirestoreException) {
                            setCredits(credits);
                            c.a.a_2.c("Error instanceof FirebaseFirestoreException");
                        }
                    }
                });
    }
}

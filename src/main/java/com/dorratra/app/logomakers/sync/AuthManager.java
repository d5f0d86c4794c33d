package com.dorratra.app.logomakers.sync;

import com.dorratra.app.logomakers.billing.UserCredits;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import timber.log.Timber;

public class AuthManager {
    public static boolean isSignedIn() {
        return FirestoreCredits.currentUser() != null;
    }

    public static void initialSync(SignInCallback callback) {
        if (!isSignedIn()) {
            return;
        }
        FirestoreCredits.fetchCredits(new CreditFetchCallback() {
            @Override
            public void onCreditsFetched(int credits) {
                super.onCreditsFetched(credits);
                // -999 means the user has no document yet, so it is created from the local credits
                if (credits == -999) {
                    FirestoreCredits.setCredits(UserCredits.getUserCredits());

                } else {
                    UserCredits.addUserCredits(credits);
                    FirestoreCredits.updateCredits(UserCredits.getUserCredits());
                }
                if (callback != null) {
                    callback.onComplete();
                }
            }

            @Override
            public void onFetchFailed(Exception e) {
                super.onFetchFailed(e);
                Timber.e(e, "Error initialUserCreditSync");
                if (callback != null) {
                    callback.onComplete();
                }
            }
        });
    }

    /**
     * Signs in with e-mail and password; on success the user is the current one and
     * initialSync can merge the credits.
     */
    public static Task<AuthResult> signIn(String email, String password) {
        return FirebaseAuth.getInstance().signInWithEmailAndPassword(email, password);
    }

    /**
     * Creates the account and signs it in.
     */
    public static Task<AuthResult> signUp(String email, String password) {
        return FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, password);
    }

    public static void updateCredits(int credits) {
        if (isSignedIn()) {
            FirestoreCredits.updateCredits(credits);
        }
    }
}

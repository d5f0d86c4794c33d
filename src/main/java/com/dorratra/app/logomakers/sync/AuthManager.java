package com.dorratra.app.logomakers.sync;

import com.dorratra.app.logomakers.billing.UserCredits;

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
                c.a.a_2.b(e, "Error initialUserCreditSync");
                if (callback != null) {
                    callback.onComplete();
                }
            }
        });
    }

    public static void updateCredits(int credits) {
        if (isSignedIn()) {
            FirestoreCredits.updateCredits(credits);
        }
    }
}

// Stand-in for Firebase Authentication: com.google.firebase.auth.FirebaseAuthException, the failure
// of a sign-in or sign-up kept in memory.
package com.google.firebase.auth;

public class FirebaseAuthException extends Exception {
    public FirebaseAuthException(String detailMessage) {
        super(detailMessage);
    }
}

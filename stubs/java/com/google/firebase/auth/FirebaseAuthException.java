// Stand-in for Firebase Authentication: com.google.firebase.auth.FirebaseAuthException, the failure
// of a sign-in or sign-up kept in memory.
package com.google.firebase.auth;

public class FirebaseAuthException extends Exception {
    private final String errorCode;

    public FirebaseAuthException(String errorCode, String detailMessage) {
        super(detailMessage);
        this.errorCode = errorCode;
    }

    public String getErrorCode() {
        return errorCode;
    }
}

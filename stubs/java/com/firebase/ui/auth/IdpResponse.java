// Stand-in for FirebaseUI Auth: com.firebase.ui.auth.IdpResponse, the answer a sign-in screen puts
// in its result intent (the e-mail signed in with, or an error code).
package com.firebase.ui.auth;

import android.content.Intent;

public class IdpResponse {
    private static final String EXTRA_EMAIL = "com.firebase.ui.auth.IdpResponse.email";
    private static final String EXTRA_ERROR_CODE = "com.firebase.ui.auth.IdpResponse.error_code";

    private final String email;
    private final int errorCode;

    public IdpResponse(String email, int errorCode) {
        this.email = email;
        this.errorCode = errorCode;
    }

    public static IdpResponse fromResultIntent(Intent resultIntent) {
        if (resultIntent == null || !resultIntent.hasExtra(EXTRA_ERROR_CODE)) {
            return null;
        }
        return new IdpResponse(resultIntent.getStringExtra(EXTRA_EMAIL),
                resultIntent.getIntExtra(EXTRA_ERROR_CODE, 0));
    }

    public Intent toIntent() {
        return new Intent().putExtra(EXTRA_EMAIL, email).putExtra(EXTRA_ERROR_CODE, errorCode);
    }
}

/*
 * Notified once the initial credit sync ends, whether it succeeded or failed.
 */
package com.dorratra.app.logomakers.sync;

public interface SignInCallback {
    void onComplete();
}

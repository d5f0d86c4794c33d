/*
 * A callback base class with empty defaults, so callers override only the outcomes they need.
 */
package com.dorratra.app.logomakers.sync;

public class CreditFetchCallback {
    public void onFetchFailed(Exception e) {

    }

    public void onCreditsFetched(int credits) {

    }
}

// Stand-in for the Facebook SDK's com.facebook.GraphRequest: only its Callback type, which
// AppEventsLogger.updateUserProperties takes.
package com.facebook;

public class GraphRequest {
    private GraphRequest() {
    }

    public interface Callback {
        void onCompleted(GraphResponse response);
    }
}

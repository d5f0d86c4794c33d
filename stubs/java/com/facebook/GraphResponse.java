// Stand-in for the Facebook SDK's com.facebook.GraphResponse: only the type that
// GraphRequest.Callback names; the stand-in sends no request, so none is ever made.
package com.facebook;

public class GraphResponse {
    private GraphResponse() {
    }
}

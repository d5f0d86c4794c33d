/*
 * Collects five device and app values through setters and renders them in toString() as
 * CRLF-separated lines, with valueOf turning each unset value into a placeholder.
 */
package com.dorratra.app.logomakers.helpers;

/**
 * Device and app details put at the top of a feedback e-mail; toString() is that text, one
 * "name: value" line each. A value that was not set reads "unknown".
 */
public class FeedbackInfo {

    private String deviceType;
    private String osVersion;
    private String currency;
    private String deviceModel;
    private String appVersion;

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    @Override
    public String toString() {
        // Lines are joined with \r\n, the line break that e-mail text uses. The last line,
        // Currency, has no trailing break, so any text appended after it needs its own separator.
        return "Device type: " + valueOf(deviceType) + "\r\n"
                + "OS version: " + valueOf(osVersion) + "\r\n"
                + "Device model: " + valueOf(deviceModel) + "\r\n"
                + "App version: " + valueOf(appVersion) + "\r\n"
                + "Currency: " + valueOf(currency);
    }

    private static String valueOf(String value) {
        // Empty strings count as unset too: setOsVersion("") prints "OS version: unknown".
        return value == null || value.isEmpty() ? "unknown" : value;
    }
}

package com.dorratra.app.logomakers.helpers;

import android.os.Build;

/**
 * What the running platform supports.
 */
public class BuildInfo {

    /**
     * Notification channels exist from API 26.
     */
    public static final boolean channelsSupported = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
}

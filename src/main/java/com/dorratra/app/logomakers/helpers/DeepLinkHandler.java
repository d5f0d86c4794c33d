/*
 * Turns the data URI of a VIEW intent into EventBus events for the main screen. getLink is the
 * only filter: an intent counts as a link only with ACTION_VIEW and data. handleLaunchLink runs on
 * a fresh launch to clear a stale category. handleIntentLink reads the category query parameter
 * and posts the matching events through postEvent, which defers each post to the main thread.
 */
package com.dorratra.app.logomakers.helpers;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.dorratra.app.logomakers.common.EventBus;

import timber.log.Timber;

/**
 * Opens the place in the main screen that a link names. A link such as
 * ".../templates?category=Sports" stores the category (TemplatesFragment scrolls to it) and shows
 * the templates; any other link selects the home tab.
 */
public class DeepLinkHandler {

    private static final String PARAM_CATEGORY = "category";

    private DeepLinkHandler() {
    }

    /**
     * On a fresh launch, a category stored by an earlier link is cleared unless this launch comes
     * from a link itself, so templates do not open on an old category.
     */
    public static void handleLaunchLink(Activity activity, Intent intent) {
        if (getLink(intent) == null) {
            DynamicLinkCategory.setDynamicLinkCategory(null);
        }
    }

    public static void handleIntentLink(Activity activity, Intent intent) {
        Uri link = getLink(intent);
        // A finishing activity gets no events, since no screen is left to react to them.
        if (link == null || activity == null || activity.isFinishing()) {
            return;
        }
        Timber.i("handleIntentLink %s", link);
        String category = null;
        // Uri.getQueryParameter throws on an opaque URI such as a mailto: link, so it is only
        // called on hierarchical ones.
        if (link.isHierarchical()) {
            category = link.getQueryParameter(PARAM_CATEGORY);
        }
        // TextUtils.isEmpty treats null and "" alike, so a link with a missing or empty category
        // selects the home tab.
        if (!TextUtils.isEmpty(category)) {
            // The category is stored before the posts are queued, so it is in place when either
            // event is delivered.
            DynamicLinkCategory.setDynamicLinkCategory(category);
            postEvent(EventBus.EVENT_SHOW_TEMPLATES);
            postEvent(EventBus.BANNER_UPDATED);
        } else {
            postEvent(EventBus.EVENT_SELECT_HOME_TAB);
        }
    }

    /**
     * Delivered after the current work of the main thread, so the screen has finished creating.
     */
    private static void postEvent(final int eventId) {
        AppUtils.postToMainThread(new Runnable() {
            @Override
            public void run() {
                EventBus.getInstance().post(eventId);
            }
        });
    }

    private static Uri getLink(Intent intent) {
        // A launcher start or any other action yields null, which handleLaunchLink takes as "not
        // from a link".
        if (intent == null || !Intent.ACTION_VIEW.equals(intent.getAction())) {
            return null;
        }
        return intent.getData();
    }
}

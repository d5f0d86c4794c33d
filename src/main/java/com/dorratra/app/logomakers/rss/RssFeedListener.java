/*
 * A callback interface with one no-argument method that signals a feed is ready.
 */
package com.dorratra.app.logomakers.rss;

public interface RssFeedListener {
    void onFeedReady();
}

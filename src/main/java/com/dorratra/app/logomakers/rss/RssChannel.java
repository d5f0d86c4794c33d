/*
 * Holds a feed's items in one list created with the object; the parser appends to it in place
 * through getItems.
 */
package com.dorratra.app.logomakers.rss;

import java.util.ArrayList;
import java.util.List;

/**
 * One parsed RSS feed: its items in document order.
 */
public class RssChannel {

    private final List<RssItem> items = new ArrayList<>();

    /**
     * The live list; the parser adds to it.
     */
    public List<RssItem> getItems() {
        return items;
    }
}

/*
 * Carries the template list answer; nothing here sets data, so getData returns null until the list
 * is filled from outside.
 */
package com.dorratra.app.model;

import java.util.ArrayList;

/**
 * Answer of the poster API's template list call: the poster categories, each with its thumbnails.
 */
public class PosterWithList {
    private ArrayList<PosterDataList> data;

    public ArrayList<PosterDataList> getData() {
        return data;
    }
}

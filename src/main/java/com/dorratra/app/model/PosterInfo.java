/*
 * Wraps the list of PosterCo records. getData returns the stored list itself, which is null until
 * filled.
 */
package com.dorratra.app.model;

import java.util.ArrayList;

/**
 * Answer of the poster API's poster/poster call: the layout records of the asked poster.
 */
public class PosterInfo {
    private ArrayList<PosterCo> data;

    public ArrayList<PosterCo> getData() {
        return data;
    }
}

/*
 * Wraps one list of MainBG thumbnails; it is null until set, and the getter returns the stored
 * list itself.
 */
package com.dorratra.app.model;

import java.util.ArrayList;

public class PosterBG {
    ArrayList<MainBG> thumbnail_bg;

    public ArrayList<MainBG> getThumbnail_bg() {
        return thumbnail_bg;
    }

    public void setThumbnail_bg(ArrayList<MainBG> thumbnail_bg) {
        this.thumbnail_bg = thumbnail_bg;
    }
}

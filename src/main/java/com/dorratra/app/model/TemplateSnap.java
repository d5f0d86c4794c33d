/*
 * Immutable row of the template list: gravity, title, category id, ratio and thumbnail list are
 * all fixed at construction and never reassigned. The list itself can still change through any
 * other holder of the same reference, and such changes show in this row.
 */
package com.dorratra.app.model;

import java.util.ArrayList;

/**
 * One row of the template list: a poster category's title, id and thumbnails, shown with a snap
 * gravity. The thumbnail list is held by reference.
 */
public class TemplateSnap {

    private final int gravity;
    private final String text;
    private final ArrayList<PosterThumbModel> posterThumbFulls;
    private final int catId;
    /**
     * The ratio filter of the row's templates, as the poster API takes it ("0" for all).
     */
    private final String ratio;

    public TemplateSnap(int gravity, String text, ArrayList<PosterThumbModel> posterThumbFulls, int catId, String ratio) {
        this.gravity = gravity;
        this.text = text;
        this.posterThumbFulls = posterThumbFulls;
        this.catId = catId;
        this.ratio = ratio;
    }

    public int getGravity() {
        return gravity;
    }

    public String getText() {
        return text;
    }

    /**
     * Returns the very list given to the constructor, not a copy, so changing it here also changes
     * the row's contents.
     */
    public ArrayList<PosterThumbModel> getPosterThumbFulls() {
        return posterThumbFulls;
    }

    public int getCat_id() {
        return catId;
    }
}

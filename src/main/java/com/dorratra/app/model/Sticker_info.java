/*
 * Read-only holder for one sticker layer. Every field keeps the raw string it arrived as, so
 * callers must parse the numbers themselves. Any field that was never filled stays null.
 */
package com.dorratra.app.model;

/**
 * One sticker layer of a server poster. st_image is a path under AppConfig.imageBaseUrl. The
 * positions are percentages of the board: st_x_pos/st_y_pos give the left and top edge and
 * st_width/st_height the right and bottom edge. All values arrive as strings.
 */
public class Sticker_info {
    private String st_image;
    private String st_x_pos;
    private String st_y_pos;
    private String st_width;
    private String st_height;
    /**
     * Stacking position of the sticker, kept unparsed; nothing in this class sorts or checks by
     * it.
     */
    private String st_order;

    public String getSt_image() {
        return st_image;
    }

    public String getSt_x_pos() {
        return st_x_pos;
    }

    public String getSt_y_pos() {
        return st_y_pos;
    }

    public String getSt_width() {
        return st_width;
    }

    public String getSt_height() {
        return st_height;
    }

    public String getSt_order() {
        return st_order;
    }
}

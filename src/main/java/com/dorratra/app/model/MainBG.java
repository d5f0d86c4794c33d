/*
 * Holds a category's name and its BackgroundImage list. Only the name has a setter, and
 * getCategory_list returns the stored list itself, which is null until filled.
 */
package com.dorratra.app.model;

import java.util.ArrayList;

/**
 * One background category of the poster API's poster/background answer, with its images.
 */
public class MainBG {
    private String category_name;
    private ArrayList<BackgroundImage> category_list;

    public String getCategory_name() {
        return category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public ArrayList<BackgroundImage> getCategory_list() {
        return category_list;
    }
}

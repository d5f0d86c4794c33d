/*
 * Groups a list of background images under a text label and an int gravity value; all three are
 * set in the constructor and have no setters.
 */
package com.dorratra.app.model;

import java.util.ArrayList;

public class Snap {

    private ArrayList<BackgroundImage> backgroundImages;
    private String mText;
    private int mGravity;

    public Snap(int gravity, String text, ArrayList<BackgroundImage> bgImages) {
        this.mGravity = gravity;
        this.mText = text;
        this.backgroundImages = bgImages;
    }

    public String getText() {
        return mText;
    }

    public int getGravity() {
        return mGravity;
    }

    public ArrayList<BackgroundImage> getBackgroundImages() {
        return backgroundImages;
    }
}

/*
 * Mutable record of a named logo size with width, height and an int res value, serializable with
 * java.io.
 */
package com.dorratra.app.model;

import java.io.Serializable;

public class LogoSize implements Serializable {
    public String name;
    public int width;
    public int height;
    public int res;

    public LogoSize(int res, String name, int width, int height) {
        this.res = res;
        this.width = width;
        this.height = height;
        this.name = name;
    }
}

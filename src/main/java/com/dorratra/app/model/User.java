/*
 * Holds a mutable credit count, which is zero until set.
 */
package com.dorratra.app.model;

public class User {
    int credits;

    public void setCredits(int credits) {
        this.credits = credits;
    }

    public int getCredits() {
        return credits;
    }
}

package com.dorratra.app.logomakers.adapter;

public interface OnPositionChangeListener {
    /**
     * Reports that an item moved from startPosition to endPosition.
     */
    void onPositionChanged(int i, int startPosition, int endPosition);
}

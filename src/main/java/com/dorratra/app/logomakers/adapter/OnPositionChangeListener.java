package com.dorratra.app.logomakers.adapter;

public interface OnPositionChangeListener {
    /**
     * Reports a tap on a template of the see-more list: its poster id, the list's category id and
     * the item's position.
     */
    void onShowMoreTemplateClicked(int posterId, int categoryId, int position);
}

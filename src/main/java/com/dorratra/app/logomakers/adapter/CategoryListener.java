/*
 * Callbacks for choosing a background image or chess theme and for opening a category menu at x,
 * y.
 */
package com.dorratra.app.logomakers.adapter;

import com.dorratra.app.logomakers.posterbg.ChessBackgroundType;

public interface CategoryListener {
    void onBackgroundSelected(String imageUrl, int position);

    void onBackgroundThemeSelected(ChessBackgroundType type);

    void showCategoryMenu(int categoryId, String categoryName, float x, float y);
}

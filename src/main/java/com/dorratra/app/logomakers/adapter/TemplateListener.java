package com.dorratra.app.logomakers.adapter;

import com.dorratra.app.model.PosterThumbModel;

import java.util.ArrayList;

/**
 * TemplateListHorizontalAdapter calls onTemplateSelected with the poster id, category id and getAdapterPosition()
 * value.
 */
public interface TemplateListener {
    void onTemplatesPreview(ArrayList<PosterThumbModel> posters, int categoryId, String categoryName, float x, float y);

    void onTemplateSelected(int id, int categoryId, int position);
}

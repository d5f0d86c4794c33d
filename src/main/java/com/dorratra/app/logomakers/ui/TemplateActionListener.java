package com.dorratra.app.logomakers.ui;

/**
 * Listener interface for templates actions. Other actions like onTemplateSelected and
 * onTemplatesPreview are shared with other listeners.
 */
public interface TemplateActionListener {

    void onExportRequested();

    /**
     * position is the item index. TemplatesFragment compares it with the free and open template
     * limits.
     */
    void onBannerTemplateClicked(int posId, int posCategoryId, int position);
}

/*
 * Horizontal strip of five EditBottomTabStripBtn children inflated from a layout, with each
 * button's click forwarded to one Listener callback. Clicks arrive through the ButterKnife
 * binding, which calls the onXxxBtnClick methods. Those methods do nothing until setListener has
 * been called. deselectAll clears the selected look on all five buttons, but this class never
 * marks a button as selected itself.
 */
package com.dorratra.app.logomakers.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.postermaker.app.R;

public class EditBottomTabStrip extends LinearLayout {

    /**
     * One callback per button, each called with no arguments when that button is tapped.
     */
    public interface Listener {
        void onAddTextClick();

        void onAddStickerClick();

        void onSelectEffectClick();

        void onAddImageClick();

        void onSelectBackgroundClick();
    }

    /**
     * Null until setListener is called, so clicks that arrive before then are dropped.
     */
    private Listener listener;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @BindView(R.id.edit_bottom_tab_add_text)
    EditBottomTabStripBtn addTextBtn;

    @BindView(R.id.edit_bottom_tab_add_sticker)
    EditBottomTabStripBtn addStickerBtn;

    @BindView(R.id.edit_bottom_tab_select_effect)
    EditBottomTabStripBtn selectEffectBtn;

    @BindView(R.id.edit_bottom_tab_add_image)
    EditBottomTabStripBtn addImageBtn;

    @BindView(R.id.edit_bottom_tab_select_background)
    EditBottomTabStripBtn selectBackgroundBtn;

    public EditBottomTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflates into this view itself, so the five buttons become its children.
        // ButterKnife.bind must follow so the @BindView fields are filled before deselectAll or
        // any handler touches them.
        LayoutInflater.from(context).inflate(R.layout.edit_bottom_tab_strip, this);
        ButterKnife.bind(this);
    }

    /**
     * Resets the text colour and typeface of every button to the unselected state. Indicator
     * visibility is left unchanged.
     */
    public void deselectAll() {
        addTextBtn.deselect();
        addStickerBtn.deselect();
        selectEffectBtn.deselect();
        addImageBtn.deselect();
        selectBackgroundBtn.deselect();
    }

    /**
     * Each handler checks for a null listener first because a tap can come before setListener has
     * run.
     */
    @OnClick(R.id.edit_bottom_tab_add_text)
    public void onAddTextBtnClick() {
        if (listener != null)
            listener.onAddTextClick();
    }

    @OnClick(R.id.edit_bottom_tab_add_sticker)
    public void onAddStickerBtnClick() {
        if (listener != null)
            listener.onAddStickerClick();
    }

    @OnClick(R.id.edit_bottom_tab_select_effect)
    public void onSelectEffectBtnClick() {
        if (listener != null)
            listener.onSelectEffectClick();
    }

    @OnClick(R.id.edit_bottom_tab_add_image)
    public void onAddImageBtnClick() {
        if (listener != null)
            listener.onAddImageClick();
    }

    @OnClick(R.id.edit_bottom_tab_select_background)
    public void onSelectBackgroundBtnClick() {
        if (listener != null)
            listener.onSelectBackgroundClick();
    }
}

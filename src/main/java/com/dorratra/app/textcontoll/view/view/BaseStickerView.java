package com.dorratra.app.textcontoll.view.view;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.dorratra.app.logomakers.helpers.AppUtils;

/**
 Base class for all stickers
 */
public abstract class BaseStickerView extends RelativeLayout {
    
    /**
     * Shared by every sticker; each new instance overwrites it with its own context's value.
     */
    protected static float density = 3.0f;
    protected boolean locked = false;
    protected boolean selected = false;
    protected boolean borderVisibility = false;
    
    protected View.OnTouchListener touchListener;
    
    public BaseStickerView(Context context) {
        super(context);
        // initViews() runs here, inside the base constructor, before any subclass field
        // initializer or constructor body. Anything a subclass assigns in initViews() and also
        // initializes elsewhere is overwritten afterwards.
        initViews();
        init();
    }
    
    
    /**
     * Order matters: density must be set before initTouchListener() reads it, and the touch
     * listener must exist before setLocked(false) attaches it. Deselecting also needs the views
     * from initViews().
     */
    private void init() {
        density = AppUtils.dpToPixels(getContext(), 1.0f);
        initTouchListener();
        setStickerSelected(false);
        setLocked(false);
    }
    
    
    /*
    Returns the selection state of the view
    Returns true if the view is in selected state
     */
    
    public boolean isStickerSelected() {
        return selected;
    }
    
    /*
    Sets whether the view is selected or not; a locked view always stays unselected
     */
    
    public boolean setStickerSelected(boolean selected) {
        if (locked) {
            this.selected = false;
        } else {
            this.selected = selected;
            setBorderVisibility(selected);
        }
        
        return this.selected;
    }
    
    
    /*
    Indicates whether this view is locked. If the view is locked,
    it ignores all touch and drag events
     */
    
    public boolean isLocked() {
        return locked;
    }
    
    /*
    If true is passed, deselects and locks the view and detaches the touch listener ({@link #touchListener})
    If false is passed, unlocks the view and attaches the touch listener
     */
    
    public void setLocked(boolean locked) {
        if (locked) {
            // Deselect before setting the flag, because once locked setStickerSelected() no longer
            // hides the border.
            setStickerSelected(false);
        }
        
        this.locked = locked;
        setOnTouchListener(locked ? null : touchListener);
    }
    
    /*
    Returns the current border visibility state of the view
     */
    
    public boolean getBorderVisibility() {
        return borderVisibility;
    }
    
    /* Implementations show or hide the border and all attached control views
       according to the visibility param passed */
    protected abstract void setBorderVisibility(boolean visible);
    
    // initalize all of this subclasses member views here
    
    protected abstract void initViews();
    
    // create this subclass' touch listener here
    
    protected abstract void initTouchListener();
    
    /**
     * Each move shifts the view by one pixel.
     */
    public void moveRight() {
        setX(getX() + 1);
    }
    
    public void moveLeft() {
        setX(getX() - 1);
    }
    
    public void moveDown() {
        setY(getY() + 1);
    }
    
    public void moveUp() {
        setY(getY() - 1);
    }
    
}

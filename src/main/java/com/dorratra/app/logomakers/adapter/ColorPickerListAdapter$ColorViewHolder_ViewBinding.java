/*
 * Connects a ColorPickerListAdapter.ColorViewHolder to its single image view. That view is both
 * the holder's colorView field and the target of a debounced click that calls onColorClick. unbind
 * removes the listener and clears the field, and it may run only once.
 */
package com.dorratra.app.logomakers.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;

import com.postermaker.app.R;

public class ColorPickerListAdapter$ColorViewHolder_ViewBinding implements Unbinder {
    private ColorPickerListAdapter.ColorViewHolder target;
    private View colorItemView;

    public ColorPickerListAdapter$ColorViewHolder_ViewBinding(final ColorPickerListAdapter.ColorViewHolder target, View source) {
        this.target = target;
        // The view is looked up once, cast into the field, and reused as the click target below.
        this.colorItemView = butterknife.internal.Utils.findRequiredView(source, R.id.color_picker_item_image_view, "field 'colorView' and method 'onColorClick'");
        target.colorView = butterknife.internal.Utils.castView(this.colorItemView, R.id.color_picker_item_image_view, "field 'colorView'", ImageView.class);
        // The debouncing listener lets only the first of several fast taps call onColorClick.
        this.colorItemView.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onColorClick();
            }
        });
    }

    public void unbind() {
        ColorPickerListAdapter.ColorViewHolder target = this.target;
        if (target != null) {
            // Clearing target first makes a repeated unbind throw instead of clearing things
            // twice.
            this.target = null;
            target.colorView = null;
            this.colorItemView.setOnClickListener(null);
            this.colorItemView = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}

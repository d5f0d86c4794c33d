/*
 * Fills and later clears the image view field of a tryout row's view holder. The lookup requires
 * try_image_view to exist as an ImageView in the row. unbind nulls the field and the stored
 * holder, and throws on any later call because the holder is gone.
 */
package com.dorratra.app.logomakers.posterbg;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.postermaker.app.R;

/**
 * Assigns imageView from try_image_view in the inflated item_try row when the holder binds itself.
 */
public class TryoutActivity$TryAdapter$TryAdapterViewHolder_ViewBinding implements Unbinder {
    private TryoutActivity.TryAdapter.TryAdapterViewHolder target;

    public TryoutActivity$TryAdapter$TryAdapterViewHolder_ViewBinding(TryoutActivity.TryAdapter.TryAdapterViewHolder target, View source) {
        this.target = target;

        target.imageView = Utils.findRequiredViewAsType(source, R.id.try_image_view, "field 'imageView'", ImageView.class);
    }

    @Override
    public void unbind() {
        TryoutActivity.TryAdapter.TryAdapterViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imageView = null;
    }
}

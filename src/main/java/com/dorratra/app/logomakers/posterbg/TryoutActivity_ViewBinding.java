/*
 * Sets TryoutActivity's RecyclerView from try_recycler, which must exist with that type, and
 * clears it on unbind. A second unbind throws, because the target reference is dropped the first
 * time.
 */
package com.dorratra.app.logomakers.posterbg;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.postermaker.app.R;

public class TryoutActivity_ViewBinding implements Unbinder {
    private TryoutActivity target;

    public TryoutActivity_ViewBinding(TryoutActivity target, View source) {
        this.target = target;

        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.try_recycler, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        TryoutActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
    }
}

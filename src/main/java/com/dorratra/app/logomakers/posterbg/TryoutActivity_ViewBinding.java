package com.dorratra.app.logomakers.posterbg;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.postermaker.app.R;

/**
 * Assigns recyclerView from try_recycler; setupRecycler needs this assignment first.
 */
public class TryoutActivity_ViewBinding implements Unbinder {
    private TryoutActivity target;

    public TryoutActivity_ViewBinding(TryoutActivity target, View source) {
        this.target = target;

        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.try_recycler, "field 'recyclerView'", RecyclerView.class);
    }
}

/*
 * Shows any RecyclerView adapter in a three-column grid inside an ordinary fragment. The adapter
 * can be given before or after the view is created, and refreshItems passes item-range changes to
 * it.
 */
package com.dorratra.app.logomakers.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.postermaker.app.R;
import timber.log.Timber;

public class SeeMoreFragment<T extends RecyclerView.Adapter> extends Fragment {

    @BindView(R.id.see_more_recycler_view)
    RecyclerView recyclerView;

    private T adapter;

    /**
     * Returns its argument unchanged and sets no arguments.
     */
    public static SeeMoreFragment asFragment(SeeMoreFragment instance) {
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_see_more, container, false);
        ButterKnife.bind(this, view);
        GridLayoutManager mLayoutManager = new GridLayoutManager(getContext(), 3);
        recyclerView.setLayoutManager(mLayoutManager);
        // Attaches an adapter that setAdapter stored before the view existed.
        if(adapter != null) {
            recyclerView.setAdapter(adapter);
        }
        return view;
    }

    /**
     * Attaches at once if the view exists; otherwise onCreateView attaches the stored adapter.
     */
    public void setAdapter(T adapter) {
        this.adapter = adapter;
        if(this.recyclerView != null)
            this.recyclerView.setAdapter(adapter);
    }

    /**
     * Forwards the item range to the adapter's notifyItemRangeChanged(). The call is ignored until an adapter is set.
     */
    public void refreshItems(int positionStart, int itemCount) {
        Timber.i("refreshItems");
        if(adapter != null) {
            Timber.i("refreshItems adapter not null %d , %d", positionStart, itemCount);
            // Only the named range is rebound: (4, 2) refreshes positions 4 and 5.
            adapter.notifyItemRangeChanged(positionStart, itemCount);
        }
    }
}

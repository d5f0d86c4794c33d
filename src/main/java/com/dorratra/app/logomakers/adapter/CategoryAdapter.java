/*
 * Shows a vertical list of Snap rows, each with a title, a see-more button and its own inner
 * RecyclerView of background images. Rows are appended with addSnap before display. The snap's
 * gravity picks both the row layout, through getItemViewType, and the inner list's layout manager
 * and snap helper, in bindSnap. The CategoryListener from the constructor goes into every inner
 * BackgroundHorizontalAdapter and also receives showCategoryMenu from the see-more button.
 */
package com.dorratra.app.logomakers.adapter;

import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.github.rubensousa.gravitysnaphelper.GravityPagerSnapHelper;
import com.github.rubensousa.gravitysnaphelper.GravitySnapHelper;

import com.dorratra.app.model.Snap;
import com.postermaker.app.R;

import java.util.ArrayList;

public class CategoryAdapter extends RecyclerView.Adapter implements GravitySnapHelper.SnapListener {
    private ArrayList<Snap> snaps = new ArrayList<>();
    /**
     * May be null: the see-more click checks for that, and the listener is passed as is to each
     * inner adapter.
     */
    private CategoryListener listener;

    /**
     * Set only on vertical rows' inner lists. On each touch it asks the ancestors not to intercept
     * the gesture, so the inner vertical list can scroll inside the outer one. Returning false
     * keeps the view's normal touch handling.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            view.getParent().requestDisallowInterceptTouchEvent(true);
            return false;
        }
    };

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createHolder(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindSnap((CategoryViewHolder) viewHolder, position);
    }

    public CategoryAdapter(CategoryListener listener) {
        this.listener = listener;
    }

    public void addSnap(Snap snap) {
        snaps.add(snap);
    }

    // Vertical snaps use view type 0, all others view type 1
    @Override public int getItemViewType(int position) {
        // TOP and BOTTOM count as vertical too, although bindSnap sends them through its final
        // default branch.
        boolean isVertical = snaps.get(position).getGravity() == Gravity.CENTER_VERTICAL ||
                snaps.get(position).getGravity() == Gravity.TOP ||
                snaps.get(position).getGravity() == Gravity.BOTTOM;
        return isVertical ? 0 : 1;
    }

    /**
     * viewType must come from getItemViewType. Type 0 inflates the vertical row layout and
     * installs touchListener; every other value inflates the horizontal layout.
     */
    public CategoryViewHolder createHolder(ViewGroup viewGroup, int viewType) {
        View itemView;
        if (viewType == 0) {
            itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_snap_vertical, viewGroup, false);
        } else {
            itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_snap, viewGroup, false);
        }

        if (viewType == 0) itemView.findViewById(R.id.recyclerView).setOnTouchListener(touchListener);

        return new CategoryViewHolder(itemView);
    }

    public void bindSnap(CategoryViewHolder holder, int position) {
        final Snap snap = snaps.get(position);
        holder.title.setText(snap.getText());

        // attachToRecyclerView on a SnapHelper throws IllegalStateException if the list already
        // has an OnFlingListener. A recycled row keeps the helper from its previous bind, so
        // clearing it first is what lets rebinding work.
        holder.recyclerView.setOnFlingListener(null);
        holder.recyclerView.setNestedScrollingEnabled(false);

        // START and END give a horizontal list whose GravitySnapHelper reports to onSnap.
        // CENTER_HORIZONTAL and CENTER_VERTICAL get LinearSnapHelper centring, CENTER gets
        // start-aligned pager snapping, and any other gravity gets a default vertical list.
        if (snap.getGravity() == Gravity.START || snap.getGravity() == Gravity.END) {
            holder.recyclerView.setLayoutManager(new LinearLayoutManager(holder.recyclerView.getContext(), LinearLayoutManager.HORIZONTAL, false));
            (new GravitySnapHelper(snap.getGravity(), false, this)).attachToRecyclerView(holder.recyclerView);
        } else if (snap.getGravity() == Gravity.CENTER_HORIZONTAL || snap.getGravity() == Gravity.CENTER_VERTICAL) {
            holder.recyclerView.setLayoutManager(new LinearLayoutManager(holder.recyclerView.getContext(), snap.getGravity() == Gravity.CENTER_HORIZONTAL ? LinearLayoutManager.HORIZONTAL : LinearLayoutManager.VERTICAL, false));
            (new LinearSnapHelper()).attachToRecyclerView(holder.recyclerView);
        } else if (snap.getGravity() == Gravity.CENTER) {
            holder.recyclerView.setLayoutManager(new LinearLayoutManager(holder.recyclerView.getContext(), LinearLayoutManager.HORIZONTAL, false));
            (new GravityPagerSnapHelper(Gravity.START)).attachToRecyclerView(holder.recyclerView);
        } else {
            holder.recyclerView.setLayoutManager(new LinearLayoutManager(holder.recyclerView.getContext()));
            (new GravitySnapHelper(snap.getGravity())).attachToRecyclerView(holder.recyclerView);
        }

        // More than three images shows the button, so a snap with 4 shows it and one with 3 hides
        // it. Both branches run because holders are recycled.
        if (snaps.get(position).getBackgroundImages().size() > 3) {
            holder.seeMoreButton.setVisibility(View.VISIBLE);
        } else {
            holder.seeMoreButton.setVisibility(View.GONE);
        }

        // A new inner adapter is made per bind and receives the row position and the same listener.
        BackgroundHorizontalAdapter adapter = new BackgroundHorizontalAdapter(listener, snap.getBackgroundImages(), position);
        holder.recyclerView.setAdapter(adapter);

        holder.seeMoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int[] pos = new int[2];
                view.getLocationOnScreen(pos);
                // Button centre in screen coordinates, for example a left edge at 100 and a width
                // of 80 give x = 140. y is worked out the same way from the top edge and height.
                float x = pos[0] + (view.getRight() - view.getLeft()) / 2.0F;
                float y = pos[1] + (view.getBottom() - view.getTop()) / 2.0F;
                if (listener != null) listener.showCategoryMenu(holder.getAdapterPosition(), snap.getText(), x, y);
            }
        });
    }

    @Override
    public int getItemCount() {
        return snaps.size();
    }

    /**
     * Only the START/END GravitySnapHelper is built with this listener, and this method only logs
     * the snapped position.
     */
    @Override
    public void onSnap(int pos) {
        Log.d("Snapped: ", "" + pos);
    }

    public static class CategoryViewHolder extends RecyclerView.ViewHolder {

        public TextView title, seeMoreButton;
        public RecyclerView recyclerView;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.template_category_title_text_view);
            seeMoreButton = itemView.findViewById(R.id.see_more_btn);
            recyclerView = itemView.findViewById(R.id.recyclerView);
        }
    }
}

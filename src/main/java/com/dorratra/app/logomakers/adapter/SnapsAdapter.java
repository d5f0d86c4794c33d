/*
 * Shows a vertical list of template sections. Each section is bound from a TemplateSnap and has a
 * title, a see-more button and a nested RecyclerView whose direction and snapping come from the
 * snap's gravity. onCreateViewHolder inflates a SnapViewHolder. onBindViewHolder casts the item at
 * that position to TemplateSnap and sets a new TemplateListHorizontalAdapter over its thumbnails.
 * The shared TemplateListener goes to every nested adapter and to the see-more click. The
 * START/END snap helpers report back through onSnap, which only logs the position.
 */
package com.dorratra.app.logomakers.adapter;

import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.github.rubensousa.gravitysnaphelper.GravityPagerSnapHelper;
import com.github.rubensousa.gravitysnaphelper.GravitySnapHelper;

import com.dorratra.app.logomakers.common.DorraTraTextView;
import com.dorratra.app.model.TemplateSnap;
import com.postermaker.app.R;

import java.util.ArrayList;

public class SnapsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements GravitySnapHelper.SnapListener {

    /**
     * Typed as Object, but onBindViewHolder casts every element to TemplateSnap, so any other
     * element type throws ClassCastException when it is bound.
     */
    private ArrayList<Object> items;
    /**
     * Rows bound later and every see-more tap read this field. Nested adapters that already exist
     * keep the listener they were built with, even after setListener replaces it.
     */
    private TemplateListener listener;

    /**
     * Tells the parent not to intercept the rest of the gesture, then returns false so the view
     * still handles the touch itself.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            view.getParent().requestDisallowInterceptTouchEvent(true);
            return false;
        }
    };

    public void setListener(TemplateListener listener) {
        this.listener = listener;
    }

    public SnapsAdapter(TemplateListener listener, ArrayList<Object> snaps) {
        super();
        // The caller's list is kept by reference, so later changes to it appear here once the
        // adapter is notified.
        this.items = snaps;
        this.listener = listener;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_snap, parent, false);
        return new SnapViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The cast holds because onCreateViewHolder only ever returns SnapViewHolder.
        SnapViewHolder viewHolder = (SnapViewHolder) holder;
        final TemplateSnap snap = (TemplateSnap)items.get(position);

        // A section whose text is "Test" in any letter case is still bound but hidden with GONE.
        // The else branch restores VISIBLE because a recycled holder may still carry GONE from an
        // earlier item.
        if ("Test".equalsIgnoreCase(snap.getText())) {
            viewHolder.itemLayout.setVisibility(View.GONE);
        } else {
            viewHolder.itemLayout.setVisibility(View.VISIBLE);
        }
        viewHolder.titleView.setText(snap.getText());
        // Clears the fling listener that a snap helper from an earlier bind left on this recycled
        // RecyclerView. Attaching a second snap helper while one is still set throws
        // IllegalStateException.
        viewHolder.recyclerView.setOnFlingListener(null);
        // Keeps the inner list from passing its scroll deltas on to the outer list.
        viewHolder.recyclerView.setNestedScrollingEnabled(false);

        // START or END gives a horizontal list whose GravitySnapHelper aligns items to that edge
        // and reports each snap to this adapter's onSnap.
        if (snap.getGravity() == Gravity.START || snap.getGravity() == Gravity.END) {

            viewHolder.recyclerView.setLayoutManager(new LinearLayoutManager(viewHolder.recyclerView.getContext(), LinearLayoutManager.HORIZONTAL, false));
            GravitySnapHelper snapHelperStart = new GravitySnapHelper(snap.getGravity(), false, this);

            snapHelperStart.attachToRecyclerView(viewHolder.recyclerView);

        } else if (snap.getGravity() == Gravity.CENTER_HORIZONTAL || snap.getGravity() == Gravity.CENTER_VERTICAL){

            // CENTER_HORIZONTAL gives a horizontal list and CENTER_VERTICAL a vertical one. Both
            // snap the nearest item to the centre with a LinearSnapHelper.
            viewHolder.recyclerView.setLayoutManager(new LinearLayoutManager(viewHolder.recyclerView.getContext(), snap.getGravity() == Gravity.CENTER_HORIZONTAL ? LinearLayoutManager.HORIZONTAL : LinearLayoutManager.VERTICAL, false));
            LinearSnapHelper helperCenter = new LinearSnapHelper();
            helperCenter.attachToRecyclerView(viewHolder.recyclerView);

        } else if (snap.getGravity() == Gravity.CENTER){

            // CENTER gives a horizontal list with a pager-style helper aligned to START.
            viewHolder.recyclerView.setLayoutManager(new LinearLayoutManager(viewHolder.recyclerView.getContext(), LinearLayoutManager.HORIZONTAL, false));
            GravityPagerSnapHelper snapHelperStart = new GravityPagerSnapHelper(Gravity.START);

            snapHelperStart.attachToRecyclerView(viewHolder.recyclerView);

        } else {

            // Any other gravity, such as TOP or BOTTOM, gets the default vertical
            // LinearLayoutManager and a GravitySnapHelper with that gravity.
            viewHolder.recyclerView.setLayoutManager(new LinearLayoutManager(viewHolder.recyclerView.getContext()));
            GravitySnapHelper snapHelperStart = new GravitySnapHelper(snap.getGravity());

            snapHelperStart.attachToRecyclerView(viewHolder.recyclerView);
        }

        // A new layout manager and a new adapter are set on every bind, so the inner list never
        // keeps scroll state from the holder's previous item.
        TemplateListHorizontalAdapter adapter = new TemplateListHorizontalAdapter(listener, snap.getCat_id(), snap.getPosterThumbFulls());
        viewHolder.recyclerView.setAdapter(adapter);

        viewHolder.seeMoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Computes the button's centre in screen coordinates. For a button at screen x 100
                // that is 80 px wide, x is 100 + 80 / 2 = 140; y is found the same way from top
                // and height.
                int[] loc = new int[2];
                v.getLocationOnScreen(loc);
                // Reads the listener field at tap time, so a listener set later through
                // setListener is used, and a null listener makes the tap do nothing.
                if (listener != null) {
                    listener.onTemplatesPreview(snap.getPosterThumbFulls(), snap.getCat_id(), snap.getText(), loc[0] + (v.getRight() - v.getLeft()) / 2.0f, loc[1] + (v.getBottom() - v.getTop()) / 2.0f);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onSnap(int position) {
        // Called by the GravitySnapHelper instances created for START and END gravity; it only
        // logs.
        Log.d("Snapped: ", position + "");
    }

    /**
     * Caches the four views of R.layout.adapter_snap, found once when the row is inflated, so
     * binding does no view lookups.
     */
    public class SnapViewHolder extends RecyclerView.ViewHolder {

        public DorraTraTextView titleView;
        public TextView seeMoreButton;
        public RecyclerView recyclerView;
        LinearLayout itemLayout;


        SnapViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.template_category_title_text_view);
            seeMoreButton = itemView.findViewById(R.id.see_more_btn);
            recyclerView = itemView.findViewById(R.id.recyclerView);
            itemLayout = itemView.findViewById(R.id.ll_item);
        }
    }

}

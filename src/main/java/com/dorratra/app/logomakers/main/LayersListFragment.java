/*
 * Keeps a drag-and-drop list of the logo's layer views and restacks the views in
 * EditLogoActivity.layersContainer to match when a row is dropped somewhere new. refreshLayers
 * rebuilds layerViews from the container's current children and installs a fresh adapter over that
 * list. Starting a drag reports the row's list position to the host activity as a layer selection.
 * The focus up, focus down and frame controls only pass their clicks on to the host activity.
 */
package com.dorratra.app.logomakers.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorratra.app.logomakers.adapter.LayerListAdapter;
import com.postermaker.app.R;
import com.woxthebox.draglistview.DragItem;
import com.woxthebox.draglistview.DragListView;

import java.util.ArrayList;

/**
 * Shows the logo's child views as a draggable list. List position 0 is the last child of
 * layersContainer, which is drawn on top, so the list reads from the front-most layer to the back-most.
 */
public class LayersListFragment extends Fragment {

    private DragListView dragListView;

    private LayerActionListener listener;

    /**
     * Filled only by refreshLayers. Each Long is the view's child index at refresh time and serves
     * as its list id, so ids are unique within one refresh but are not updated when views are
     * restacked.
     */
    private ArrayList<Pair<Long, View>> layerViews = new ArrayList<>();
    /**
     * Placeholder that refreshLayers shows in place of the list when the container has no
     * children.
     */
    RelativeLayout textLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // An activity that does not implement LayerActionListener makes the fragment fail here, at
        // creation, instead of silently dropping callbacks later.
        try {
            listener = (LayerActionListener) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString()
                    + " must implement LayersListFragmentListener");
        }
    }

    /**
     * Both the up label and its arrow lead here. The binding class wires them through debouncing
     * click listeners.
     */
    @OnClick({R.id.layer_focus_switch_up, R.id.layer_focus_switch_up_arrow})
    public void onLayerFocusUpBtn() {
        if (listener != null) {
            listener.onLayerFocusUp();
        }
    }

    @OnClick({R.id.layer_focus_switch_down, R.id.layer_focus_switch_down_arrow})
    public void onLayerFocusDownBtn() {
        if (listener != null) {
            listener.onLayerFocusDown();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.list_layout, container, false);
        ButterKnife.bind(this, view);

        LinearLayout listLayout = view.findViewById(R.id.swipe_refresh_layout);

        dragListView = view.findViewById(R.id.drag_list_view);
        dragListView.getRecyclerView().setVerticalScrollBarEnabled(true);
        // This local shares its name with the listener field, so the callbacks below reach the
        // host activity through LayersListFragment.this.listener.
        DragListView.DragListListenerAdapter listener = new DragListView.DragListListenerAdapter() {
            @Override
            public void onItemDragStarted(int itemPosition) {
                if(LayersListFragment.this.listener != null) {
                    LayersListFragment.this.listener.onLayerSelected(itemPosition);
                }
            }

            @Override
            public void onItemDragEnded(int fromPosition, int toPosition) {
                // A drop at the starting position changes nothing, so no restacking is done.
                if (fromPosition != toPosition){

                    // restack the layer views in the new list order
                    for(int i = layerViews.size() - 1; i >=0; i--) {
                        // Going from the last entry to the first makes entry 0 the final
                        // bringToFront call, so it ends on top. Example: list [C, A, B] brings B
                        // forward, then A, then C, leaving child order B, A, C with C front-most.
                        View currentView = layerViews.get(i).second;
                        currentView.bringToFront();
                    }
                    // bringToFront only reorders the children. Asking for a new layout and a
                    // redraw is what makes the new stacking show on screen.
                    EditLogoActivity.layersContainer.requestLayout();
                    EditLogoActivity.layersContainer.postInvalidate();
                }
            }
        };
        dragListView.setDragListListener(listener);
        TextView textView=view.findViewById(R.id.txt_Nolayers);
        Typeface font = AppConfig.loadTypeface(getActivity());
        textView.setTypeface(font);
        textLayout = view.findViewById(R.id.lay_text);
        RelativeLayout frameLayout=view.findViewById(R.id.lay_frame);
        frameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(LayersListFragment.this.listener != null) {
                    LayersListFragment.this.listener.onFrameClicked();
                }
            }
        });

        return view;
    }

    /**
     * Depends on onCreateView having run, because it uses textLayout and dragListView. Each call
     * clears and refills layerViews, then rebuilds the adapter.
     */
    public void refreshLayers() {
        layerViews.clear();
        if (EditLogoActivity.layersContainer.getChildCount() == 0) {
            textLayout.setVisibility(View.VISIBLE);
        } else {
            textLayout.setVisibility(View.GONE);
            // Reverse walk: with three children, child 2 becomes list entry 0 with id 2, and child
            // 0 becomes the last entry with id 0.
            for (int i = EditLogoActivity.layersContainer.getChildCount() - 1; i >= 0; i--) {
                layerViews.add(new Pair<Long, View>( (long) i, EditLogoActivity.layersContainer.getChildAt(i)));
            }
        }
        setupDragList();
    }

    /**
     * Creates a new layout manager, adapter and drag item on every call. The adapter is handed
     * layerViews itself, together with the list_item row layout and the touch_rel id.
     */
    private void setupDragList() {
        dragListView.setLayoutManager(new LinearLayoutManager(getContext()));
        LayerListAdapter listAdapter = new LayerListAdapter(getActivity(), this.layerViews, R.layout.list_item, R.id.touch_rel, false);
        dragListView.setAdapter(listAdapter, true);
        dragListView.setCanDragHorizontally(false);
        dragListView.setCustomDragItem(new LayerDragItemBuilder(getContext(), R.layout.list_item));

    }

    /**
     * Makes the floating drag item look like the pressed row. It draws that row into a bitmap and
     * shows the bitmap in the item's backimg ImageView.
     */
    private static class LayerDragItemBuilder extends DragItem {

        LayerDragItemBuilder(Context context, int dragItemLayoutId) {
            super(context, dragItemLayoutId);
        }

        @Override
        public void onBindDragView(View clickedView, View dragItemView) {
            // Bitmap.createBitmap rejects a zero width or height, so the row must already be laid
            // out when a drag starts.
            Bitmap bm = Bitmap.createBitmap(clickedView.getWidth(), clickedView.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bm);
            clickedView.draw(canvas);
            ((ImageView) dragItemView.findViewById(R.id.backimg)).setImageBitmap(bm);
        }
    }

    /**
     * Callbacks the host activity must provide. onCreate enforces this with its cast.
     */
    public interface LayerActionListener {
        void onLayerSelected(int position);

        void onLayerFocusUp();

        void onLayerFocusDown();

        void onFrameClicked();
    }
}

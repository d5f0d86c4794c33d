/*
 * Shows a list of sticker names for one category in a grid and reports taps to a listener.
 * newInstance stores the category in the arguments. setStickers may run before or after
 * onCreateView. refreshGrid copies the list into the adapter only when both exist and the list is
 * non-empty, so onCreateView repeats that call. A tap passes the sticker name and its position to
 * the listener.
 */
package com.dorratra.app.logomakers.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorratra.app.logomakers.adapter.StickersGridAdapter;
import com.dorratra.app.logomakers.ui.StickersTabsFragment;
import com.postermaker.app.R;

import java.util.ArrayList;

public class StickersListFragment extends Fragment implements AdapterView.OnItemClickListener {
    @BindView(R.id.stickers_list_grid_view)
    GridView gridView;

    @BindView(R.id.stickers_list_progress_bar)
    ProgressBar progressBar;

    @BindView(R.id.stickers_list_msg_text_view)
    TextView msgTextView;

    private StickersGridAdapter adapter;

    private StickersTabsFragment.StickersTabsFragmentListener listener;

    /**
     * Starts empty, so refreshGrid skips until setStickers supplies a list.
     */
    private ArrayList<String> stickers = new ArrayList<>();

    private String category;

    public static StickersListFragment newInstance(String stickerCategory) {
        StickersListFragment fragment = new StickersListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("extra_stickers_category", stickerCategory);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setOnStickerClickListener(StickersTabsFragment.StickersTabsFragmentListener listener) {
        this.listener = listener;
    }

    public void setStickers(ArrayList<String> stickers) {
        this.stickers = stickers;
        // Before onCreateView the adapter is null, so the list is kept and applied when the view
        // is built.
        refreshGrid();
    }

    private void refreshGrid() {
        // A null or empty list changes nothing, so the message and grid keep their earlier
        // visibility.
        if(stickers != null && stickers.size() > 0 && adapter != null) {
            msgTextView.setVisibility(View.GONE);
            gridView.setVisibility(View.VISIBLE);
            adapter.setItems(stickers);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_stickers_list, container, false);
        ButterKnife.bind(this, view);
        category = getArguments().getString("extra_stickers_category");
        // Created with no items; refreshGrid supplies them through setItems.
        adapter = new StickersGridAdapter(getContext(), null);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
        refreshGrid();
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Ignores taps past the end of the current list, for example after a shorter list replaced
        // the old one.
        if(stickers == null || position >= stickers.size()) {
            return;
        }

        String stickerName = stickers.get(position);

        // With no listener set, a tap is dropped.
        if(listener != null) {
            listener.onStickerSelected(stickerName, position);
        }
    }
}

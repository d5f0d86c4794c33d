/*
 * Binds DraftInfo rows to grid cells and reports taps and deletes to DraftActionListener, with the
 * draft's id and its current position. After a delete, removeDraft takes the row out of the shared
 * list and animates it away. swapList replaces the list and redraws all cells. Thumbnails load
 * from a file path through ImageLoader.
 */
package com.dorratra.app.logomakers.posteradapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorratra.app.logomakers.helpers.ImageLoader;
import com.dorratra.app.logomakers.storage.DraftInfo;
import com.postermaker.app.R;

import java.io.File;
import java.util.ArrayList;

/**
 * The grid of saved drafts: each cell shows the draft's thumbnail and a delete button. The list
 * is held by reference, so the owner and the adapter share it; null shows an empty grid.
 */
public class SavedDraftAdapter extends RecyclerView.Adapter<SavedDraftAdapter.DraftViewHolder> {

    /**
     * Implemented by the owner, which decides what a click and a delete do; the adapter only
     * reports them.
     */
    public interface DraftActionListener {
        /**
         * id is the draft's database id, position its place in the grid.
         */
        void onDraftClick(int id, int position);

        void onDraftDelete(int id, int position);
    }

    private final DraftActionListener listener;
    private ArrayList<DraftInfo> drafts;

    public SavedDraftAdapter(DraftActionListener listener, ArrayList<DraftInfo> drafts) {
        this.listener = listener;
        this.drafts = drafts;
    }

    public void swapList(ArrayList<DraftInfo> drafts) {
        this.drafts = drafts;
        notifyDataSetChanged();
    }

    /**
     * Takes the draft at position out of the grid (the database row is the caller's business).
     */
    public void removeDraft(int position) {
        // A null list or an out-of-range position is ignored rather than throwing. For example,
        // with 3 drafts, position 3 returns at once.
        if (drafts == null || position < 0 || position >= drafts.size()) {
            return;
        }
        drafts.remove(position);
        // notifyItemRemoved animates the gap, and the range change rebinds the cells after it,
        // whose positions each dropped by one. For example, removing position 2 of 6 leaves 5
        // items and rebinds positions 2 to 4 (a count of 5 - 2 = 3).
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, drafts.size() - position);
    }

    @Override
    public int getItemCount() {
        return drafts == null ? 0 : drafts.size();
    }

    @Override
    public DraftViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_saved_draft, parent, false);
        return new DraftViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final DraftViewHolder holder, int position) {
        DraftInfo draft = drafts.get(position);
        // An empty or null path clears the image, so a recycled cell never keeps the previous
        // draft's picture.
        if (!TextUtils.isEmpty(draft.getThumbUri())) {
            // The stored value is treated as a plain file path, not a uri string, so it is wrapped
            // in a File.
            ImageLoader.loadImage(holder.thumbnail.getContext(), holder.thumbnail, new File(draft.getThumbUri()));
        } else {
            holder.thumbnail.setImageDrawable(null);
        }
        // The position is read at click time, so it stays right after items above are removed.
        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION && listener != null) {
                    // drafts.get reads the list as it is at click time, after any removeDraft or
                    // swapList.
                    listener.onDraftClick(drafts.get(pos).getTemplateId(), pos);
                }
            }
        });
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION && listener != null) {
                    listener.onDraftDelete(drafts.get(pos).getTemplateId(), pos);
                }
            }
        });
    }

    /**
     * Looks up the two views once per cell so that binds need not search the layout.
     */
    static class DraftViewHolder extends RecyclerView.ViewHolder {
        final ImageView thumbnail;
        final ImageButton deleteButton;

        DraftViewHolder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.saved_draft_item_image_view);
            deleteButton = view.findViewById(R.id.saved_draft_item_delete_btn);
        }
    }
}

/*
 * Shows a grid of drawable-resource thumbnails loaded through Glide and marks one selected row
 * with an indicator. The selection is held in selectedPosition, and onBindViewHolder shows the
 * indicator on the row whose position matches it. A tap rebinds only the previously and newly
 * selected rows, while setSelectedPosition rebinds every row.
 */
package com.dorratra.app.logomakers.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.postermaker.app.R;

public class BackgroundThumbnailAdapter extends RecyclerView.Adapter<BackgroundThumbnailAdapter.BackgroundThumbnailViewHolder>{
    Context context;
    /**
     * Drawable resource ids, one per row; getItemCount reads its length, so it must not be null.
     */
    int[] ids;
    /**
     * Until a tap or setSelectedPosition changes it, only a row at position 500 would show the
     * indicator.
     */
    int selectedPosition = 500;

    public BackgroundThumbnailAdapter(Context context, int[] ids) {
        this.context = context;
        this.ids = ids;
    }

    @Override
    public int getItemCount() {
        return ids.length;
    }

    @Override
    public void onBindViewHolder(@NonNull BackgroundThumbnailViewHolder holder, final int position) {
        RequestOptions requestOption = new RequestOptions().centerCrop().placeholder(R.drawable.placeholder).error(R.drawable.ic_pic_error).priority(Priority.HIGH);
        // thumbnail(0.1f) first shows a copy at a tenth of the size while the full image loads.
        Glide.with(context).load(ids[position]).thumbnail(0.1f).apply(requestOption).into(holder.thumbnail);
        if (selectedPosition == position) {
            holder.selectedIndicator.setVisibility(View.VISIBLE);
        }
        else {
            // INVISIBLE keeps the indicator's space, so rows do not change size when the selection
            // moves.
            holder.selectedIndicator.setVisibility(View.INVISIBLE);
        }
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With 2 selected and a tap on 5, rows 2 and 5 rebind: 2 hides its indicator and 5
                // shows it. The position used is the one captured when this row was bound.
                notifyItemChanged(selectedPosition);
                selectedPosition = position;
                notifyItemChanged(selectedPosition);
            }
        });
    }



    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    public static class BackgroundThumbnailViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail, selectedIndicator;
        LinearLayout container;

        public BackgroundThumbnailViewHolder(@NonNull View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.item_image);
            selectedIndicator = itemView.findViewById(R.id.view_image);
            container = itemView.findViewById(R.id.lay);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public BackgroundThumbnailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_adapterbg, parent, false);
        BackgroundThumbnailViewHolder viewHolder = new BackgroundThumbnailViewHolder(view);
        parent.setFocusable(false);
        parent.setFocusableInTouchMode(false);

        return viewHolder;
    }
}

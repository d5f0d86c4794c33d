/*
 * Shows drawable-resource thumbnails through Glide with all Glide caching turned off and marks one
 * selected row with an indicator. selectedPosition drives the indicator in onBindViewHolder. Taps
 * rebind just the old and new selected rows, and setSelectedPosition rebinds all of them.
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
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.postermaker.app.R;

public class ThumbnailAdapter extends RecyclerView.Adapter<ThumbnailAdapter.ThumbnailViewHolder>{
    Context context;
    int[] ids;
    /**
     * Until a tap or setSelectedPosition changes it, only a row at position 500 would show the
     * indicator.
     */
    int selectedPosition = 500;

    public ThumbnailAdapter(Context context, int[] ids) {
        this.context = context;
        this.ids = ids;
    }

    /**
     * Swaps the array without notifying the adapter; rows show the new ids only after a later
     * notify call, for example through setSelectedPosition.
     */
    public void setIds(int[] ids) {
        this.ids = ids;
    }

    @Override
    public int getItemCount() {
        return ids.length;
    }

    @Override
    public void onBindViewHolder(@NonNull ThumbnailViewHolder holder, final int position) {
        // Skipping both the disk and memory caches means each bind decodes the resource again;
        // autoClone makes any further change to these options act on a copy.
        RequestOptions requestOption = new RequestOptions()
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .placeholder(R.drawable.no_image)
                .error(R.drawable.no_image)
                .autoClone();
        // thumbnail(0.1f) first shows a tenth-size copy while the full image loads.
        Glide.with(context).load(ids[position]).thumbnail(0.1f).apply(requestOption).into(holder.thumbnail);
        if (selectedPosition == position) {
            holder.selectedIndicator.setVisibility(View.VISIBLE);
        }
        else {
            holder.selectedIndicator.setVisibility(View.INVISIBLE);
        }
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With 1 selected and a tap on 4, rows 1 and 4 rebind: 1 hides its indicator and 4
                // shows it.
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

    public static class ThumbnailViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail, selectedIndicator;
        LinearLayout container;

        public ThumbnailViewHolder(@NonNull View itemView) {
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
        // One view type per position, so a holder is only recycled into the position it was made
        // for.
        return position;
    }

    @Override
    public ThumbnailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_adapter, parent, false);
        ThumbnailViewHolder viewHolder = new ThumbnailViewHolder(view);
        parent.setFocusable(false);
        parent.setFocusableInTouchMode(false);

        return viewHolder;
    }
}

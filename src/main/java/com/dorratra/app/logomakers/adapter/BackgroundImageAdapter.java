/*
 * Binds a list of background images into cards, loading each from a URL derived from its stored
 * image URL. It overlays an open or premium badge based on the subscription state and
 * remote-config thresholds. Holders come from SelectBackgroundAdapter, so both lists share the
 * same view fields. A tap reports the derived URL and the tap-time position to the listener.
 */
package com.dorratra.app.logomakers.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorratra.app.logomakers.billing.SubscriptionManager;
import com.dorratra.app.logomakers.helpers.FileDownloader;
import com.dorratra.app.logomakers.helpers.ImageLoader;
import com.dorratra.app.logomakers.remoteconfig.RemoteConfigManager;
import com.dorratra.app.model.BackgroundImage;
import com.postermaker.app.R;

import java.util.ArrayList;

public class BackgroundImageAdapter extends RecyclerView.Adapter<SelectBackgroundAdapter.SelectBackgroundViewHolder> {

    public interface OnImageSelectedListener {
        void onImageSelected(String url, int position);
    }

    /**
     * May be null; taps are then ignored.
     */
    private OnImageSelectedListener listener;
    private ArrayList<BackgroundImage> images;

    public BackgroundImageAdapter(OnImageSelectedListener listener, ArrayList<BackgroundImage> images) {
        this.listener = listener;
        this.images = images;
    }

    @Override
    public SelectBackgroundAdapter.SelectBackgroundViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SelectBackgroundAdapter.SelectBackgroundViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_select_background_show_more_dialog, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull SelectBackgroundAdapter.SelectBackgroundViewHolder holder, int position) {
        BackgroundImage backgroundImage = images.get(position);
        // The same buildBackgroundUrl result is passed to the listener on tap, so the listener
        // receives the URL that was displayed.
        ImageLoader.loadImage(holder.image.getContext(), holder.image, FileDownloader.buildBackgroundUrl(backgroundImage.getImageUrl()));
        // Eligible users never see the premium badge; among them, active subscribers see no badge
        // at all.
        if (SubscriptionManager.getInstance().isEligible()) {
            holder.premiumLayout.setVisibility(View.GONE);
            if (SubscriptionManager.getInstance().hasActiveSubscription()) {
                holder.openLayout.setVisibility(View.GONE);
            } else {
                // Without a subscription, the open badge shows while holder.getAdapterPosition() is below
                // openBackgroundItems.
                if (holder.getAdapterPosition() < RemoteConfigManager.openBackgroundItems) {
                    holder.openLayout.setVisibility(View.VISIBLE);
                } else {
                    holder.openLayout.setVisibility(View.GONE);
                }
            }
        } else {
            // Users who are not eligible never see the open badge.
            holder.openLayout.setVisibility(View.GONE);
            // Non-eligible users see the premium badge from freeBackgroundItems on. With 6, a
            // holder.getAdapterPosition() of 5 has no badge and 6 shows it.
            if (holder.getAdapterPosition() >= RemoteConfigManager.freeBackgroundItems) {
                holder.premiumLayout.setVisibility(View.VISIBLE);
            } else {
                holder.premiumLayout.setVisibility(View.GONE);
            }
        }

        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // holder.getAdapterPosition() is read at tap time, not at bind time.
                    listener.onImageSelected(FileDownloader.buildBackgroundUrl(backgroundImage.getImageUrl()), holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // One view type per position, so holders are only recycled into the position they were
        // created for.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        if (images == null) {
            return 0;
        } else {
            return images.size();
        }
    }
}

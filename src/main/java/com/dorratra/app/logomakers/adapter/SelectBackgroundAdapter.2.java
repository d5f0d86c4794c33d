package com.dorratra.app.logomakers.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.dorratra.app.logomakers.billing.SubscriptionManager;
import com.dorratra.app.logomakers.helpers.FileDownloader;
import com.dorratra.app.logomakers.helpers.ImageLoader;
import com.dorratra.app.logomakers.posterbg.SelectBackgroundActivity;
import com.dorratra.app.logomakers.remoteconfig.RemoteConfigManager;
import com.dorratra.app.model.BackgroundImage;
import com.postermaker.app.R;

import java.util.ArrayList;

/**
 * Background images with premium or open badges. Tap handling is limited to mode 1, where the
 * context is SelectBackgroundActivity.
 */
public class SelectBackgroundAdapter extends RecyclerView.Adapter<SelectBackgroundAdapter.SelectBackgroundViewHolder> {

    private Context context;
    private ArrayList<BackgroundImage> images;
    private int mode;

    public SelectBackgroundAdapter(ArrayList<BackgroundImage> images, Context context, int mode) {
        this.images = images;
        this.context = context;
        this.mode = mode;
    }

    @Override
    public SelectBackgroundViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SelectBackgroundViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_select_background_show_more_dialog, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull SelectBackgroundViewHolder holder, int position) {
        // The image URL is built from the item's path. The same URL is passed on tap.
        BackgroundImage backgroundImage = images.get(position);
        ImageLoader.loadImage(holder.image.getContext(), holder.image, FileDownloader.buildBackgroundUrl(backgroundImage.getImageUrl()));
        // Badge rules depend on subscription state, not on mode.
        if (SubscriptionManager.getInstance().isEligible()) {
            holder.premiumLayout.setVisibility(View.GONE);
            if (SubscriptionManager.getInstance().hasActiveSubscription()) {
                holder.openLayout.setVisibility(View.GONE);
            } else {
                // The open badge is shown only to eligible users without an active subscription,
                // while holder.e() is below openBackgroundItems.
                if (holder.e() < RemoteConfigManager.openBackgroundItems) {
                    holder.openLayout.setVisibility(View.VISIBLE);
                } else {
                    holder.openLayout.setVisibility(View.GONE);
                }
            }
        } else {
            holder.openLayout.setVisibility(View.GONE);
            // For users who aren't eligible, the premium badge is shown once holder.e() reaches
            // freeBackgroundItems. With a value of 4, a holder.e() of 3 has no badge and 4 shows
            // it.
            if (holder.e() >= RemoteConfigManager.freeBackgroundItems) {
                holder.premiumLayout.setVisibility(View.VISIBLE);
            } else {
                holder.premiumLayout.setVisibility(View.GONE);
            }
        }

        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps in any mode other than 1 do nothing. In mode 1 the context must be a
                // SelectBackgroundActivity or the cast throws.
                if (mode == 1) {
                    ((SelectBackgroundActivity) context).onImageSelected(FileDownloader.buildBackgroundUrl(backgroundImage.getImageUrl()), holder.e());
                }
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        if (this.images == null) {
            return 0;
        } else {
            return this.images.size();
        }
    }

    /**
     * Shared with BackgroundImageAdapter, so any change to the layout ids affects both adapters.
     */
    public static class SelectBackgroundViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        FrameLayout premiumLayout, openLayout;
        CardView cardView;
        ProgressBar progressBar;

        public SelectBackgroundViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.select_background_item_image_view);
            premiumLayout = itemView.findViewById(R.id.select_background_item_premium_layout);
            openLayout = itemView.findViewById(R.id.select_background_item_open_layout);
            cardView = itemView.findViewById(R.id.select_background_item_card_view);
            progressBar = itemView.findViewById(R.id.select_background_item_progress_bar);
        }
    }
}

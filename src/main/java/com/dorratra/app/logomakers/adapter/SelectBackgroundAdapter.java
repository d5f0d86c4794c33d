package com.dorratra.app.logomakers.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.dorratra.app.logomakers.billing.SubscriptionManager;
import com.dorratra.app.logomakers.helpers.FileDownloader;
import com.dorratra.app.logomakers.helpers.ImageLoader;
import com.dorratra.app.logomakers.posterbg.ChessBackgroundType;
import com.dorratra.app.logomakers.posterbg.SelectBackgroundActivity;
import com.dorratra.app.logomakers.remoteconfig.RemoteConfigManager;
import com.dorratra.app.model.BackgroundImage;
import com.postermaker.app.R;

import java.util.ArrayList;

/**
 * Inner list of backgrounds for one category. It shows subscription overlays and, only in mode 1,
 * forwards clicks to SelectBackgroundActivity.
 */
public class SelectBackgroundAdapter extends RecyclerView.Adapter {

    private int mode;
    private int categoryIndex;

    @Override
    public BackgroundViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindBackground((BackgroundViewHolder) viewHolder, i);
    }

    private ArrayList<BackgroundImage> backgrounds;

    /**
     * backgrounds must not be null, because getItemCount reads its size with no check. context
     * must be a SelectBackgroundActivity when mode is 1.
     */
    SelectBackgroundAdapter(Context context, ArrayList<BackgroundImage> backgrounds, int mode, int categoryIndex) {

        this.backgrounds = backgrounds;
        this.context = context;
        this.mode = mode;
        this.categoryIndex = categoryIndex;
    }

    Context context;


    public BackgroundViewHolder createHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_select_background_horizontal, viewGroup, false);
        BackgroundViewHolder holder =  new BackgroundViewHolder(itemView);
        return holder;
    }

    public void bindBackground(BackgroundViewHolder holder, int i) {
        BackgroundImage image = backgrounds.get(i);

        // The same built URL is used for display and for onImageSelected.
        ImageLoader.loadImage(holder.imageView.getContext(), holder.imageView, FileDownloader.buildBackgroundUrl(image.getImageUrl()));

        // Both overlays are set on every path because holders are recycled. When not eligible, the
        // premium badge shows from freeBackgroundItems on. For example, with 5, e() values 0 to 4
        // stay unmarked.
        if (SubscriptionManager.getInstance().isEligible()) {
            holder.premiumLayout.setVisibility(View.GONE);
            if (SubscriptionManager.getInstance().hasActiveSubscription()) {
                holder.openLayout.setVisibility(View.GONE);
            } else {
                if (holder.e() < RemoteConfigManager.openBackgroundItems) {
                    holder.openLayout.setVisibility(View.VISIBLE);
                } else {
                    holder.openLayout.setVisibility(View.GONE);
                }
            }
        } else {
            holder.openLayout.setVisibility(View.GONE);
            if (holder.e() >= RemoteConfigManager.freeBackgroundItems) {
                holder.premiumLayout.setVisibility(View.VISIBLE);
            } else {
                holder.premiumLayout.setVisibility(View.GONE);
            }
        }



        // The listener captures i and image from this bind. It is replaced on each rebind of a
        // recycled holder.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In any mode other than 1, taps on a background do nothing.
                if (mode == 1) {
                    SelectBackgroundActivity activity = ((SelectBackgroundActivity)context);
                    // The first category holds the dark and light chess backgrounds
                    if (categoryIndex == 0) {
                        // Position 0 selects Dark and every other position Light.
                        activity.applyChessBackground(i == 0 ? ChessBackgroundType.Dark : ChessBackgroundType.Light);
                    } else {
                        activity.onImageSelected(FileDownloader.buildBackgroundUrl(image.getImageUrl()), i);
                    }
                }
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return backgrounds.size();
    }

    public class BackgroundViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;
        public ImageView imageView;

        FrameLayout premiumLayout;
        FrameLayout openLayout;

        public BackgroundViewHolder(View itemView) {
            super(itemView);
            this.imageView = (ImageView) itemView.findViewById(R.id.select_background_item_image_view);
            this.premiumLayout = (FrameLayout) itemView.findViewById(R.id.select_background_item_premium_layout);
            this.openLayout = (FrameLayout) itemView.findViewById(R.id.select_background_item_open_layout);
            this.progressBar = (ProgressBar) itemView.findViewById(R.id.select_background_item_progress_bar);

        }
    }
}

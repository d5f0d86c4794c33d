package com.dorratra.app.logomakers.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorratra.app.logomakers.billing.SubscriptionManager;
import com.dorratra.app.logomakers.helpers.ImageLoader;
import com.dorratra.app.logomakers.remoteconfig.RemoteConfigManager;
import com.dorratra.app.model.PosterThumbModel;
import com.postermaker.app.R;

import java.util.ArrayList;

/**
 * Adapter for the "see more" template list. Each item shows a poster thumbnail with an overlay
 * that depends on the subscription state. A click reports the poster id, this adapter's category
 * id and the holder's getAdapterPosition() value.
 */
public class SeeMoreTemplateListAdapter extends RecyclerView.Adapter {

    private ArrayList<PosterThumbModel> posters;
    private int categoryId;

    /**
     * The posters list is kept by reference, so later changes by the caller show up after a notify
     * call. A null list is allowed and gives zero items.
     */
    public SeeMoreTemplateListAdapter(OnPositionChangeListener listener, int categoryId, ArrayList<PosterThumbModel> posters) {
        this.posters = posters;
        this.listener = listener;
        this.categoryId = categoryId;
    }

    private OnPositionChangeListener listener;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createHolder(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindItem((ViewHolder) viewHolder, position);
    }

    public ViewHolder createHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_select_template_show_more_dialog, viewGroup, false);
        return new SeeMoreTemplateListAdapter.ViewHolder(itemView);
    }

    /**
     * Item ids equal the position, so an id follows the slot, not the poster in it.
     */
    @Override public long getItemId(int position) {
        return position;
    }

    public void bindItem(ViewHolder viewHolder, int position) {
        viewHolder.bindPoster(posters.get(position));

    }

    @Override
    public int getItemCount() {
        return posters == null ? 0 : posters.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.select_template_item_image_view)
        ImageView imageView;

        @BindView(R.id.select_template_item_premium_layout)
        FrameLayout premiumLayout;
        @BindView(R.id.select_template_item_open_layout)
        FrameLayout openLayout;
        @BindView(R.id.select_template_item_lock_image_view)
        ImageView ivLock;

        private PosterThumbModel poster;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Holders are recycled, so every path sets both overlays. Otherwise a previous poster's
         * badge could stay visible. When eligible, the open badge shows only without an active
         * subscription and while getAdapterPosition() is below openTemplateItems. When not eligible, the premium
         * badge shows once getAdapterPosition() reaches freeTemplateItems. For example, with 3, getAdapterPosition() values 0 to 2
         * stay unmarked.
         */
        void bindPoster(PosterThumbModel poster) {
            this.poster = poster;

            if (SubscriptionManager.getInstance().isEligible()) {
                premiumLayout.setVisibility(View.GONE);
                if (SubscriptionManager.getInstance().hasActiveSubscription()) {
                    openLayout.setVisibility(View.GONE);
                } else {
                    if (getAdapterPosition() < RemoteConfigManager.openTemplateItems) {
                        this.openLayout.setVisibility(View.VISIBLE);
                    } else {
                        openLayout.setVisibility(View.GONE);
                    }
                }
            } else {
                openLayout.setVisibility(View.GONE);
                if (getAdapterPosition() >= RemoteConfigManager.freeTemplateItems) {
                    this.premiumLayout.setVisibility(View.VISIBLE);
                } else {
                    premiumLayout.setVisibility(View.GONE);
                }
            }



            // Loaded on every bind so a recycled holder replaces the previous poster's thumbnail.
            ImageLoader.loadImage(imageView.getContext(), imageView, poster.getPosterThumbUrl());
        }

        /**
         * Uses the poster stored by the last bindPoster. A null listener turns the click into a
         * no-op.
         */
        @OnClick(R.id.select_template_item_card_view)
        public void onClick() {
            if (listener != null) {
                listener.onShowMoreTemplateClicked(poster.getPosterId(), categoryId, getAdapterPosition());
            }
        }

    }
}

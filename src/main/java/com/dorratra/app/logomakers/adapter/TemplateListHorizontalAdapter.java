/*
 * Horizontal list of poster thumbnails for one template category. Each item loads its thumbnail
 * through ImageLoader and shows an open or premium badge from the SubscriptionManager state and
 * the RemoteConfigManager limits. A tap on the card reports the poster id, the constructor's
 * categoryId and the holder's adapter position to the TemplateListener. ViewHolder is an inner
 * class so its click handler can read the adapter's listener and categoryId.
 */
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

public class TemplateListHorizontalAdapter extends RecyclerView.Adapter {

    /**
     * May be null, and getItemCount then reports 0. The list is stored without copying, so changes
     * to it show after a notify call.
     */
    private ArrayList<PosterThumbModel> posters;
    private int categoryId;

    /**
     * listener may be null, in which case taps are ignored.
     */
    TemplateListHorizontalAdapter(TemplateListener listener, int categoryId, ArrayList<PosterThumbModel> posters) {
        this.listener = listener;
        this.posters = posters;
        this.categoryId = categoryId;
    }

    private TemplateListener listener;


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createHolder(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindItem((ViewHolder) viewHolder, position);
    }

    public ViewHolder createHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_select_template_horizontal, viewGroup, false);
        return new TemplateListHorizontalAdapter.ViewHolder(itemView);
    }

    public void bindItem(TemplateListHorizontalAdapter.ViewHolder viewHolder, int position) {
        // bindPoster's badge rules use the holder's getAdapterPosition(), not this position
        // argument.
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
        private PosterThumbModel poster;

        public ViewHolder(View itemView) {
            super(itemView);
            // ButterKnife.bind fills the @BindView fields and connects the @OnClick method, so
            // they are ready once the constructor returns.
            ButterKnife.bind(this, itemView);
        }

        /**
         * When eligible, the open badge shows only without an active subscription and while getAdapterPosition() is
         * below openTemplateItems. Otherwise the premium badge shows once getAdapterPosition() reaches
         * freeTemplateItems. For example, with 4, getAdapterPosition() values 0 to 3 stay unmarked.
         */
        void bindPoster(PosterThumbModel poster) {
            // Kept so onClick can report this poster's id.
            this.poster = poster;

            if (SubscriptionManager.getInstance().isEligible()) {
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
                if (getAdapterPosition() >= RemoteConfigManager.freeTemplateItems) {
                    this.premiumLayout.setVisibility(View.VISIBLE);
                } else {
                    premiumLayout.setVisibility(View.GONE);
                }
            }

            // The thumbnail load is requested on every bind, so a recycled holder always starts
            // loading the new poster's image.
            ImageLoader.loadImage(imageView.getContext(), imageView, poster.getPosterThumbUrl());
        }

        @OnClick(R.id.select_template_item_card_view)
        public void onClick() {
            // getAdapterPosition() is read at click time, so it reflects moves made after the
            // holder was bound.
            if (listener != null) {
                listener.onTemplateSelected(poster.getPosterId(), categoryId, getAdapterPosition());
            }
        }

    }
}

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
import com.dorratra.app.logomakers.helpers.FileDownloader;
import com.dorratra.app.logomakers.helpers.ImageLoader;
import com.dorratra.app.logomakers.posterbg.ChessBackgroundType;
import com.dorratra.app.logomakers.remoteconfig.RemoteConfigManager;
import com.dorratra.app.model.BackgroundImage;
import com.postermaker.app.R;

import java.util.ArrayList;
import timber.log.Timber;

/**
 * Shows one horizontal row of background thumbnails for a single category. Each holder loads its
 * image from the URL that FileDownloader.buildBackgroundUrl builds. The holder then shows a
 * premium badge or an "open" badge based on SubscriptionManager state and the item counts from
 * RemoteConfigManager. Clicks go to the CategoryListener. In category 0 a click picks a chess
 * theme, and in any other category it passes on the image URL and position.
 */
public class BackgroundHorizontalAdapter extends RecyclerView.Adapter<BackgroundHorizontalAdapter.ViewHolder> {
    private ArrayList<BackgroundImage> backgrounds;
    /**
     * Category index of this row. The value 0 makes clicks select a chess theme instead of an
     * image.
     */
    private int categoryPosition;
    private CategoryListener clickListener;

    BackgroundHorizontalAdapter(CategoryListener clickListener, ArrayList<BackgroundImage> backgrounds, int categoryPosition) {
        this.clickListener = clickListener;
        this.backgrounds = backgrounds;
        this.categoryPosition = categoryPosition;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_select_background_horizontal, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bind(backgrounds.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list is shown as an empty row instead of failing.
        return backgrounds == null ? 0 : backgrounds.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.select_background_item_image_view)
        ImageView imageView;

        @BindView(R.id.select_background_item_open_layout)
        FrameLayout openLayout;

        @BindView(R.id.select_background_item_premium_layout)
        FrameLayout premiumLayout;
        /**
         * Kept from the last bind so that onClick can rebuild the URL of the item that is
         * currently shown.
         */
        private BackgroundImage backgroundImage;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Loads the thumbnail, then sets the two overlays. Exactly one branch below sets each
         * overlay's visibility, so a recycled holder never keeps a badge from its previous item.
         */
        void bind(BackgroundImage backgroundImage) {
            this.backgroundImage = backgroundImage;
            ImageLoader.loadImage(imageView.getContext(), imageView, FileDownloader.buildBackgroundUrl(backgroundImage.getImageUrl()));

            // For eligible users the premium badge is always hidden. The open badge is shown only
            // to users without an active subscription, at positions below openBackgroundItems. For
            // example, if that value is 3, positions 0 to 2 show it and position 3 does not.
            if (SubscriptionManager.getInstance().isEligible()) {
                premiumLayout.setVisibility(View.GONE);

                if (SubscriptionManager.getInstance().hasActiveSubscription()) {
                    openLayout.setVisibility(View.GONE);
                } else if (getAdapterPosition() < RemoteConfigManager.openBackgroundItems) {
                    openLayout.setVisibility(View.VISIBLE);
                } else {
                    openLayout.setVisibility(View.GONE);
                }

            } else {
                // For users who are not eligible, the open badge is hidden and the premium badge
                // marks every position from freeBackgroundItems onward. For example, if that value
                // is 2, positions 0 and 1 look free and position 2 onward show premium.
                openLayout.setVisibility(View.GONE);
                if (getAdapterPosition() >= RemoteConfigManager.freeBackgroundItems) {
                    premiumLayout.setVisibility(View.VISIBLE);
                } else {
                    premiumLayout.setVisibility(View.GONE);
                }
            }
        }

        @OnClick(R.id.select_background_item_card_view)
        public void onClick() {
            // Without a listener the click is ignored.
            if (clickListener != null) {
                Timber.i("onClick with categoryPos: %d", categoryPosition);
                if (categoryPosition == 0) {
                    // In the theme row, position 0 selects Dark and every other position selects
                    // Light.
                    clickListener.onBackgroundThemeSelected(getAdapterPosition() == 0 ? ChessBackgroundType.Dark : ChessBackgroundType.Light);
                } else {
                    Timber.i("going to onBackgroundClicked");
                    // The URL is built the same way as in bind, so the listener gets the address
                    // of the image that was displayed.
                    clickListener.onBackgroundSelected(FileDownloader.buildBackgroundUrl(backgroundImage.getImageUrl()), getAdapterPosition());
                }
            }
        }
    }
}

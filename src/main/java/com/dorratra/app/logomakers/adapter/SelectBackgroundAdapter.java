/*
 * The showMoreDialog flag, set only by the 3-argument constructor, routes creation and binding to
 * SelectBackgroundViewHolder and bindShowMoreItem. Without it they go to BackgroundViewHolder and
 * bindBackground. Both binders load the image from FileDownloader.buildBackgroundUrl and set the
 * premium and open badges from SubscriptionManager and RemoteConfigManager. Both also install a
 * click listener that acts only when mode is 1, casting context to SelectBackgroundActivity. In
 * the category list, the row with categoryIndex 0 turns taps into chess backgrounds instead of
 * image URLs.
 */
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
import com.dorratra.app.logomakers.posterbg.ChessBackgroundType;
import com.dorratra.app.logomakers.posterbg.SelectBackgroundActivity;
import com.dorratra.app.logomakers.remoteconfig.RemoteConfigManager;
import com.dorratra.app.model.BackgroundImage;
import com.postermaker.app.R;

import java.util.ArrayList;

/**
 * Inner list of backgrounds for one category (4-argument constructor), or the show-more dialog's
 * background images (3-argument constructor). It shows subscription overlays and, only in mode 1,
 * forwards clicks to SelectBackgroundActivity.
 */
public class SelectBackgroundAdapter extends RecyclerView.Adapter {

    /**
     * Only 1 gives clicks an effect; with any other value taps do nothing.
     */
    private int mode;
    /**
     * Row index in the outer list. It stays 0 with the 3-argument constructor, and
     * bindShowMoreItem never reads it.
     */
    private int categoryIndex;
    /**
     * True when built for the show-more dialog, whose items use SelectBackgroundViewHolder.
     */
    private boolean showMoreDialog;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The flag is fixed at construction, so one adapter never mixes the two holder types and
        // the cast in onBindViewHolder holds.
        if (showMoreDialog) {
            return new SelectBackgroundViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_select_background_show_more_dialog, viewGroup, false));
        }
        return createHolder(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (showMoreDialog) {
            bindShowMoreItem((SelectBackgroundViewHolder) viewHolder, position);
            return;
        }
        bindBackground((BackgroundViewHolder) viewHolder, position);
    }

    /**
     * May be null; getItemCount then reports 0 and no binder runs.
     */
    private ArrayList<BackgroundImage> backgrounds;

    /**
     * context must be a SelectBackgroundActivity when mode is 1.
     */
    SelectBackgroundAdapter(Context context, ArrayList<BackgroundImage> backgrounds, int mode, int categoryIndex) {

        this.backgrounds = backgrounds;
        this.context = context;
        this.mode = mode;
        this.categoryIndex = categoryIndex;
    }

    /**
     * Dialog constructor; note its argument order differs from the category constructor, and
     * categoryIndex is left at 0.
     */
    public SelectBackgroundAdapter(ArrayList<BackgroundImage> images, Context context, int mode) {
        this.backgrounds = images;
        this.context = context;
        this.mode = mode;
        this.showMoreDialog = true;
    }

    /**
     * Read only in click handlers, where mode 1 casts it to SelectBackgroundActivity; with other
     * modes it can be any Context.
     */
    Context context;


    /**
     * viewType is not used, as the category list has a single layout.
     */
    public BackgroundViewHolder createHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_select_background_horizontal, viewGroup, false);
        return new BackgroundViewHolder(itemView);
    }

    public void bindBackground(BackgroundViewHolder holder, int position) {
        BackgroundImage image = backgrounds.get(position);

        // The same built URL is used for loading and for onImageSelected, so the shown image and
        // the reported one match.
        ImageLoader.loadImage(holder.imageView.getContext(), holder.imageView, FileDownloader.buildBackgroundUrl(image.getImageUrl()));

        // Both overlays are set on every path because holders are recycled. When not eligible, the
        // premium badge shows from freeBackgroundItems on. For example, with 5, getAdapterPosition() values 0 to 4
        // stay unmarked.
        if (SubscriptionManager.getInstance().isEligible()) {
            holder.premiumLayout.setVisibility(View.GONE);
            if (SubscriptionManager.getInstance().hasActiveSubscription()) {
                holder.openLayout.setVisibility(View.GONE);
            } else {
                if (holder.getAdapterPosition() < RemoteConfigManager.openBackgroundItems) {
                    holder.openLayout.setVisibility(View.VISIBLE);
                } else {
                    holder.openLayout.setVisibility(View.GONE);
                }
            }
        } else {
            holder.openLayout.setVisibility(View.GONE);
            if (holder.getAdapterPosition() >= RemoteConfigManager.freeBackgroundItems) {
                holder.premiumLayout.setVisibility(View.VISIBLE);
            } else {
                holder.premiumLayout.setVisibility(View.GONE);
            }
        }



        // The listener captures position and image from this bind. It is replaced on each rebind of a
        // recycled holder.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any mode other than 1 makes the tap do nothing.
                if (mode == 1) {
                    SelectBackgroundActivity activity = ((SelectBackgroundActivity)context);
                    // The first category holds the dark and light chess backgrounds
                    if (categoryIndex == 0) {
                        // Position 0 gives Dark and every other position Light, so in row 0 a tap
                        // on index 1, 2 or beyond all choose Light.
                        activity.applyChessBackground(position == 0 ? ChessBackgroundType.Dark : ChessBackgroundType.Light);
                    } else {
                        // Passes the position captured at bind time, while bindShowMoreItem reads
                        // getAdapterPosition() when the click happens.
                        activity.onImageSelected(FileDownloader.buildBackgroundUrl(image.getImageUrl()), position);
                    }
                }
            }
        });
    }

    /**
     * Same badge rules as bindBackground, but the click is on the card view and has no chess case.
     */
    private void bindShowMoreItem(final SelectBackgroundViewHolder holder, int position) {
        final BackgroundImage backgroundImage = backgrounds.get(position);
        ImageLoader.loadImage(holder.image.getContext(), holder.image, FileDownloader.buildBackgroundUrl(backgroundImage.getImageUrl()));
        if (SubscriptionManager.getInstance().isEligible()) {
            holder.premiumLayout.setVisibility(View.GONE);
            if (SubscriptionManager.getInstance().hasActiveSubscription()) {
                holder.openLayout.setVisibility(View.GONE);
            } else {
                // The open badge is shown only to eligible users without an active subscription,
                // while holder.getAdapterPosition() is below openBackgroundItems.
                if (holder.getAdapterPosition() < RemoteConfigManager.openBackgroundItems) {
                    holder.openLayout.setVisibility(View.VISIBLE);
                } else {
                    holder.openLayout.setVisibility(View.GONE);
                }
            }
        } else {
            holder.openLayout.setVisibility(View.GONE);
            // For users who aren't eligible, the premium badge is shown once holder.getAdapterPosition() reaches
            // freeBackgroundItems. With a value of 4, a holder.getAdapterPosition() of 3 has no badge and 4 shows
            // it.
            if (holder.getAdapterPosition() >= RemoteConfigManager.freeBackgroundItems) {
                holder.premiumLayout.setVisibility(View.VISIBLE);
            } else {
                holder.premiumLayout.setVisibility(View.GONE);
            }
        }

        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mode == 1) {
                    ((SelectBackgroundActivity) context).onImageSelected(FileDownloader.buildBackgroundUrl(backgroundImage.getImageUrl()), holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // In the dialog each position is its own view type, so RecyclerView only reuses a holder
        // for the same position. Elsewhere all items share the default type 0.
        return showMoreDialog ? position : super.getItemViewType(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions. They only take effect if stable ids are enabled, which this adapter
        // does not do itself.
        return position;
    }

    @Override
    public int getItemCount() {
        return backgrounds == null ? 0 : backgrounds.size();
    }

    /**
     * Views of list_item_select_background_horizontal. bindBackground uses the image and both
     * badge layouts without null checks, so those ids must exist in it.
     */
    public class BackgroundViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;
        public ImageView imageView;

        FrameLayout premiumLayout;
        FrameLayout openLayout;

        public BackgroundViewHolder(View itemView) {
            super(itemView);
            this.imageView = itemView.findViewById(R.id.select_background_item_image_view);
            this.premiumLayout = itemView.findViewById(R.id.select_background_item_premium_layout);
            this.openLayout = itemView.findViewById(R.id.select_background_item_open_layout);
            this.progressBar = itemView.findViewById(R.id.select_background_item_progress_bar);

        }
    }

    /**
     * Views of the dialog layout; unlike BackgroundViewHolder it also holds the card view, which
     * takes the click.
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

/*
 * Feeds a RecyclerView with one fixed header row followed by one row per poster thumbnail.
 * Position 0 always maps to the header type, which has no model, and every later position p maps
 * to posters[p - 1]. Both row kinds extend BaseBannerViewHolder, so onBindViewHolder can call bind
 * on either. Each row sets its own text or frame visibility from SubscriptionManager state, and
 * clicks go back through OnBannerActionListener. All poster rows share the imageWidth field, which
 * is filled in from the first laid-out image when the caller passes zero or less.
 */
package com.dorratra.app.logomakers.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorratra.app.logomakers.billing.SubscriptionManager;
import com.dorratra.app.logomakers.helpers.ImageLoader;
import com.dorratra.app.logomakers.remoteconfig.RemoteConfigManager;
import com.dorratra.app.model.PosterThumbModel;
import com.postermaker.app.R;

import java.util.List;

public class StaggeredBannerAdapter extends RecyclerView.Adapter<StaggeredBannerAdapter.BaseBannerViewHolder> {

    private OnBannerActionListener listener;
    private List<PosterThumbModel> posters;
    /**
     * Pixel width used to size every poster image; zero or less means the width is unknown until
     * an image view has been laid out.
     */
    private int imageWidth;

    StaggeredBannerAdapter(List<PosterThumbModel> posters, OnBannerActionListener listener, int imageWidth) {
        this.listener = listener;
        this.posters = posters;
        this.imageWidth = imageWidth;
    }

    @Override
    public BaseBannerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // getItemViewType returns type 1 only for position 0; any other type gets the poster
        // layout.
        if (viewType == 1) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_staggered_banner_first, parent, false);
            return new StaggeredBannerFirstViewHolder(view);
        }
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_staggered_banner, parent, false);
        return new StaggeredBannerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BaseBannerViewHolder holder, int position) {
        holder.bind(getItem(position));
    }

    @Override
    public int getItemCount() {
        // Adds one row for the header, so a null list still yields a single header row, and three
        // posters give a count of four.
        return posters != null ? posters.size() + 1 : 1;
    }

    public PosterThumbModel getItem(int position) {
        // The header row carries no model, so its holder receives null.
        if(position == 0){
            return null;
        }
        if (posters != null && posters.size() > 0) {
            // Offset by one for the header, so position 1 returns posters[0].
            return posters.get(position - 1);
        }
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 1;
        }
        return 2;
    }

    public abstract class BaseBannerViewHolder extends RecyclerView.ViewHolder {

        BaseBannerViewHolder(View itemView) {
            super(itemView);
        }

        protected abstract void bind(PosterThumbModel posterThumbModel);
    }

    class StaggeredBannerFirstViewHolder extends BaseBannerViewHolder {

        @BindView(R.id.staggered_banner_first_item_text_view)
        TextView title;

        StaggeredBannerFirstViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        protected void bind(PosterThumbModel posterThumbModel) {
            // When the eligibility check fails, the text is left as the layout or an earlier bind
            // set it.
            if (SubscriptionManager.getInstance().isEligible()) {
                if (SubscriptionManager.getInstance().hasActiveSubscription()) {
                    title.setText(R.string.general_share_with_friends);
                } else {
                    title.setText(R.string.subs_promo_monthly_plan_go_to_text);
                }
            }
        }

        @OnClick(R.id.staggered_banner_first_item_text_view)
        void onBtnClick() {
            if (listener != null) {
                listener.onFirstItemClick();
            }
        }
    }

    class StaggeredBannerViewHolder extends BaseBannerViewHolder {

        @BindView(R.id.staggered_banner_item_image_view)
        ImageView imageView;
        @BindView(R.id.staggered_banner_item_open_layout)
        FrameLayout openLayout;

        private PosterThumbModel thumbModel;

        StaggeredBannerViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        protected void bind(PosterThumbModel thumbModel) {
            // Kept so that the click handler and the height calculation can read the model bound
            // to this row.
            this.thumbModel = thumbModel;
            if (SubscriptionManager.getInstance().isEligible()) {
                if (SubscriptionManager.getInstance().hasActiveSubscription()) {
                    openLayout.setVisibility(View.GONE);
                } else if (getAdapterPosition() < RemoteConfigManager.openTemplateItems) {
                    openLayout.setVisibility(View.VISIBLE);
                } else {
                    openLayout.setVisibility(View.GONE);
                }
            }

            // With no known width, this bind leaves the height unchanged. The posted runnable
            // records the laid-out width in the shared field so later binds can size their images.
            if (imageWidth <= 0) {
                imageView.post(new Runnable() {
                    @Override
                    public void run() {
                        imageWidth = imageView.getWidth();
                    }
                });
            } else {
                updateImageHeight();
            }

            ImageLoader.loadImage(imageView.getContext(), imageView, this.thumbModel.getPosterThumbUrl());
        }

        private void updateImageHeight() {
            final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
            // The height follows the poster's aspect: a width of 300 and a ratio of 4/3 give a
            // height of 400.
            params.height = (int) (imageWidth * getHeightRatio(thumbModel));
            imageView.setLayoutParams(params);
        }

        private float getHeightRatio(PosterThumbModel thumbModel) {
            // The ratio text is read as width:height, so "3:4" yields 4 / 3; text with no colon
            // keeps the square ratio of 1.
            String[] sizeArray = thumbModel.getRatio().split(":");
            float ratio = 1.0F;
            if (sizeArray.length >= 2) {
                float width = Float.parseFloat(sizeArray[0]);
                float height = Float.parseFloat(sizeArray[1]);
                ratio = height / width;
            }
            return ratio;
        }

        @OnClick(R.id.staggered_banner_item_image_view)
        void onBannerClick() {
            if (listener != null) {
                // Sends the poster id together with the adapter position, which counts the header
                // row.
                listener.onBannerClicked(this.thumbModel.getPosterId(), getAdapterPosition());
            }
        }
    }

    public interface OnBannerActionListener {
        void onBannerClicked(int posterId, int position);
        void onFirstItemClick();
    }
}

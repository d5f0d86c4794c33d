/*
 * Shows a horizontal strip of banner category titles and marks one of them as selected. Each item
 * shows the category name and an icon picked by matching the category's server name, ignoring
 * case, against string resources. A matched category also gets a frame color that belongs to it.
 * Unmatched categories take a frame color from a palette cycled by position and an icon from a
 * fallback list if that list has any. A click first tells the ShowMoreListener whether the
 * selection moved forward, then moves the selection, which redraws every item.
 */
package com.dorratra.app.logomakers.adapter;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorratra.app.logomakers.helpers.ColorHelper;
import com.dorratra.app.logomakers.helpers.DrawableHelper;
import com.dorratra.app.model.PosterDataList;
import com.postermaker.app.R;

import java.util.ArrayList;

public class BannerTitleAdapter extends RecyclerView.Adapter<BannerTitleAdapter.BannerTitleViewHolder> {
    /**
     * Color resource ids for categories without their own color, picked as adapter position modulo
     * array length.
     */
    private int[] frameColors;
    /**
     * Drawable resource ids for unmatched categories. initResources leaves this empty, so those
     * items show no image.
     */
    private int[] fallbackDrawables;
    private ShowMoreListener listener;
    private ArrayList<PosterDataList> posters;
    /**
     * Starts at 0, so the first item is framed before any click.
     */
    private int selectedPosition = 0;

    class BannerTitleViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_banner_title_background_image)
        ImageView background;

        @BindView(R.id.item_banner_layout)
        RelativeLayout layout;

        /**
         * The poster of the last bind, which the click handler passes to the listener.
         */
        private PosterDataList posterData;

        @BindView(R.id.item_banner_title_text_view)
        TextView titleTextView;

        BannerTitleViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Sets the title, resolves an icon and frame color, then tints the layout background. Only
         * the selected position is drawn in the frame color.
         */
        void bind(PosterDataList poster) {
            posterData = poster;
            titleTextView.setText(poster.getPosterCategoryName());

            // The drawable stays null and the color stays 0 until a category name matches or the
            // fallback below runs.
            Drawable drawable = null;
            int frameStrokeColor = 0;

            if (poster.getCategoryServerName().equalsIgnoreCase(background.getContext().getString(R.string.select_template_banner_server_category_christmas))) {
                drawable = DrawableHelper.getDrawable(background.getContext(), R.drawable.ic_banner_tabs_christmas);
                frameStrokeColor = ColorHelper.getColor(background.getContext(), R.color.banner_category_frame_christmas);

            } else if (poster.getCategoryServerName().equalsIgnoreCase(background.getContext().getString(R.string.select_template_banner_server_category_new_year))) {
                drawable = DrawableHelper.getDrawable(background.getContext(), R.drawable.ic_banner_tabs_new_year);
                frameStrokeColor = ColorHelper.getColor(background.getContext(), R.color.banner_category_frame_new_year);

            } else if (poster.getCategoryServerName().equalsIgnoreCase(background.getContext().getString(R.string.select_template_banner_server_category_cover))) {
                drawable = DrawableHelper.getDrawable(background.getContext(), R.drawable.ic_banner_tabs_facebook);
                frameStrokeColor = ColorHelper.getColor(background.getContext(), R.color.banner_category_frame_facebook);

            } else if (poster.getCategoryServerName().equalsIgnoreCase(background.getContext().getString(R.string.select_template_banner_server_category_independence_day))) {
                drawable = DrawableHelper.getDrawable(background.getContext(), R.drawable.ic_banner_tabs_independence_day);
                frameStrokeColor = ColorHelper.getColor(background.getContext(), R.color.banner_category_frame_independence_day);

            } else if (poster.getCategoryServerName().equalsIgnoreCase(background.getContext().getString(R.string.select_template_banner_server_category_halloween))) {
                drawable = DrawableHelper.getDrawable(background.getContext(), R.drawable.ic_banner_tabs_halloween);
                frameStrokeColor = ColorHelper.getColor(background.getContext(), R.color.banner_category_frame_halloween);

            } else if (poster.getCategoryServerName().equalsIgnoreCase(background.getContext().getString(R.string.select_template_banner_server_category_labor_day))) {
                drawable = DrawableHelper.getDrawable(background.getContext(), R.drawable.ic_banner_tabs_labor_day);
                frameStrokeColor = ColorHelper.getColor(background.getContext(), R.color.banner_category_frame_labor_day);

            } else if (poster.getCategoryServerName().equalsIgnoreCase(background.getContext().getString(R.string.select_template_banner_server_category_black_friday))) {
                drawable = DrawableHelper.getDrawable(background.getContext(), R.drawable.ic_banner_tabs_black_friday);
                frameStrokeColor = ColorHelper.getColor(background.getContext(), R.color.banner_category_frame_black_friday);

            } else if (poster.getCategoryServerName().equalsIgnoreCase(background.getContext().getString(R.string.select_template_banner_server_category_cyber_monday))) {
                drawable = DrawableHelper.getDrawable(background.getContext(), R.drawable.ic_banner_tabs_cyber_monday);
                frameStrokeColor = ColorHelper.getColor(background.getContext(), R.color.banner_category_frame_cyber_monday);

            } else if (poster.getCategoryServerName().equalsIgnoreCase(background.getContext().getString(R.string.select_template_banner_server_category_thanksgiving))) {
                drawable = DrawableHelper.getDrawable(background.getContext(), R.drawable.ic_banner_tabs_thanksgiving);
                frameStrokeColor = ColorHelper.getColor(background.getContext(), R.color.banner_category_frame_thanksgiving);
            }

            // Example of the fallback: with nine colors, position 10 gives 10 % 9 = 1, which is
            // the orange frame.
            if (drawable == null) {
                // the fallback drawable list may be empty
                if (fallbackDrawables.length > 0) {
                    drawable = DrawableHelper.getDrawable(background.getContext(), fallbackDrawables[getAdapterPosition() % fallbackDrawables.length]);
                }
                frameStrokeColor = ColorHelper.getColor(background.getContext(), frameColors[getAdapterPosition() % frameColors.length]);
            }

            // When no category matches and the fallback list is empty, this passes null and clears
            // any image left over from a recycled holder.
            background.setImageDrawable(drawable);

            // mutate gives this view its own drawable state. Without it, tinting would spread to
            // other views that share the drawable from the same resource.
            Drawable backgroundOfLayout = DrawableCompat.wrap(layout.getBackground()).mutate();
            // Unselected items are tinted transparent, so their frame disappears instead of
            // keeping an older tint.
            if (getAdapterPosition() == selectedPosition) {
                DrawableCompat.setTint(backgroundOfLayout, frameStrokeColor);
            } else {
                DrawableCompat.setTint(backgroundOfLayout, ColorHelper.getColor(background.getContext(), R.color.transparent));
            }
            layout.setBackground(backgroundOfLayout);
        }

        @OnClick(R.id.item_banner_layout)
        public void onTitleItemClick() {
            if (listener != null) {
                // isForward is worked out before the selection changes. For example, with position
                // 2 selected, clicking 5 gives true, and clicking 1 or 2 gives false.
                listener.onBannerSelected(posterData, getAdapterPosition() > selectedPosition);
            }
            // The listener runs before the selection updates, so any redraw it starts still sees
            // the old selected position.
            setSelectedPosition(getAdapterPosition());
        }
    }

    /**
     * Receives the chosen category and whether it lies after the one that was selected before.
     */
    public interface ShowMoreListener {
        void onBannerSelected(PosterDataList posterData, boolean isForward);
    }

    public BannerTitleAdapter(ShowMoreListener listener, ArrayList<PosterDataList> posters) {
        this.listener = listener;
        this.posters = posters;
        initResources();
    }

    /**
     * Fills the two resource arrays once per adapter. frameColors must not be empty, because bind
     * takes a modulo by its length.
     */
    private void initResources() {
        fallbackDrawables = new int[]{};
        frameColors = new int[]{R.color.banner_category_frame_purple,
                R.color.banner_category_frame_orange,
                R.color.banner_category_frame_yellow,
                R.color.banner_category_frame_green,
                R.color.banner_category_frame_brown,
                R.color.banner_category_frame_pink,
                R.color.banner_category_frame_grape,
                R.color.banner_category_frame_blue,
                R.color.banner_category_frame_turquoise};
    }

    @Override
    public BannerTitleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BannerTitleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_banner_titles, parent, false));
    }

    @Override
    public void onBindViewHolder(BannerTitleViewHolder holder, int position) {
        holder.bind(posters.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items.
        return posters == null ? 0 : posters.size();
    }

    /**
     * When a different list is passed, the old list object is emptied in place. Anyone else
     * holding that list sees it empty too. Passing the same list again keeps its contents.
     */
    public void setPosters(ArrayList<PosterDataList> posters) {
        if (this.posters != null && this.posters != posters) {
            this.posters.clear();
        }
        this.posters = posters;
        // A full refresh redraws every item, because the list may have changed completely.
        notifyDataSetChanged();
    }

    /**
     * Redraws all items, because the frame of both the old and the new selection has to change.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }
}

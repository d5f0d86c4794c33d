package com.dorratra.app.logomakers.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.postermaker.app.R;

/**
 * Shows a list of color swatches built from an array of color strings. Each string is parsed with
 * Color.parseColor when it is bound and again when it is clicked. A click reports the parsed color
 * int and the item's position to the OnColorClickListener.
 */
public class ColorPickerListAdapter extends RecyclerView.Adapter<ColorPickerListAdapter.ColorViewHolder> {
    /**
     * Each entry must be in a format Color.parseColor accepts, such as "#RRGGBB". An entry it
     * cannot parse throws IllegalArgumentException during binding.
     */
    private String[] colors;
    private OnColorClickListener listener;

    class ColorViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.color_picker_item_image_view)
        ImageView colorView;

        ColorViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        void setColor(int color) {
            // The color is set as the view's background, not as its image.
            colorView.setBackgroundColor(color);
        }

        @OnClick(R.id.color_picker_item_image_view)
        public void onColorClick() {
            if (listener != null) {
                // The string is parsed again from the array at the current adapter position, so
                // the reported color matches the swatch that was tapped.
                listener.onColorSelected(Color.parseColor(colors[getAdapterPosition()]), getAdapterPosition());
            }
        }
    }

    public interface OnColorClickListener {
        void onColorSelected(int color, int position);
    }

    public ColorPickerListAdapter(String[] colors, OnColorClickListener listener) {
        this.colors = colors;
        this.listener = listener;
    }

    @Override
    public ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ColorViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_color_picker, parent, false));
    }

    @Override
    public void onBindViewHolder(ColorViewHolder holder, int position) {
        holder.setColor(Color.parseColor(colors[position]));
    }

    @Override
    public int getItemCount() {
        // A null array gives an empty list.
        return colors == null ? 0 : colors.length;
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position, so it changes whenever items move.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives every position its own view type, so RecyclerView never
        // reuses a holder for a different position.
        return position;
    }
}

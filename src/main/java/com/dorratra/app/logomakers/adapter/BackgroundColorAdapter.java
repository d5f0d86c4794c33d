/*
 * Shows a row of colour swatches built from colour strings and hands a tapped swatch back to the
 * hosting activity. Each row parses its string with Color.parseColor once for the swatch and again
 * on tap. mode picks which activity type the context is cast to and which callback runs, so the
 * context passed in must be that activity.
 */
package com.dorratra.app.logomakers.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.dorratra.app.logomakers.posterbg.PosterBackgroundActivity;
import com.dorratra.app.logomakers.posterbg.SelectBackgroundActivity;
import com.postermaker.app.R;

public class BackgroundColorAdapter extends RecyclerView.Adapter<BackgroundColorAdapter.ColorViewHolder> {

    /**
     * Colour strings in a form Color.parseColor accepts, such as "#FF0000"; an entry it cannot
     * parse throws IllegalArgumentException during bind. A null array yields zero rows.
     */
    String[] colors;
    private Context context;
    /**
     * 1 selects the SelectBackgroundActivity callback; any other value selects
     * PosterBackgroundActivity.
     */
    int mode;

    public BackgroundColorAdapter(String[] colors, Context context, int mode) {
        this.colors = colors;
        this.context = context;
        this.mode = mode;
    }

    @Override
    public BackgroundColorAdapter.ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_more_logo, parent, false);
        return new ColorViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BackgroundColorAdapter.ColorViewHolder holder, int position) {
        // Fixes the swatch width at 300 pixels on every bind, whatever the layout file sets.
        holder.image.getLayoutParams().width = 300;
        holder.image.setBackgroundColor(Color.parseColor(colors[position]));
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mode == 1) {
                    ((SelectBackgroundActivity) context).onColorPicked(Color.parseColor(colors[position]), position);
                } else {
                    // This path passes only the position, while mode 1 also passes the parsed
                    // colour int.
                    PosterBackgroundActivity activity = (PosterBackgroundActivity) context;
                    activity.dismissColorDialog();
                    activity.onColorSelected(position);
                }
            }
        });
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so RecyclerView only reuses a holder for the
        // position it was created for.
        return position;
    }

    @Override
    public int getItemCount() {
        if (colors == null) {
            return 0;
        } else {
            return colors.length;
        }
    }

    public static class ColorViewHolder  extends RecyclerView.ViewHolder {

        ImageView image, rateUs;
        CardView cardView;
        public ColorViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.iv_image);
            rateUs = itemView.findViewById(R.id.iv_rate_us);

            cardView = itemView.findViewById(R.id.cv_image);
        }
    }
}

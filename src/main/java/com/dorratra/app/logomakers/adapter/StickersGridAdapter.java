/*
 * Feeds a grid of sticker image paths, loading each one with ImageLoader and showing lock overlays
 * based on subscription state and RemoteConfigManager thresholds. getView recycles rows through a
 * ViewHolder kept in the view's tag. setItems replaces the contents in place and then notifies the
 * grid.
 */
package com.dorratra.app.logomakers.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dorratra.app.logomakers.billing.SubscriptionManager;
import com.dorratra.app.logomakers.helpers.ImageLoader;
import com.dorratra.app.logomakers.remoteconfig.RemoteConfigManager;
import com.postermaker.app.R;

import java.util.ArrayList;

public class StickersGridAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<String> items;

    public StickersGridAdapter(Context context, ArrayList<String> items) {
        this.context = context;
        // A null argument is replaced with an empty list, so setItems and getView never meet null.
        // Otherwise the caller's list is kept by reference.
        if (items == null) {
            items = new ArrayList<String>();
        }
        this.items = items;
    }

    /**
     * Copies into the list already held instead of replacing it, so the list given to the
     * constructor is changed as well.
     */
    public void setItems(ArrayList<String> items){
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position boxed as an Integer, not the sticker path.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;

        // A row is inflated only when no recycled view is given. Its views are looked up once and
        // kept in the tag for later reuse.
        if (convertView == null) {

            LayoutInflater inflater = LayoutInflater.from(context);

            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_sticker_grid_view, parent, false);
            holder.imageView = convertView.findViewById(R.id.select_sticker_item_image_view);
            holder.premiumLayout = convertView.findViewById(R.id.select_sticker_item_premium_layout);
            holder.openLayout = convertView.findViewById(R.id.select_sticker_item_open_layout);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        ImageLoader.loadImage(holder.imageView.getContext(), holder.imageView, items.get(position));

        // There are two separate modes: eligible users get the open overlay and everyone else gets
        // the premium overlay. This method only ever sets the overlay of the current mode.
        if (SubscriptionManager.getInstance().isEligible()){
            if (SubscriptionManager.getInstance().hasActiveSubscription()){
                // An active subscription hides the open overlay on every sticker.
                holder.openLayout.setVisibility(View.GONE);
            } else {
                // Without a subscription, the first openStickerItems positions show the open
                // overlay. With a value of 6, positions 0 to 5 show it and position 6 onward hides
                // it.
                if (position < RemoteConfigManager.openStickerItems){
                    holder.openLayout.setVisibility(View.VISIBLE);
                } else {
                    holder.openLayout.setVisibility(View.GONE);
                }
            }
        } else{
            // Positions at or above freeStickerItems show the premium overlay. With a value of 10,
            // positions 0 to 9 stay free and position 10 onward is marked.
            if (position >= RemoteConfigManager.freeStickerItems) {
                holder.premiumLayout.setVisibility(View.VISIBLE);
            } else {
                holder.premiumLayout.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    private class ViewHolder {
        private ImageView imageView;
        private FrameLayout premiumLayout;
        private FrameLayout openLayout;
    }
}

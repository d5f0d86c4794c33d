/*
 * Shows a list of RssItem rows in a RecyclerView. Each row gets a title, an image loaded through
 * the supplied Glide RequestManager, and a reformatted publication date. Tapping a row sends that
 * item's link to an OnLinkClickListener. The listener is held in a static weak reference, so every
 * adapter instance shares whichever listener was passed to the latest constructor.
 */
package com.dorratra.app.logomakers.rss;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.RequestManager;
import com.postermaker.app.R;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import com.dorratra.app.logomakers.logging.Logger;

public class ArticleAdapter extends RecyclerView.Adapter {

    /**
     * Static and weak, so it holds no strong reference to the listener. Once the listener is
     * collected, clicks are silently ignored.
     */
    private static WeakReference<OnLinkClickListener> listenerRef;
    private final RequestManager glide;
    private List<RssItem> items;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast assumes every holder comes from createItemViewHolder, which only ever makes
        // RssItemViewHolder.
        bindItem((RssItemViewHolder) holder, position);
    }

    public interface OnLinkClickListener {
        void onLinkClick(String link);
    }

    public ArticleAdapter(List<RssItem> items, RequestManager glide, OnLinkClickListener listener) {
        ArticleAdapter.listenerRef = new WeakReference<>(listener);
        this.glide = glide;
        this.items = items;
    }

    public RssItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.rss_feed_row, parent, false);
        return new RssItemViewHolder(itemView);
    }

    public void bindItem(RssItemViewHolder holder, int position) {

        holder.bind(items.get(position));

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can exist before items arrive.
        return items == null ? 0 : items.size();
    }

    public void setItems(List<RssItem> items) {
        // The previously held list object is emptied before the new one replaces it.
        // notifyDataSetChanged then rebinds every visible row.
        if (this.items != null) {
            this.items.clear();
        }
       this.items = items;
        notifyDataSetChanged();
    }


    public class RssItemViewHolder extends RecyclerView.ViewHolder {

        private RssItem item;

        @BindView(R.id.rss_item_image)
        ImageView image;

        @BindView(R.id.rss_item_title)
        TextView title;

        @BindView(R.id.rss_item_pub_date)
        TextView pubDate;

        public RssItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bind(RssItem item) {
            // The item is stored so onItemClick can read its link later.
            this.item = item;
            title.setText(item.getTitle());
            glide.load(item.getImageUrl()).into(image);
            // The raw feed string is the fallback, so a date that fails to parse is still shown as
            // received.
            String displayDate = item.getPubDate();
            try {
                String rssDateString = item.getPubDate();
                if (rssDateString != null) {
                    // The RFC 822 style feed format is parsed with English day and month names,
                    // whatever the device locale.
                    SimpleDateFormat inputFormat = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss Z", Locale.ENGLISH);
                    Date rssDate = inputFormat.parse(rssDateString);
                    if(rssDate != null) {
                        // The output keeps only day, full month name and year, in the device's
                        // default locale.
                        SimpleDateFormat outputFormat = new SimpleDateFormat("dd MMMM yyyy", Locale.getDefault());
                        displayDate = outputFormat.format(rssDate);
                    }
                }
            }
            catch (ParseException e) {
                Logger.error(e, "Failed to parse RSS date string");
            }
            pubDate.setText(displayDate);

        }

        @OnClick(R.id.rss_item_layout)
        public void onItemClick() {
            OnLinkClickListener listener = listenerRef.get();
            if(listener != null) {
                listener.onLinkClick(item.getLink());
            }
        }


    }
}

/*
 * Connects an ArticleAdapter.RssItemViewHolder to the views of one inflated row. It fills the
 * image, title and date fields and makes a debounced click on the row layout call onItemClick.
 * unbind clears those fields and the listener, and it throws if called a second time.
 */
package com.dorratra.app.logomakers.rss;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.postermaker.app.R;

public class ArticleAdapter$RssItemViewHolder_ViewBinding implements Unbinder
{
    private ArticleAdapter.RssItemViewHolder target;

    /**
     * Held only so unbind can detach the click listener. The holder has no field for this layout.
     */
    private View layoutView;

    public ArticleAdapter$RssItemViewHolder_ViewBinding(ArticleAdapter.RssItemViewHolder target, View source)
    {
        this.target = target;

        target.image = Utils.findRequiredViewAsType(source, R.id.rss_item_image, "field 'image'", ImageView.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.rss_item_title, "field 'title'", TextView.class);
        target.pubDate = Utils.findRequiredViewAsType(source, R.id.rss_item_pub_date, "field 'pubDate'", TextView.class);
        View view;
        // The click listener goes on the whole rss_item_layout view and calls onItemClick.
        view = Utils.findRequiredView(source, R.id.rss_item_layout, "method 'onItemClick'");
        layoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.onItemClick();
            }
        });
    }

    @Override
    public void unbind()
    {
        ArticleAdapter.RssItemViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.image = null;
        target.title = null;
        target.pubDate = null;

        // Removing the listener drops the view's reference to the holder through the anonymous
        // listener.
        layoutView.setOnClickListener(null);
        layoutView = null;
    }
}

/*
 * Shows exported images in a RecyclerView. The owner passes the list and a column width, replaces
 * the list through swapList and receives clicks through ExportListener. Each bind loads the item's
 * uri through ImageLoader and attaches a click listener that holds that uri. A null list shows an
 * empty grid.
 */
package com.dorratra.app.logomakers.posteradapter;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorratra.app.logomakers.helpers.ImageLoader;
import com.dorratra.app.logomakers.ui.ExportsGalleryActivity;
import com.postermaker.app.R;

import java.util.ArrayList;

/**
 * The grid of exported posters. Each cell is columnWidth pixels wide (the cell fills its column
 * when columnWidth is 0) and keeps the image's proportions; a click hands the image uri to the
 * listener.
 */
public class ExportsGalleryAdapter extends RecyclerView.Adapter<ExportsGalleryAdapter.ExportViewHolder> {

    public interface ExportListener {
        void onExport(Uri uri);
    }

    private final ExportListener listener;
    /**
     * Held by reference and replaced whole by swapList; null counts as empty in getItemCount.
     */
    private ArrayList<ExportsGalleryActivity.ExportItem> exports;
    private final int columnWidth;

    public ExportsGalleryAdapter(ExportListener listener, ArrayList<ExportsGalleryActivity.ExportItem> exports, int columnWidth) {
        this.listener = listener;
        this.exports = exports;
        this.columnWidth = columnWidth;
    }

    public void swapList(ArrayList<ExportsGalleryActivity.ExportItem> exports) {
        this.exports = exports;
        // The whole grid is redrawn, since nothing relates the new list's positions to the old
        // one.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return exports == null ? 0 : exports.size();
    }

    @Override
    public ExportViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_export, parent, false);
        // A width of 0 or less keeps the layout's own width, so the cell sizes to its column.
        if (columnWidth > 0) {
            view.getLayoutParams().width = columnWidth;
        }
        return new ExportViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ExportViewHolder holder, int position) {
        // The uri is captured at bind time. Rebinding a recycled cell replaces its listener, so
        // each click reports the item the cell shows now.
        final Uri uri = exports.get(position).getUri();
        ImageLoader.loadImage(holder.image.getContext(), holder.image, uri);
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null listener, clicks do nothing.
                if (listener != null) {
                    listener.onExport(uri);
                }
            }
        });
    }

    static class ExportViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;

        ExportViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.export_item_image_view);
        }
    }
}

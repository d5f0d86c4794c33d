/*
 * Feeds a grid of font samples. FontManager.loadFontsFromCsv fills two lists, which are joined
 * with the first list before the second. getView draws each cell in that font's typeface, picks
 * the sample text by which list the entry came from, and highlights the cell whose name matches
 * selectedFont, ignoring case.
 */
package com.dorratra.app.logomakers.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.util.Pair;

import com.dorratra.app.logomakers.helpers.ColorHelper;
import com.dorratra.app.logomakers.helpers.FontManager;
import com.postermaker.app.R;

import java.util.ArrayList;

public class FontGridAdapter extends BaseAdapter {

    private ArrayList<Pair<String, Boolean>> entries = new ArrayList<>();
    private FontManager fontLoader;
    private String selectedFont;
    /**
     * Example: 10 entries in the first list and 5 in the second give 10, so indices 0 to 9 use
     * general_text and 10 to 14 use general_text_en.
     */
    private int splitIndex;

    public FontGridAdapter(Context context) {
        fontLoader = new FontManager(context);

        ArrayList<Pair<String, Boolean>> enEntries = new ArrayList<>();

        fontLoader.loadFontsFromCsv(entries, enEntries);

        // Entries before this index are shown with the general sample text, the rest with the English one
        splitIndex = entries.size();

        entries.addAll(enEntries);
    }

    @Override
    public int getCount() {
        return entries.size();
    }

    @Override
    public Object getItem(int index) {
        return entries.get(index).first;
    }

    @Override
    public long getItemId(int index) {
        return 0;
    }

    @Override
    public View getView(int index, View convertView, ViewGroup viewGroup) {
        FontGridHolder holder;
        // A cell is inflated and its views cached in the tag only when no recycled view is given.
        // Typeface, text and background are all overwritten below, so nothing from a recycled
        // cell's previous item remains.
        if (convertView == null) {
            convertView = LayoutInflater.from(viewGroup.getContext()).
                    inflate(R.layout.grid_assets_main, null);

            holder = new FontGridHolder();
            holder.layout = convertView.findViewById(R.id.layItem);
            holder.label = convertView.findViewById(R.id.grid_text);

            convertView.setTag(holder);
        } else {
            holder = (FontGridHolder) convertView.getTag();
        }

        holder.label.setTypeface(fontLoader.getTypeface(viewGroup.getContext(), entries.get(index).first));
        holder.label.setText(index < splitIndex ? R.string.general_text : R.string.general_text_en);
        // selectedFont starts null, and equalsIgnoreCase(null) is false, so no cell is highlighted
        // until setSelectedFont is called.
        holder.layout.setBackgroundColor(
                ColorHelper.getColor(viewGroup.getContext(),
                        entries.get(index).first.equalsIgnoreCase(selectedFont) ?
                                R.color.white : R.color.transparent));

        return convertView;
    }

    public void setSelectedFont(String selectedFont) {
        this.selectedFont = selectedFont;
        notifyDataSetChanged();
    }

    public class FontGridHolder {
        RelativeLayout layout;
        TextView label;
    }
}

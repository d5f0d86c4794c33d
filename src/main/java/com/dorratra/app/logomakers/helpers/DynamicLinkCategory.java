/*
 * Keeps one category name taken from a dynamic link in preferences and finds its position in a
 * list of poster categories. Empty input clears the stored value, and a lookup returns -1 when
 * nothing is stored, the list is null or empty, or nothing matches.
 */
package com.dorratra.app.logomakers.helpers;

import android.text.TextUtils;

import com.dorratra.app.model.PosterDataList;
import com.postermaker.app.R;

import java.util.ArrayList;

public class DynamicLinkCategory {

    public static boolean hasDynamicLinkCategory() {
        String stringValue = PreferenceStore.getStringOrDefaultByRes(
                R.string.pref_dynamic_link_show_category, null);
        return !TextUtils.isEmpty(stringValue);
    }

    public static void setDynamicLinkCategory(String category) {
        // Empty and null are both saved as null, so hasDynamicLinkCategory then reports false.
        if (TextUtils.isEmpty(category)) {
            PreferenceStore.
                    putStringByRes(R.string.pref_dynamic_link_show_category, null);
        } else {
            PreferenceStore.
                    putStringByRes(R.string.pref_dynamic_link_show_category, category);
        }
    }

    public static int indexOfDynamicLinkCategory(ArrayList<PosterDataList> categories) {
        int index = -1;

        if (categories == null || categories.isEmpty()) {
            return index;
        }

        String dynamicLinkCategory = PreferenceStore.getStringOrDefaultByRes(
                R.string.pref_dynamic_link_show_category, null);

        if (TextUtils.isEmpty(dynamicLinkCategory)) {
            return index;
        }

        // The match ignores case and the loop stops at the first hit; stored "Sale" matching
        // "sale" at index 2 returns 2 even if a later entry also matches.
        for (int i = 0; i < categories.size(); i++) {
            if (dynamicLinkCategory.equalsIgnoreCase(categories.get(i).getCategoryServerName())) {
                index = i;
                break;
            }
        }

        return index;
    }
}

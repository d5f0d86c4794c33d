/*
 * Supplies the drawable resource for each toolbar icon through the ToolbarIconProvider interface;
 * each constant overrides getIconRes to return its own fixed resource id. Code that takes a
 * ToolbarIconProvider can be given any of these constants, and a new icon needs a new constant
 * with its own override.
 */
package com.dorratra.app.logomakers.helpers;

import com.dorratra.app.logomakers.view.DorraTraToolbar;
import com.postermaker.app.R;

public enum ToolbarIcon implements DorraTraToolbar.ToolbarIconProvider {
    BackWhite {
        @Override
        public int getIconRes() {
            return R.drawable.ic_back;
        }
    },

    DoneWhite {
        @Override
        public int getIconRes() {
            return R.drawable.textlib_done;
        }
    },

    HomeWhite {
        @Override
        public int getIconRes() {
            return R.drawable.ic_home;
        }
    },

    PaletteWhite {
        @Override
        public int getIconRes() {
            return R.drawable.ic_palette_white;
        }
    },

    OptionsWhite {
        @Override
        public int getIconRes() {
            return R.drawable.ic_overflow_white_24dp;
        }
    },

    OptionsBlack {
        @Override
        public int getIconRes() {
            return R.drawable.ic_overflow_black_24dp;
        }
    },

    PremiumYellow {
        @Override
        public int getIconRes() {
            return R.drawable.ic_premium;
        }
    }

}

/*
 * Both methods read pref_user_saw_new_logo_promo on every call, with false as the default when it
 * is unset, so a new install gets the new-icon screen.
 */
package com.promo;

import com.dorratra.app.logomakers.helpers.PreferenceStore;
import com.dorratra.app.logomakers.ui.PromoActivity;
import com.postermaker.app.R;

/**
 * Picks whether a promo shows at start and which one. The new-logo promo shows until the user has
 * seen it (pref_user_saw_new_logo_promo, set by PromoDorraTraNewLogoFragment and IntroActivity);
 * after that only the watermark promo is left, so the type is never None.
 */
public class Promo {

    private Promo() {
    }

    /**
     * Nothing is cached, so a flag set by another screen changes the answer at the very next call.
     */
    public static boolean isEligible() {
        return !PreferenceStore.getBooleanByRes(R.string.pref_user_saw_new_logo_promo, false);
    }

    public static PromoActivity.ScreenType getScreenType() {
        if (isEligible()) {
            return PromoActivity.ScreenType.DorraTraNewIcon;
        }
        return PromoActivity.ScreenType.Watermark;
    }
}

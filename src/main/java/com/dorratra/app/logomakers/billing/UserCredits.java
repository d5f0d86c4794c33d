/*
 * Keeps the user's credit balance in PreferenceStore, reading 0 when unset. addUserCredits clamps
 * the total at zero and mirrors it to AuthManager, and useCredit spends one credit through it.
 */
package com.dorratra.app.logomakers.billing;

import com.dorratra.app.logomakers.sync.AuthManager;
import com.dorratra.app.logomakers.helpers.PreferenceStore;
import com.postermaker.app.R;

import timber.log.Timber;

public class UserCredits {

    public static int getUserCredits() {
        return PreferenceStore.getIntByRes(R.string.pref_current_credits, 0);
    }

    public static boolean hasCredits() {

        int currentCredits = getUserCredits();
        return currentCredits > 0;
    }

    /**
     * Resets only the local preference; AuthManager is not updated here.
     */
    public static void resetUserCredits() {
        PreferenceStore.putIntByRes(R.string.pref_current_credits, 0);
        Timber.i("resetUserCredits!!!");
    }

    /**
     * A negative amount subtracts, and the total never drops below zero. For example, 0 credits
     * minus 1 stays 0, and that 0 is still stored and sent to AuthManager.
     */
    public static void addUserCredits(int amount) {
        int currentCredits = getUserCredits();
        int newCredits = currentCredits + amount;
        if (newCredits < 0) newCredits = 0;
        PreferenceStore.putIntByRes(R.string.pref_current_credits, newCredits);
        AuthManager.updateCredits(newCredits);

        Timber.i("addUserCredits: added: " + amount + " current: " + currentCredits + " new total: " + getUserCredits());
    }

    public static void useCredit() {
        UserCredits.addUserCredits(-1);

        Timber.v("onExportImage: current credits: " + UserCredits.getUserCredits());
    }
}

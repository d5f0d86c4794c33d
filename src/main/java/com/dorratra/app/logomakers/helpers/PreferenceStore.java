/*
 * Reads and writes typed values in the app's private SharedPreferences file named "general",
 * always through AppLoader.appContext. Each type comes in a variant keyed by a plain string and a
 * ByRes variant keyed by the text of a string resource, so both reach the same entry when that
 * text matches. Writes go through apply, and reads fall back to a default when the key is absent.
 */
package com.dorratra.app.logomakers.helpers;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorratra.app.logomakers.main.AppLoader;

public class PreferenceStore {

    //region Set
    public static void putStringByRes(int preferenceKeyResId, String value){
        // AppLoader.appContext must be set before any method here runs.
        SharedPreferences.Editor editor = AppLoader.appContext.getSharedPreferences("general", Context.MODE_PRIVATE).edit();
        // The resource id is resolved to its string, and that string is the stored key.
        editor.putString(AppLoader.appContext.getString(preferenceKeyResId), value);
        // apply updates the in-memory copy at once and writes to disk in the background, so an
        // immediate read returns the new value but a failed disk write is never reported.
        editor.apply();
    }

    public static void putString(String preferenceKey, String value){
        SharedPreferences.Editor editor = AppLoader.appContext.getSharedPreferences("general", Context.MODE_PRIVATE).edit();
        editor.putString(preferenceKey, value);
        editor.apply();
    }


    public static void putBooleanByRes(int preferenceKeyResId, boolean value){
        SharedPreferences.Editor editor = AppLoader.appContext.getSharedPreferences("general", Context.MODE_PRIVATE).edit();
        editor.putBoolean(AppLoader.appContext.getString(preferenceKeyResId), value);
        editor.apply();
    }

    public static void putBoolean(String preferenceKey, boolean value){
        SharedPreferences.Editor editor = AppLoader.appContext.getSharedPreferences("general", Context.MODE_PRIVATE).edit();
        editor.putBoolean(preferenceKey, value);
        editor.apply();
    }

    public static void putIntByRes(int preferenceKeyResId, int value){
        SharedPreferences.Editor editor = AppLoader.appContext.getSharedPreferences("general", Context.MODE_PRIVATE).edit();
        editor.putInt(AppLoader.appContext.getString(preferenceKeyResId), value);
        editor.apply();
    }

    public static void putLongByRes(int preferenceKeyResId, long value){
        SharedPreferences.Editor editor = AppLoader.appContext.getSharedPreferences("general", Context.MODE_PRIVATE).edit();
        editor.putLong(AppLoader.appContext.getString(preferenceKeyResId), value);
        editor.apply();
    }

    public static void putLong(String preferenceKey, long value){
        SharedPreferences.Editor editor = AppLoader.appContext.getSharedPreferences("general", Context.MODE_PRIVATE).edit();
        editor.putLong(preferenceKey, value);
        editor.apply();
    }
    //endregion


    //region Get

    public static String getStringByRes(int preferenceKeyResId){
        // An absent key reads as the empty string, so a stored empty string and a missing entry
        // look the same.
        return AppLoader.appContext.getSharedPreferences("general", Context.MODE_PRIVATE).getString(AppLoader.appContext.getString(preferenceKeyResId), "");
    }

    public static String getStringOrDefaultByRes(int preferenceKeyResId, String defaultValue){
        return AppLoader.appContext.getSharedPreferences("general", Context.MODE_PRIVATE).getString(AppLoader.appContext.getString(preferenceKeyResId), defaultValue);
    }

    public static String getStringOrDefault(String preferenceKey, String defaultValue){
        return AppLoader.appContext.getSharedPreferences("general", Context.MODE_PRIVATE).getString(preferenceKey, defaultValue);
    }
    //region Booleans

    public static boolean getBooleanByRes(int stringResId, boolean defaultValue) {
        // Reading a key that was stored under another type, such as a string, throws
        // ClassCastException instead of returning the default.
        return AppLoader.appContext.getSharedPreferences("general", Context.MODE_PRIVATE).getBoolean(AppLoader.appContext.getString(stringResId), defaultValue);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return AppLoader.appContext.getSharedPreferences("general", Context.MODE_PRIVATE).getBoolean(key, defaultValue);
    }
    //endregion

    public static int getIntByRes(int stringResId, int defaultValue) {
        // The default applies only when the key is absent, not when it holds 0.
        return AppLoader.appContext.getSharedPreferences("general", Context.MODE_PRIVATE).getInt(AppLoader.appContext.getString(stringResId), defaultValue);
    }

    public static long getLongByRes(int stringResId) {
        // An absent key reads as -1, so a stored -1 cannot be told apart from no value.
        return AppLoader.appContext.getSharedPreferences("general", Context.MODE_PRIVATE).getLong(AppLoader.appContext.getString(stringResId), -1L);
    }

    public static long getLong(String key) {
        // Same -1 fallback as getLongByRes, but the key is used as given.
        return AppLoader.appContext.getSharedPreferences("general", Context.MODE_PRIVATE).getLong(key, -1L);
    }

    public static long getLongOrDefaultByRes(int stringResId, long defaultValue) {
        return AppLoader.appContext.getSharedPreferences("general", Context.MODE_PRIVATE).getLong(AppLoader.appContext.getString(stringResId), defaultValue);
    }

    //endregion
}

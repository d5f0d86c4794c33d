/*
 * Runs one-time data migrations when the app's version code rises, including copying PNG images
 * from the pictures folder to the media store. upgrade switches on the old version and uses
 * fall-through, so each step from that version onward runs while the new version is above it.
 */
package com.dorratra.app.logomakers.helpers;

import com.dorratra.app.logomakers.main.AppLoader;
import com.postermaker.app.R;

import java.io.File;

import timber.log.Timber;

public class VersionUpgrader {
    public void upgrade(int oldVersion, int newVersion) {
        Timber.i("Old version: " + oldVersion);
        Timber.i("New version: " + newVersion);

        // Cases fall through without break: from 26, the 26 step runs and then the 27 and 69
        // checks follow. Example: upgrade(60, 70) enters at case 60, passes the newVersion <= 69
        // check, sets the transfer flag and copies images. An old version not listed, such as 30,
        // matches no case and nothing runs.
        switch (oldVersion) {
            case 26:
                if (newVersion <= 26) {
                    break;
                }
                upgradeToVersion26();
            case 27:
                if (newVersion <= 27) {
                    break;
                }
            case 28:
            case 55:
            case 57:
            case 58:
            case 59:
            case 60:
            case 61:
            case 62:
            case 63:
            case 64:
            case 65:
            case 66:
            case 67:
            case 68:
            case 69:
                // The flag is set before copying and cleared when the copy ends, so it stays set
                // only if the process stops mid-copy, and the next startup's transfer check then
                // runs the copy again.
                if (newVersion <= 69) {
                    break;
                }
                // to version 69
                PreferenceStore.putBooleanByRes(
                        R.string.pref_should_transfer_pre_api_29_final_images_to_media_store, true);
                upgradeToVersion69();
                break;
        }
    }

    private void upgradeToVersion26() {
    }

    /**
     * Copies each PNG in the pictures folder to the media store and deletes the original only when
     * the copy returns non-null. A failing file is logged and the loop moves on; the finally block
     * clears the transfer flag even after an error, so the flag does not bring the copy back.
     */
    void upgradeToVersion69() {
        Timber.i("upgradeToVersion69");

        try {
            File picturesDir = FileUtils.getPicturesDir();
            // listFiles returns null when the folder is missing or unreadable, and the loop is
            // then skipped.
            File[] pngFiles = picturesDir.listFiles(f -> isPngFile(f));
            if (pngFiles != null) {
                for (File f : pngFiles) {
                    Timber.i("Copying file %s", f.getName());
                    try {
                        if (FileUtils.copyToMediaStore(AppLoader.appContext, f) != null) {
                            Timber.i("Deleting file %s %s", f.getName(), (f.delete() ? "Success" : "Failed"));
                        }
                    } catch (Exception exp) {
                        Timber.e(exp, "upgradeToVersion69 File copy failed");
                    }
                }
            }
        } catch (Exception e) {
            Timber.e(e, "upgradeToVersion69 went wrong");
        } finally {
            PreferenceStore.putBooleanByRes(R.string.pref_should_transfer_pre_api_29_final_images_to_media_store,
                    false);
        }
    }

    /**
     * Lowercases the name first, so .PNG and .Png also match.
     */
    private static boolean isPngFile(File f) {
        return f.getName().toLowerCase().endsWith(".png");
    }
}

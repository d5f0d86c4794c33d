/*
 * Static helpers used across the app's screens: posting work through the shared main-thread
 * handler in AppLoader, checking whether a fragment or activity can still be used, dp-to-pixel
 * conversion, store links, share and email choosers, confirm and info dialogs, the uCrop cropper
 * and FirebaseUI sign-in. Both store-link methods share one fallback path that tries an app link,
 * then a web link, then shows a toast. The developer email is built from a FeedbackInfo of device,
 * OS, stored currency and version data. The dialog methods chain from resource ids down to one
 * builder that wires the buttons.
 */
package com.dorratra.app.logomakers.helpers;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.firebase.ui.auth.AuthUI;
import com.dorratra.app.logomakers.logging.FileLogger;
import com.dorratra.app.logomakers.main.AppLoader;
import com.postermaker.app.R;
import com.yalantis.ucrop.UCrop;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

public class AppUtils {

    /**
     * Same as a delayed post with zero delay, so the runnable is queued behind whatever the main
     * handler already holds.
     */
    public static void postToMainThread(Runnable r) {
        postToMainThreadDelayed(r, 0L);
    }

    public static void postToMainThreadDelayed(Runnable r, long timeInMillis) {
        // A zero delay uses post rather than postDelayed; any other value, including a negative
        // one, goes to postDelayed.
        if (timeInMillis == 0) {
            AppLoader.mainHandler.post(r);
        } else {
            AppLoader.mainHandler.postDelayed(r, timeInMillis);
        }
    }

    /**
     * A fragment counts as unusable when it is null, has no context, or its activity is null or
     * finishing.
     */
    public static boolean isFragmentUnusable(Fragment fragment) {
        return (fragment == null || fragment.getContext() == null ||
                isActivityUnusable(fragment.getActivity()));
    }

    public static boolean isActivityUnusable(Activity activity) {
        return (activity == null || activity.isFinishing());
    }

    /**
     * Converts dp to whole pixels by rounding half up, with a floor of one pixel for any positive
     * input. At density 2.0, 10 dp gives 20.0 px and returns 20; at density 1.0, 0.2 dp gives 0.2
     * px, which rounds to 0 and is raised to 1.
     */
    public static int dpToPixels(final Context context, final float dpValue) {
        final float px = TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, context.getResources().getDisplayMetrics());
        // Adding 0.5 before the int cast rounds positive values to nearest; for negatives the cast
        // truncates toward zero, so -1.6 px becomes -1.
        final int pixels = (int) (px + 0.5);

        // Keeps a small positive size from vanishing; zero and negative results are returned as
        // computed.
        if (pixels == 0 && px > 0) {
            return 1;
        } else {
            return pixels;
        }
    }

    public static boolean isSaltWatermarkInstalled(Context context) {
        String packageName = context.getString(R.string.salt_watermark_package_name);
        return isPackageInstalled(context, packageName);
    }

    /**
     * Returns false for a null context or empty name without querying; any exception from the
     * lookup, not only a missing package, is logged and treated as not installed.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }

        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packageName, 0);
            return true;
        } catch (Exception e) {
            Timber.i("Could not retrieve package info for: %s", packageName);
            return false;
        }
    }

    /**
     * Opens the watermark app's store page, preferring the app link and falling back to the web
     * link.
     */
    public static void openSaltWatermarkLink(Context context) {
        String appLink = context.getString(R.string.google_play_salt_watermark_app_link);
        String webLink = context.getString(R.string.google_play_salt_watermark_web_link);
        openFirstAvailableLink(context, appLink, webLink);
    }

    /**
     * Both links are formatted from resource templates with this app's package id as the argument.
     */
    public static void openAppStoreLink(Context context) {
        String appLink = context.getString(R.string.google_play_app_link, "com.postermaker.app");
        String webLink = context.getString(R.string.google_play_web_link, "com.postermaker.app");
        openFirstAvailableLink(context, appLink, webLink);
    }

    /**
     * Tries the app link first and, if no activity handles it, reuses the same intent with its
     * data replaced by the web link; the toast appears only when both starts fail.
     */
    private static void openFirstAvailableLink(Context context, String appLink, String webLink) {
        Intent webIntent = new Intent(Intent.ACTION_VIEW);
        webIntent.setData(Uri.parse(appLink));
        if (!tryStartActivity(context, webIntent)) {
            webIntent.setData(Uri.parse(webLink));
            if (!tryStartActivity(context, webIntent)) {
                Toast.makeText(context,
                        context.getString(R.string.general_error_failed_to_open_app),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Only ActivityNotFoundException is turned into false; any other exception from startActivity
     * reaches the caller.
     */
    private static boolean tryStartActivity(Context context, Intent intent) {
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Timber.e(e, "tryStartActivity");
            return false;
        }
        return true;
    }

    /**
     * Builds a plain-text send intent whose body is the share-prefix template filled with the
     * store link, wrapped in a chooser; any exception while building or starting it is logged and
     * reported with a toast.
     */
    public static void shareApp(Context context) {
        try {
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            // Locale.ENGLISH keeps any number formatting in the template independent of the device
            // locale.
            String shareBody = String.format(Locale.ENGLISH, context.getString(R.string.menu_share_app_prefix),
                    context.getString(R.string.app_link_in_app_store));
            sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
            context.startActivity(Intent.createChooser(sharingIntent,
                    context.getString(R.string.menu_app_chooser_title)));
        } catch (Exception e) {
            Timber.e(e, "sendShareAppIntent");
            Toast.makeText(context, context.getString(R.string.menu_share_toast_could_not_open_sending_app),
                    Toast.LENGTH_SHORT).show();
        }
    }

    public static void sendEmailToDeveloper(Context context) {
        // The intent is built and started on a new thread, and the context is used from that
        // thread; only the failure toast goes back to the main thread.
        new Thread() {

            @Override
            public void run() {
                try {
                    Intent intentAppChooser = buildDeveloperEmailIntent(context);
                    Intent intent = Intent.createChooser(intentAppChooser,
                            context.getString(R.string.menu_app_chooser_title));
                    // NEW_TASK lets the chooser start even when the passed context is not an
                    // activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } catch (Exception e) {
                    Timber.e(e, "sendEmailDevIntent");
                    // A toast needs a looper, which this thread lacks, so it is shown on the main
                    // thread.
                    postToMainThread(() -> Toast.makeText(context,
                            context.getString(R.string.menu_email_toast_could_not_open_email_app),
                            Toast.LENGTH_SHORT).show());
                }
            }
        }.start();
    }

    /**
     * Builds a SENDTO intent with a mailto URI whose address, subject and body are each
     * URI-encoded, so spaces and line breaks in the feedback text survive; the subject is the
     * title template filled with the app name, and the log file goes in EXTRA_STREAM.
     */
    private static Intent buildDeveloperEmailIntent(Context context) {
        String email = context.getString(R.string.menu_email_address);

        String emailTitle = context.getString(R.string.menu_email_title,
                context.getString(R.string.app_name));

        FeedbackInfo feedbackInfo = buildFeedbackInfo(context);

        String emailBody = feedbackInfo.toString();
        // Three CRLF pairs leave blank lines after the device details in the body.
        emailBody += "\r\n\r\n\r\n";

        String emailUrlTemplate = "mailto:%s?subject=%s&body=%s";
        Uri emailUri = Uri.parse(String.format(emailUrlTemplate,
                Uri.encode(email), Uri.encode(emailTitle), Uri.encode(emailBody)));

        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setData(emailUri);
        emailIntent.putExtra(Intent.EXTRA_STREAM, FileLogger.getLogFile());

        return emailIntent;
    }

    /**
     * Collects device type, OS release, stored billing currency (null if never saved), device
     * model and a fixed version string; FeedbackInfo.toString supplies the email body.
     */
    private static FeedbackInfo buildFeedbackInfo(Context context) {
        FeedbackInfo feedbackInfo = new FeedbackInfo();
        feedbackInfo.setDeviceType(getDeviceType(context));
        feedbackInfo.setOsVersion(Build.VERSION.RELEASE);
        feedbackInfo.setCurrency(
                PreferenceStore.getStringOrDefaultByRes(R.string.pref_billing_currency, null));
        feedbackInfo.setDeviceModel(Build.MODEL);
        feedbackInfo.setAppVersion("1.0.16");
        return feedbackInfo;
    }

    private static String getDeviceType(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        // Masks out the screen-size bits; large and xlarge layouts count as a tablet, small and
        // normal as a phone.
        boolean isTablet = (configuration.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        return isTablet ? "Tablet" : "Phone";
    }

    /**
     * Delegates with button text ids of 0, which keeps the labels already set in the layout.
     */
    public static Dialog showConfirmDialog(Context context,
                                           int titleResId,
                                           int msgResId,
                                           OnClickListener positiveListener,
                                           OnClickListener negativeListener) {
        return showConfirmDialogWithCounts(context, titleResId, msgResId, 0, 0, positiveListener, negativeListener);
    }

    /**
     * Resolves the message resource to a string and passes it on unchanged.
     */
    public static Dialog showConfirmDialogWithCounts(Context context,
                                           int titleResId,
                                           int msgResId,
                                           int positiveBtnStrResId,
                                           int negativeBtnStrResId,
                                           OnClickListener positiveListener,
                                           OnClickListener negativeListener) {
        String msgStr = context.getString(msgResId);
        return showConfirmDialogWithText(context, titleResId, msgStr, positiveBtnStrResId, negativeBtnStrResId,
                positiveListener, negativeListener);
    }

    /**
     * Builds the confirm dialog but does not show it; the caller gets the Dialog and calls show().
     * A text id of 0 leaves that button's layout label in place. The dialog is cancelable, so a
     * back press closes it without calling either listener.
     */
    public static Dialog showConfirmDialogWithText(Context context,
                                                     int titleResId,
                                                     String messageText,
                                                     int positiveBtnStrResId,
                                                     int negativeBtnStrResId,
                                                     final OnClickListener positiveListener,
                                                     final OnClickListener negativeListener) {
        final Dialog dialog = new Dialog(context, R.style.ThemeWithCorners);
        dialog.setContentView(R.layout.dialog_confirm);
        dialog.setCancelable(true);

        TextView txtTitle = dialog.findViewById(R.id.dialog_confirm_title_text_view);
        txtTitle.setText(titleResId);

        TextView txtMsg = dialog.findViewById(R.id.dialog_confirm_msg_text_view);
        txtMsg.setText(messageText);

        if (positiveBtnStrResId != 0) {
            TextView txtBtnPositive = dialog.findViewById(R.id.dialog_confirm_btn_positive);
            txtBtnPositive.setText(positiveBtnStrResId);
        }

        if (negativeBtnStrResId != 0) {
            TextView txtBtnNegative = dialog.findViewById(R.id.dialog_confirm_btn_negative);
            txtBtnNegative.setText(negativeBtnStrResId);
        }

        // Each wrapper runs the caller's listener first, if any, then dismisses, so a null
        // listener still makes the button close the dialog.
        OnClickListener positiveButtonListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (positiveListener != null) {
                    positiveListener.onClick(v);
                }
                dialog.dismiss();
            }
        };

        OnClickListener negativeButtonListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (negativeListener != null) {
                    negativeListener.onClick(v);
                }
                dialog.dismiss();
            }
        };

        View btnPositive = dialog.findViewById(R.id.dialog_confirm_btn_positive);
        btnPositive.setOnClickListener(positiveButtonListener);

        View btnNegative = dialog.findViewById(R.id.dialog_confirm_btn_negative);
        btnNegative.setOnClickListener(negativeButtonListener);

        return dialog;
    }

    /**
     * Returns null for a null context; otherwise builds a one-button dialog using the same title,
     * message and positive-button view ids as the confirm dialog, and returns it unshown.
     */
    public static Dialog showInfoDialog(Context context,
                                        int titleResId,
                                        int messageResId,
                                        final OnClickListener positiveListener) {

        if (context == null) {
            return null;
        }

        final Dialog dialog = new Dialog(context, R.style.WhiteDialogTheme);
        dialog.setContentView(R.layout.dialog_info);
        dialog.setCancelable(true);

        TextView txtTitle = dialog.findViewById(R.id.dialog_confirm_title_text_view);
        txtTitle.setText(titleResId);

        TextView txtMsg = dialog.findViewById(R.id.dialog_confirm_msg_text_view);
        txtMsg.setText(messageResId);

        OnClickListener positiveButtonListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (positiveListener != null) {
                    positiveListener.onClick(v);
                }
                dialog.dismiss();
            }
        };

        View btnPositive = dialog.findViewById(R.id.dialog_confirm_btn_positive);
        btnPositive.setOnClickListener(positiveButtonListener);

        return dialog;

    }

    /**
     * Lowercases the whole string, then uppercases the first letter of each space-separated word.
     * Example: "hELLO  wORLD" splits into hello, an empty word and world, and comes back as "Hello
     * World" with the double space kept. Null and empty input are returned as given.
     */
    public static String toTitleCase(String str) {

        if (TextUtils.isEmpty(str)) {
            return str;
        }

        str = str.toLowerCase();

        String[] words = str.split(" ");
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < words.length; i++) {
            // empty words come from leading or repeated spaces
            String cap = words[i].isEmpty() ? words[i] :
                    words[i].length() == 1 ? words[i].substring(0, 1).toUpperCase() :
                    words[i].substring(0, 1).toUpperCase() + words[i].substring(1);
            builder.append(cap);
            // A space goes between words but not after the last one.
            if (i < words.length - 1) {
                builder.append(" ");
            }
        }

        return builder.toString();
    }

    /**
     * Opens uCrop with the given aspect ratio, accent-colored widgets and a fixed toolbar title,
     * returning the result to the activity; a null or finishing activity does nothing.
     */
    public static void startCropActivity(Activity activity, Uri sourceUri, Uri destinationUri, int ratioX, int ratioY) {
        if (activity != null && !activity.isFinishing()) {
            UCrop.Options options = new UCrop.Options();
            options.setActiveWidgetColor(ContextCompat.getColor(activity, R.color.colorAccent));
            options.setToolbarTitle(activity.getString(R.string.select_background_crop_title));
            UCrop.of(sourceUri, destinationUri)
                    .withAspectRatio(ratioX, ratioY)
                    .withOptions(options)
                    .start(activity);
        }
    }

    /**
     * Same crop setup, but the result is delivered to sourceFragment; the activity still supplies
     * the color and title resources.
     */
    public static void startCropFragment(Activity activity, Fragment sourceFragment, Uri sourceUri, Uri destinationUri,
                                         int ratioX, int ratioY) {
        UCrop.Options options = new UCrop.Options();
        options.setActiveWidgetColor(ContextCompat.getColor(activity, R.color.colorAccent));
        options.setToolbarTitle(activity.getString(R.string.select_background_crop_title));
        UCrop.of(sourceUri, destinationUri)
                .withAspectRatio(ratioX, ratioY)
                .withOptions(options)
                .start(activity, sourceFragment);
    }

    /**
     * Null or empty text fails before the pattern is applied; otherwise the whole text must match
     * Android's EMAIL_ADDRESS pattern.
     */
    public static boolean isValidEmail(CharSequence target) {
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /**
     * Starts FirebaseUI sign-in with email as the only provider, the launcher icon as logo and the
     * terms and privacy links; the result comes back to the activity under the given request id.
     */
    public static void startLoginFlow(Activity activity, int signInActivityRequestId) {
        List<AuthUI.IdpConfig> providers = Collections.singletonList(
                new AuthUI.IdpConfig.EmailBuilder().build());

        activity.startActivityForResult(
                AuthUI.getInstance().createSignInIntentBuilder()
                        .setAvailableProviders(providers)
                        .setLogo(R.mipmap.ic_launcher)
                        .setTosAndPrivacyPolicyUrls(
                                activity.getString(R.string.link_terms_of_service),
                                activity.getString(R.string.link_privacy_policy))
                        .build(),
                signInActivityRequestId);
    }

    /**
     * Integer division truncates: 1,999,999 ns gives 1 ms.
     */
    public static long nanosToMillis(long elapsedDurationNano) {
        return elapsedDurationNano / 1000000L;
    }

    /**
     * If the watermark app is installed its launch intent is started, and any exception shows a
     * retry toast; if it is missing the watermark promo screen opens instead. A null or finishing
     * activity does nothing.
     */
    public static void openSaltWatermarkApp(Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            if (isSaltWatermarkInstalled(activity)) {
                try {
                    String pkgName = activity.getString(R.string.salt_watermark_package_name);
                    PackageManager pm = activity.getPackageManager();
                    Intent appIntent = pm.getLaunchIntentForPackage(pkgName);
                    activity.startActivity(appIntent);
                } catch (Exception e) {
                    Toast.makeText(activity, R.string.general_error_try_again, Toast.LENGTH_SHORT).show();
                }
            } else {
                PromoManager.showWatermarkPromo(activity);
            }
        }
    }

    /**
     * True only when an active network exists and is connected; a null context or a missing
     * ConnectivityManager gives false.
     */
    public static boolean isNetworkConnected(Context context) {
        if (context == null) {
            return false;
        }

        ConnectivityManager cm =
                (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = null;

        if (cm != null) {
            activeNetwork = cm.getActiveNetworkInfo();
        }

        return activeNetwork != null && activeNetwork.isConnected();
    }
}

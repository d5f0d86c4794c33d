/*
 * Sharing screen for a saved image whose URI arrives as the extra_uri string extra. It shows a
 * preview of the image and hides the WhatsApp, Facebook and Instagram buttons when those apps are
 * not installed. It may also open a rate-us screen 500 ms after start. The share buttons build an
 * ACTION_SEND intent with the image and a store link, then either target one app's package or open
 * a chooser; a separate button passes the URI to another app through a deep link. The toolbar's
 * start button closes the screen, and its end button returns to MainContainerActivity.
 */
package com.dorratra.app.logomakers.main;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.dorratra.app.logomakers.helpers.AnalyticsReporter;
import com.dorratra.app.logomakers.helpers.AppConfig;
import com.dorratra.app.logomakers.helpers.AppUtils;
import com.dorratra.app.logomakers.helpers.PromoManager;
import com.dorratra.app.logomakers.helpers.ToastHelper;
import com.dorratra.app.logomakers.helpers.ToolbarIcon;
import com.dorratra.app.logomakers.posterbg.MainContainerActivity;
import com.dorratra.app.logomakers.ui.RateUsActivity;
import com.dorratra.app.logomakers.view.DorraTraToolbar;
import com.postermaker.app.R;

import java.util.Locale;
import timber.log.Timber;

/**
 * Sharing screen to show user options for sharing logo
 */
public class SaveAndShareActivity extends AppCompatActivity implements DorraTraToolbar.ToolbarButtonListener {

    @BindView(R.id.share_logo_toolbar)
    DorraTraToolbar toolbar;

    @BindView(R.id.share_img)
    ImageView imageView;

    @BindView(R.id.share_logo_app_facebook_btn)
    LinearLayout facebookBtn;

    @BindView(R.id.share_logo_app_instagram_btn)
    LinearLayout instagramBtn;

    @BindView(R.id.share_logo_app_whatsapp_btn)
    LinearLayout whatsappBtn;

    /**
     * Set by loadImage. It stays null when the extra is missing, and in that case the activity
     * finishes.
     */
    private Uri imageUri = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // FLAG_SECURE keeps this window out of screenshots and off non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_save_and_share);

        ButterKnife.bind(this);

        toolbar.setButtonListener(this)
                .setStartButton(ToolbarIcon.BackWhite)
                .setEndButton(ToolbarIcon.HomeWhite)
                .setTitleRes(R.string.share_logo_title);

        hideMissingApps();

        loadImage();

        // If loadImage has already called finish, the delayed rate-us call still runs, but
        // openRateUs sees isFinishing and does nothing.
        if (PromoManager.shouldShowRateUs()) {
            scheduleRateUs();
        }
    }

    /**
     * Checks by package name. The More button is never hidden, so sharing through the chooser
     * stays available.
     */
    private void hideMissingApps() {
        if (!AppUtils.isPackageInstalled(this, "com.whatsapp")) {
            whatsappBtn.setVisibility(View.GONE);
        }
        if (!AppUtils.isPackageInstalled(this, "com.facebook.katana")) {
            facebookBtn.setVisibility(View.GONE);
        }
        if (!AppUtils.isPackageInstalled(this, "com.instagram.android")) {
            instagramBtn.setVisibility(View.GONE);
        }
    }

    private void loadImage() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String imageUriStr = bundle.getString("extra_uri");

            // TextUtils.isEmpty treats null and an empty string the same way, so both fall through
            // to the error path below.
            if (!TextUtils.isEmpty(imageUriStr)) {
                imageUri = Uri.parse(imageUriStr);
                Glide.with(this)
                        .asBitmap()
                        .load(imageUri)
                        .into(imageView);

                // Only a usable URI returns early. Every other path ends at the toast and finish
                // below.
                return;
            }
        }

        // cannot load image
        ToastHelper.showToast(this, R.string.general_error_occurred);
        finish();
    }


    private void scheduleRateUs() {
        AppUtils.postToMainThreadDelayed(new Runnable() {
            @Override
            public void run() {
                openRateUs();
            }
        }, 500);
    }

    /**
     * Runs after a delay, so the isFinishing check keeps it from opening over a closing screen. On
     * Lollipop and newer, it starts with a scene transition from this activity.
     */
    private void openRateUs() {
        if (!isFinishing()) {
            Intent rateUsIntent = new Intent(SaveAndShareActivity.this, RateUsActivity.class);

            if (AppConfig.isLollipopOrHigher) {

                startActivity(rateUsIntent, ActivityOptions.makeSceneTransitionAnimation(SaveAndShareActivity.this).toBundle());
            } else {
                startActivity(rateUsIntent);
            }
        }
    }


    private void goToMainActivity() {
        Intent mainIntent = new Intent(this, MainContainerActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP: if MainContainerActivity is already in the task, the activities
        // above it are cleared and that instance is brought to the front.
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(mainIntent);
        finish();
    }


    @OnClick(R.id.share_logo_app_salt_btn)
    public void onShareWithSaltClick() {
        // Records the share destination before control leaves the app.
        AnalyticsReporter.newEventBuilder(this)
                .setEventName(AnalyticsReporter.EventName.ShareImage)
                .putParam(AnalyticsReporter.EventParam.Destination, AnalyticsReporter.EventValue.AppSalt)
                .send();

        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The receiving package is given read and write access to imageUri before the deep link
        // opens. The link is the format resource with the URI's string inserted into it.
        grantUriPermission(getString(R.string.salt_watermark_package_name), imageUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.setData(Uri.parse(String.format(Locale.US, getString(R.string.link_share_logo_to_salt_watermark_deep_link_format), imageUri)));
        startActivity(intent);
    }

    @OnClick(R.id.share_logo_app_whatsapp_btn)
    public void onShareWithWhatsappClick() {
        Intent intent = createShareIntent(this);
        shareToApp(intent, "com.whatsapp", R.string.share_logo_app_whatsapp);
    }

    @OnClick(R.id.share_logo_app_facebook_btn)
    public void onShareWithFacebookClick() {
        Intent intent = createShareIntent(this);
        shareToApp(intent, "com.facebook.katana", R.string.share_logo_app_facebook);
    }

    @OnClick(R.id.share_logo_app_instagram_btn)
    public void onShareWithInstagramClick() {
        Intent intent = createShareIntent(this);
        shareToApp(intent, "com.instagram.android", R.string.share_logo_app_instagram);
    }

    @OnClick(R.id.share_logo_app_more_btn)
    public void onShareMoreClick() {
        Intent intent = createShareIntent(this);
        startActivity(Intent.createChooser(intent, getString(R.string.share_logo_app_select_title)));
    }

    private Intent createShareIntent(Context context) {
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        // The text extra is the store web link, formatted with this app's package name.
        shareIntent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.google_play_web_link, "com.postermaker.app"));
        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
        return shareIntent;
    }

    /**
     * Restricting the intent to one package makes startActivity throw when nothing in that package
     * can handle it. The catch logs the error and shows a toast that names the app.
     */
    private void shareToApp(Intent intent, String packageName, int appNameResourceId) {
        try {
            intent.setPackage(packageName);
            startActivity(intent);
        } catch (Exception e) {
            Timber.e(e, "onShareToSpecificApp");
            ToastHelper.showToast(this, getString(R.string.share_logo_app_error_not_installed, getString(appNameResourceId)));
        }
    }

    @Override
    public void onButtonClick(View view, DorraTraToolbar.ToolbarButtonSlot slot) {
        // Any slot other than Start or End is ignored.
        switch (slot) {
            case Start:
                finish();
                break;
            case End:
                goToMainActivity();
                break;
        }
    }
}

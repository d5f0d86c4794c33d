/*
 * Shows background thumbnails taken from the launching intent in a SeeMoreFragment and returns the
 * picked background's URL and position to the caller as its result. A user may be
 * subscription-eligible but have no active subscription. For that user, a pick at or past
 * RemoteConfigManager.openBackgroundItems first opens SubsPromoActivity for result with request
 * code 831, carrying the URL and position, and an OK result sends them back and ends the pick. An
 * EventBus refresh event is registered in onCreate and unregistered in onDestroy. It redraws the
 * leading items and hides the premium toolbar button.
 */
package com.dorratra.app.logomakers.ui;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorratra.app.logomakers.adapter.BackgroundImageAdapter;
import com.dorratra.app.logomakers.billing.SubscriptionManager;
import com.dorratra.app.logomakers.common.EventBus;
import com.dorratra.app.logomakers.fragment.SeeMoreFragment;
import com.dorratra.app.logomakers.helpers.ToolbarIcon;
import com.dorratra.app.logomakers.main.ExportActivity;
import com.dorratra.app.logomakers.main.SubsPromoActivity;
import com.dorratra.app.logomakers.remoteconfig.RemoteConfigManager;
import com.dorratra.app.logomakers.view.DorraTraToolbar;
import com.postermaker.app.R;
import timber.log.Timber;

public class ShowMoreBackgroundsActivity extends AppCompatActivity implements BackgroundImageAdapter.OnImageSelectedListener, EventBus.EventListener, DorraTraToolbar.ToolbarButtonListener {

    @BindView(R.id.show_more_toolbar)
    DorraTraToolbar toolbar;

    private SeeMoreFragment seeMoreFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_show_more_templates);
        ButterKnife.bind(this);

        toolbar.setButtonListener(this)
                .setStartButton(ToolbarIcon.BackWhite)
                .setEndButton(ToolbarIcon.PremiumYellow, false)
                .setTitle(getIntent().getStringExtra("extra_background_title"));

        // Eligible users who already subscribe get no premium button; everyone else keeps it.
        if(SubscriptionManager.getInstance().isEligible() && SubscriptionManager.getInstance().hasActiveSubscription())
        {
            toolbar.setEndButton(null);
        }

        // The fragment is added only on first creation. After recreation the restored fragment is
        // found by its tag and given a new adapter, which it does not keep.
        if (savedInstanceState == null) {
            seeMoreFragment = SeeMoreFragment.asFragment(new SeeMoreFragment());
            BackgroundImageAdapter backgroundImageAdapter = new BackgroundImageAdapter(this, getIntent().getParcelableArrayListExtra("extra_background_thumbs"));
            seeMoreFragment.setAdapter(backgroundImageAdapter);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.show_more_container, seeMoreFragment, SeeMoreFragment.class.getSimpleName());
            transaction.commit();
        } else {
            seeMoreFragment = (SeeMoreFragment) getSupportFragmentManager().findFragmentByTag(SeeMoreFragment.class.getSimpleName());
            seeMoreFragment.setAdapter(new BackgroundImageAdapter(this, getIntent().getParcelableArrayListExtra("extra_background_thumbs")));
        }

        // Registered after seeMoreFragment is set, so refresh events handled in onEvent find it in
        // place.
        EventBus.getInstance().register(this, EventBus.EVENT_REFRESH);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().unregister(this, EventBus.EVENT_REFRESH);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 831 is the request code that openSubscriptionPromoForResult uses; data must be non-null
        // here, since its extras are read directly.
        if (resultCode == Activity.RESULT_OK && requestCode == 831) {
            // The position and URL come back under the same keys that
            // openSubscriptionPromoForResult sent; a missing position reads as -1.
            int position = data.getIntExtra("extra_int_no_01", -1);
            String backgroundUrl = data.getStringExtra("extra_string_no_01");
            returnSelectedBackground(backgroundUrl, position);
        }
    }

    /**
     * Puts the URL and position under the keys that onActivityResult reads back, so the pick can
     * complete once the promo returns OK.
     */
    public void openSubscriptionPromoForResult(String imageUrl, int backgroundPosition) {
        Intent subsPromoActivityIntent = new Intent(this, SubsPromoActivity.class);
        subsPromoActivityIntent.putExtra("extra_string_no_01", imageUrl);
        subsPromoActivityIntent.putExtra("extra_int_no_01", backgroundPosition);
        startActivityForResult(subsPromoActivityIntent, 831, ActivityOptions.makeSceneTransitionAnimation(this).toBundle());
    }

    private void onExportRequested() {
        // Eligible users see the promo screen without waiting for a result; other users go to
        // ExportActivity.
        if (SubscriptionManager.getInstance().isEligible()) {
            openSubscriptionPromo();
        } else {
            Intent exportActivity = new Intent(this, ExportActivity.class);
            exportActivity.putExtra("extra_source", 3);
            startActivity(exportActivity, ActivityOptions.makeSceneTransitionAnimation(this).toBundle());
        }
    }

    public void openSubscriptionPromo() {
        startActivity(new Intent(this, SubsPromoActivity.class), ActivityOptions.makeSceneTransitionAnimation(this).toBundle());
    }

    @Override
    public void onButtonClick(View sender, DorraTraToolbar.ToolbarButtonSlot slot) {
        switch (slot) {
            case Start: {
                onBackPressed();
            }
            break;
            case End: {
                onExportRequested();
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void onImageSelected(String backgroundUrl, int position) {
        if(SubscriptionManager.getInstance().isEligible())
        {
            Timber.i("User is in subscription experiment");
            // Example: with openBackgroundItems at 6, positions 0 to 5 are returned at once and
            // position 6 opens the promo; subscribers and users who are not eligible always get
            // the background directly.
            if(!SubscriptionManager.getInstance().hasActiveSubscription() && position >= RemoteConfigManager.openBackgroundItems)
            {
                Timber.i("showSubscriptionPromoScreen");
                openSubscriptionPromoForResult(backgroundUrl, position);
                return;
            }
        }
        returnSelectedBackground(backgroundUrl, position);
    }

    /**
     * finish delivers RESULT_OK and these two extras to the activity that started this one for
     * result.
     */
    private void returnSelectedBackground(String backgroundUrl, int position) {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("extra_background_position", position);
        returnIntent.putExtra("extra_background_url_str", backgroundUrl);
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    @Override
    public void onEvent(int type, Object... args) {
        if (type == EventBus.EVENT_REFRESH) {
            refreshBackgrounds();
        }
    }

    private void refreshBackgrounds() {
        if (seeMoreFragment != null && seeMoreFragment.isAdded()) {
            // Rebinds items 0 through openTemplateItems - 1, and only when the fragment is
            // attached.
            seeMoreFragment.refreshItems(0 , RemoteConfigManager.openTemplateItems);
        }

        // Hides the premium button on every refresh event, whatever the subscription state.
        toolbar.setEndButton(null);
    }
}

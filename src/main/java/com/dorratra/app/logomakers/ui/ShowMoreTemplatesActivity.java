/*
 * Shows one category's template thumbnails from the launching intent in a SeeMoreFragment and
 * opens EditLogoActivity for the chosen template. Taps through onShowMoreTemplateClicked and an OK
 * promo result both pass through onTemplateChosen. It picks between SubsPromoActivity and the
 * editor and sets the editor's premium-asset flag. The promo is launched for result with request
 * code 831 and carries position, category id and template index; these come back in the same
 * extras and rerun onTemplateChosen.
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

import com.dorratra.app.logomakers.adapter.OnPositionChangeListener;
import com.dorratra.app.logomakers.adapter.SeeMoreTemplateListAdapter;
import com.dorratra.app.logomakers.billing.SubscriptionManager;
import com.dorratra.app.logomakers.fragment.SeeMoreFragment;
import com.dorratra.app.logomakers.helpers.ToolbarIcon;
import com.dorratra.app.logomakers.main.EditLogoActivity;
import com.dorratra.app.logomakers.main.ExportActivity;
import com.dorratra.app.logomakers.main.SubsPromoActivity;
import com.dorratra.app.logomakers.remoteconfig.RemoteConfigManager;
import com.dorratra.app.logomakers.view.DorraTraToolbar;
import com.postermaker.app.R;
import timber.log.Timber;

public class ShowMoreTemplatesActivity extends AppCompatActivity implements OnPositionChangeListener, DorraTraToolbar.ToolbarButtonListener {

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
                .setTitle(getIntent().getStringExtra("extra_category_title"));

        // Eligible users who already subscribe get no premium button; everyone else keeps it.
        if (SubscriptionManager.getInstance().isEligible() && SubscriptionManager.getInstance().hasActiveSubscription()) {
            toolbar.setEndButton(null);
        }

        // The fragment is added only on first creation. After recreation the restored fragment is
        // found by its tag and given a new adapter, which it does not keep.
        if (savedInstanceState == null) {
            seeMoreFragment = SeeMoreFragment.asFragment(new SeeMoreFragment());
            // A missing category id extra reads as 0.
            SeeMoreTemplateListAdapter templatesListAdapter = new SeeMoreTemplateListAdapter(this, getIntent().getIntExtra("extra_category_id", 0), getIntent().getParcelableArrayListExtra("extra_category_thumbs"));
            seeMoreFragment.setAdapter(templatesListAdapter);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.show_more_container, seeMoreFragment, SeeMoreFragment.class.getSimpleName());
            transaction.commit();
        } else {
            seeMoreFragment = (SeeMoreFragment) getSupportFragmentManager().findFragmentByTag(SeeMoreFragment.class.getSimpleName());
            seeMoreFragment.setAdapter(new SeeMoreTemplateListAdapter(this, getIntent().getIntExtra("extra_category_id", 0), getIntent().getParcelableArrayListExtra("extra_category_thumbs")));
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An OK promo result rebinds the leading items and hides the premium button before the
        // choice runs again; data must be non-null, since its extras are read directly.
        if (resultCode == Activity.RESULT_OK && requestCode == 831) {
            if (seeMoreFragment != null && seeMoreFragment.isAdded()) {
                // Rebinds items 0 through openTemplateItems - 1, and only when the fragment is
                // attached.
                seeMoreFragment.refreshItems(0 , RemoteConfigManager.openTemplateItems);
            }

            toolbar.setEndButton(null);

            onTemplateChosen(data.getIntExtra("extra_int_no_01", -1), data.getIntExtra("extra_int_no_02", -1), data.getIntExtra("extra_int_no_03", -1));

        }
    }

    /**
     * Example with freeTemplateItems and openTemplateItems both at 4: a user who is not eligible
     * gets index 3 as a free asset and index 4 as premium; an eligible subscriber gets any index
     * as free; an eligible non-subscriber gets index 3 in the editor, while index 4 goes to the
     * promo.
     */
    public void onTemplateChosen(int position, int categoryId, int templateIndex) {
        Timber.i("Category: %s    , position: %s", categoryId, position);
        if (SubscriptionManager.getInstance().isEligible()) {
            Timber.i("isInSubsExperiment trye");
            if (!SubscriptionManager.getInstance().hasActiveSubscription() && templateIndex >= RemoteConfigManager.openTemplateItems) {
                openSubscriptionPromoForResult(position, categoryId, templateIndex);
                return;
            }
        } else {
            Timber.i("isInSubsExperiment fales");
            openEditLogo(position, categoryId, templateIndex >= RemoteConfigManager.freeTemplateItems);
            return;
        }

        openEditLogo(position, categoryId, false);
    }

    /**
     * The three values are stored under the extras that onActivityResult reads back.
     */
    private void openSubscriptionPromoForResult(int position, int categoryId, int templateIndex) {
        Intent subsPromoActivityIntent = new Intent(this, SubsPromoActivity.class);
        subsPromoActivityIntent.putExtra("extra_int_no_01", position);
        subsPromoActivityIntent.putExtra("extra_int_no_02", categoryId);
        subsPromoActivityIntent.putExtra("extra_int_no_03", templateIndex);
        startActivityForResult(subsPromoActivityIntent, 831, ActivityOptions.makeSceneTransitionAnimation(this).toBundle());
    }

    private void openEditLogo(int positionId, int categoryPosition, boolean loadPremiumAsset) {
        // A negative position or category skips the launch. This covers -1, which is both what
        // missing result extras read as and what the export promo sends.
        if (positionId >= 0 && categoryPosition >= 0) {
            Intent intent = new Intent(ShowMoreTemplatesActivity.this, EditLogoActivity.class);
            intent.putExtra("pos_id", positionId);
            intent.putExtra("cat_id", categoryPosition);
            // These extras are fixed for every launch from this screen; only position, category
            // and the premium flag vary.
            intent.putExtra("loadUserFrame", false);
            intent.putExtra("Temp_Type", "MY_TEMP");
            intent.putExtra("extra_is_premium_asset", loadPremiumAsset);
            startActivity(intent);
        }
    }

    private void onExportRequested() {
        if (SubscriptionManager.getInstance().isEligible()) {
            // Eligible users get the promo for result with -1 for all three values; others go to
            // ExportActivity.
            openSubscriptionPromoForResult(-1, -1, -1);
        } else {
            Intent exportActivity = new Intent(this, ExportActivity.class);
            exportActivity.putExtra("extra_source", 3);
            startActivity(exportActivity, ActivityOptions.makeSceneTransitionAnimation(this).toBundle());
        }
    }

    @Override
    public void onButtonClick(View sender, DorraTraToolbar.ToolbarButtonSlot slot) {
        // Start is the back arrow set in onCreate, and End is the premium button.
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
    public void onShowMoreTemplateClicked(int position, int categoryId, int templateIndex) {
        // Adapter taps take the same path as a returning promo result.
        onTemplateChosen(position, categoryId, templateIndex);
    }
}

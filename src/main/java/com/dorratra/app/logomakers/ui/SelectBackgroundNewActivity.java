/*
 * Hosts SelectBackgroundFragment full screen under a toolbar and returns the editor intent that
 * the fragment builds as this activity's result. The fragment gets this activity as its
 * ResultListener and the launching intent's extras as arguments. onResult sets RESULT_OK with that
 * intent and finishes. The toolbar's end button opens the subscription promo or the export screen,
 * depending on the experiment. That button is removed for eligible users with an active
 * subscription, checked at creation and on every REFRESH_BACKGROUNDS event.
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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorratra.app.logomakers.billing.SubscriptionManager;
import com.dorratra.app.logomakers.common.EventBus;
import com.dorratra.app.logomakers.helpers.ToolbarIcon;
import com.dorratra.app.logomakers.main.ExportActivity;
import com.dorratra.app.logomakers.main.SubsPromoActivity;
import com.dorratra.app.logomakers.view.DorraTraToolbar;
import com.postermaker.app.R;
import timber.log.Timber;

public class SelectBackgroundNewActivity extends AppCompatActivity implements EventBus.EventListener, SelectBackgroundFragment.ResultListener, DorraTraToolbar.ToolbarButtonListener {

    @BindView(R.id.select_background_toolbar)
    DorraTraToolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, which is why it runs first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_select_background);
        ButterKnife.bind(this);

        toolbar.setButtonListener(this)
                .setStartButton(ToolbarIcon.BackWhite)
                .setEndButton(ToolbarIcon.PremiumYellow)
                .setTitleRes(R.string.select_background_title);

        // Users outside the experiment keep the end button, which leads to the export screen.
        if (SubscriptionManager.getInstance().isEligible()) {
            if (SubscriptionManager.getInstance().hasActiveSubscription()) {
                toolbar.setEndButton(null);
            }
        }

        // Runs only on first creation. A fragment restored after recreation gets the listener in
        // the else branch, so it hands its intent back here too.
        if (savedInstanceState == null) {

            SelectBackgroundFragment backgroundFragment = SelectBackgroundFragment.newInstance();
            backgroundFragment.setListener(this);
            // The editor's extras (extra_ratio_info) set the fragment's crop ratio.
            backgroundFragment.setArguments(getIntent().getExtras());

            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.select_background_container, backgroundFragment, SelectBackgroundFragment.class.getSimpleName());
            transaction.commit();
        } else {
            ((SelectBackgroundFragment) getSupportFragmentManager()
                    .findFragmentByTag(SelectBackgroundFragment.class.getSimpleName())).setListener(this);
        }
        // Registered so the end button can disappear when a subscription becomes active while this
        // screen is open; onDestroy unregisters it.
        EventBus.getInstance().register(this, EventBus.REFRESH_BACKGROUNDS);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().unregister(this, EventBus.REFRESH_BACKGROUNDS);
    }

    @Override
    public void onResult(Intent intent) {
        Timber.i("got result");

        // The editor intent from the fragment becomes this activity's result, and the activity
        // closes.
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void onButtonClick(View v, DorraTraToolbar.ToolbarButtonSlot slot) {

        switch (slot) {
            case Start:
                onBackPressed();
                break;
            case End:

                // The same button leads to the promo inside the experiment and to ExportActivity
                // outside it.
                if (SubscriptionManager.getInstance().isEligible()) {
                    openSubscriptionPromo();
                } else {
                    Intent intent = new Intent(this, ExportActivity.class);
                    intent.putExtra("extra_source", 3);
                    startActivity(intent,
                            ActivityOptions.makeSceneTransitionAnimation(SelectBackgroundNewActivity.this).toBundle());
                }
                break;
        }
    }

    public void openSubscriptionPromo() {
        Intent intent = new Intent(this, SubsPromoActivity.class);
        startActivity(intent,
                ActivityOptions.makeSceneTransitionAnimation(SelectBackgroundNewActivity.this).toBundle());
    }

    @Override
    public void onEvent(int eventID, Object... data) {
        if (eventID == EventBus.REFRESH_BACKGROUNDS) {

            // Repeats the onCreate check so the button hides without recreating the activity.
            if (SubscriptionManager.getInstance().isEligible()) {
                if (SubscriptionManager.getInstance().hasActiveSubscription()) {
                    toolbar.setEndButton(null);
                }
            }
        }
    }
}

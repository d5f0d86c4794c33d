/*
 * Runs the first-launch onboarding: a five-page ViewPager with four illustrated slides and a final
 * get-started page, plus skip and next buttons, a dot indicator and a terms line with two tappable
 * links. Page changes drive both the indicator and the visibility of the terms text and the bottom
 * pane. When the get-started fragment calls back, the activity records that terms were accepted.
 * It then opens the subscription promo for a result if the user is eligible and has no active
 * subscription, or goes straight to the main screen. A returning promo result also leads to the
 * main screen, and the intro finishes itself whenever it hands off.
 */
package com.dorratra.app.logomakers.ui.intro;

import android.app.ActivityOptions;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import timber.log.Timber;

import com.dorratra.app.logomakers.billing.BillingManager;
import com.dorratra.app.logomakers.billing.SubscriptionManager;
import com.dorratra.app.logomakers.common.DorraTraTextView;
import com.dorratra.app.logomakers.helpers.BackgroundTasks;
import com.dorratra.app.logomakers.helpers.ColorHelper;
import com.dorratra.app.logomakers.helpers.PreferenceStore;
import com.dorratra.app.logomakers.main.SubsPromoActivity;
import com.dorratra.app.logomakers.posterbg.MainContainerActivity;
import com.postermaker.app.R;

public class IntroActivity extends AppCompatActivity implements IntroGetStartedFragment.IntroGetStartedFragmentListener {

    @BindView(R.id.intro_sliding_progress_next_btn)
    DorraTraTextView nextBtn;
    @BindView(R.id.intro_terms_tv)
    TextView termsTextView;
    @BindView(R.id.intro_view_pager)
    ViewPager viewPager;
    @BindView(R.id.intro_sliding_progress_skip_btn)
    DorraTraTextView skipBtn;
    @BindView(R.id.intro_bottom_pane)
    LinearLayout bottomPane;
    @BindView(R.id.intro_indicator)
    IntroDotIndicator indicator;

    /**
     * Created in setupViewPager; its getCount() of 5 is the page total that skip, next and pane
     * visibility all read.
     */
    private IntroPagerAdapter pagerAdapter;

    private BillingManager tracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Title removal and fullscreen are set before setContentView, since window features cannot
        // be requested after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_intro);
        // Binding needs the inflated layout, so it follows setContentView, and the setup calls
        // below rely on the bound views.
        ButterKnife.bind(this);

        Timber.i("init onboarding");

        // The pager is set up first, because later code reads pagerAdapter.
        setupViewPager();
        setupTermsText();

        initTracking();
    }

    private void initTracking() {
        tracker = new BillingManager(this, null, true, true);
        BackgroundTasks.getInstance().runStartupTasks();
    }

    /**
     * ViewPager clamps a requested item to its last index, so passing the count 5 lands on
     * position 4, the get-started page.
     */
    @OnClick(R.id.intro_sliding_progress_skip_btn)
    public void onSkipClick() {
        // Jumps straight to the end of the pager, whose count is 5 from getCount().
        viewPager.setCurrentItem(pagerAdapter.getCount());
    }

    @OnClick(R.id.intro_sliding_progress_next_btn)
    public void onNextClick() {
        // Positions run from 0 to 4, so this check always passes; on page 4 the request for item 5
        // is clamped back to 4 and the pager does not move.
        if (viewPager.getCurrentItem() < pagerAdapter.getCount()) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
        }
    }

    private void setupViewPager() {
        pagerAdapter = new IntroPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // The indicator adds its own page listener to this pager, so the dots and the pane
        // listener below both react to the same selection.
        indicator.setViewPager(viewPager);
        // Only onPageSelected is used; the scroll callbacks are required by the interface and left
        // empty.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updatePaneVisibility(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Terms text shows only on the first page. The bottom pane hides on the last page, position 4
     * when getCount() returns 5, where the get-started button takes over.
     */
    private void updatePaneVisibility(int position) {
        termsTextView.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        bottomPane.setVisibility(position == pagerAdapter.getCount() - 1 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // On the first page, back leaves the activity as usual; on any later page it moves the
        // pager back one page instead, for example from page 3 to page 2.
        if (viewPager.getCurrentItem() == 0) {
            super.onBackPressed();
        } else {
            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
        }
    }

    private void setupTermsText() {
        ClickableSpan privacyClick = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                openUrl(getString(R.string.link_privacy_policy));
            }
        };

        ClickableSpan termsClick = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                openUrl(getString(R.string.link_terms_of_service));
            }
        };

        String term = getString(R.string.general_terms);
        String privacy = getString(R.string.general_privacy_policy);
        // The format string receives the terms label and then the privacy label as its two
        // arguments.
        String complete = String.format(getString(R.string.intro_terms_text), term, privacy);

        // indexOf finds the first occurrence, so each span covers the first place its label
        // appears. A label absent from the formatted text gives -1, which setSpan rejects.
        // Example: a 14-character privacy label starting at 30 gets click and colour spans over 30
        // to 44, with the end excluded.
        int privacyStartIndex = complete.indexOf(privacy);
        int termsStartIndex = complete.indexOf(term);

        SpannableStringBuilder sb = new SpannableStringBuilder(complete);
        // Each label gets a click span and a colour span over the same range; EXCLUSIVE_EXCLUSIVE
        // keeps text inserted at either edge out of the span.
        sb.setSpan(privacyClick, privacyStartIndex, (privacyStartIndex + privacy.length()), SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.setSpan(new ForegroundColorSpan(ColorHelper.getColor(this, R.color.cream_gray)), privacyStartIndex, (privacyStartIndex + privacy.length()),
                SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);

        sb.setSpan(termsClick, termsStartIndex, (termsStartIndex + term.length()), SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.setSpan(new ForegroundColorSpan(ColorHelper.getColor(this, R.color.cream_gray)), termsStartIndex, (termsStartIndex + term.length()),
                SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);

        termsTextView.setText(sb);
        // Without LinkMovementMethod the TextView would not pass taps on to the ClickableSpans.
        termsTextView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void openUrl(String url) {
        // ACTION_VIEW with the link's Uri lets the system choose an app, such as a browser, to
        // show the page.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 801 is the request code of the subscription promo started from the intro
        if (requestCode == 801) {
            // Any result code, including a cancelled promo, goes on to the main screen.
            openMainScreen();
        }
    }

    private void openMainScreen() {
        startActivity(new Intent(this, MainContainerActivity.class));
        // Finishing removes the intro from the back stack, so pressing back on the main screen
        // does not return here.
        finish();
    }

    private void openSubsPromo() {
        final Intent i = new Intent(this, SubsPromoActivity.class);
        // The promo receives the Intro configure type as its ordinal int under the
        // extra_configure_type key.
        i.putExtra("extra_configure_type", SubsPromoActivity.ConfigureType.Intro.ordinal());
        // Started for a result with request code 801, which onActivityResult matches, and with a
        // scene-transition animation bundle.
        startActivityForResult(i, 801, ActivityOptions.makeSceneTransitionAnimation(this).toBundle());
    }

    @Override
    public void onGetStarted() {
        // Stored before the branch, so agreement is recorded whichever screen opens next.
        PreferenceStore.putBooleanByRes(R.string.pref_user_agreed_to_terms_of_service, true);

        Timber.i("onGetStartedClick isInSubsExperiment %s", SubscriptionManager.getInstance().isEligible());
        Timber.i("onGetStartedClick isActiveSubscription %s", SubscriptionManager.getInstance().hasActiveSubscription());
        // Only an eligible user with no active subscription sees the promo; everyone else goes
        // straight to the main screen.
        if (SubscriptionManager.getInstance().isEligible() && !SubscriptionManager.getInstance().hasActiveSubscription()) {
            openSubsPromo();
            // Recorded after the promo starts; this activity stays open until the promo result
            // arrives.
            PreferenceStore.putBooleanByRes(R.string.pref_user_saw_new_logo_promo, true);
        } else {
            openMainScreen();
        }
    }

    /**
     * Serves the five pages; BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT lets only the visible page
     * reach the resumed state, while neighbouring pages stop at started.
     */
    private class IntroPagerAdapter extends FragmentPagerAdapter {
        IntroPagerAdapter(FragmentManager fm) {
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public Fragment getItem(int position) {
            // Positions 0 to 3 become slides whose content depends on position; any other
            // position, which for this count is only 4, becomes the get-started page.
            if (position == 0 || position == 1 || position == 2 || position == 3) {
                return IntroSlidingFragment.newInstance(position);
            } else {
                return IntroGetStartedFragment.newInstance();
            }
        }

        @Override
        public int getCount() {
            // 4 info items + 1 final one
            return 5;
        }
    }
}

/*
 * Shows a row of five progress dots that follow a ViewPager and light the dot for the selected
 * page. setViewPager stores the pager and adds a page listener that calls updateDots on each
 * selection. onLayout applies the pager's current item again on every layout pass, so the dots
 * match even before any page change. The five dots come from an inflated layout bound in init,
 * while setCount separately builds image views into the dots list and into this layout.
 */
package com.dorratra.app.logomakers.ui.intro;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import timber.log.Timber;

import com.postermaker.app.R;

import java.util.ArrayList;

public class IntroDotIndicator extends RelativeLayout {

    @BindView(R.id.dot_02_image_view)
    ImageView dot02;
    @BindView(R.id.dot_03_image_view)
    ImageView dot03;
    @BindView(R.id.dot_04_image_view)
    ImageView dot04;
    @BindView(R.id.dot_05_image_view)
    ImageView dot05;
    @BindView(R.id.dot_01_image_view)
    ImageView dot01;

    /**
     * Filled only by setCount; updateDots works on the five bound dots, not on this list.
     */
    ArrayList<ImageView> dots = new ArrayList<>();

    /**
     * Margin in pixels applied to the left and right edges of each view made by setCount.
     */
    int margin = 1;

    private void init() {
        // Inflates into this view itself, so bind must follow to find the dot views.
        LayoutInflater.from(getContext()).inflate(R.layout.intro_dot_indicator, this);
        ButterKnife.bind(this);
    }

    /**
     * Only the attribute-set constructor is defined, so this view is built by layout inflation.
     */
    public IntroDotIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void setCount(int itemsCount) {
        Timber.i("setCount itemsCount %d", itemsCount);
        // Zero or negative counts are rejected, and the check also protects dots.get(0) below.
        if (itemsCount < 1)
            throw new IllegalArgumentException("Dots cannot be less than 1");

        // Clears only the list; views added by an earlier call stay as children of the layout.
        dots.clear();

        for (int i = 0; i < itemsCount; i++) {
            ImageView iv = new ImageView(getContext());
            // With no RelativeLayout rules set, each new dot sits at the layout's top-left corner
            // and fills it.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            params.setMargins(margin, 0, margin, 0);
            iv.setLayoutParams(params);
            iv.setImageResource(R.drawable.ic_intro_progress_dot_off);
            dots.add(iv);
            addView(iv);
            Timber.i("setCount add %d", i);
        }
        // The first dot starts lit, matching page 0.
        dots.get(0).setImageResource(R.drawable.ic_intro_progress_dot_on);

        invalidate();
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Before setViewPager runs there is no pager, so layout leaves the dots as inflated.
        if (viewPager != null) {
            updateDots(viewPager.getCurrentItem());
        }
    }

    private void updateDots(int position) {
        // Each case lights exactly one dot and dims the other four; a position outside 0 to 4
        // matches no case and leaves the dots unchanged. Example: position 2 turns on dot03 only.
        switch (position) {
            case 0 : {
                dot01.setImageResource(R.drawable.ic_intro_progress_dot_on);
                dot02.setImageResource(R.drawable.ic_intro_progress_dot_off);
                dot03.setImageResource(R.drawable.ic_intro_progress_dot_off);
                dot04.setImageResource(R.drawable.ic_intro_progress_dot_off);
                dot05.setImageResource(R.drawable.ic_intro_progress_dot_off);
                break;
            }
            case 1 : {
                dot01.setImageResource(R.drawable.ic_intro_progress_dot_off);
                dot02.setImageResource(R.drawable.ic_intro_progress_dot_on);
                dot03.setImageResource(R.drawable.ic_intro_progress_dot_off);
                dot04.setImageResource(R.drawable.ic_intro_progress_dot_off);
                dot05.setImageResource(R.drawable.ic_intro_progress_dot_off);
                break;
            }
            case 2 : {
                dot01.setImageResource(R.drawable.ic_intro_progress_dot_off);
                dot02.setImageResource(R.drawable.ic_intro_progress_dot_off);
                dot03.setImageResource(R.drawable.ic_intro_progress_dot_on);
                dot04.setImageResource(R.drawable.ic_intro_progress_dot_off);
                dot05.setImageResource(R.drawable.ic_intro_progress_dot_off);
                break;
            }
            case 3 : {
                dot01.setImageResource(R.drawable.ic_intro_progress_dot_off);
                dot02.setImageResource(R.drawable.ic_intro_progress_dot_off);
                dot03.setImageResource(R.drawable.ic_intro_progress_dot_off);
                dot04.setImageResource(R.drawable.ic_intro_progress_dot_on);
                dot05.setImageResource(R.drawable.ic_intro_progress_dot_off);
                break;
            }
            case 4 : {
                dot01.setImageResource(R.drawable.ic_intro_progress_dot_off);
                dot02.setImageResource(R.drawable.ic_intro_progress_dot_off);
                dot03.setImageResource(R.drawable.ic_intro_progress_dot_off);
                dot04.setImageResource(R.drawable.ic_intro_progress_dot_off);
                dot05.setImageResource(R.drawable.ic_intro_progress_dot_on);
                break;
            }
        }
    }

    /**
     * Set by setViewPager and read by onLayout.
     */
    private ViewPager viewPager;

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        // A new listener is added on each call, so calling this twice with one pager updates the
        // dots twice per page change.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateDots(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }
}

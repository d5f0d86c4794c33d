/*
 * Promotional screen for a new app icon that plays a card-flip animation between two drawables and
 * lets the user close the screen from either button. Creating the view records in PreferenceStore
 * that the promo was seen. After a 500 ms delay the image turns out to 90 degrees, swaps drawables
 * and turns back in from 270 to 360, then waits 500 ms and repeats with the drawables swapped. A
 * static counter stops the cycle after three flips, and each step checks that the activity is
 * still usable before touching the image view.
 */
package com.dorratra.app.logomakers.ui;

import android.animation.Animator;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorratra.app.logomakers.helpers.AppUtils;
import com.dorratra.app.logomakers.helpers.PreferenceStore;
import com.postermaker.app.R;

public class PromoDorraTraNewLogoFragment extends Fragment {
    public static PromoDorraTraNewLogoFragment newInstance() {
        return new PromoDorraTraNewLogoFragment();
    }

    @BindView(R.id.promo_new_logo_image_view)
    ImageView imageView;

    /**
     * Number of flips started in the current run. It is static, so every instance shares it, and
     * startFlipAnimation resets it to 0.
     */
    private static int flipCount;
    /**
     * Length in ms of each half of a flip, so one full flip takes 1200 ms.
     */
    private static int flipDurationMs = 600;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_promo_logo_maker_new_logo, container, false);
        ButterKnife.bind(this, view);
        // The seen flag is written as soon as the view is created, whether or not the user presses
        // a button.
        PreferenceStore.putBooleanByRes(R.string.pref_user_saw_new_logo_promo, true);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // With a 500 ms length and a 1000 ms interval the timer serves as a one-shot 500 ms delay,
        // and only onFinish does work.
        new CountDownTimer(500, 1000) {
            public void onTick(long millisUntilFinished) {}

            public void onFinish() { startFlipAnimation(); }

        }.start();
    }

    @OnClick(R.id.promo_new_logo_close_btn)
    public void onLaterClick() {
        if (!AppUtils.isActivityUnusable(getActivity())) {
            getActivity().finish();
        }
    }

    @OnClick(R.id.promo_new_logo_positive_btn)
    public void onStartClick() {
        if (!AppUtils.isActivityUnusable(getActivity())) {
            getActivity().finish();
        }
    }

    private void startFlipAnimation(){
        // The timer outlives the fragment, so it may fire after the fragment has left its activity.
        if (AppUtils.isFragmentUnusable(this)) return;
        // icon1 is shown first, and icon2 appears after the first flip.
        Drawable icon1 = getResources().getDrawable(R.drawable.ic_logo_padding_half);
        Drawable icon2 = getResources().getDrawable(R.mipmap.ic_launcher);
        // Resetting gives a new run, such as one after the view is recreated, its full three
        // flips.
        flipCount = 0;
        flipOut(icon1, icon2);
    }

    private void flipOut(final Drawable icon1, final Drawable icon2){
        // Trace from 0: flips 1 and 3 go from icon1 to icon2 and flip 2 goes back, so after the
        // third flip-in the image rests on icon2 and the next call returns here.
        if(flipCount == 3) return;
        flipCount++;
        if (!AppUtils.isActivityUnusable(getActivity())) {
            imageView.setImageDrawable(icon1);
            // From 0 degrees the image turns edge-on at 90, where the drawable swap in flipIn
            // cannot be seen.
            imageView.setRotationY(0);
            imageView.animate()
                    .setDuration(flipDurationMs)
                    .rotationY(90)
                    .setListener(new Animator.AnimatorListener() {
                        @Override public void onAnimationStart(Animator animator) {}
                        @Override public void onAnimationCancel(Animator animator) {}
                        @Override public void onAnimationRepeat(Animator animator) {}

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            // Chaining from onAnimationEnd keeps the two halves of the flip in
                            // sequence.
                            flipIn(icon1, icon2);
                        }
                    });
        }
    }

    private void flipIn(final Drawable icon1, final Drawable icon2){
        if (!AppUtils.isActivityUnusable(getActivity())) {
            imageView.setImageDrawable(icon2);
            // 270 degrees is edge-on from the other side, so turning to 360 completes the rotation
            // with the new drawable facing front.
            imageView.setRotationY(270);
            imageView.animate()
                    .setDuration(flipDurationMs)
                    .rotationY(360)
                    .setListener(new Animator.AnimatorListener() {
                        @Override public void onAnimationStart(Animator animator) {}
                        @Override public void onAnimationCancel(Animator animator) {}
                        @Override public void onAnimationRepeat(Animator animator) {}

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            // Stops the cycle if the activity went away during the animation.
                            if (AppUtils.isActivityUnusable(getActivity())) {
                                return;
                            }

                            new CountDownTimer(500, 1000) {
                                public void onTick(long millisUntilFinished) {}

                                public void onFinish() {
                                    // The arguments are swapped so that the next flip turns back
                                    // to the other drawable.
                                    flipOut(icon2, icon1);
                                }

                            }.start();
                        }
                    });
        }
    }
}

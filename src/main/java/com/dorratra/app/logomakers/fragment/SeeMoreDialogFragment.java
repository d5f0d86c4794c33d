/*
 * Shows any RecyclerView adapter in a three-column grid inside a dialog, under a toolbar with a
 * back button and a premium button. newInstance stores a category name and an origin point as
 * arguments, and onCreateView uses the name as the toolbar title. onStart plays a grow-in
 * animation on the window's decor view, using the origin as the pivot. The back button plays the
 * reverse animation and then dismisses. The premium button opens ExportActivity. setAdapter and
 * onCreateView together attach the adapter whichever of the two runs first.
 */
package com.dorratra.app.logomakers.fragment;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorratra.app.logomakers.helpers.AppUtils;
import com.dorratra.app.logomakers.helpers.ToolbarIcon;
import com.dorratra.app.logomakers.main.ExportActivity;
import com.dorratra.app.logomakers.view.DorraTraToolbar;
import com.postermaker.app.R;

public class SeeMoreDialogFragment<T extends RecyclerView.Adapter> extends DialogFragment implements DorraTraToolbar.ToolbarButtonListener {
    @BindView(R.id.see_more_toolbar)
    DorraTraToolbar toolbar;

    @BindView(R.id.see_more_recycler_view)
    RecyclerView recyclerView;

    /**
     * Held so that an adapter given before the view exists can still be attached in onCreateView.
     */
    private T adapter;

    /**
     * Writes fresh arguments onto an instance the caller has already built and returns that same
     * object, so the caller picks the concrete adapter type.
     */
    public static SeeMoreDialogFragment newInstance(SeeMoreDialogFragment instance, String extraCategoryName, float pivotX, float pivotY) {
        Bundle args = new Bundle();
        args.putString("extra_category_name", extraCategoryName);
        // An origin of 0 on either axis is later read as "use the center", so a real origin at
        // exactly 0 also falls back to the center.
        args.putFloat("extra_origin_x", pivotX);
        args.putFloat("extra_origin_y", pivotY);
        instance.setArguments(args);
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.DialogFragmentFullSlideOutTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_see_more_templates, container, false);
        ButterKnife.bind(this, view);
        // The toolbar setters chain; the title is the category name from the arguments, passed
        // through AppUtils.toTitleCase.
        toolbar
                .setButtonListener(this)
                .setStartButton(ToolbarIcon.BackWhite)
                .setEndButton(ToolbarIcon.PremiumYellow)
                .setTitle(AppUtils.toTitleCase(getArguments().getString("extra_category_name")));
        GridLayoutManager mLayoutManager = new GridLayoutManager(getContext(), 3);
        recyclerView.setLayoutManager(mLayoutManager);
        // Covers setAdapter having been called before the view was inflated.
        if(adapter != null) {
            recyclerView.setAdapter(adapter);
        }
        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = dialog.getWindow();
        if(window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        return dialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Window window = getDialog().getWindow();
        if(window != null) {
            window.getAttributes().windowAnimations = R.style.DialogFragmentFullSlideOutTheme;
        }
    }

    /**
     * Attaches at once when the view exists; otherwise onCreateView attaches the stored adapter
     * later.
     */
    public void setAdapter(T adapter) {
        this.adapter = adapter;
        if(this.recyclerView != null)
            this.recyclerView.setAdapter(adapter);
    }

    // Grows the dialog out of the origin point; falls back to the center when no origin was given.
    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        if(window != null) {
            View root = window.getDecorView();
            // Bundle.getFloat returns 0 for a missing key, so an instance without newInstance
            // arguments gets the center fallback.
            float x = getArguments().getFloat("extra_origin_x");
            float y = getArguments().getFloat("extra_origin_y");

            if(x == 0) {
                // Integer division on the width, so a 1081-pixel decor view gives a pivot of 540.
                x = root.getWidth() / 2;
            }

            if(y == 0) {
                y = root.getHeight() / 2;
            }

            // All five properties run together on the decor view. For an origin of (300, 500), the
            // pivot moves from there to (0, 0) while scale goes from 0 to 1 and alpha from 0 to 1,
            // over 600 ms with an accelerating curve.
            ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(root,
                    PropertyValuesHolder.ofFloat("pivotX", x, 0),
                    PropertyValuesHolder.ofFloat("pivotY", y, 0),
                    PropertyValuesHolder.ofFloat("scaleX", 0, 1),
                    PropertyValuesHolder.ofFloat("scaleY", 0, 1),
                    PropertyValuesHolder.ofFloat("alpha", 0, 1));
            objectAnimator.setDuration(600);
            objectAnimator.setInterpolator(new AccelerateInterpolator());
            objectAnimator.start();
        }
    }

    // Shrinks the dialog back into the origin point and dismisses it when done.
    private void animateDismiss() {
        // Mirrors onStart, including the center fallback for a 0 origin.
        Window window = getDialog().getWindow();
        if (window != null) {
            View root = window.getDecorView();
            float x = getArguments().getFloat("extra_origin_x");
            float y = getArguments().getFloat("extra_origin_y");

            if (x == 0) {
                x = root.getWidth() / 2;
            }

            if (y == 0) {
                y = root.getHeight() / 2;
            }

            // The reverse of onStart: the pivot moves from (0, 0) to the origin while scale and
            // alpha fall from 1 to 0, over 800 ms with a decelerating curve.
            ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(root,
                    PropertyValuesHolder.ofFloat("pivotX", 0, x),
                    PropertyValuesHolder.ofFloat("pivotY", 0, y),
                    PropertyValuesHolder.ofFloat("scaleX", 1, 0),
                    PropertyValuesHolder.ofFloat("scaleY", 1, 0),
                    PropertyValuesHolder.ofFloat("alpha", 1, 0));
            // Only the end callback acts. Android also calls onAnimationEnd after a cancel, so a
            // cancelled shrink still dismisses.
            objectAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // dismiss() runs only after the shrink finishes, so the dialog stays up during the
                    // animation.
                    dismiss();
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            objectAnimator.setDuration(800);
            objectAnimator.setInterpolator(new DecelerateInterpolator());
            objectAnimator.start();
        } else {
            // With no window there is nothing to animate, so dismiss() runs at once.
            dismiss();
        }
    }

    @Override
    public void onButtonClick(View view, DorraTraToolbar.ToolbarButtonSlot slot) {
        // Only the Start and End slots are handled; any other slot does nothing.
        switch (slot) {
            case Start:
                animateDismiss();
                break;
            case End:
                // Starts ExportActivity with extra_source 3 and a scene transition from the host
                // activity; the dialog stays open behind it.
                Intent exportActivityIntent = new Intent(getContext(), ExportActivity.class);
                exportActivityIntent.putExtra("extra_source", 3);
                ActivityOptions activityOptions = ActivityOptions.makeSceneTransitionAnimation(getActivity());
                startActivity(exportActivityIntent, activityOptions.toBundle());
                break;
        }
    }
}

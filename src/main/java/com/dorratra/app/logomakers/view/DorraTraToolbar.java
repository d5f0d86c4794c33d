package com.dorratra.app.logomakers.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorratra.app.logomakers.helpers.AppConfig;
import com.dorratra.app.logomakers.helpers.AppUtils;
import com.dorratra.app.logomakers.helpers.ColorHelper;
import com.dorratra.app.logomakers.helpers.DrawableHelper;
import com.dorratra.app.logomakers.helpers.FontHelper;
import com.postermaker.app.R;

import java.lang.ref.WeakReference;

/**
 * Toolbar with start, middle and end slots inflated from logo_maker_toolbar. Setters return this
 * so calls can be chained, and button clicks go to one listener that is held weakly.
 */
public class DorraTraToolbar extends LinearLayout {
    @BindView(R.id.toolbar_layout)
    LinearLayout toolbarLayout;
    @BindView(R.id.toolbar_start_action_btn)
    RelativeLayout startBtn;
    @BindView(R.id.toolbar_start_action_image_view)
    ImageView startBtnImage;
    @BindView(R.id.toolbar_middle_title_text_view)
    TextView title;
    @BindView(R.id.toolbar_middle_action_image_view)
    ImageView middleBtnImage;
    @BindView(R.id.toolbar_end_action_btn)
    RelativeLayout endBtn;
    @BindView(R.id.toolbar_end_action_image_view)
    ImageView endBtnImage;
    private boolean tinted = false;
    private int tintColorRes;
    /**
     * Held weakly so the toolbar does not keep the listener alive. The caller must keep its own
     * reference, or clicks are dropped without notice.
     */
    private WeakReference<ToolbarButtonListener> listener;

    public DorraTraToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);

        // A missing attribute yields 0.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.DorraTraToolbar, 0, 0);
        int elevationLevel = 0;
        // Recycled in finally so the TypedArray goes back to the pool even if the read throws.
        try {
            elevationLevel = typedArray.getInt(R.styleable.DorraTraToolbar_dtt_elevation_level, 0);
        } finally {
            typedArray.recycle();
        }

        init(context, elevationLevel);
    }

    private void init(Context context, int elevationLevel) {
        // Inflating into this must come before bind, because the bound ids live in the inflated
        // layout. applyDefaultStyle then needs title to be bound.
        LayoutInflater.from(context).inflate(R.layout.logo_maker_toolbar, this);
        ButterKnife.bind(this);

        if (AppConfig.elevationEnabled) {
            // Elevation is 10 dp plus the attribute level; for example, level 2 gives 12 dp,
            // converted to pixels.
            setElevation(AppUtils.dpToPixels(getContext(), 10 + elevationLevel));
        }
        applyDefaultStyle();
    }

    /**
     * Set listener for toolbar button click events
     *
     * @param listener Callback listener for this click event
     * @return Returns current object for chaining of other method calls
     */
    public DorraTraToolbar setButtonListener(final ToolbarButtonListener listener) {
        // Handlers already attached read this field on each click, so replacing the listener also
        // redirects them.
        this.listener = new WeakReference<>(listener);
        return this;
    }

    /**
     * Turns on tinting with the blackish color for buttons set after this call. Icons already
     * shown are not re-tinted.
     */
    public DorraTraToolbar applyDefaultStyle() {
        tinted = true;
        tintColorRes = R.color.blackish;
        setBackgroundColor(ColorHelper.getColor(getContext(), R.color.background));
        title.setTextColor(ColorHelper.getColor(getContext(), R.color.blackish));
        return this;
    }

    public DorraTraToolbar setBackgroundColorRes(int colorRes) {
        setBackgroundColor(ColorHelper.getColor(getContext(), colorRes));
        return this;
    }

    /**
     * Set start icon
     *
     * @return Returns current object for chaining of other method calls
     */
    public DorraTraToolbar setStartButton(ToolbarIconProvider iconProvider) {
        setVisibleAndClickable(startBtn, true);
        // Each call replaces the previous click handler. The weak listener is checked again on
        // every click.
        startBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null && listener.get() != null) {
                    listener.get().onButtonClick(startBtn, ToolbarButtonSlot.Start);
                }
            }
        });

        // iconProvider must not be null. An icon id of 0 keeps the current image and its tint. The
        // tint is applied only together with a new icon.
        if (iconProvider.getIconRes() != 0) {
            startBtnImage.setImageDrawable(DrawableHelper.getDrawable(getContext(), iconProvider.getIconRes()));
            if (tinted) {
                ImageViewCompat.setImageTintList(
                        startBtnImage,
                        ColorStateList.valueOf(ColorHelper.getColor(startBtnImage.getContext(), tintColorRes))
                );
            }
        }
        return this;
    }

    public DorraTraToolbar setTitleRes(int titleRes) {
        // Hide the middle button while the title is shown
        setVisibleAndClickable(middleBtnImage, false);
        title.setVisibility(VISIBLE);
        title.setText(titleRes);
        return this;
    }

    public DorraTraToolbar setTitle(String title) {
        // Hide the middle button while the title is shown
        middleBtnImage.setVisibility(GONE);
        this.title.setVisibility(VISIBLE);
        this.title.setText(title);
        return this;
    }

    public DorraTraToolbar setTitleStyle(FontHelper.TextStyle textStyle) {
        FontHelper.applyTextStyle(this.title, textStyle);
        return this;
    }

    public DorraTraToolbar setTitleColorRes(int colorRes) {
        title.setTextColor(ColorHelper.getColor(getContext(), colorRes));
        return this;
    }

    public DorraTraToolbar setTitleSizeRes(int sizeRes) {
        // getDimension returns pixels, so the size is set in PX to avoid scaling it a second time.
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(sizeRes));
        return this;
    }

    /**
     * Call to set End button shown in Toolbar
     *
     * @param iconProvider Provider of icon resource to show in end button
     * @return Returns current object for chaining of other method calls
     */
    public DorraTraToolbar setEndButton(ToolbarIconProvider iconProvider) {
        return setEndButton(iconProvider, true);
    }

    /**
     * Call to set End button shown in Toolbar
     *
     * @param iconProvider Provider of icon resource to show in end button
     * @param tint         If button icon need to be tinted in toolbar's tint color then pass true
     * @return Returns current object for chaining of other method calls
     */
    public DorraTraToolbar setEndButton(ToolbarIconProvider iconProvider, boolean tint) {
        // A null provider hides the end button but keeps its space, and makes it unclickable.
        if (iconProvider == null) {
            setVisibleAndClickable(endBtn, false);
            return this;
        }
        setVisibleAndClickable(endBtn, true);
        endBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null && listener.get() != null) {
                    listener.get().onButtonClick(endBtn, ToolbarButtonSlot.End);
                }
            }
        });

        if (iconProvider.getIconRes() != 0) {
            endBtnImage.setImageDrawable(DrawableHelper.getDrawable(getContext(), iconProvider.getIconRes()));
        }

        // Unlike the start button, the tint is applied even when the icon id is 0, to whatever
        // image is already shown.
        if (tinted && tint) {
            ImageViewCompat.setImageTintList(
                    endBtnImage,
                    ColorStateList.valueOf(ColorHelper.getColor(endBtnImage.getContext(), tintColorRes))
            );
        }

        return this;
    }

    /**
     * INVISIBLE rather than GONE keeps the view's space, so the other slots do not shift.
     */
    private void setVisibleAndClickable(View view, boolean visible) {
        view.setVisibility(visible ? VISIBLE : INVISIBLE);
        view.setClickable(visible);
    }

    /**
     * No click handler in this class reports Middle.
     */
    public enum ToolbarButtonSlot {
        Start, Middle, End
    }

    /**
     * Provider of resources of icons for each button of ToolbarButtonSlot
     */
    public interface ToolbarIconProvider {
        /**
         * Return 0 to leave the current icon unchanged.
         */
        int getIconRes();
    }

    /**
     * Callback listener for each button of ToolbarButtonSlot
     */
    public interface ToolbarButtonListener {
        void onButtonClick(View view, ToolbarButtonSlot buttonSlot);
    }
}

/*
 * Tab button inflated from a layout that holds a label, an image and an indicator image, and
 * styled from BottomTabButton XML attributes. The constructor reads the text, two text colours,
 * drawables and an image size, then applies them. After that, setBtnSelected switches the label
 * between the selected colour in bold and the unselected colour in normal weight, and
 * setBtnIndicator shows or hides the indicator.
 */
package com.dorratra.app.logomakers.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorratra.app.logomakers.helpers.ColorHelper;
import com.postermaker.app.R;

public class EditBottomTabStripBtn extends RelativeLayout {

    @BindView(R.id.edit_bottom_tab_text)
    TextView textView;

    @BindView(R.id.edit_bottom_tab_image)
    ImageView imageView;

    @BindView(R.id.edit_bottom_tab_indicator_view)
    ImageView indicatorImageView;

    /**
     * Both colours fall back to the white colour resource when their attribute is absent.
     */
    private int unselectedColor;
    private int selectedColor;
    /**
     * Base typeface captured after inflation. Selection only changes its style, so the original
     * font family is kept.
     */
    private Typeface typeface;
    private Drawable icon;
    private Drawable imageDrawable;

    public EditBottomTabStripBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.edit_bottom_tab_strip_btn, this);
        ButterKnife.bind(this);

        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.BottomTabButton, 0, 0);
        int imageWidth, imageHeight;
        String text;
        try {
            text = a.getString(R.styleable.BottomTabButton_btb_text);
            selectedColor = a.getColor(R.styleable.BottomTabButton_btb_selected_text_color,
                    ColorHelper.getColor(getContext(), R.color.white));
            unselectedColor = a.getColor(R.styleable.BottomTabButton_btb_unselected_text_color,
                    ColorHelper.getColor(getContext(), R.color.white));
            icon = a.getDrawable(R.styleable.BottomTabButton_btb_icon);
            imageDrawable = a.getDrawable(R.styleable.BottomTabButton_btb_image);
            // Falls back to the layout's own params, which can be the negative MATCH_PARENT or
            // WRAP_CONTENT constants rather than a pixel size.
            imageWidth = a.getDimensionPixelSize(R.styleable.BottomTabButton_btb_image_width,
                    imageView.getLayoutParams().width);
            imageHeight = a.getDimensionPixelSize(R.styleable.BottomTabButton_btb_image_height,
                    imageView.getLayoutParams().height);
        } finally {
            a.recycle();
        }

        // With no text attribute, the label keeps the layout's text, and its colour stays
        // unchanged until setBtnSelected is called.
        if (!TextUtils.isEmpty(text)) {
            textView.setText(text);
            textView.setTextColor(unselectedColor);
        }

        typeface = textView.getTypeface();

        // Sizes apply only when both are positive. For example, a width of 48 with a height of -2
        // (WRAP_CONTENT) leaves both params as the layout had them.
        if (imageWidth > 0 && imageHeight > 0) {
            imageView.getLayoutParams().width = imageWidth;
            imageView.getLayoutParams().height = imageHeight;
        }
        if (imageDrawable != null) {
            imageView.setImageDrawable(imageDrawable);
        }

    }

    public void setBtnSelected(boolean selected) {
        textView.setTextColor(selected ? selectedColor : unselectedColor);
        // Bold or normal is applied to the saved base typeface each time, so repeated toggling
        // does not stack styles.
        textView.setTypeface(typeface, selected ? Typeface.BOLD : Typeface.NORMAL);
    }

    public void deselect() {
        setBtnSelected(false);
    }

    public void setBtnIndicator(boolean show) {
        // Uses GONE rather than INVISIBLE, so a hidden indicator takes no layout space.
        indicatorImageView.setVisibility(show ? VISIBLE : GONE);
    }
}

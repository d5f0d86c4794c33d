/*
 * Square button that inflates an image and a label inside an inner layout and styles them from
 * LargeButton XML attributes: text, image, text colour, image tint, background colour and uniform
 * padding. Each styling attribute is applied only when hasValue reports it as set. An absent
 * attribute therefore keeps the inflated layout's look, and the fallback colours passed to
 * getColor are never reached.
 */
package com.dorratra.app.logomakers.common;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;

import com.dorratra.app.logomakers.helpers.ColorHelper;
import com.postermaker.app.R;

public class LargeButton extends LinearLayout {

    public LargeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflated into this view so the three lookups below find the new children.
        LayoutInflater.from(context).inflate(R.layout.large_btn, this);

        ImageView imageView = findViewById(R.id.large_btn_image);
        TextView textView = findViewById(R.id.large_btn_text);
        LinearLayout layout = findViewById(R.id.large_btn_layout);

        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.LargeButton, 0, 0);
        String text;
        Drawable image;
        try {
            text = a.getString(R.styleable.LargeButton_lb_text);
            image = a.getDrawable(R.styleable.LargeButton_lb_image);
            if (a.hasValue(R.styleable.LargeButton_lb_text_color)) {
                textView.setTextColor(a.getColor(R.styleable.LargeButton_lb_text_color,
                        ColorHelper.getColor(getContext(), R.color.black)));
            }
            if (a.hasValue(R.styleable.LargeButton_lb_image_tint)) {
                // Tint goes through ImageViewCompat so it also takes effect on platform versions
                // that lack built-in image tint lists.
                ImageViewCompat.setImageTintList(imageView,
                        ColorStateList.valueOf(a.getColor(R.styleable.LargeButton_lb_image_tint,
                                ColorHelper.getColor(getContext(), R.color.panel_strip_purple))));
            }
            if (a.hasValue(R.styleable.LargeButton_lb_background)) {
                layout.setBackgroundColor(a.getColor(R.styleable.LargeButton_lb_background,
                        ColorHelper.getColor(getContext(), R.color.white)));
            }
            if (a.hasValue(R.styleable.LargeButton_lb_padding)) {
                // One dimension sets all four sides. For example, 12dp at density 2 gives 24px of
                // padding on each side.
                int padding = a.getDimensionPixelSize(R.styleable.LargeButton_lb_padding, layout.getPaddingTop());
                layout.setPadding(padding, padding, padding, padding);
            }
        } finally {
            a.recycle();
        }

        if (!TextUtils.isEmpty(text)) {
            textView.setText(text);
        }
        if (image != null) {
            imageView.setImageDrawable(image);
        }

    }

    // Keeps the button square by measuring the height with the width spec
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The incoming height spec is ignored entirely. An EXACTLY 200px width spec also becomes
        // an EXACTLY 200px height spec.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}

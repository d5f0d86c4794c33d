/*
 * Compound view that inflates an image and a label and fills them from the shared LargeButton XML
 * attributes. The text and the drawable are applied only when present, so otherwise the layout's
 * own defaults stay.
 */
package com.dorratra.app.logomakers.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.postermaker.app.R;

public class HorizontalButton extends LinearLayout {

    public HorizontalButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflated into this view, so the findViewById calls below search its new children.
        LayoutInflater.from(context).inflate(R.layout.horizontal_btn, this);

        ImageView imageView = findViewById(R.id.horizontal_btn_image);
        TextView textView = findViewById(R.id.horizontal_btn_text);

        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.LargeButton, 0, 0);
        String text;
        Drawable image;
        try {
            // Only the text and image are read; the other LargeButton attributes have no effect
            // here.
            text = a.getString(R.styleable.LargeButton_lb_text);
            image = a.getDrawable(R.styleable.LargeButton_lb_image);
        } finally {
            a.recycle();
        }

        // A null or empty text attribute keeps the label text defined in the layout.
        if (!TextUtils.isEmpty(text)) {
            textView.setText(text);
        }
        // Likewise, a missing image attribute keeps whatever drawable the layout gives the image
        // view.
        if (image != null) {
            imageView.setImageDrawable(image);
        }

    }
}

/*
 * Binds the slide's image and title views into the fragment from its inflated layout and clears
 * them on unbind. It throws if a view is missing or has the wrong type, or if the bindings are
 * cleared twice.
 */
package com.dorratra.app.logomakers.ui.intro;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorratra.app.logomakers.common.DorraTraTextView;
import com.postermaker.app.R;

public class IntroSlidingFragment_ViewBinding implements Unbinder {
    private IntroSlidingFragment target;

    public IntroSlidingFragment_ViewBinding(IntroSlidingFragment target, View source) {
        this.target = target;

        target.imageView = Utils.findRequiredViewAsType(source, R.id.intro_sliding_image, "field 'imageView'", ImageView.class);
        target.titleView = Utils.findRequiredViewAsType(source, R.id.intro_sliding_title, "field 'titleView'", DorraTraTextView.class);
    }

    public void unbind() {
        IntroSlidingFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this the fragment's view fields are null, so bindContent needs a fresh bind before
        // it runs again.
        target.imageView = null;
        target.titleView = null;
    }
}

/*
 * Connects SelectBackgroundFragment to its layout. It looks up the required views by id, fills six
 * of the fragment's view fields, and attaches debounced click listeners that call the fragment's
 * reload, gallery, camera and colour handlers. unbind reverses this by nulling those fields and
 * detaching each listener. A second call to unbind throws IllegalStateException, because the
 * target reference is cleared on the first call.
 */
package com.dorratra.app.logomakers.ui;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.postermaker.app.R;
import com.victor.loading.rotate.RotateLoading;

public class SelectBackgroundFragment_ViewBinding implements Unbinder {
    private SelectBackgroundFragment target;
    /**
     * The clickable views are kept so unbind can remove their listeners.
     */
    private View reloadView;
    private View galleryView;
    private View cameraView;
    private View colorView;

    public SelectBackgroundFragment_ViewBinding(final SelectBackgroundFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType fails if the id is missing or the view has another type; the
        // string names the field in that message.
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.select_background_progress_bar, "field 'progressBar'", ProgressBar.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.select_bg_recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.loadingTextView = Utils.findRequiredViewAsType(source, R.id.select_bg_loading_text_view, "field 'loadingTextView'", TextView.class);
        target.rotateLoadingView = Utils.findRequiredViewAsType(source, R.id.select_bg_rotate_loading, "field 'rotateLoadingView'", RotateLoading.class);
        target.errorTextView = Utils.findRequiredViewAsType(source, R.id.select_bg_error_text_view, "field 'errorTextView'", TextView.class);
        // The reload button is looked up once and serves both as a field and as a click target.
        view = Utils.findRequiredView(source, R.id.select_bg_try_again_btn, "field 'reloadBtn' and method 'onReloadClick'");
        target.reloadBtn = Utils.castView(view, R.id.select_bg_try_again_btn, "field 'reloadBtn'", TextView.class);
        reloadView = view;
        // DebouncingOnClickListener drops clicks that arrive in quick succession, so a double tap
        // runs the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onReloadClick();
            }
        });
        // These three views have no field in the fragment; they exist here only to forward clicks.
        galleryView = Utils.findRequiredView(source, R.id.select_bg_gallery, "method 'onGalleryClick'");
        galleryView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onGalleryClick();
            }
        });
        cameraView = Utils.findRequiredView(source, R.id.select_bg_camera, "method 'onCameraClick'");
        cameraView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCameraClick();
            }
        });
        colorView = Utils.findRequiredView(source, R.id.select_bg_color, "method 'onColorClick'");
        colorView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onColorClick();
            }
        });
    }

    @Override
    public void unbind() {
        SelectBackgroundFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared first, so any later unbind call takes the exception path above.
        this.target = null;

        target.progressBar = null;
        target.recyclerView = null;
        target.loadingTextView = null;
        target.rotateLoadingView = null;
        target.errorTextView = null;
        target.reloadBtn = null;
        reloadView.setOnClickListener(null);
        reloadView = null;
        galleryView.setOnClickListener(null);
        galleryView = null;
        cameraView.setOnClickListener(null);
        cameraView = null;
        colorView.setOnClickListener(null);
        colorView = null;
    }
}

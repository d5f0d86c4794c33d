/*
 * Binds SaveAndShareActivity's toolbar, preview image and three per-app share buttons into its
 * fields. It also wires five buttons to the activity's share handlers through debouncing click
 * listeners. The WhatsApp, Facebook and Instagram views are both fields and click targets, while
 * the salt and More buttons are click targets only. Each clickable view is kept so that unbind can
 * detach its listener and clear the activity's fields.
 */
package com.dorratra.app.logomakers.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorratra.app.logomakers.view.DorraTraToolbar;
import com.postermaker.app.R;

public class SaveAndShareActivity_ViewBinding implements Unbinder {
  private SaveAndShareActivity target;

  private View facebookView;

  private View whatsappView;

  private View instagramView;

  private View saltView;

  private View moreView;

  public SaveAndShareActivity_ViewBinding(final SaveAndShareActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view is not of the given class.
    // The quoted text names the field in that error message.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.share_logo_toolbar, "field 'toolbar'", DorraTraToolbar.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.share_img, "field 'imageView'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.share_logo_app_whatsapp_btn, "field 'whatsappBtn' and method 'onShareWithWhatsappClick'");
    // castView checks the type of the view already found, so a single lookup serves both the field
    // and its click handler.
    target.whatsappBtn = Utils.castView(view, R.id.share_logo_app_whatsapp_btn, "field 'whatsappBtn'", LinearLayout.class);
    whatsappView = view;
    // The debouncing listener ignores a click that follows another one too closely before it calls
    // the share handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShareWithWhatsappClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.share_logo_app_facebook_btn, "field 'facebookBtn' and method 'onShareWithFacebookClick'");
    target.facebookBtn = Utils.castView(view, R.id.share_logo_app_facebook_btn, "field 'facebookBtn'", LinearLayout.class);
    facebookView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShareWithFacebookClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.share_logo_app_instagram_btn, "field 'instagramBtn' and method 'onShareWithInstagramClick'");
    target.instagramBtn = Utils.castView(view, R.id.share_logo_app_instagram_btn, "field 'instagramBtn'", LinearLayout.class);
    instagramView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShareWithInstagramClick();
      }
    });
    // This button has no field on the activity; only its click listener is bound.
    view = Utils.findRequiredView(source, R.id.share_logo_app_salt_btn, "method 'onShareWithSaltClick'");
    saltView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShareWithSaltClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.share_logo_app_more_btn, "method 'onShareMoreClick'");
    moreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShareMoreClick();
      }
    });
  }

  @Override
  public void unbind() {
    // The target is copied to a local before this.target is cleared, so the activity's fields can
    // still be cleared below. A second call throws.
    SaveAndShareActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.imageView = null;
    target.whatsappBtn = null;
    target.facebookBtn = null;
    target.instagramBtn = null;

    // Once its listener is removed, a click on a view that is still kept can no longer call into
    // the activity after unbind.
    whatsappView.setOnClickListener(null);
    whatsappView = null;
    facebookView.setOnClickListener(null);
    facebookView = null;
    instagramView.setOnClickListener(null);
    instagramView = null;
    saltView.setOnClickListener(null);
    saltView = null;
    moreView.setOnClickListener(null);
    moreView = null;
  }
}

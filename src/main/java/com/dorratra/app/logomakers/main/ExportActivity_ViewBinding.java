/*
 * Connects an ExportActivity to its inflated layout. The constructor finds each required view by
 * id, casts it into the activity's fields, and attaches click listeners that forward to the
 * activity's handler methods. The clickable views are also kept in fields of this binder so that
 * unbind can detach their listeners. unbind clears the activity's view fields and every listener
 * reference, and a second call throws.
 */
package com.dorratra.app.logomakers.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.postermaker.app.R;

public class ExportActivity_ViewBinding implements Unbinder {
  /**
   * Set to null in unbind; that null marks the binding as released.
   */
  private ExportActivity target;

  /**
   * This and the other View fields are kept only so unbind can remove their listeners later.
   */
  private View collapsePlansBtnView;

  private View product01View;

  private View product02View;

  private View product03View;

  private View product04View;

  private View saveDesignBtnView;

  private View exportImageBtnView;

  private View closeBtnView;

  /**
   * source is the root searched for ids. The required lookups throw if an id is missing or has the
   * wrong type, so every id listed here must exist in the inflated layout.
   */
  public ExportActivity_ViewBinding(final ExportActivity target, View source) {
    this.target = target;

    View view;
    target.creditCountTextView = Utils.findRequiredViewAsType(source, R.id.billing_info_credit_left_count_text_view, "field 'creditCountTextView'", TextView.class);
    target.exportBtnsLayout = Utils.findRequiredViewAsType(source, R.id.billing_export_layout, "field 'exportBtnsLayout'", LinearLayout.class);
    target.creditsInfoLayout = Utils.findRequiredViewAsType(source, R.id.billing_info_credit_count_layout, "field 'creditsInfoLayout'", LinearLayout.class);
    target.premiumInfoLayout = Utils.findRequiredViewAsType(source, R.id.billing_premium_info_layout, "field 'premiumInfoLayout'", LinearLayout.class);
    // This view both fills a field and carries a click handler, so it is looked up once, cast for
    // the field and reused for the listener.
    view = Utils.findRequiredView(source, R.id.billing_info_credit_plan_layout, "field 'creditPlansCollapseBtnLayout' and method 'onCollapsePlansClick'");
    target.creditPlansCollapseBtnLayout = Utils.castView(view, R.id.billing_info_credit_plan_layout, "field 'creditPlansCollapseBtnLayout'", LinearLayout.class);
    collapsePlansBtnView = view;
    // DebouncingOnClickListener filters out rapid repeat clicks, so a double tap does not run the
    // handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCollapsePlansClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.billing_product_01, "field 'productLayout01' and method 'onItemProduct01Click'");
    target.productLayout01 = Utils.castView(view, R.id.billing_product_01, "field 'productLayout01'", RelativeLayout.class);
    product01View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onItemProduct01Click();
      }
    });
    view = Utils.findRequiredView(source, R.id.billing_product_02, "field 'productLayout02' and method 'onItemProduct02Click'");
    target.productLayout02 = Utils.castView(view, R.id.billing_product_02, "field 'productLayout02'", RelativeLayout.class);
    product02View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onItemProduct02Click();
      }
    });
    view = Utils.findRequiredView(source, R.id.billing_product_03, "field 'productLayout03' and method 'onItemProduct03Click'");
    target.productLayout03 = Utils.castView(view, R.id.billing_product_03, "field 'productLayout03'", RelativeLayout.class);
    product03View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onItemProduct03Click();
      }
    });
    view = Utils.findRequiredView(source, R.id.billing_product_04, "field 'productLayout04' and method 'onItemRateUsClick'");
    target.productLayout04 = Utils.castView(view, R.id.billing_product_04, "field 'productLayout04'", RelativeLayout.class);
    product04View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onItemRateUsClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.billing_save_design_btn, "field 'saveDesignBtn' and method 'onSaveDesignClick'");
    target.saveDesignBtn = Utils.castView(view, R.id.billing_save_design_btn, "field 'saveDesignBtn'", TextView.class);
    saveDesignBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSaveDesignClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.billing_export_image_btn, "field 'exportImageBtn' and method 'onExportImageClick'");
    target.exportImageBtn = Utils.castView(view, R.id.billing_export_image_btn, "field 'exportImageBtn'", TextView.class);
    exportImageBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onExportImageClick();
      }
    });
    // These three views have no handlers, so they are looked up directly as their types.
    target.collapseImageView = Utils.findRequiredViewAsType(source, R.id.billing_info_credit_plan_collapse_image_view, "field 'collapseImageView'", ImageView.class);
    target.creditPlansLayout = Utils.findRequiredViewAsType(source, R.id.billing_credit_plans_layout, "field 'creditPlansLayout'", ScrollView.class);
    target.exportErrorTextView = Utils.findRequiredViewAsType(source, R.id.billing_export_image_error_text, "field 'exportErrorTextView'", TextView.class);
    // The close button has no field in the activity; only its listener is bound.
    view = Utils.findRequiredView(source, R.id.billing_dialog_close_btn, "method 'onCloseBtnClick'");
    closeBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCloseBtnClick();
      }
    });
  }

  @Override
  public void unbind() {
    ExportActivity target = this.target;
    // A second call fails loudly rather than running on already-cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the resets below, so the binder counts as released from this point.
    this.target = null;

    // After these resets, ExportActivity methods that null-check these fields, such as
    // isCreditPlansVisible and collapseCreditPlans, return early.
    target.creditCountTextView = null;
    target.exportBtnsLayout = null;
    target.creditsInfoLayout = null;
    target.premiumInfoLayout = null;
    target.creditPlansCollapseBtnLayout = null;
    target.productLayout01 = null;
    target.productLayout02 = null;
    target.productLayout03 = null;
    target.productLayout04 = null;
    target.saveDesignBtn = null;
    target.exportImageBtn = null;
    target.collapseImageView = null;
    target.creditPlansLayout = null;
    target.exportErrorTextView = null;

    // Each listener is removed from its view so that the view no longer holds a reference back to
    // the activity.
    collapsePlansBtnView.setOnClickListener(null);
    collapsePlansBtnView = null;
    product01View.setOnClickListener(null);
    product01View = null;
    product02View.setOnClickListener(null);
    product02View = null;
    product03View.setOnClickListener(null);
    product03View = null;
    product04View.setOnClickListener(null);
    product04View = null;
    saveDesignBtnView.setOnClickListener(null);
    saveDesignBtnView = null;
    exportImageBtnView.setOnClickListener(null);
    exportImageBtnView = null;
    closeBtnView.setOnClickListener(null);
    closeBtnView = null;
  }
}

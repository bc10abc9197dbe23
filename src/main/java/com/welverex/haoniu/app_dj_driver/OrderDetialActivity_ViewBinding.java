/*
 * Wires OrderDetialActivity to its layout. The constructor looks up each annotated view by id
 * under a root view, assigns it to the matching field of the activity, and attaches click
 * listeners to the back, call and trace views. All three listeners forward to the activity's
 * onClick. unbind undoes this by clearing the fields, the listeners and the stored target, and a
 * second unbind throws.
 */
package com.welverex.haoniu.app_dj_driver;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import view.CircleImageView;

public class OrderDetialActivity_ViewBinding implements Unbinder {
  private OrderDetialActivity target;

  /**
   * These views are kept only so that unbind can detach their listeners.
   */
  private View llBackView;
  private View ivCallODView;
  private View llRightView;

  @UiThread
  public OrderDetialActivity_ViewBinding(OrderDetialActivity target) {
    // Uses the window's decor view as the search root, so it only finds views after setContentView
    // has run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OrderDetialActivity_ViewBinding(final OrderDetialActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is missing or the view has another type; the
    // quoted field name identifies the binding in that error.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvSubmit = Utils.findRequiredViewAsType(source, R.id.tv_submit, "field 'tvSubmit'", TextView.class);
    target.civDriverHeadOD = Utils.findRequiredViewAsType(source, R.id.civDriverHeadOD, "field 'civDriverHeadOD'", CircleImageView.class);
    target.tvDriverNameOD = Utils.findRequiredViewAsType(source, R.id.tvDriverNameOD, "field 'tvDriverNameOD'", TextView.class);
    target.tvStartOD = Utils.findRequiredViewAsType(source, R.id.tvStartOD, "field 'tvStartOD'", TextView.class);
    target.tvEndOD = Utils.findRequiredViewAsType(source, R.id.tvEndOD, "field 'tvEndOD'", TextView.class);
    target.tvPriceOD = Utils.findRequiredViewAsType(source, R.id.tvPriceOD, "field 'tvPriceOD'", TextView.class);
    target.tvPriceJieKeOD = Utils.findRequiredViewAsType(source, R.id.tvPriceJieKeOD, "field 'tvPriceJieKeOD'", TextView.class);
    target.tvWaitTimeOD = Utils.findRequiredViewAsType(source, R.id.tvWaitTimeOD, "field 'tvWaitTimeOD'", TextView.class);
    target.tvWaitTimePriceOD = Utils.findRequiredViewAsType(source, R.id.tvWaitTimePriceOD, "field 'tvWaitTimePriceOD'", TextView.class);
    target.tvWaitTimeLongOD = Utils.findRequiredViewAsType(source, R.id.tvWaitTimeLongOD, "field 'tvWaitTimeLongOD'", TextView.class);
    target.tvWaitTimeDetialOD = Utils.findRequiredViewAsType(source, R.id.tvWaitTimeDetialOD, "field 'tvWaitTimeDetialOD'", TextView.class);
    target.tvExplainStartOD = Utils.findRequiredViewAsType(source, R.id.tvExplainStartOD, "field 'tvExplainStartOD'", TextView.class);
    target.tvPriceStartOD = Utils.findRequiredViewAsType(source, R.id.tvPriceStartOD, "field 'tvPriceStartOD'", TextView.class);
    target.tvRoadFeeOD = Utils.findRequiredViewAsType(source, R.id.tvRoadFeeOD, "field 'tvRoadFeeOD'", TextView.class);
    target.tvDesOD = Utils.findRequiredViewAsType(source, R.id.tvDesOD, "field 'tvDesOD'", TextView.class);
    target.tvOrderStartOD = Utils.findRequiredViewAsType(source, R.id.tvOrderStartOD, "field 'tvOrderStartOD'", TextView.class);
    target.tvOrderEndOD = Utils.findRequiredViewAsType(source, R.id.tvOrderEndOD, "field 'tvOrderEndOD'", TextView.class);
    target.llContentOD = Utils.findRequiredViewAsType(source, R.id.llContentOD, "field 'llContentOD'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_back, "method 'onClick'");
    llBackView = view;
    // ButterKnife's debouncing listener drops clicks that arrive in quick succession, so a fast
    // double tap triggers onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivCallOD, "method 'onClick'");
    ivCallODView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_right, "method 'onClick'");
    llRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderDetialActivity target = this.target;
    // A null target means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvSubmit = null;
    target.civDriverHeadOD = null;
    target.tvDriverNameOD = null;
    target.tvStartOD = null;
    target.tvEndOD = null;
    target.tvPriceOD = null;
    target.tvPriceJieKeOD = null;
    target.tvWaitTimeOD = null;
    target.tvWaitTimePriceOD = null;
    target.tvWaitTimeLongOD = null;
    target.tvWaitTimeDetialOD = null;
    target.tvExplainStartOD = null;
    target.tvPriceStartOD = null;
    target.tvRoadFeeOD = null;
    target.tvDesOD = null;
    target.tvOrderStartOD = null;
    target.tvOrderEndOD = null;
    target.llContentOD = null;

    // The listeners refer to the activity, so they are removed so the views stop holding it after
    // unbind.
    llBackView.setOnClickListener(null);
    llBackView = null;
    ivCallODView.setOnClickListener(null);
    ivCallODView = null;
    llRightView.setOnClickListener(null);
    llRightView = null;
  }
}

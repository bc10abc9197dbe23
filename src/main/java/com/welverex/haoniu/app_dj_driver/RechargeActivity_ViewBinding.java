/*
 * Attaches RechargeActivity's title, amount and code inputs and its two radio buttons to fields.
 * Clicks on tvCodeR, tvRechargeR and the back button all go to target.onClick(View), which must
 * tell them apart by the clicked view. The clickable views are also kept in this class so that
 * unbind can remove their listeners after clearing the activity's fields.
 */
package com.welverex.haoniu.app_dj_driver;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Binds RechargeActivity's @BindView fields and @OnClick method, in the shape ButterKnife 8.8.1 generates
 * (hand-written: the build runs no annotation processor). unbind() undoes both.
 */
public class RechargeActivity_ViewBinding implements Unbinder {
  private RechargeActivity target;

  private View viewTvCodeR;
  private View viewTvRechargeR;
  private View viewLlBack;

  @UiThread
  public RechargeActivity_ViewBinding(RechargeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RechargeActivity_ViewBinding(final RechargeActivity target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    // tvCodeR is both a field and a click target, so the view is looked up once with
    // findRequiredView and then cast with castView, which throws if the view is not a TextView.
    view = Utils.findRequiredView(source, R.id.tvCodeR, "field 'tvCodeR' and method 'onClick'");
    target.tvCodeR = Utils.castView(view, R.id.tvCodeR, "field 'tvCodeR'", TextView.class);
    viewTvCodeR = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // The clicked view is passed through so the activity can branch on its id.
        target.onClick(clickedView);
      }
    });
    target.edRechargeR = Utils.findRequiredViewAsType(source, R.id.edRechargeR, "field 'edRechargeR'", EditText.class);
    target.edCodeR = Utils.findRequiredViewAsType(source, R.id.edCodeR, "field 'edCodeR'", EditText.class);
    target.rb01T = Utils.findRequiredViewAsType(source, R.id.rb_01T, "field 'rb01T'", RadioButton.class);
    target.rb02T = Utils.findRequiredViewAsType(source, R.id.rb_02T, "field 'rb02T'", RadioButton.class);
    // tvRechargeR and ll_back have no field in the activity; only a listener is attached, so only
    // this class holds these views.
    view = Utils.findRequiredView(source, R.id.tvRechargeR, "method 'onClick'");
    viewTvRechargeR = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_back, "method 'onClick'");
    viewLlBack = view;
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
    RechargeActivity target = this.target;
    // unbind may run once; after it target is null and a repeat call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvCodeR = null;
    target.edRechargeR = null;
    target.edCodeR = null;
    target.rb01T = null;
    target.rb02T = null;

    // Each listener captured target, so removing them stops these views from reaching the activity
    // through this binding.
    viewTvCodeR.setOnClickListener(null);
    viewTvCodeR = null;
    viewTvRechargeR.setOnClickListener(null);
    viewTvRechargeR = null;
    viewLlBack.setOnClickListener(null);
    viewLlBack = null;
  }
}

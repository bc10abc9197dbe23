/*
 * Binds the report screen. The start, end and submit text views and the back row forward clicks to
 * target.onClick(View), while the amount and phone fields are only looked up. The one-argument
 * constructor uses the decor view, so the layout must already be set. unbind may be called only
 * once, and afterwards every bound field on the activity is null.
 */
package com.welverex.haoniu.app_dj_driver;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Binds BaoDanActivity's @BindView fields and @OnClick method, in the shape ButterKnife 8.8.1 generates
 * (hand-written: the build runs no annotation processor). unbind() undoes both.
 */
public class BaoDanActivity_ViewBinding implements Unbinder {
  private BaoDanActivity target;

  private View viewTvStartBD;
  private View viewTvEndBD;
  private View viewTvSubmitBD;
  private View viewLlBack;

  @UiThread
  public BaoDanActivity_ViewBinding(BaoDanActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BaoDanActivity_ViewBinding(final BaoDanActivity target, View source) {
    this.target = target;

    View view;
    // Each view that is both a field and a click target is found once, cast for the field and kept
    // in a view* field, so unbind detaches exactly the listeners set here.
    view = Utils.findRequiredView(source, R.id.tvStartBD, "field 'tvStartBD' and method 'onClick'");
    target.tvStartBD = Utils.castView(view, R.id.tvStartBD, "field 'tvStartBD'", TextView.class);
    viewTvStartBD = view;
    // All four listeners call the same onClick, so the activity must tell the buttons apart by
    // view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvEndBD, "field 'tvEndBD' and method 'onClick'");
    target.tvEndBD = Utils.castView(view, R.id.tvEndBD, "field 'tvEndBD'", TextView.class);
    viewTvEndBD = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // Plain field bindings get no listener and so need no view* field.
    target.tvMoneyBD = Utils.findRequiredViewAsType(source, R.id.tvMoneyBD, "field 'tvMoneyBD'", TextView.class);
    target.edPhoneBD = Utils.findRequiredViewAsType(source, R.id.edPhoneBD, "field 'edPhoneBD'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tvSubmitBD, "field 'tvSubmitBD' and method 'onClick'");
    target.tvSubmitBD = Utils.castView(view, R.id.tvSubmitBD, "field 'tvSubmitBD'", TextView.class);
    viewTvSubmitBD = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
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
    BaoDanActivity target = this.target;
    // Throws on a second call because the first call nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the activity's fields are null, so code that touches them after unbind throws
    // NullPointerException.
    target.tvStartBD = null;
    target.tvEndBD = null;
    target.tvMoneyBD = null;
    target.edPhoneBD = null;
    target.tvSubmitBD = null;
    target.tvTitle = null;

    // Dropping each listener breaks the chain from view to listener to activity, so a view kept
    // alive elsewhere cannot hold on to the activity.
    viewTvStartBD.setOnClickListener(null);
    viewTvStartBD = null;
    viewTvEndBD.setOnClickListener(null);
    viewTvEndBD = null;
    viewTvSubmitBD.setOnClickListener(null);
    viewTvSubmitBD = null;
    viewLlBack.setOnClickListener(null);
    viewLlBack = null;
  }
}

/*
 * Binds the bank-card screen. The title, card-number and code inputs are plain fields, while the
 * code button, back row and bind button are wired to target.onClick(View). The one-argument
 * constructor looks up views in the decor view, so setContentView must come first. unbind clears
 * the four fields and the three listeners, and may be called only once.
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
 * Binds BingBankActivity's @BindView fields and @OnClick method, in the shape ButterKnife 8.8.1 generates
 * (hand-written: the build runs no annotation processor). unbind() undoes both.
 */
public class BingBankActivity_ViewBinding implements Unbinder {
  private BingBankActivity target;

  private View viewLlBack;
  private View viewTvCodeBB;
  private View viewTvBingBankBB;

  @UiThread
  public BingBankActivity_ViewBinding(BingBankActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BingBankActivity_ViewBinding(final BingBankActivity target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.edBankCarBB = Utils.findRequiredViewAsType(source, R.id.edBankCarBB, "field 'edBankCarBB'", EditText.class);
    target.edCodeBB = Utils.findRequiredViewAsType(source, R.id.edCodeBB, "field 'edCodeBB'", EditText.class);
    // tvCodeBB is both a field and a click target, so it is found once and then cast, while
    // tvBingBankBB and ll_back are click-only and get no activity field.
    view = Utils.findRequiredView(source, R.id.tvCodeBB, "field 'tvCodeBB' and method 'onClick'");
    target.tvCodeBB = Utils.castView(view, R.id.tvCodeBB, "field 'tvCodeBB'", TextView.class);
    viewTvCodeBB = view;
    // The shared debouncing flag drops a second tap on any bound view, such as a double press on
    // the code button, until the next main-loop pass.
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
    view = Utils.findRequiredView(source, R.id.tvBingBankBB, "method 'onClick'");
    viewTvBingBankBB = view;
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
    BingBankActivity target = this.target;
    // target is nulled at once, so a repeated unbind throws instead of touching views that are
    // already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.edBankCarBB = null;
    target.edCodeBB = null;
    target.tvCodeBB = null;

    viewLlBack.setOnClickListener(null);
    viewLlBack = null;
    viewTvCodeBB.setOnClickListener(null);
    viewTvCodeBB = null;
    viewTvBingBankBB.setOnClickListener(null);
    viewTvBingBankBB = null;
  }
}

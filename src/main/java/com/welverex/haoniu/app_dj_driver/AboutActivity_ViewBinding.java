/*
 * Creating the binding finds each required view by id, stores it on the activity and wires the
 * clickable ones to target.onClick; unbind reverses this once. The one-argument constructor
 * searches the window's decor view, so it must run after setContentView. The view* fields exist
 * only so unbind can remove the listeners it set.
 */
package com.welverex.haoniu.app_dj_driver;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Binds AboutActivity's @BindView fields and @OnClick method, in the shape ButterKnife 8.8.1 generates
 * (hand-written: the build runs no annotation processor). unbind() undoes both.
 */
public class AboutActivity_ViewBinding implements Unbinder {
  private AboutActivity target;

  private View viewLlBack;
  private View viewTvIntroduceA;
  private View viewTvVersionA;

  @UiThread
  public AboutActivity_ViewBinding(AboutActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AboutActivity_ViewBinding(final AboutActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView and castView throw IllegalStateException naming the field when the id is
    // missing or has the wrong type, so a layout mismatch shows up at bind time.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tvVersionA, "field 'tvVersionA' and method 'onClick'");
    target.tvVersionA = Utils.castView(view, R.id.tvVersionA, "field 'tvVersionA'", TextView.class);
    viewTvVersionA = view;
    // DebouncingOnClickListener shares one enabled flag across all instances and turns it back on
    // with the next main-loop post, so a second tap on any bound view in the same pass is dropped.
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
    view = Utils.findRequiredView(source, R.id.tvIntroduceA, "method 'onClick'");
    viewTvIntroduceA = view;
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
    AboutActivity target = this.target;
    // target was nulled by the first call, so a second unbind fails fast here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvVersionA = null;

    // Removing the listeners drops their reference to the activity, so the views no longer keep it
    // alive.
    viewLlBack.setOnClickListener(null);
    viewLlBack = null;
    viewTvIntroduceA.setOnClickListener(null);
    viewTvIntroduceA = null;
    viewTvVersionA.setOnClickListener(null);
    viewTvVersionA = null;
  }
}

/*
 * Attaches TraceActivity's title view to tvTitle and sends back-button clicks to target.onClick()
 * with no argument; unbind clears the field and the listener and may be called only once.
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
 * Binds TraceActivity's @BindView fields and @OnClick method, in the shape ButterKnife 8.8.1 generates
 * (hand-written: the build runs no annotation processor). unbind() undoes both.
 */
public class TraceActivity_ViewBinding implements Unbinder {
  private TraceActivity target;

  private View viewLlBack;

  @UiThread
  public TraceActivity_ViewBinding(TraceActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TraceActivity_ViewBinding(final TraceActivity target, View source) {
    this.target = target;

    View view;
    // Throws IllegalStateException at bind time when tv_title is missing or is not a TextView.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_back, "method 'onClick'");
    viewLlBack = view;
    // The debouncing listener ignores a click that arrives before the previous one has been
    // processed, so repeated taps on back reach onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TraceActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;

    // The listener captured target, so removing it stops the back view from keeping a reference to
    // the activity.
    viewLlBack.setOnClickListener(null);
    viewLlBack = null;
  }
}

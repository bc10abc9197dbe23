/*
 * Attaches MyRewardActivity's views to its fields and routes the back button to target.onClick(),
 * then detaches everything in unbind. The constructor looks views up under the given root, and the
 * one-argument form uses the window decor view. The back view is kept in a field only so that
 * unbind can remove its listener.
 */
package com.welverex.haoniu.app_dj_driver;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Binds MyRewardActivity's @BindView fields and @OnClick method, in the shape ButterKnife 8.8.1 generates
 * (hand-written: the build runs no annotation processor). unbind() undoes both.
 */
public class MyRewardActivity_ViewBinding implements Unbinder {
  private MyRewardActivity target;

  private View viewLlBack;

  @UiThread
  public MyRewardActivity_ViewBinding(MyRewardActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyRewardActivity_ViewBinding(final MyRewardActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws IllegalStateException naming the field when the id is missing
    // from the layout or has the wrong type, so a layout change fails at bind time rather than
    // later.
    target.llRight = Utils.findRequiredViewAsType(source, R.id.ll_right, "field 'llRight'", LinearLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.tvMoneyMR = Utils.findRequiredViewAsType(source, R.id.tvMoneyMR, "field 'tvMoneyMR'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_back, "method 'onClick'");
    viewLlBack = view;
    // The debouncing listener ignores a click that arrives before the previous one has been
    // processed, so a double tap on back reaches onClick once.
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
    MyRewardActivity target = this.target;
    // A second unbind throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llRight = null;
    target.tvTitle = null;
    target.recyclerView = null;
    target.tvMoneyMR = null;

    viewLlBack.setOnClickListener(null);
    viewLlBack = null;
  }
}

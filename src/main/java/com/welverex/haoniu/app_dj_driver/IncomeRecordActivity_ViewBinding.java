/*
 * Binds the income record screen. The title, amount, prompt text and RecyclerView are plain
 * fields, and only the back row gets a click listener. Unlike the other bindings it calls
 * target.onClick() with no argument, so the activity's handler takes no View. unbind nulls the
 * four fields, detaches the back listener and throws if called twice.
 */
package com.welverex.haoniu.app_dj_driver;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Binds IncomeRecordActivity's @BindView fields and @OnClick method, in the shape ButterKnife 8.8.1 generates
 * (hand-written: the build runs no annotation processor). unbind() undoes both.
 */
public class IncomeRecordActivity_ViewBinding implements Unbinder {
  private IncomeRecordActivity target;

  private View viewLlBack;

  @UiThread
  public IncomeRecordActivity_ViewBinding(IncomeRecordActivity target) {
    // Uses the decor view, so the activity's content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public IncomeRecordActivity_ViewBinding(final IncomeRecordActivity target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvMoneyIR = Utils.findRequiredViewAsType(source, R.id.tvMoneyIR, "field 'tvMoneyIR'", TextView.class);
    target.tvPromptIR = Utils.findRequiredViewAsType(source, R.id.tvPromptIR, "field 'tvPromptIR'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.ll_back, "method 'onClick'");
    viewLlBack = view;
    // Debounced like the other bindings, so a second tap before the next main-loop pass is
    // ignored.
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
    IncomeRecordActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes a repeated unbind throw at the check above.
    this.target = null;

    target.tvTitle = null;
    target.tvMoneyIR = null;
    target.tvPromptIR = null;
    target.recyclerView = null;

    viewLlBack.setOnClickListener(null);
    viewLlBack = null;
  }
}

/*
 * Connects ChangeIpActivity's annotated fields to their views and routes save-button clicks to the
 * activity's onClick. unbind later clears those references and removes the listener.
 */
package com.welverex.haoniu.app_dj_driver;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ChangeIpActivity_ViewBinding implements Unbinder {
  private ChangeIpActivity target;

  private View viewTvSaveIp;

  @UiThread
  public ChangeIpActivity_ViewBinding(ChangeIpActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChangeIpActivity_ViewBinding(final ChangeIpActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView calls throw at bind time if a view id is missing from the layout, so a
    // layout change shows up here rather than as a later null field.
    target.edIp = Utils.findRequiredViewAsType(source, R.id.edIp, "field 'edIp'", EditText.class);
    target.tvIp = Utils.findRequiredViewAsType(source, R.id.tvIp, "field 'tvIp'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tvSaveIp, "field 'tvSaveIp' and method 'onClick'");
    target.tvSaveIp = Utils.castView(view, R.id.tvSaveIp, "field 'tvSaveIp'", Button.class);
    // The save button view is kept so unbind can remove its click listener.
    viewTvSaveIp = view;
    // DebouncingOnClickListener drops a click that follows too soon after another, so a quick
    // double tap saves once.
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
    ChangeIpActivity target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edIp = null;
    target.tvIp = null;
    target.tvSaveIp = null;

    viewTvSaveIp.setOnClickListener(null);
    viewTvSaveIp = null;
  }
}

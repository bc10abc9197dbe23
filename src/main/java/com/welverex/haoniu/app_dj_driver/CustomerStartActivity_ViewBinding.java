/*
 * Binds CustomerStartActivity's locate icon and arrive text to their fields, routing taps on the
 * icon to the activity's onClick; unbind clears both fields and the listener, and a second unbind
 * throws.
 */
package com.welverex.haoniu.app_dj_driver;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class CustomerStartActivity_ViewBinding implements Unbinder {
  private CustomerStartActivity target;

  private View viewLocCS;

  @UiThread
  public CustomerStartActivity_ViewBinding(CustomerStartActivity target) {
    // Binds against the window's decor view, so the activity's layout must already be set, as it
    // is before ButterKnife.bind in onCreate.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CustomerStartActivity_ViewBinding(final CustomerStartActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.ivLocCS, "field 'ivLocCS' and method 'onClick'");
    target.ivLocCS = Utils.castView(view, R.id.ivLocCS, "field 'ivLocCS'", ImageView.class);
    viewLocCS = view;
    // The debouncing listener keeps rapid repeated taps from reaching onClick together.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick();
      }
    });
    target.tvArriveCS = Utils.findRequiredViewAsType(source, R.id.tvArriveCS, "field 'tvArriveCS'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CustomerStartActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivLocCS = null;
    target.tvArriveCS = null;

    // Only the icon got a listener here; the arrive text's listener belongs to the activity and is
    // left in place.
    viewLocCS.setOnClickListener(null);
    viewLocCS = null;
  }
}

/*
 * Binds six views of the wait-for-customer screen into the activity's fields, and clears them
 * again. The one-argument constructor searches the activity's window decor view, while the
 * two-argument form searches any root view it is given. Each lookup fails at once if the id is
 * absent or the view has a different type. unbind may succeed only once per binder instance.
 */
package com.welverex.haoniu.app_dj_driver;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class WaitCustomerActivity_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity until unbind; null afterwards marks the binding as cleared.
   */
  private WaitCustomerActivity target;

  @UiThread
  public WaitCustomerActivity_ViewBinding(WaitCustomerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WaitCustomerActivity_ViewBinding(WaitCustomerActivity target, View source) {
    this.target = target;

    target.tvAddressWC = Utils.findRequiredViewAsType(source, R.id.tvAddressWC, "field 'tvAddressWC'", TextView.class);
    target.tvStreetWC = Utils.findRequiredViewAsType(source, R.id.tvStreetWC, "field 'tvStreetWC'", TextView.class);
    target.tvWaitStartWC = Utils.findRequiredViewAsType(source, R.id.tvWaitStartWC, "field 'tvWaitStartWC'", TextView.class);
    target.tvArriveWC = Utils.findRequiredViewAsType(source, R.id.tvArriveWC, "field 'tvArriveWC'", TextView.class);
    target.tvWaitEndWC = Utils.findRequiredViewAsType(source, R.id.tvWaitEndWC, "field 'tvWaitEndWC'", TextView.class);
    target.llWaitWC = Utils.findRequiredViewAsType(source, R.id.llWaitWC, "field 'llWaitWC'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WaitCustomerActivity target = this.target;
    // A second unbind call reaches this throw, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so this binder no longer holds the
    // activity.
    this.target = null;

    target.tvAddressWC = null;
    target.tvStreetWC = null;
    target.tvWaitStartWC = null;
    target.tvArriveWC = null;
    target.tvWaitEndWC = null;
    target.llWaitWC = null;
  }
}

/*
 * Binds StartServiceActivity's view fields to the views in a given view tree and sends clicks on
 * six views to the activity's single onClick. The constructor looks up each view by ID, casts it,
 * and assigns it to the target's field. It also keeps every clickable view in a private field so
 * that unbind can detach the listeners later. unbind is meant to be called once: it nulls all
 * fields and listeners, and a second call throws IllegalStateException.
 */
package com.welverex.haoniu.app_dj_driver;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import view.SlidingButton;

public class StartServiceActivity_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity until unbind runs; null here means the bindings are already cleared.
   */
  private StartServiceActivity target;

  /**
   * Clickable views are kept here only so unbind can remove their listeners. For ll_back,
   * tvChangeDes and llNavSS these fields are the only reference, because the activity has no field
   * for them.
   */
  private View viewWaitStartSS;
  private View viewArriveSS;
  private View viewWaitEndSS;
  private View viewBack;
  private View viewChangeDes;
  private View viewNavSS;

  @UiThread
  public StartServiceActivity_ViewBinding(StartServiceActivity target) {
    // Uses the window's decor view as the search root, so the activity's layout must already be
    // set. Otherwise the required lookups fail with an exception instead of returning null.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public StartServiceActivity_ViewBinding(final StartServiceActivity target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvAddressSS = Utils.findRequiredViewAsType(source, R.id.tvAddressSS, "field 'tvAddressSS'", TextView.class);
    target.tvStreetSS = Utils.findRequiredViewAsType(source, R.id.tvStreetSS, "field 'tvStreetSS'", TextView.class);
    target.slidingButtonSS = Utils.findRequiredViewAsType(source, R.id.slidingButtonSS, "field 'slidingButtonSS'", SlidingButton.class);
    target.tvTimeSS = Utils.findRequiredViewAsType(source, R.id.tvTimeSS, "field 'tvTimeSS'", TextView.class);
    target.tvDistanceSS = Utils.findRequiredViewAsType(source, R.id.tvDistanceSS, "field 'tvDistanceSS'", TextView.class);
    // The view is fetched once as a plain View and then cast for the field, because the same
    // instance also gets the click listener and is stored in viewWaitStartSS.
    View view = Utils.findRequiredView(source, R.id.tvWaitStartSS, "field 'tvWaitStartSS' and method 'onClick'");
    target.tvWaitStartSS = Utils.castView(view, R.id.tvWaitStartSS, "field 'tvWaitStartSS'", TextView.class);
    viewWaitStartSS = view;
    // DebouncingOnClickListener ignores repeat clicks that come in before its reset runs, so a
    // fast double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // All six listeners call the same onClick, so the activity must tell them apart by the
        // clicked view's ID.
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvArriveSS, "field 'tvArriveSS' and method 'onClick'");
    target.tvArriveSS = Utils.castView(view, R.id.tvArriveSS, "field 'tvArriveSS'", TextView.class);
    viewArriveSS = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvWaitEndSS, "field 'tvWaitEndSS' and method 'onClick'");
    target.tvWaitEndSS = Utils.castView(view, R.id.tvWaitEndSS, "field 'tvWaitEndSS'", TextView.class);
    viewWaitEndSS = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.llWaitSS = Utils.findRequiredViewAsType(source, R.id.llWaitSS, "field 'llWaitSS'", LinearLayout.class);
    // These last three views are bound for clicks only; no activity field is assigned for them.
    view = Utils.findRequiredView(source, R.id.ll_back, "method 'onClick'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvChangeDes, "method 'onClick'");
    viewChangeDes = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.llNavSS, "method 'onClick'");
    viewNavSS = view;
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
    // The target is copied to a local and the field is nulled before the views are cleared, so any
    // later call hits the null check and throws.
    StartServiceActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvAddressSS = null;
    target.tvStreetSS = null;
    target.slidingButtonSS = null;
    target.tvTimeSS = null;
    target.tvDistanceSS = null;
    target.tvWaitStartSS = null;
    target.tvArriveSS = null;
    target.tvWaitEndSS = null;
    target.llWaitSS = null;

    // Removing each listener drops the closure that points back at the activity, so the views no
    // longer hold on to it after unbind.
    viewWaitStartSS.setOnClickListener(null);
    viewWaitStartSS = null;
    viewArriveSS.setOnClickListener(null);
    viewArriveSS = null;
    viewWaitEndSS.setOnClickListener(null);
    viewWaitEndSS = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewChangeDes.setOnClickListener(null);
    viewChangeDes = null;
    viewNavSS.setOnClickListener(null);
    viewNavSS = null;
  }
}

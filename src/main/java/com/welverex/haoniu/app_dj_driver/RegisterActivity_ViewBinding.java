/*
 * Attaches RegisterActivity's form views to its fields and routes eight clickable views to
 * target.onClick(View). These are the code button, the two ImageViews ivCardR and ivTravleR, the
 * driving-year text, the city row, submit, back and tvRechargeR. Views that are both fields and
 * click targets are looked up once and then cast, while views that are only click targets are held
 * solely by this class. All eight listeners share one method, so the activity must branch on the
 * clicked view's id; unbind clears the fields first and then each listener.
 */
package com.welverex.haoniu.app_dj_driver;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Binds RegisterActivity's @BindView fields and @OnClick method, in the shape ButterKnife 8.8.1 generates
 * (hand-written: the build runs no annotation processor). unbind() undoes both.
 */
public class RegisterActivity_ViewBinding implements Unbinder {
  private RegisterActivity target;

  /**
   * There is one field per clickable view, kept only so unbind can reach it; the declaration order
   * differs from the binding order, which has no effect.
   */
  private View viewTvCodeR;
  private View viewTvDriverYearR;
  private View viewRlCity;
  private View viewIvCardR;
  private View viewIvTravleR;
  private View viewTvSubmitR;
  private View viewLlBack;
  private View viewTvRechargeR;

  @UiThread
  public RegisterActivity_ViewBinding(RegisterActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RegisterActivity_ViewBinding(final RegisterActivity target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    // Looking the view up once and casting it afterwards lets one view serve both as the tvCodeR
    // field and as a click source; castView throws IllegalStateException if the view is not a
    // TextView.
    view = Utils.findRequiredView(source, R.id.tvCodeR, "field 'tvCodeR' and method 'onClick'");
    target.tvCodeR = Utils.castView(view, R.id.tvCodeR, "field 'tvCodeR'", TextView.class);
    viewTvCodeR = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // The two ImageViews follow the same pattern: each is cast as ImageView, and its clicks go to
    // the shared onClick.
    view = Utils.findRequiredView(source, R.id.ivCardR, "field 'ivCardR' and method 'onClick'");
    target.ivCardR = Utils.castView(view, R.id.ivCardR, "field 'ivCardR'", ImageView.class);
    viewIvCardR = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivTravleR, "field 'ivTravleR' and method 'onClick'");
    target.ivTravleR = Utils.castView(view, R.id.ivTravleR, "field 'ivTravleR'", ImageView.class);
    viewIvTravleR = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvDriverYearR, "field 'tvDriverYearR' and method 'onClick'");
    target.tvDriverYearR = Utils.castView(view, R.id.tvDriverYearR, "field 'tvDriverYearR'", TextView.class);
    viewTvDriverYearR = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // These are plain fields with no click handling; a missing id or wrong type still throws here,
    // before any click can reach the activity.
    target.tvRegisterCity = Utils.findRequiredViewAsType(source, R.id.tvRegisterCity, "field 'tvRegisterCity'", TextView.class);
    target.edPhoneR = Utils.findRequiredViewAsType(source, R.id.edPhoneR, "field 'edPhoneR'", EditText.class);
    target.edCodeR = Utils.findRequiredViewAsType(source, R.id.edCodeR, "field 'edCodeR'", EditText.class);
    target.edNameR = Utils.findRequiredViewAsType(source, R.id.edNameR, "field 'edNameR'", EditText.class);
    target.edIdCardNumR = Utils.findRequiredViewAsType(source, R.id.edIdCardNumR, "field 'edIdCardNumR'", EditText.class);
    target.edBankCarR = Utils.findRequiredViewAsType(source, R.id.edBankCarR, "field 'edBankCarR'", EditText.class);
    // rlCity has no field in the activity, so its view is stored only in viewRlCity for unbind.
    view = Utils.findRequiredView(source, R.id.rlCity, "method 'onClick'");
    viewRlCity = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvSubmitR, "method 'onClick'");
    viewTvSubmitR = view;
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
    // tvRechargeR is looked up under the same source as the other views, so it must exist in the
    // register layout or binding throws.
    view = Utils.findRequiredView(source, R.id.tvRechargeR, "method 'onClick'");
    viewTvRechargeR = view;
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
    RegisterActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any second unbind call throw instead of working on views that
    // were already cleared.
    this.target = null;

    target.tvTitle = null;
    target.tvCodeR = null;
    target.ivCardR = null;
    target.ivTravleR = null;
    target.tvDriverYearR = null;
    target.tvRegisterCity = null;
    target.edPhoneR = null;
    target.edCodeR = null;
    target.edNameR = null;
    target.edIdCardNumR = null;
    target.edBankCarR = null;

    // Each stored view drops its listener; every listener captured target, so this removes the
    // views' references to the activity through this binding.
    viewTvCodeR.setOnClickListener(null);
    viewTvCodeR = null;
    viewTvDriverYearR.setOnClickListener(null);
    viewTvDriverYearR = null;
    viewRlCity.setOnClickListener(null);
    viewRlCity = null;
    viewIvCardR.setOnClickListener(null);
    viewIvCardR = null;
    viewIvTravleR.setOnClickListener(null);
    viewIvTravleR = null;
    viewTvSubmitR.setOnClickListener(null);
    viewTvSubmitR = null;
    viewLlBack.setOnClickListener(null);
    viewLlBack = null;
    viewTvRechargeR.setOnClickListener(null);
    viewTvRechargeR = null;
  }
}

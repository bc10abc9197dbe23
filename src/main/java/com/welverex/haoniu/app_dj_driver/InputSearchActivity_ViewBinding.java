/*
 * Wires InputSearchActivity's views into its fields and routes clicks on the cancel text and the
 * city row to the activity's onClick. The one-argument constructor searches the window's decor
 * view. The two-argument constructor looks up each id in source and fails if a required view is
 * absent or of the wrong type. The two clicked views are kept so that unbind can detach their
 * listeners, clear the activity's fields and drop the target. A second unbind throws.
 */
package com.welverex.haoniu.app_dj_driver;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import self.androidbase.views.SelfTextView;

public class InputSearchActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which is how a repeated unbind is detected.
     */
    private InputSearchActivity target;

    private View viewTvCancleIS;
    private View viewLlCityIS;

    @UiThread
    public InputSearchActivity_ViewBinding(InputSearchActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public InputSearchActivity_ViewBinding(final InputSearchActivity target, View source) {
        this.target = target;

        View view;
        target.edSearchIS = Utils.findRequiredViewAsType(source, R.id.edSearchIS, "field 'edSearchIS'", AutoCompleteTextView.class);
        // The same view fills the field and receives the click listener, so it is looked up once
        // and then cast.
        view = Utils.findRequiredView(source, R.id.tvCancleIS, "field 'tvCancleIS' and method 'onClick'");
        target.tvCancleIS = Utils.castView(view, R.id.tvCancleIS, "field 'tvCancleIS'", SelfTextView.class);
        viewTvCancleIS = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        target.tvCityIS = Utils.findRequiredViewAsType(source, R.id.tvCityIS, "field 'tvCityIS'", TextView.class);
        target.inputlistIS = Utils.findRequiredViewAsType(source, R.id.inputlistIS, "field 'inputlistIS'", ListView.class);
        // llCityIS is not stored in any field of the activity; only its click is wired.
        view = Utils.findRequiredView(source, R.id.llCityIS, "method 'onClick'");
        viewLlCityIS = view;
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
        InputSearchActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.edSearchIS = null;
        target.tvCancleIS = null;
        target.tvCityIS = null;
        target.inputlistIS = null;

        viewTvCancleIS.setOnClickListener(null);
        viewTvCancleIS = null;
        viewLlCityIS.setOnClickListener(null);
        viewLlCityIS = null;
    }
}

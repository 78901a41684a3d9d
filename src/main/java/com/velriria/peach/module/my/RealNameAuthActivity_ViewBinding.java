/*
 * Attaches click listeners to three views of RealNameAuthActivity and later detaches them, keeping
 * each found view in a field so unbind can reach it without another lookup.
 */
package com.velriria.peach.module.my;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velriria.peach.R;

/**
 * Routes vBack, vChooseVideo and vDone clicks to RealNameAuthActivity.onClick. Each lookup throws if
 * its view is absent.
 */
public final class RealNameAuthActivity_ViewBinding implements Unbinder {
  private RealNameAuthActivity target;

  private View view2131290416;

  private View view2131296929;

  private View view2131297029;

  /**
   * Binds against the window's decor view, so the activity must have set its content view first.
   */
  public RealNameAuthActivity_ViewBinding(RealNameAuthActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public RealNameAuthActivity_ViewBinding(final RealNameAuthActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.vBack, "method 'onClick'");
    view2131290416 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // If vChooseVideo is missing, the exception stops the constructor after vBack already has its
    // listener, and vDone is never bound.
    view = Utils.findRequiredView(source, R.id.vChooseVideo, "method 'onClick'");
    view2131296929 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.vDone, "method 'onClick'");
    view2131297029 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Clears target first so a repeat call throws, then sets each stored view's listener to null,
   * since the listeners still hold the activity through the captured parameter.
   */
  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view2131290416.setOnClickListener(null);
    view2131290416 = null;
    view2131296929.setOnClickListener(null);
    view2131296929 = null;
    view2131297029.setOnClickListener(null);
    view2131297029 = null;
  }
}

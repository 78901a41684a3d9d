/*
 * Routes taps on AccountSafeActivity's vBack, vChangePhoneNum and vChangePassword to its onClick.
 * The views are found from the window's decor view or from a supplied root, and held in fields
 * until unbind strips their listeners.
 */
package com.velriria.peach.module.my;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velriria.peach.R;

/**
 * Click bindings for AccountSafeActivity, found in the window's decor view: every view of its @OnClick goes to target.onClick.
 */
public final class AccountSafeActivity_ViewBinding implements Unbinder {
  private AccountSafeActivity target;

  private View view2131296973;

  private View view2131296975;

  private View view2131296977;

  public AccountSafeActivity_ViewBinding(AccountSafeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Lets a caller bind against a chosen root instead of the decor view; lookups stay under that
   * root.
   */
  public AccountSafeActivity_ViewBinding(final AccountSafeActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.vBack, "method 'onClick'");
    view2131296973 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // A missing vChangePhoneNum stops construction with IllegalStateException after vBack has
    // already been wired.
    view = Utils.findRequiredView(source, R.id.vChangePhoneNum, "method 'onClick'");
    view2131296975 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.vChangePassword, "method 'onClick'");
    view2131296977 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    // Throws if this binding was already cleared, so unbind works once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view2131296973.setOnClickListener(null);
    view2131296973 = null;
    view2131296975.setOnClickListener(null);
    view2131296975 = null;
    view2131296977.setOnClickListener(null);
    view2131296977 = null;
  }
}

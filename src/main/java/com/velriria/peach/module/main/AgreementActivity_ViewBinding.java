/*
 * Binds only vBack of AgreementActivity to its onClick through a debouncing listener, and removes
 * that listener in unbind.
 */
package com.velriria.peach.module.main;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velriria.peach.R;

/**
 * Click bindings for AgreementActivity, found in the window's decor view: every view of its @OnClick goes to target.onClick.
 */
public final class AgreementActivity_ViewBinding implements Unbinder {
  private AgreementActivity target;

  private View view2131296973;

  /**
   * The default source is the decor view, so binding must happen after setContentView, or
   * findRequiredView throws for vBack.
   */
  public AgreementActivity_ViewBinding(AgreementActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AgreementActivity_ViewBinding(final AgreementActivity target, View source) {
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
  }

  @Override
  public void unbind() {
    // Clearing target first makes a repeat unbind fail fast, instead of failing later on a null
    // field.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view2131296973.setOnClickListener(null);
    view2131296973 = null;
  }
}

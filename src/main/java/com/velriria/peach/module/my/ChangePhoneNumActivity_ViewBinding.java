/*
 * Connects ChangePhoneNumActivity's vBack, vSendVerifyCode and vBtnCom to its onClick. Each view
 * gets a debounced forwarding listener at construction and loses it in unbind, after which the
 * binding can't be used again.
 */
package com.velriria.peach.module.my;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velriria.peach.R;

/**
 * Click bindings for ChangePhoneNumActivity, found in the window's decor view: every view of its @OnClick goes to target.onClick.
 */
public final class ChangePhoneNumActivity_ViewBinding implements Unbinder {
  private ChangePhoneNumActivity target;

  private View view2131296973;

  private View view2131296984;

  private View view2131296985;

  public ChangePhoneNumActivity_ViewBinding(ChangePhoneNumActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * source is the decor view when this is reached through the one-argument constructor.
   */
  public ChangePhoneNumActivity_ViewBinding(final ChangePhoneNumActivity target, View source) {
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
    // Debouncing drops a second tap on vSendVerifyCode that comes before the first has been fully
    // handled, so onClick runs once for it.
    view = Utils.findRequiredView(source, R.id.vSendVerifyCode, "method 'onClick'");
    view2131296984 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.vBtnCom, "method 'onClick'");
    view2131296985 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    // Without this check a second call would hit the view fields, which are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view2131296973.setOnClickListener(null);
    view2131296973 = null;
    view2131296984.setOnClickListener(null);
    view2131296984 = null;
    view2131296985.setOnClickListener(null);
    view2131296985 = null;
  }
}

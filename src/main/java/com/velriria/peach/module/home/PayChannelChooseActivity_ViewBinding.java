/*
 * Connects vWechatPay, vAliPay, vBack and vNextBtn of PayChannelChooseActivity to its onClick, and
 * undoes the connection in unbind. The views are found from the decor view or a supplied source.
 * Every tap arrives in the same method together with the tapped view, so what each of the four
 * views does is decided there.
 */
package com.velriria.peach.module.home;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velriria.peach.R;

/**
 * Click bindings for PayChannelChooseActivity, found in the window's decor view: every view of its @OnClick goes to target.onClick.
 */
public final class PayChannelChooseActivity_ViewBinding implements Unbinder {
  private PayChannelChooseActivity target;

  private View view2131297038;

  private View view2131297040;

  private View view2131296973;

  private View view2131297042;

  /**
   * This form binds against the decor view, so it must be called after the layout has been set on
   * the window.
   */
  public PayChannelChooseActivity_ViewBinding(PayChannelChooseActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * The order of the views matters only on failure: lookups stop at the first missing id and leave
   * the earlier views with listeners still pointing at target.
   */
  public PayChannelChooseActivity_ViewBinding(final PayChannelChooseActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.vWechatPay, "method 'onClick'");
    view2131297038 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.vAliPay, "method 'onClick'");
    view2131297040 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.vBack, "method 'onClick'");
    view2131296973 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.vNextBtn, "method 'onClick'");
    view2131297042 = view;
    // A fast second tap on vNextBtn is dropped by the debounce, so onClick sees one call per quick
    // burst of touches rather than one call per touch.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    // Throws on a repeat call, so unbind must be paired one-to-one with a successful constructor.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view2131297038.setOnClickListener(null);
    view2131297038 = null;
    view2131297040.setOnClickListener(null);
    view2131297040 = null;
    view2131296973.setOnClickListener(null);
    view2131296973 = null;
    view2131297042.setOnClickListener(null);
    view2131297042 = null;
  }
}

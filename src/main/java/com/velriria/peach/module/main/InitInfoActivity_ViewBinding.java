/*
 * Wires seven views of InitInfoActivity (vBack, vManLayout, vChooseAvatar, vWomanLayout,
 * vBirthday, vCitySelector and vSubmit) to its onClick, and clears them in unbind. The views are
 * found from the decor view or a given source, stored in fields, and each is given a debouncing
 * listener. All seven taps arrive at the same method together with the tapped view.
 */
package com.velriria.peach.module.main;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velriria.peach.R;

/**
 * Click bindings for InitInfoActivity, found in the window's decor view: every view of its @OnClick goes to target.onClick.
 */
public final class InitInfoActivity_ViewBinding implements Unbinder {
  private InitInfoActivity target;

  private View view2131296973;

  private View view2131297006;

  private View view2131297005;

  private View view2131297008;

  private View view2131297010;

  private View view2131297014;

  private View view2131297016;

  /**
   * Binding against the decor view needs the content view to be set first, or the vBack lookup
   * throws.
   */
  public InitInfoActivity_ViewBinding(InitInfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Lookups run in the listed order. For example, a missing vCitySelector throws after five
   * listeners are already attached, and the caller gets no Unbinder to remove them.
   */
  public InitInfoActivity_ViewBinding(final InitInfoActivity target, View source) {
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
    // vManLayout and vWomanLayout both forward to onClick. Any choice between them is made there,
    // not by these listeners.
    view = Utils.findRequiredView(source, R.id.vManLayout, "method 'onClick'");
    view2131297006 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.vChooseAvatar, "method 'onClick'");
    view2131297005 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.vWomanLayout, "method 'onClick'");
    view2131297008 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The shared debounce flag means a tap on vBirthday right after another bound view can be
    // ignored until the main thread has reset it.
    view = Utils.findRequiredView(source, R.id.vBirthday, "method 'onClick'");
    view2131297010 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.vCitySelector, "method 'onClick'");
    view2131297014 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // vSubmit is debounced like the rest, so a quick double tap calls onClick once.
    view = Utils.findRequiredView(source, R.id.vSubmit, "method 'onClick'");
    view2131297016 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Unbinding removes all seven listeners and references. It must run only once, and only after
   * the constructor has returned normally.
   */
  @Override
  public void unbind() {
    // target is null only after a previous unbind, so this check turns a repeat call into a clear
    // error.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view2131296973.setOnClickListener(null);
    view2131296973 = null;
    view2131297006.setOnClickListener(null);
    view2131297006 = null;
    view2131297005.setOnClickListener(null);
    view2131297005 = null;
    view2131297008.setOnClickListener(null);
    view2131297008 = null;
    view2131297010.setOnClickListener(null);
    view2131297010 = null;
    view2131297014.setOnClickListener(null);
    view2131297014 = null;
    view2131297016.setOnClickListener(null);
    view2131297016 = null;
  }
}

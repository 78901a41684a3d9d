/*
 * Wires five views of a DiscoverFragment layout (vRandom, vTarget1, vTarget2, vTarget3 and
 * vRefresh) to the fragment's single onClick, and undoes that wiring in unbind. The constructor
 * looks up each view in the source view, keeps it in a field and attaches a debouncing listener.
 * unbind detaches every listener and drops every reference. Each instance is bound to one source
 * view and can be unbound only once.
 */
package com.velriria.peach.module.discover;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velriria.peach.R;

/**
 * Click bindings for DiscoverFragment, found in the view handed to ButterKnife.bind: every view of its @OnClick goes to target.onClick.
 */
public final class DiscoverFragment_ViewBinding implements Unbinder {
  /**
   * unbind clears this field and uses it as the already-unbound flag. The listeners never read it,
   * because they hold the constructor's target parameter.
   */
  private DiscoverFragment target;

  private View view2131297101;

  private View view2131297089;

  private View view2131297093;

  private View view2131297097;

  private View view2131296981;

  /**
   * Lookups run in order. If vTarget2 is missing from source, findRequiredView throws after
   * vRandom and vTarget1 already have listeners, and no binding object is returned that could
   * clear them.
   */
  public DiscoverFragment_ViewBinding(final DiscoverFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.vRandom, "method 'onClick'");
    view2131297101 = view;
    // DebouncingOnClickListener lets one click through and then ignores further clicks until a
    // reset posted to the main thread runs, so a quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.vTarget1, "method 'onClick'");
    view2131297089 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.vTarget2, "method 'onClick'");
    view2131297093 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.vTarget3, "method 'onClick'");
    view2131297097 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.vRefresh, "method 'onClick'");
    view2131296981 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind fails here with a clear message, instead of calling setOnClickListener on
    // fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view2131297101.setOnClickListener(null);
    view2131297101 = null;
    view2131297089.setOnClickListener(null);
    view2131297089 = null;
    view2131297093.setOnClickListener(null);
    view2131297093 = null;
    view2131297097.setOnClickListener(null);
    view2131297097 = null;
    view2131296981.setOnClickListener(null);
    view2131296981 = null;
  }
}

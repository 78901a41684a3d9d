/*
 * Hooks MsgFragment's vTab1 to vTab4 up to its onClick. There is only the two-argument
 * constructor, so the caller passes the fragment's inflated view and ids are searched under it
 * alone. unbind releases the four views and their listeners and throws if it is called a second
 * time.
 */
package com.velriria.peach.module.msg;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velriria.peach.R;

/**
 * Click bindings for MsgFragment, found in the view handed to ButterKnife.bind: every view of its @OnClick goes to target.onClick.
 */
public final class MsgFragment_ViewBinding implements Unbinder {
  private MsgFragment target;

  private View view2131297108;

  private View view2131297109;

  private View view2131297110;

  private View view2131297111;

  /**
   * source must be the fragment's inflated root; a tab id outside it makes findRequiredView throw
   * before the later tabs are bound.
   */
  public MsgFragment_ViewBinding(final MsgFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.vTab1, "method 'onClick'");
    view2131297108 = view;
    // Each tab forwards the clicked view itself, so onClick can tell the four tabs apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.vTab2, "method 'onClick'");
    view2131297109 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.vTab3, "method 'onClick'");
    view2131297110 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.vTab4, "method 'onClick'");
    view2131297111 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // The listeners capture the fragment, so removing them lets the views outlive the fragment
    // without holding on to it.
    view2131297108.setOnClickListener(null);
    view2131297108 = null;
    view2131297109.setOnClickListener(null);
    view2131297109 = null;
    view2131297110.setOnClickListener(null);
    view2131297110 = null;
    view2131297111.setOnClickListener(null);
    view2131297111 = null;
  }
}

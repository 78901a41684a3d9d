/*
 * Binds only BlackListActivity's vBack to its onClick, from the decor view or a given root, and
 * unbinds it by clearing the listener and the reference.
 */
package com.velriria.peach.module.my;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velriria.peach.R;

/**
 * Click bindings for BlackListActivity, found in the window's decor view: every view of its @OnClick goes to target.onClick.
 */
public final class BlackListActivity_ViewBinding implements Unbinder {
  private BlackListActivity target;

  private View view2131296973;

  public BlackListActivity_ViewBinding(BlackListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public BlackListActivity_ViewBinding(final BlackListActivity target, View source) {
    this.target = target;

    View view;
    // Throws IllegalStateException at construction if the layout has no vBack.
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
    // Single use: a repeat call fails because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view2131296973.setOnClickListener(null);
    view2131296973 = null;
  }
}

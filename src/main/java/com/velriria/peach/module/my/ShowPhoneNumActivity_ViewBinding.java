/*
 * Gives the back and change-phone-number views of ShowPhoneNumActivity debouncing click listeners
 * that both call the activity's onClick, and removes them on unbind.
 */
package com.velriria.peach.module.my;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velriria.peach.R;

public final class ShowPhoneNumActivity_ViewBinding implements Unbinder {
  private ShowPhoneNumActivity target;

  private View view2131290416;

  private View view2131296938;

  /**
   * Searches the decor view, so the content view must be set first; if either view is missing,
   * findRequiredView throws.
   */
  public ShowPhoneNumActivity_ViewBinding(ShowPhoneNumActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ShowPhoneNumActivity_ViewBinding(final ShowPhoneNumActivity target, View source) {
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
    view = Utils.findRequiredView(source, R.id.vChangePhoneNum, "method 'onClick'");
    view2131296938 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * The first call clears target and both listeners; a later call throws IllegalStateException
   * instead of touching the now-null view fields.
   */
  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view2131290416.setOnClickListener(null);
    view2131290416 = null;
    view2131296938.setOnClickListener(null);
    view2131296938 = null;
  }
}

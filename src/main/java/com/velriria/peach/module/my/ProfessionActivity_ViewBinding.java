/*
 * Looks up the back and done views under a root view, gives each a debouncing click listener that
 * forwards to the activity's shared onClick, and removes those listeners on unbind.
 */
package com.velriria.peach.module.my;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velriria.peach.R;

/**
 * Binds vBack and vDone clicks on ProfessionActivity to its single onClick handler.
 */
public final class ProfessionActivity_ViewBinding implements Unbinder {
  private ProfessionActivity target;

  private View view2131290416;

  private View view2131297029;

  /**
   * Searches from the decor view, so the layout has to be inflated before this runs; a missing
   * vBack or vDone makes findRequiredView throw.
   */
  public ProfessionActivity_ViewBinding(ProfessionActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ProfessionActivity_ViewBinding(final ProfessionActivity target, View source) {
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
    view = Utils.findRequiredView(source, R.id.vDone, "method 'onClick'");
    view2131297029 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind call fails here because target was already cleared, before any listener is
    // touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view2131290416.setOnClickListener(null);
    view2131290416 = null;
    view2131297029.setOnClickListener(null);
    view2131297029 = null;
  }
}

/*
 * Wires click handling for five views of MyVipActivity (back, three option views and done) so that
 * each of them calls the activity's single onClick(View), and undoes that wiring on unbind. The
 * constructor looks up each view, keeps it in a field and installs a debouncing listener. unbind
 * drops the activity reference and removes each listener. The activity must already have its
 * content view set, and unbind may run only once.
 */
package com.velriria.peach.module.my;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velriria.peach.R;

public final class MyVipActivity_ViewBinding implements Unbinder {
  private MyVipActivity target;

  private View view2131290416;

  private View view2131296991;

  private View view2131296992;

  private View view2131296993;

  private View view2131297029;

  /**
   * Uses the window's decor view as the search root, so this only works after the activity has
   * called setContentView.
   */
  public MyVipActivity_ViewBinding(MyVipActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MyVipActivity_ViewBinding(final MyVipActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.vBack, "method 'onClick'");
    view2131290416 = view;
    // The listener captures the constructor's target parameter, not the field, so nulling the
    // field in unbind would not release the activity by itself; only removing the listener does.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Because onClick receives the clicked view, the activity has to tell the three options apart
    // by the id of v.
    view = Utils.findRequiredView(source, R.id.vOption1, "method 'onClick'");
    view2131296991 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.vOption2, "method 'onClick'");
    view2131296992 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.vOption3, "method 'onClick'");
    view2131296993 = view;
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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view2131290416.setOnClickListener(null);
    view2131290416 = null;
    view2131296991.setOnClickListener(null);
    view2131296991 = null;
    view2131296992.setOnClickListener(null);
    view2131296992 = null;
    view2131296993.setOnClickListener(null);
    view2131296993 = null;
    view2131297029.setOnClickListener(null);
    view2131297029 = null;
  }
}

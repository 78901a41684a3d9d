/*
 * Connects eight views of SettingsActivity (back, account security, black list, feedback, two
 * agreements, quit and logout) to the activity's one onClick(View) through debouncing listeners,
 * and detaches them on unbind. Each lookup stores its view in a field so unbind can clear the
 * listener later. The fields are declared in a different order from the binding order, but each
 * lookup is paired with its own field. The activity tells the eight sources apart only through the
 * view passed to onClick.
 */
package com.velriria.peach.module.my;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velriria.peach.R;

public final class SettingsActivity_ViewBinding implements Unbinder {
  private SettingsActivity target;

  private View view2131290416;

  private View view2131297037;

  private View view2131297062;

  private View view2131297083;

  private View view2131297158;

  private View view2131297168;

  private View view2131297169;

  private View view2131297210;

  /**
   * Searches the window's decor view, which holds the layout only after setContentView.
   */
  public SettingsActivity_ViewBinding(SettingsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Views are bound one by one, and findRequiredView throws on a missing id. If vFeedback were
   * absent, vBack, vAccountSecurity and vBlackList would already carry listeners while the last
   * five would not.
   */
  public SettingsActivity_ViewBinding(final SettingsActivity target, View source) {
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
    view = Utils.findRequiredView(source, R.id.vAccountSecurity, "method 'onClick'");
    view2131297158 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.vBlackList, "method 'onClick'");
    view2131297168 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.vFeedback, "method 'onClick'");
    view2131297169 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.vAgreement1, "method 'onClick'");
    view2131297037 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.vAgreement2, "method 'onClick'");
    view2131297062 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.vQuit, "method 'onClick'");
    view2131297210 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.vLogout, "method 'onClick'");
    view2131297083 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Throws if called twice, as target is set to null on the first call.
   */
  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Listeners are removed because they reference the activity through the captured constructor
    // parameter; clearing target alone would leave that reference in place.
    view2131290416.setOnClickListener(null);
    view2131290416 = null;
    view2131297158.setOnClickListener(null);
    view2131297158 = null;
    view2131297168.setOnClickListener(null);
    view2131297168 = null;
    view2131297169.setOnClickListener(null);
    view2131297169 = null;
    view2131297037.setOnClickListener(null);
    view2131297037 = null;
    view2131297062.setOnClickListener(null);
    view2131297062 = null;
    view2131297210.setOnClickListener(null);
    view2131297210 = null;
    view2131297083.setOnClickListener(null);
    view2131297083 = null;
  }
}

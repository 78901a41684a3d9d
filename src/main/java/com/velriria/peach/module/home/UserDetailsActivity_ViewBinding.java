/*
 * Wires six views of UserDetailsActivity (vBack, vMenu, vPlayBtn, vChatNow, vFollow and
 * vGoToAlbum) to its onClick, and takes the listeners off again in unbind. Views are looked up
 * from the decor view unless a source view is given. Each view is stored in a field so that unbind
 * can reach it.
 */
package com.velriria.peach.module.home;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velriria.peach.R;

/**
 * Click bindings for UserDetailsActivity, found in the window's decor view: every view of its @OnClick goes to target.onClick.
 */
public final class UserDetailsActivity_ViewBinding implements Unbinder {
  private UserDetailsActivity target;

  private View view2131296973;

  private View view2131297072;

  private View view2131297076;

  private View view2131297082;

  private View view2131297081;

  private View view2131297080;

  /**
   * Delegates to the two-argument constructor with the decor view, which finds the ids only after
   * setContentView has populated the window.
   */
  public UserDetailsActivity_ViewBinding(UserDetailsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * All six views are required. If vGoToAlbum is missing, the exception comes after the first five
   * views already have listeners that call target.
   */
  public UserDetailsActivity_ViewBinding(final UserDetailsActivity target, View source) {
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
    view = Utils.findRequiredView(source, R.id.vMenu, "method 'onClick'");
    view2131297072 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.vPlayBtn, "method 'onClick'");
    view2131297076 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // vChatNow and vFollow make the same call as the rest, so any rule about who may chat or
    // follow lives in onClick, not in this listener.
    view = Utils.findRequiredView(source, R.id.vChatNow, "method 'onClick'");
    view2131297082 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.vFollow, "method 'onClick'");
    view2131297081 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.vGoToAlbum, "method 'onClick'");
    view2131297080 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Unbinding detaches each of the six listeners, because those listeners, not the target field,
   * are what hold a reference to the activity.
   */
  @Override
  public void unbind() {
    // A repeat unbind throws IllegalStateException at once, because target was nulled by the first
    // call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view2131296973.setOnClickListener(null);
    view2131296973 = null;
    view2131297072.setOnClickListener(null);
    view2131297072 = null;
    view2131297076.setOnClickListener(null);
    view2131297076 = null;
    view2131297082.setOnClickListener(null);
    view2131297082 = null;
    view2131297081.setOnClickListener(null);
    view2131297081 = null;
    view2131297080.setOnClickListener(null);
    view2131297080 = null;
  }
}

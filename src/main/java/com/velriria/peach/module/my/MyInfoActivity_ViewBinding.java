/*
 * Wires click handling for nine views of MyInfoActivity's screen and keeps a reference to each so
 * it can be released later. The one-argument constructor passes the activity's decor view to the
 * two-argument one. That constructor looks up each id in turn and gives it a debouncing listener
 * that forwards the tapped view to target.onClick. unbind() clears every listener and reference
 * and may run only once per instance. Since every listener calls the same onClick, the activity
 * must tell the views apart by the id of the view it receives.
 */
package com.velriria.peach.module.my;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velriria.peach.R;

/**
 * Click bindings for MyInfoActivity, found in the window's decor view: every view of its @OnClick goes to target.onClick.
 */
public final class MyInfoActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind(), which uses it as its "already unbound" check.
   */
  private MyInfoActivity target;

  /**
   * Each View field keeps one looked-up view, so unbind() can remove the listener that the
   * constructor set on it.
   */
  private View view2131296973;

  private View view2131297029;

  private View view2131296986;

  private View view2131296996;

  private View view2131297030;

  private View view2131297010;

  private View view2131297031;

  private View view2131297015;

  private View view2131296995;

  public MyInfoActivity_ViewBinding(MyInfoActivity target) {
    // Needs the activity's content to be set already; otherwise the lookups below find no views
    // and throw.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * The listeners capture this parameter, not the field, so clearing the field alone would not
   * release the activity.
   */
  public MyInfoActivity_ViewBinding(final MyInfoActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws an IllegalStateException naming the id and "method 'onClick'" when
    // the layout lacks the view, so a missing id stops binding at that view.
    view = Utils.findRequiredView(source, R.id.vBack, "method 'onClick'");
    view2131296973 = view;
    // DebouncingOnClickListener shares one enabled flag across all its instances: after a click it
    // ignores further clicks on any bound view until the main looper runs its re-enable post.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.vAvatar, "method 'onClick'");
    view2131297029 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.vNickName, "method 'onClick'");
    view2131296986 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.vIntro, "method 'onClick'");
    view2131296996 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.vProfession, "method 'onClick'");
    view2131297030 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.vBirthday, "method 'onClick'");
    view2131297010 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.vHeight, "method 'onClick'");
    view2131297031 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.vCity, "method 'onClick'");
    view2131297015 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.vSave, "method 'onClick'");
    view2131296995 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind() throws here, before any view is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Removing each listener drops the captured activity from views that may outlive it.
    view2131296973.setOnClickListener(null);
    view2131296973 = null;
    view2131297029.setOnClickListener(null);
    view2131297029 = null;
    view2131296986.setOnClickListener(null);
    view2131296986 = null;
    view2131296996.setOnClickListener(null);
    view2131296996 = null;
    view2131297030.setOnClickListener(null);
    view2131297030 = null;
    view2131297010.setOnClickListener(null);
    view2131297010 = null;
    view2131297031.setOnClickListener(null);
    view2131297031 = null;
    view2131297015.setOnClickListener(null);
    view2131297015 = null;
    view2131296995.setOnClickListener(null);
    view2131296995 = null;
  }
}

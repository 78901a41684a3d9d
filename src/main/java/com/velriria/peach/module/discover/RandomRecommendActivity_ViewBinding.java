/*
 * Connects four views of RandomRecommendActivity (vBack, vReAdd, vChat and vFollowBody) to the
 * activity's onClick, and removes those listeners again in unbind. Either constructor finds each
 * view by id with findRequiredView, stores it in a field and attaches a debouncing listener. All
 * four taps land in one method, which receives the tapped view.
 */
package com.velriria.peach.module.discover;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velriria.peach.R;

/**
 * Click bindings for RandomRecommendActivity, found in the window's decor view: every view of its @OnClick goes to target.onClick.
 */
public final class RandomRecommendActivity_ViewBinding implements Unbinder {
  private RandomRecommendActivity target;

  private View view2131296973;

  private View view2131297047;

  private View view2131296920;

  private View view2131297048;

  /**
   * The lookup searches the whole window from the decor view, so the activity's content view must
   * already be set, or the first lookup (vBack) throws IllegalStateException.
   */
  public RandomRecommendActivity_ViewBinding(RandomRecommendActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public RandomRecommendActivity_ViewBinding(final RandomRecommendActivity target, View source) {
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
    view = Utils.findRequiredView(source, R.id.vReAdd, "method 'onClick'");
    view2131297047 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // vChat gets its own listener object but makes the same target.onClick call, so onClick must
    // tell this view apart from the other three by the view it is passed.
    view = Utils.findRequiredView(source, R.id.vChat, "method 'onClick'");
    view2131296920 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.vFollowBody, "method 'onClick'");
    view2131297048 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Setting each listener to null is what actually stops clicks from reaching the activity. Each
   * listener captured target itself rather than reading the field, so clearing the field alone
   * would not stop them.
   */
  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view2131296973.setOnClickListener(null);
    view2131296973 = null;
    view2131297047.setOnClickListener(null);
    view2131297047 = null;
    view2131296920.setOnClickListener(null);
    view2131296920 = null;
    view2131297048.setOnClickListener(null);
    view2131297048 = null;
  }
}

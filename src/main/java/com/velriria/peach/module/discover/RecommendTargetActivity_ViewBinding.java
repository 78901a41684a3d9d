/*
 * Binds vBack and vTalk of RecommendTargetActivity to its onClick and releases both in unbind. The
 * views are found from the window's decor view or from a given source view.
 */
package com.velriria.peach.module.discover;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velriria.peach.R;

/**
 * Click bindings for RecommendTargetActivity, found in the window's decor view: every view of its @OnClick goes to target.onClick.
 */
public final class RecommendTargetActivity_ViewBinding implements Unbinder {
  private RecommendTargetActivity target;

  private View view2131296973;

  private View view2131297051;

  /**
   * This is the short form for activities: it uses the decor view as the source, which contains
   * the content view only once setContentView has run.
   */
  public RecommendTargetActivity_ViewBinding(RecommendTargetActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public RecommendTargetActivity_ViewBinding(final RecommendTargetActivity target, View source) {
    this.target = target;

    View view;
    // If vBack is missing, findRequiredView throws IllegalStateException naming the id and "method
    // 'onClick'", before any listener is attached.
    view = Utils.findRequiredView(source, R.id.vBack, "method 'onClick'");
    view2131296973 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.vTalk, "method 'onClick'");
    view2131297051 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    // target doubles as the bound flag: null means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view2131296973.setOnClickListener(null);
    view2131296973 = null;
    view2131297051.setOnClickListener(null);
    view2131297051 = null;
  }
}

/*
 * Binds only the back view of RelationActivity: a debouncing listener forwards its clicks to the
 * activity's onClick, and unbind removes it again.
 */
package com.velriria.peach.module.my;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velriria.peach.R;

public final class RelationActivity_ViewBinding implements Unbinder {
  private RelationActivity target;

  private View view2131290416;

  /**
   * Uses the decor view as root, so call this after setContentView; a missing vBack throws.
   */
  public RelationActivity_ViewBinding(RelationActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public RelationActivity_ViewBinding(final RelationActivity target, View source) {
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
  }

  @Override
  public void unbind() {
    // Throws on a second call, since target is cleared the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view2131290416.setOnClickListener(null);
    view2131290416 = null;
  }
}

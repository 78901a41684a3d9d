/*
 * Binds the back view of VideoPlayerActivity so its debounced clicks reach the activity's onClick,
 * and unbinds it by removing the listener.
 */
package com.velriria.peach.module.my;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velriria.peach.R;

public final class VideoPlayerActivity_ViewBinding implements Unbinder {
  private VideoPlayerActivity target;

  private View view2131290416;

  /**
   * Binding needs the layout to be in the decor view already, and a missing vBack throws.
   */
  public VideoPlayerActivity_ViewBinding(VideoPlayerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public VideoPlayerActivity_ViewBinding(final VideoPlayerActivity target, View source) {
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

  /**
   * Repeat calls throw because target is null after the first one.
   */
  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view2131290416.setOnClickListener(null);
    view2131290416 = null;
  }
}

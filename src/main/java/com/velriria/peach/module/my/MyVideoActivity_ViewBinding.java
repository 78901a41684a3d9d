/*
 * Binds the back and upload views of MyVideoActivity to its single onClick, which receives the
 * tapped view and must tell the two apart by id. The decor-view constructor delegates to the
 * two-argument one, and unbind() later clears both listeners. As with any ButterKnife binding, the
 * views must already be in the content, and unbind() may run only once.
 */
package com.velriria.peach.module.my;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velriria.peach.R;

/**
 * Click bindings for MyVideoActivity, found in the window's decor view: every view of its @OnClick goes to target.onClick.
 */
public final class MyVideoActivity_ViewBinding implements Unbinder {
  private MyVideoActivity target;

  private View view2131296973;

  private View view2131297032;

  public MyVideoActivity_ViewBinding(MyVideoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MyVideoActivity_ViewBinding(final MyVideoActivity target, View source) {
    this.target = target;

    View view;
    // Throws an IllegalStateException if the layout has no vBack, so vBtnUpload is then never
    // bound.
    view = Utils.findRequiredView(source, R.id.vBack, "method 'onClick'");
    view2131296973 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.vBtnUpload, "method 'onClick'");
    view2131297032 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    // Guards against a second unbind(), since target is nulled on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Removing the listeners also releases the target that they capture through the constructor
    // parameter.
    view2131296973.setOnClickListener(null);
    view2131296973 = null;
    view2131297032.setOnClickListener(null);
    view2131297032 = null;
  }
}

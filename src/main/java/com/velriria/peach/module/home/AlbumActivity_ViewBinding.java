/*
 * Routes taps on vBack and vUpload in AlbumActivity to its onClick through debouncing listeners,
 * and detaches them in unbind.
 */
package com.velriria.peach.module.home;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velriria.peach.R;

/**
 * Click bindings for AlbumActivity, found in the window's decor view: every view of its @OnClick goes to target.onClick.
 */
public final class AlbumActivity_ViewBinding implements Unbinder {
  private AlbumActivity target;

  private View view2131296973;

  private View view2131296980;

  public AlbumActivity_ViewBinding(AlbumActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * If vUpload is absent, vBack already carries a listener when the exception leaves the
   * constructor.
   */
  public AlbumActivity_ViewBinding(final AlbumActivity target, View source) {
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
    view = Utils.findRequiredView(source, R.id.vUpload, "method 'onClick'");
    view2131296980 = view;
    // The debouncing listeners share one enabled flag, so a tap on vUpload right after a tap on
    // vBack can be dropped until the main thread resets that flag.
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

    // Clearing the listeners means the views no longer keep the activity reachable through them,
    // and nulling the fields releases the views from this object.
    view2131296973.setOnClickListener(null);
    view2131296973 = null;
    view2131296980.setOnClickListener(null);
    view2131296980 = null;
  }
}

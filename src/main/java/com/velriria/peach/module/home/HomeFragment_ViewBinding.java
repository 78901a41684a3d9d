/*
 * Wires vDismissSlideHint, vLikeBody, vLikeBtn and vFollowBody in a HomeFragment view to the
 * fragment's onClick, and clears those listeners in unbind. Only the source-view constructor
 * exists, so the fragment must pass the view it inflated, and all four views must be inside it.
 */
package com.velriria.peach.module.home;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velriria.peach.R;

/**
 * Click bindings for HomeFragment, found in the view handed to ButterKnife.bind: every view of its @OnClick goes to target.onClick.
 */
public final class HomeFragment_ViewBinding implements Unbinder {
  private HomeFragment target;

  private View view2131297106;

  private View view2131297103;

  private View view2131297104;

  private View view2131297048;

  /**
   * vLikeBody and vLikeBtn get separate listeners that both call onClick. Whether the two act
   * alike is decided by onClick, based on the view it receives.
   */
  public HomeFragment_ViewBinding(final HomeFragment target, View source) {
    this.target = target;

    View view;
    // A missing vDismissSlideHint throws before anything is attached. A missing vFollowBody throws
    // only after the other three views already have listeners.
    view = Utils.findRequiredView(source, R.id.vDismissSlideHint, "method 'onClick'");
    view2131297106 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.vLikeBody, "method 'onClick'");
    view2131297103 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.vLikeBtn, "method 'onClick'");
    view2131297104 = view;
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
   * This must run at most once. Afterwards the four views hold no listener, and taps on them do
   * nothing.
   */
  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view2131297106.setOnClickListener(null);
    view2131297106 = null;
    view2131297103.setOnClickListener(null);
    view2131297103 = null;
    view2131297104.setOnClickListener(null);
    view2131297104 = null;
    view2131297048.setOnClickListener(null);
    view2131297048 = null;
  }
}

/*
 * Connects eleven views of MyFragment (vBuyVip, vMyInfo, vVipCenter, vFollowMe, vMyFollowed,
 * vVisitor, vFriend, vMyAlbum, vMyVideo, vRealNameAuth and vSettings) to its single onClick. There
 * is no window-based constructor, so the caller passes the fragment's inflated root as source. The
 * views are bound one after another in that order, each into its own field, and unbind clears them
 * in the same order.
 */
package com.velriria.peach.module.my;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velriria.peach.R;

/**
 * Click bindings for MyFragment, found in the view handed to ButterKnife.bind: every view of its @OnClick goes to target.onClick.
 */
public final class MyFragment_ViewBinding implements Unbinder {
  /**
   * Non-null between construction and unbind, and the only state unbind checks.
   */
  private MyFragment target;

  /**
   * Holds the vBuyVip view; the ten fields after it hold the other views in binding order.
   */
  private View view2131296916;

  private View view2131297115;

  private View view2131297116;

  private View view2131297117;

  private View view2131297118;

  private View view2131297119;

  private View view2131297120;

  private View view2131297121;

  private View view2131297122;

  private View view2131297123;

  private View view2131297124;

  /**
   * If a lookup fails partway, the earlier views keep their listeners, but the constructor throws
   * before returning, so the caller gets no Unbinder for them.
   */
  public MyFragment_ViewBinding(final MyFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException, naming onClick in the message, if vBuyVip is
    // not under source.
    view = Utils.findRequiredView(source, R.id.vBuyVip, "method 'onClick'");
    view2131296916 = view;
    // Forwards the tapped view so onClick can branch on its id. Debouncing drops a second tap that
    // lands before the first one's re-enable step has run.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.vMyInfo, "method 'onClick'");
    view2131297115 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.vVipCenter, "method 'onClick'");
    view2131297116 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.vFollowMe, "method 'onClick'");
    view2131297117 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.vMyFollowed, "method 'onClick'");
    view2131297118 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Same pattern for vVisitor; the binding order decides which missing id is reported first.
    view = Utils.findRequiredView(source, R.id.vVisitor, "method 'onClick'");
    view2131297119 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.vFriend, "method 'onClick'");
    view2131297120 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.vMyAlbum, "method 'onClick'");
    view2131297121 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.vMyVideo, "method 'onClick'");
    view2131297122 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.vRealNameAuth, "method 'onClick'");
    view2131297123 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.vSettings, "method 'onClick'");
    view2131297124 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    // Only the first unbind passes; later calls throw instead of reaching the null fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Each listener holds the fragment, so removing all eleven keeps the views from pinning it
    // after unbind.
    view2131296916.setOnClickListener(null);
    view2131296916 = null;
    view2131297115.setOnClickListener(null);
    view2131297115 = null;
    view2131297116.setOnClickListener(null);
    view2131297116 = null;
    view2131297117.setOnClickListener(null);
    view2131297117 = null;
    view2131297118.setOnClickListener(null);
    view2131297118 = null;
    view2131297119.setOnClickListener(null);
    view2131297119 = null;
    view2131297120.setOnClickListener(null);
    view2131297120 = null;
    view2131297121.setOnClickListener(null);
    view2131297121 = null;
    view2131297122.setOnClickListener(null);
    view2131297122 = null;
    view2131297123.setOnClickListener(null);
    view2131297123 = null;
    view2131297124.setOnClickListener(null);
    view2131297124 = null;
  }
}

/*
 * Sends clicks on ChatActivity's vBack, vVoice and vImagePicker to its onClick. The constructor
 * binds the three views in that order, from the decor view or from a root the caller supplies.
 * unbind clears target first, then each listener and field.
 */
package com.velriria.peach.module.msg;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velriria.peach.R;

/**
 * Click bindings for ChatActivity, found in the window's decor view: every view of its @OnClick goes to target.onClick.
 */
public final class ChatActivity_ViewBinding implements Unbinder {
  private ChatActivity target;

  private View view2131296973;

  private View view2131296989;

  private View view2131296992;

  public ChatActivity_ViewBinding(ChatActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ChatActivity_ViewBinding(final ChatActivity target, View source) {
    this.target = target;

    View view;
    // A layout without vBack makes findRequiredView throw, so none of the later views get bound.
    view = Utils.findRequiredView(source, R.id.vBack, "method 'onClick'");
    view2131296973 = view;
    // Debounced: a rapid second tap, on this or another debounced view, is dropped before it
    // reaches onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.vVoice, "method 'onClick'");
    view2131296989 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.vImagePicker, "method 'onClick'");
    view2131296992 = view;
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

    // The listeners hold the activity through the captured constructor parameter, so they are
    // removed instead of only being dropped from the fields.
    view2131296973.setOnClickListener(null);
    view2131296973 = null;
    view2131296989.setOnClickListener(null);
    view2131296989 = null;
    view2131296992.setOnClickListener(null);
    view2131296992 = null;
  }
}

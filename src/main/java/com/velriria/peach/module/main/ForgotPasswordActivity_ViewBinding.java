/*
 * Connects vBack, vSendVerifyCode, vSwitchShowSecret, vSwitchShowConfirmSecret and vConfirm of
 * ForgotPasswordActivity to its onClick, and detaches them in unbind. All five views are required,
 * and the first missing one makes the constructor throw.
 */
package com.velriria.peach.module.main;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velriria.peach.R;

/**
 * Click bindings for ForgotPasswordActivity, found in the window's decor view: every view of its @OnClick goes to target.onClick.
 */
public final class ForgotPasswordActivity_ViewBinding implements Unbinder {
  private ForgotPasswordActivity target;

  private View view2131296973;

  private View view2131296984;

  private View view2131297001;

  private View view2131297003;

  private View view2131297004;

  /**
   * Looks up the views from the decor view, so the activity's layout must be in place before this
   * is called.
   */
  public ForgotPasswordActivity_ViewBinding(ForgotPasswordActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ForgotPasswordActivity_ViewBinding(final ForgotPasswordActivity target, View source) {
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
    // A double tap on vSendVerifyCode reaches onClick once. Any longer wait between repeated sends
    // has to be enforced by onClick itself.
    view = Utils.findRequiredView(source, R.id.vSendVerifyCode, "method 'onClick'");
    view2131296984 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The two switch views each have their own listener, and onClick receives the tapped view to
    // tell them apart.
    view = Utils.findRequiredView(source, R.id.vSwitchShowSecret, "method 'onClick'");
    view2131297001 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.vSwitchShowConfirmSecret, "method 'onClick'");
    view2131297003 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // vConfirm is looked up last, so if it is missing the other four views have already been wired
    // when the exception is thrown.
    view = Utils.findRequiredView(source, R.id.vConfirm, "method 'onClick'");
    view2131297004 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Detaching the listeners is what stops further calls into the activity, since each listener
   * captured the constructor's target parameter.
   */
  @Override
  public void unbind() {
    // A second call throws here rather than touching the nulled view fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view2131296973.setOnClickListener(null);
    view2131296973 = null;
    view2131296984.setOnClickListener(null);
    view2131296984 = null;
    view2131297001.setOnClickListener(null);
    view2131297001 = null;
    view2131297003.setOnClickListener(null);
    view2131297003 = null;
    view2131297004.setOnClickListener(null);
    view2131297004 = null;
  }
}

/*
 * Connects vLogin, vForgotPassword, vSignIn, vAgreement and vPrivacy of LoginActivity, the screen
 * App.logout opens on a fresh task, to the activity's onClick. unbind detaches all five listeners.
 * Views come from the decor view unless a source view is supplied.
 */
package com.velriria.peach.module.main;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velriria.peach.R;

/**
 * Click bindings for LoginActivity, found in the window's decor view: every view of its @OnClick goes to target.onClick.
 */
public final class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  private View view2131297017;

  private View view2131297018;

  private View view2131297019;

  private View view2131297020;

  private View view2131297021;

  /**
   * Uses the decor view, so this must run after setContentView, when the login layout is in the
   * window.
   */
  public LoginActivity_ViewBinding(LoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * If vSignIn is missing, vLogin and vForgotPassword already have listeners when the exception is
   * thrown, and no binding is left to clear them.
   */
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // A double tap on vLogin produces one onClick call, because the listener ignores clicks until
    // the main thread runs its reset.
    view = Utils.findRequiredView(source, R.id.vLogin, "method 'onClick'");
    view2131297017 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.vForgotPassword, "method 'onClick'");
    view2131297018 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.vSignIn, "method 'onClick'");
    view2131297019 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // vAgreement and vPrivacy are separate views that both call onClick, so onClick must
    // distinguish them by the view passed in.
    view = Utils.findRequiredView(source, R.id.vAgreement, "method 'onClick'");
    view2131297020 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.vPrivacy, "method 'onClick'");
    view2131297021 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Each setOnClickListener(null) removes the only path from that view back to the activity.
   * Clearing the target field alone would leave taps working.
   */
  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view2131297017.setOnClickListener(null);
    view2131297017 = null;
    view2131297018.setOnClickListener(null);
    view2131297018 = null;
    view2131297019.setOnClickListener(null);
    view2131297019 = null;
    view2131297020.setOnClickListener(null);
    view2131297020 = null;
    view2131297021.setOnClickListener(null);
    view2131297021 = null;
  }
}

/*
 * Binds eleven views of ReportActivity to its onClick: vBack, the eight views vReson1 to vReson8,
 * vImgClick and vCommit. Either constructor finds each view by id from a source view (the decor
 * view by default), keeps it in a field and attaches a debouncing listener. unbind detaches all
 * eleven listeners and drops the references. The eight vReson views only forward the tap, so
 * anything a choice does happens in onClick.
 */
package com.velriria.peach.module.home;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velriria.peach.R;

/**
 * Click bindings for ReportActivity, found in the window's decor view: every view of its @OnClick goes to target.onClick.
 */
public final class ReportActivity_ViewBinding implements Unbinder {
  /**
   * This field is set by the constructor and nulled by unbind, where a null value signals a second
   * unbind. The click listeners use the captured parameter, not this field.
   */
  private ReportActivity target;

  private View view2131296973;

  private View view2131297053;

  private View view2131297054;

  private View view2131297055;

  private View view2131297056;

  private View view2131297057;

  private View view2131297058;

  private View view2131297059;

  private View view2131297060;

  private View view2131297061;

  private View view2131297064;

  /**
   * Uses the window's decor view as the source, so every one of the eleven ids must be somewhere
   * in the content that was already set.
   */
  public ReportActivity_ViewBinding(ReportActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * There are eleven lookups in sequence. For example, if vCommit is missing, findRequiredView
   * throws only after the other ten views already have listeners, and the caller gets no binding
   * to undo them.
   */
  public ReportActivity_ViewBinding(final ReportActivity target, View source) {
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
    // vReson1 through vReson8 each get their own listener object but make the same target.onClick
    // call, so onClick tells them apart by the view passed in.
    view = Utils.findRequiredView(source, R.id.vReson1, "method 'onClick'");
    view2131297053 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.vReson2, "method 'onClick'");
    view2131297054 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.vReson3, "method 'onClick'");
    view2131297055 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.vReson4, "method 'onClick'");
    view2131297056 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.vReson5, "method 'onClick'");
    view2131297057 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.vReson6, "method 'onClick'");
    view2131297058 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.vReson7, "method 'onClick'");
    view2131297059 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.vReson8, "method 'onClick'");
    view2131297060 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The debounce flag is shared by all of these listeners, so a tap on vImgClick or vCommit
    // straight after a vReson tap can be ignored until the main thread resets the flag.
    view = Utils.findRequiredView(source, R.id.vImgClick, "method 'onClick'");
    view2131297061 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.vCommit, "method 'onClick'");
    view2131297064 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Listeners are removed in the same order they were added. Only full coverage matters: a view
   * left with its listener would keep calling the activity.
   */
  @Override
  public void unbind() {
    // A second call throws here, before any field is read, rather than failing on the
    // already-nulled view fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view2131296973.setOnClickListener(null);
    view2131296973 = null;
    view2131297053.setOnClickListener(null);
    view2131297053 = null;
    view2131297054.setOnClickListener(null);
    view2131297054 = null;
    view2131297055.setOnClickListener(null);
    view2131297055 = null;
    view2131297056.setOnClickListener(null);
    view2131297056 = null;
    view2131297057.setOnClickListener(null);
    view2131297057 = null;
    view2131297058.setOnClickListener(null);
    view2131297058 = null;
    view2131297059.setOnClickListener(null);
    view2131297059 = null;
    view2131297060.setOnClickListener(null);
    view2131297060 = null;
    view2131297061.setOnClickListener(null);
    view2131297061 = null;
    view2131297064.setOnClickListener(null);
    view2131297064 = null;
  }
}

/*
 * Binds a CHModeDialogFragment's fields to views in its layout and routes clicks on seven of them
 * to the fragment's onClick. Each required view is looked up by id in source and cast to its
 * field's type, and a missing view or a wrong type throws at bind time. unbind nulls the target's
 * eight view fields, removes the seven listeners and forgets the target, so a second call fails
 * with IllegalStateException.
 */
package com.evvifen.student.views.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvifen.student.R;

public class CHModeDialogFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses null to detect a repeated call.
   */
  private CHModeDialogFragment target;

  /**
   * The seven clickable views are kept here, independently of the target's fields, so their
   * listeners can be removed in unbind.
   */
  private View viewIvClose;

  private View viewIvCloseTop;

  private View viewIvEnter;

  private View viewTvProcess1;

  private View viewTvProcess2;

  private View viewTvMode1;

  private View viewTvMode2;

  @UiThread
  public CHModeDialogFragment_ViewBinding(final CHModeDialogFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_close, "field 'tvClose' and method 'onClick'");
    // The layout must declare iv_close, and likewise iv_enter, as TextView; any other view type
    // fails the cast.
    target.tvClose = Utils.castView(view, R.id.iv_close, "field 'tvClose'", TextView.class);
    viewIvClose = view;
    // The debounced listener suppresses quick repeat taps before calling target.onClick, which
    // then switches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_close_top, "field 'ivCloseTop' and method 'onClick'");
    target.ivCloseTop = Utils.castView(view, R.id.iv_close_top, "field 'ivCloseTop'", ImageView.class);
    viewIvCloseTop = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // tvTips is display-only, so it gets no listener and no saved view field.
    target.tvTips = Utils.findRequiredViewAsType(source, R.id.tv_tips, "field 'tvTips'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_enter, "field 'tvEnter' and method 'onClick'");
    target.tvEnter = Utils.castView(view, R.id.iv_enter, "field 'tvEnter'", TextView.class);
    viewIvEnter = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_mode1, "field 'tvMode1' and method 'onClick'");
    target.tvMode1 = Utils.castView(view, R.id.tv_mode1, "field 'tvMode1'", TextView.class);
    viewTvMode1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_mode2, "field 'tvMode2' and method 'onClick'");
    target.tvMode2 = Utils.castView(view, R.id.tv_mode2, "field 'tvMode2'", TextView.class);
    viewTvMode2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_process1, "field 'tvProcess1' and method 'onClick'");
    target.tvProcess1 = Utils.castView(view, R.id.tv_process1, "field 'tvProcess1'", TextView.class);
    viewTvProcess1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_process2, "field 'tvProcess2' and method 'onClick'");
    target.tvProcess2 = Utils.castView(view, R.id.tv_process2, "field 'tvProcess2'", TextView.class);
    viewTvProcess2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Taking the target into a local and nulling the field first makes a second call hit the
    // exception.
    CHModeDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvClose = null;
    target.ivCloseTop = null;
    target.tvTips = null;
    target.tvEnter = null;
    target.tvMode1 = null;
    target.tvMode2 = null;
    target.tvProcess1 = null;
    target.tvProcess2 = null;

    // Removing each listener breaks its captured reference to the fragment, so stray clicks after
    // unbind cannot reach onClick.
    viewIvClose.setOnClickListener(null);
    viewIvClose = null;
    viewIvCloseTop.setOnClickListener(null);
    viewIvCloseTop = null;
    viewIvEnter.setOnClickListener(null);
    viewIvEnter = null;
    viewTvMode1.setOnClickListener(null);
    viewTvMode1 = null;
    viewTvMode2.setOnClickListener(null);
    viewTvMode2 = null;
    viewTvProcess1.setOnClickListener(null);
    viewTvProcess1 = null;
    viewTvProcess2.setOnClickListener(null);
    viewTvProcess2 = null;
  }
}

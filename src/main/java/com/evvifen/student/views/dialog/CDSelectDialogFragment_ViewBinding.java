/*
 * Wires the views of CDSelectDialogFragment's layout to its fields and click handler, and undoes
 * that wiring on unbind. The constructor looks up each required view, stores it in the matching
 * target field, keeps its own reference, and sets a debouncing listener that forwards to
 * target.onClick. unbind may run only once; it then clears the target's fields and removes the
 * views' listeners.
 */
package com.evvifen.student.views.dialog;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvifen.student.R;

public class CDSelectDialogFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses null to detect a second call.
   */
  private CDSelectDialogFragment target;

  /**
   * Kept here so unbind can remove the click listener after the target's field has been cleared.
   */
  private View closeView;

  private View enter1View;

  private View enter2View;

  private View enter3View;

  @UiThread
  public CDSelectDialogFragment_ViewBinding(final CDSelectDialogFragment target, View source) {
    this.target = target;

    View view;
    // Throws if the layout lacks this id; the description text appears in that error message.
    view = Utils.findRequiredView(source, R.id.iv_close, "field 'tvClose' and method 'onClick'");
    target.tvClose = Utils.findRequiredViewAsType(view, R.id.iv_close, "field 'tvClose'", TextView.class);
    closeView = view;
    // The debouncing listener drops rapid repeat taps before they reach onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_cd_enter1, "field 'llEnter1' and method 'onClick'");
    target.llEnter1 = Utils.findRequiredViewAsType(view, R.id.ll_cd_enter1, "field 'llEnter1'", LinearLayout.class);
    enter1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_cd_enter2, "field 'llEnter2' and method 'onClick'");
    target.llEnter2 = Utils.findRequiredViewAsType(view, R.id.ll_cd_enter2, "field 'llEnter2'", LinearLayout.class);
    enter2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_cd_enter3, "field 'llEnter3' and method 'onClick'");
    target.llEnter3 = Utils.findRequiredViewAsType(view, R.id.ll_cd_enter3, "field 'llEnter3'", LinearLayout.class);
    enter3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CDSelectDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so that any later unbind fails fast instead of touching cleared fields.
    this.target = null;

    target.tvClose = null;
    target.llEnter1 = null;
    target.llEnter2 = null;
    target.llEnter3 = null;

    closeView.setOnClickListener(null);
    closeView = null;
    enter1View.setOnClickListener(null);
    enter1View = null;
    enter2View.setOnClickListener(null);
    enter2View = null;
    enter3View.setOnClickListener(null);
    enter3View = null;
  }
}

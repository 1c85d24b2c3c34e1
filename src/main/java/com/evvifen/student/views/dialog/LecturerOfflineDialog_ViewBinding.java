/*
 * Binds a LecturerOfflineDialog to its inflated view. The constructor looks up the message text
 * and the two clickable texts by id, stores them in the dialog's fields, and routes clicks on both
 * clickable texts to the dialog's onClick. unbind reverses all of it. The constructor must run
 * before the dialog uses those fields, and unbind may be called only once.
 */
package com.evvifen.student.views.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvifen.student.R;

public class LecturerOfflineDialog_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, so a null here means the bindings were already released.
   */
  private LecturerOfflineDialog target;

  private View viewTvSelect;

  private View viewTvSure;

  @UiThread
  public LecturerOfflineDialog_ViewBinding(final LecturerOfflineDialog target, View source) {
    this.target = target;

    View view;
    target.tvMsg = Utils.findRequiredViewAsType(source, R.id.tv_msg, "field 'tvMsg'", TextView.class);
    // This lookup throws if the view is absent, and the description string names the field and
    // method in that error.
    view = Utils.findRequiredView(source, R.id.tv_sure, "field 'tvSure' and method 'onClick'");
    target.tvSure = Utils.castView(view, R.id.tv_sure, "field 'tvSure'", TextView.class);
    viewTvSure = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_select, "field 'tvSelect' and method 'onClick'");
    target.tvSelect = Utils.castView(view, R.id.tv_select, "field 'tvSelect'", TextView.class);
    viewTvSelect = view;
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
    LecturerOfflineDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvMsg = null;
    target.tvSure = null;
    target.tvSelect = null;

    viewTvSure.setOnClickListener(null);
    viewTvSure = null;
    viewTvSelect.setOnClickListener(null);
    viewTvSelect = null;
  }
}

/*
 * Binds the required blockView field of a NavigationChooseDialog from its inflated view and clears
 * it again in unbind, which throws if called twice.
 */
package com.evvifen.student.views.dialog;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvifen.student.R;

public class NavigationChooseDialog_ViewBinding implements Unbinder {
  private NavigationChooseDialog target;

  @UiThread
  public NavigationChooseDialog_ViewBinding(NavigationChooseDialog target, View source) {
    this.target = target;

    // This lookup throws if no block_view is in the layout, and the field name goes into the error
    // message.
    target.blockView = Utils.findRequiredView(source, R.id.block_view, "field 'blockView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    NavigationChooseDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.blockView = null;
  }
}

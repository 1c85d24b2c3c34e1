/*
 * Connects a SubCategoryAdapter.NavigateViewHolder to its item view by storing the ll_root layout
 * and the iv_icon image in the holder's fields. unbind clears those fields again.
 */
package com.evvifen.student.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvifen.student.R;

public class SubCategoryAdapter$NavigateViewHolder_ViewBinding implements Unbinder {
  private SubCategoryAdapter.NavigateViewHolder target;

  @UiThread
  public SubCategoryAdapter$NavigateViewHolder_ViewBinding(SubCategoryAdapter.NavigateViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type, so a layout
    // mismatch fails when binding rather than on first use.
    target.llRoot = Utils.findRequiredViewAsType(source, R.id.ll_root, "field 'llRoot'", LinearLayout.class);
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SubCategoryAdapter.NavigateViewHolder target = this.target;
    // unbind may run only once per binding; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llRoot = null;
    target.ivIcon = null;
  }
}

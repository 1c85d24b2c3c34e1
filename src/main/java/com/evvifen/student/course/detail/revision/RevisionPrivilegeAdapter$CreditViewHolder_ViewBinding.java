/*
 * Looks up the three views of a RevisionPrivilegeAdapter.CreditViewHolder by id in the source view
 * and stores them in its fields, and unbind sets those fields back to null.
 */
package com.evvifen.student.course.detail.revision;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvifen.student.R;

public class RevisionPrivilegeAdapter$CreditViewHolder_ViewBinding implements Unbinder {
  private RevisionPrivilegeAdapter.CreditViewHolder target;

  @UiThread
  public RevisionPrivilegeAdapter$CreditViewHolder_ViewBinding(RevisionPrivilegeAdapter.CreditViewHolder target,
      View source) {
    this.target = target;

    // Each lookup fails if its id is absent or its view is of another class, and the error names
    // the quoted field.
    target.llBg = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'llBg'", LinearLayout.class);
    target.ivPic = Utils.findRequiredViewAsType(source, R.id.iv_privilege_pic, "field 'ivPic'", ImageView.class);
    target.tvDes = Utils.findRequiredViewAsType(source, R.id.tv_privilege_des, "field 'tvDes'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RevisionPrivilegeAdapter.CreditViewHolder target = this.target;
    // Calling unbind twice throws, because the first call already cleared target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llBg = null;
    target.ivPic = null;
    target.tvDes = null;
  }
}

/*
 * Connects a PrivilegeViewHolder to the views of one inflated item: the constructor looks up the
 * icon, name and content container by id and stores them on the holder, and unbind clears them
 * again.
 */
package com.evvifen.student.paycenter.member;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvifen.student.R;
import com.evvifen.student.views.CircleImageView;

public class PrivilegeAdapter$PrivilegeViewHolder_ViewBinding implements Unbinder {
  private PrivilegeAdapter.PrivilegeViewHolder target;

  @UiThread
  public PrivilegeAdapter$PrivilegeViewHolder_ViewBinding(PrivilegeAdapter.PrivilegeViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type; the quoted text names
    // the field in that error.
    target.ivPrivilege = Utils.findRequiredViewAsType(source, R.id.iv_privilege, "field 'ivPrivilege'", CircleImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.llContent = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'llContent'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PrivilegeAdapter.PrivilegeViewHolder target = this.target;
    // A second unbind throws, because target is nulled before the holder's fields are cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivPrivilege = null;
    target.tvName = null;
    target.llContent = null;
  }
}

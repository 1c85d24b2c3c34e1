/*
 * Connects a MemberRulesAdapter.MemberCourseViewHolder to the title and content TextViews of a row
 * view, and clears those references again on unbind.
 */
package com.evvifen.student.paycenter.member;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvifen.student.R;

public class MemberRulesAdapter$MemberCourseViewHolder_ViewBinding implements Unbinder {
  private MemberRulesAdapter.MemberCourseViewHolder target;

  @UiThread
  public MemberRulesAdapter$MemberCourseViewHolder_ViewBinding(MemberRulesAdapter.MemberCourseViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is absent from source or the view is not a TextView;
    // the quoted field name appears in that error.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_rules_title, "field 'tvTitle'", TextView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_rules_content, "field 'tvContent'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MemberRulesAdapter.MemberCourseViewHolder target = this.target;
    // A second unbind throws, because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvContent = null;
  }
}

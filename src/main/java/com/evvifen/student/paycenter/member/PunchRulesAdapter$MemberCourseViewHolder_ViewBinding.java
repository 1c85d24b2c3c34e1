/*
 * Connects a MemberCourseViewHolder to its rule title and rule content TextViews by id; unbind
 * clears both fields and works once, as a second call finds target already null and throws.
 */
package com.evvifen.student.paycenter.member;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvifen.student.R;

public class PunchRulesAdapter$MemberCourseViewHolder_ViewBinding implements Unbinder {
  private PunchRulesAdapter.MemberCourseViewHolder target;

  @UiThread
  public PunchRulesAdapter$MemberCourseViewHolder_ViewBinding(
      PunchRulesAdapter.MemberCourseViewHolder target, View source) {
    this.target = target;

    // Throws if either id is absent from the item layout or is not a TextView.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_rules_title, "field 'tvTitle'", TextView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_rules_content, "field 'tvContent'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PunchRulesAdapter.MemberCourseViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvContent = null;
  }
}

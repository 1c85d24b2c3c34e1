/*
 * Wires the six view fields of a MemberYearAdapter product card to views found by id in the
 * inflated layout, and nulls them again on unbind. The holder's ButterKnife.bind call creates it.
 * A missing id or wrong view class makes a lookup throw when the holder is built, and a second
 * unbind throws because target is already null.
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
import com.evvifen.student.views.colorCardView.YcCardView;

public class MemberYearAdapter$MemberCourseViewHolder_ViewBinding implements Unbinder {
  private MemberYearAdapter.MemberCourseViewHolder target;

  @UiThread
  public MemberYearAdapter$MemberCourseViewHolder_ViewBinding(
      MemberYearAdapter.MemberCourseViewHolder target, View source) {
    this.target = target;

    target.ivMemberType = Utils.findRequiredViewAsType(source, R.id.iv_member_type, "field 'ivMemberType'", TextView.class);
    target.tvExpiry = Utils.findRequiredViewAsType(source, R.id.tv_expiry, "field 'tvExpiry'", TextView.class);
    target.tvMemberPrice = Utils.findRequiredViewAsType(source, R.id.tv_member_price, "field 'tvMemberPrice'", TextView.class);
    target.tvOldPrice = Utils.findRequiredViewAsType(source, R.id.tv_old_price, "field 'tvOldPrice'", TextView.class);
    target.llRoot = Utils.findRequiredViewAsType(source, R.id.ll_root, "field 'llRoot'", LinearLayout.class);
    // cardRoot is looked up by the ll_item_content id and must be a YcCardView.
    target.cardRoot = Utils.findRequiredViewAsType(source, R.id.ll_item_content, "field 'cardRoot'", YcCardView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MemberYearAdapter.MemberCourseViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivMemberType = null;
    target.tvExpiry = null;
    target.tvMemberPrice = null;
    target.tvOldPrice = null;
    target.llRoot = null;
    target.cardRoot = null;
  }
}

/*
 * Connects MemberCourseViewHolder's view fields to the views in its row layout. The constructor
 * looks up each id in the source view and assigns the result to the holder's field, and unbind
 * clears them again. ButterKnife.bind in the holder finds this class by the holder's binary class
 * name plus _ViewBinding, so the name must stay as it is.
 */
package com.evvifen.student.paycenter.member;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvifen.student.R;
import com.evvifen.student.views.roundedimageview.RoundedImageView;

public class MemberCourseAdapter$MemberCourseViewHolder_ViewBinding implements Unbinder {
  private MemberCourseAdapter.MemberCourseViewHolder target;

  @UiThread
  public MemberCourseAdapter$MemberCourseViewHolder_ViewBinding(
      MemberCourseAdapter.MemberCourseViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or the view has another
    // type; the quoted field name is used only in that error message.
    target.ivImg = Utils.findRequiredViewAsType(source, R.id.iv_img, "field 'ivImg'", RoundedImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvLecturer = Utils.findRequiredViewAsType(source, R.id.tv_lecturer, "field 'tvLecturer'", TextView.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
    target.tvOldPrice = Utils.findRequiredViewAsType(source, R.id.tv_old_price, "field 'tvOldPrice'", TextView.class);
    target.tvTag = Utils.findRequiredViewAsType(source, R.id.tv_tag, "field 'tvTag'", TextView.class);
    target.tvTagDes = Utils.findRequiredViewAsType(source, R.id.tv_tag_des, "field 'tvTagDes'", TextView.class);
    target.llItemContent = Utils.findRequiredViewAsType(source, R.id.ll_item_content, "field 'llItemContent'", CardView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MemberCourseAdapter.MemberCourseViewHolder target = this.target;
    // target is cleared before the fields, so a second unbind call finds null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivImg = null;
    target.tvTitle = null;
    target.tvLecturer = null;
    target.tvPrice = null;
    target.tvOldPrice = null;
    target.tvTag = null;
    target.tvTagDes = null;
    target.llItemContent = null;
  }
}

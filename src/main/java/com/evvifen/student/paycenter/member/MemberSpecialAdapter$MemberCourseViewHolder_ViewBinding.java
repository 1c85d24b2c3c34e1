/*
 * Wires the view fields of a MemberSpecialAdapter course row to the views in its inflated layout,
 * and later detaches them. The constructor looks up each view by id in the given source view and
 * stores it straight into the holder's package-private fields. unbind then drops the holder and
 * nulls those fields. ButterKnife.bind in the holder's constructor creates this object, so the
 * lookups run once for each created holder, not on each bind.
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
import com.evvifen.student.views.roundedimageview.RoundedImageView;

public class MemberSpecialAdapter$MemberCourseViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being filled. It is set in the constructor and cleared to null by the first unbind
   * call, which is what makes a second call fail.
   */
  private MemberSpecialAdapter.MemberCourseViewHolder target;

  @UiThread
  public MemberSpecialAdapter$MemberCourseViewHolder_ViewBinding(
      MemberSpecialAdapter.MemberCourseViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is absent from source or the view is not of the
    // requested class, and the error message names the quoted field description. So a layout
    // missing any of these ids fails when the holder is created rather than at first use.
    target.ivImg = Utils.findRequiredViewAsType(source, R.id.iv_img, "field 'ivImg'", RoundedImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvLecturer = Utils.findRequiredViewAsType(source, R.id.tv_lecturer, "field 'tvLecturer'", TextView.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
    target.tvOldPrice = Utils.findRequiredViewAsType(source, R.id.tv_old_price, "field 'tvOldPrice'", TextView.class);
    target.tvTag = Utils.findRequiredViewAsType(source, R.id.tv_tag, "field 'tvTag'", TextView.class);
    target.tvTagDes = Utils.findRequiredViewAsType(source, R.id.tv_tag_des, "field 'tvTagDes'", TextView.class);
    // Field names and ids do not always match: tvStudyNum comes from tv_people, and the two
    // discount rows below come from the ll_discount_bottom ids.
    target.tvStudyNum = Utils.findRequiredViewAsType(source, R.id.tv_people, "field 'tvStudyNum'", TextView.class);
    target.ivImg1 = Utils.findRequiredViewAsType(source, R.id.iv_img1, "field 'ivImg1'", RoundedImageView.class);
    target.tvTitle1 = Utils.findRequiredViewAsType(source, R.id.tv_title1, "field 'tvTitle1'", TextView.class);
    target.tvLecturer1 = Utils.findRequiredViewAsType(source, R.id.tv_lecturer1, "field 'tvLecturer1'", TextView.class);
    target.tvPrice1 = Utils.findRequiredViewAsType(source, R.id.tv_price1, "field 'tvPrice1'", TextView.class);
    target.tvOldPrice1 = Utils.findRequiredViewAsType(source, R.id.tv_old_price1, "field 'tvOldPrice1'", TextView.class);
    target.tvTag1 = Utils.findRequiredViewAsType(source, R.id.tv_tag1, "field 'tvTag1'", TextView.class);
    target.tvTagDes1 = Utils.findRequiredViewAsType(source, R.id.tv_tag_des1, "field 'tvTagDes1'", TextView.class);
    target.tvStudyNum1 = Utils.findRequiredViewAsType(source, R.id.tv_people1, "field 'tvStudyNum1'", TextView.class);
    target.tvCourseTitle = Utils.findRequiredViewAsType(source, R.id.tv_course_title, "field 'tvCourseTitle'", TextView.class);
    target.llItemContent = Utils.findRequiredViewAsType(source, R.id.ll_item_content, "field 'llItemContent'", LinearLayout.class);
    target.llItemContent1 = Utils.findRequiredViewAsType(source, R.id.ll_item_content1, "field 'llItemContent1'", LinearLayout.class);
    target.llItemContent2 = Utils.findRequiredViewAsType(source, R.id.ll_item_content2, "field 'llItemContent2'", LinearLayout.class);
    target.llbottom1 = Utils.findRequiredViewAsType(source, R.id.ll_discount_bottom1, "field 'llbottom1'", LinearLayout.class);
    target.llbottom2 = Utils.findRequiredViewAsType(source, R.id.ll_discount_bottom2, "field 'llbottom2'", LinearLayout.class);
    target.tvMoreCourse = Utils.findRequiredViewAsType(source, R.id.tv_more_course, "field 'tvMoreCourse'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MemberSpecialAdapter.MemberCourseViewHolder target = this.target;
    // A second unbind stops here with an exception instead of nulling the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every bound field lets the row views be released while the holder object itself may
    // still be referenced. Any later read of these fields on this holder sees null.
    target.ivImg = null;
    target.tvTitle = null;
    target.tvLecturer = null;
    target.tvPrice = null;
    target.tvOldPrice = null;
    target.tvTag = null;
    target.tvTagDes = null;
    target.tvStudyNum = null;
    target.ivImg1 = null;
    target.tvTitle1 = null;
    target.tvLecturer1 = null;
    target.tvPrice1 = null;
    target.tvOldPrice1 = null;
    target.tvTag1 = null;
    target.tvTagDes1 = null;
    target.tvStudyNum1 = null;
    target.tvCourseTitle = null;
    target.llItemContent = null;
    target.llItemContent1 = null;
    target.llItemContent2 = null;
    target.llbottom1 = null;
    target.llbottom2 = null;
    target.tvMoreCourse = null;
  }
}

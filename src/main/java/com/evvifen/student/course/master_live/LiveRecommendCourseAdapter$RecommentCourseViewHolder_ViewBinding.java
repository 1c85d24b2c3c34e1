/*
 * Connects a recommended-course row holder to the views in its inflated layout, and later releases
 * them. The constructor looks up each view by id in the row's root view and stores it in the
 * matching field of the holder. unbind clears those fields and the stored target. It may run only
 * once per binding.
 */
package com.evvifen.student.course.master_live;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvifen.student.R;

public class LiveRecommendCourseAdapter$RecommentCourseViewHolder_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind. Null here means the binding has already been
   * released.
   */
  private LiveRecommendCourseAdapter.RecommentCourseViewHolder target;

  @UiThread
  public LiveRecommendCourseAdapter$RecommentCourseViewHolder_ViewBinding(LiveRecommendCourseAdapter.RecommentCourseViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or the view is not of the
    // given class. The quoted field name appears in that error message.
    target.ivCourseCoverImg = Utils.findRequiredViewAsType(source, R.id.iv_course_cover_img, "field 'ivCourseCoverImg'", ImageView.class);
    target.tvCourseTitle = Utils.findRequiredViewAsType(source, R.id.tv_course_title, "field 'tvCourseTitle'", TextView.class);
    target.tvCourseTotalNum = Utils.findRequiredViewAsType(source, R.id.tv_course_total_num, "field 'tvCourseTotalNum'", TextView.class);
    target.tvDivider = Utils.findRequiredViewAsType(source, R.id.tv_divider, "field 'tvDivider'", TextView.class);
    target.tvStudyNum = Utils.findRequiredViewAsType(source, R.id.tv_study_num, "field 'tvStudyNum'", TextView.class);
    target.tvCurrentPrice = Utils.findRequiredViewAsType(source, R.id.tv_current_price, "field 'tvCurrentPrice'", TextView.class);
    target.tvOldPrice = Utils.findRequiredViewAsType(source, R.id.tv_old_price, "field 'tvOldPrice'", TextView.class);
    target.tvDiscount = Utils.findRequiredViewAsType(source, R.id.tv_discount, "field 'tvDiscount'", TextView.class);
    // The layout's ll_content view must be a RelativeLayout, or this lookup fails when the row is
    // built.
    target.llContent = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'llContent'", RelativeLayout.class);
    target.tvSpecialDiscount = Utils.findRequiredViewAsType(source, R.id.tv_special_discount, "field 'tvSpecialDiscount'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LiveRecommendCourseAdapter.RecommentCourseViewHolder target = this.target;
    // A second unbind on the same binding throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before its fields, so a later call hits the check above.
    this.target = null;

    // Nulling each field drops the holder's references to the row's views once the binding ends.
    target.ivCourseCoverImg = null;
    target.tvCourseTitle = null;
    target.tvCourseTotalNum = null;
    target.tvDivider = null;
    target.tvStudyNum = null;
    target.tvCurrentPrice = null;
    target.tvOldPrice = null;
    target.tvDiscount = null;
    target.llContent = null;
    target.tvSpecialDiscount = null;
  }
}

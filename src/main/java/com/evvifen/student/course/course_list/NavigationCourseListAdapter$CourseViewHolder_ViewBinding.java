/*
 * Connects a CourseViewHolder to the views of one inflated course row, and later disconnects it.
 * The constructor looks up each child view by resource id under the given root and stores it in
 * the matching holder field. unbind drops the holder reference and nulls all of those fields, so
 * it may run only once per binding.
 */
package com.evvifen.student.course.course_list;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvifen.student.R;
import com.google.android.flexbox.FlexboxLayout;

public class NavigationCourseListAdapter$CourseViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being filled. unbind sets it to null, which is how a second unbind call is detected.
   */
  private NavigationCourseListAdapter.CourseViewHolder target;

  /**
   * Each lookup is required. ButterKnife's Utils fails with an exception that quotes the given
   * field description when the id is not under source or the view has another type, so every id
   * listed here must exist in the row layout.
   */
  @UiThread
  public NavigationCourseListAdapter$CourseViewHolder_ViewBinding(
      NavigationCourseListAdapter.CourseViewHolder target, View source) {
    this.target = target;

    target.layoutItem = Utils.findRequiredViewAsType(source, R.id.layout_item, "field 'layoutItem'", LinearLayout.class);
    target.layoutOne = Utils.findRequiredViewAsType(source, R.id.layout_one, "field 'layoutOne'", LinearLayout.class);
    target.flexboxTag = Utils.findRequiredViewAsType(source, R.id.course_item_sale_tag, "field 'flexboxTag'", FlexboxLayout.class);
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
    target.ivLeftTag = Utils.findRequiredViewAsType(source, R.id.iv_left_tag, "field 'ivLeftTag'", ImageView.class);
    target.ivRightTag = Utils.findRequiredViewAsType(source, R.id.iv_right_tag, "field 'ivRightTag'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvLessonNum = Utils.findRequiredViewAsType(source, R.id.tv_lesson_num, "field 'tvLessonNum'", TextView.class);
    target.tvCountLearn = Utils.findRequiredViewAsType(source, R.id.tv_count_learn, "field 'tvCountLearn'", TextView.class);
    target.tvScore = Utils.findRequiredViewAsType(source, R.id.tv_score, "field 'tvScore'", TextView.class);
    target.tvDiscountPrice = Utils.findRequiredViewAsType(source, R.id.tv_discount_price, "field 'tvDiscountPrice'", TextView.class);
    target.tvOriginalPrice = Utils.findRequiredViewAsType(source, R.id.tv_original_price, "field 'tvOriginalPrice'", TextView.class);
    target.tvVipFree = Utils.findRequiredViewAsType(source, R.id.tv_vip_free, "field 'tvVipFree'", TextView.class);
    target.space = Utils.findRequiredViewAsType(source, R.id.space, "field 'space'", Space.class);
    target.ivDot1 = Utils.findRequiredViewAsType(source, R.id.iv_dot1, "field 'ivDot1'", ImageView.class);
    target.ivDot2 = Utils.findRequiredViewAsType(source, R.id.iv_dot2, "field 'ivDot2'", ImageView.class);
    // Only line is fetched without a type check, because the holder field is a plain View.
    target.line = Utils.findRequiredView(source, R.id.line, "field 'line'");
  }

  /**
   * Reads and clears the field before touching the holder, so a repeated call sees null and throws
   * instead of nulling the views twice. After this the holder no longer keeps the row's views
   * reachable through these fields.
   */
  @Override
  @CallSuper
  public void unbind() {
    NavigationCourseListAdapter.CourseViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutItem = null;
    target.layoutOne = null;
    target.flexboxTag = null;
    target.ivIcon = null;
    target.ivLeftTag = null;
    target.ivRightTag = null;
    target.tvTitle = null;
    target.tvName = null;
    target.tvLessonNum = null;
    target.tvCountLearn = null;
    target.tvScore = null;
    target.tvDiscountPrice = null;
    target.tvOriginalPrice = null;
    target.tvVipFree = null;
    target.space = null;
    target.ivDot1 = null;
    target.ivDot2 = null;
    target.line = null;
  }
}

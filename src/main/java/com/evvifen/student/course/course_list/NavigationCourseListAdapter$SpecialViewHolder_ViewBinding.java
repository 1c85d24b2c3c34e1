/*
 * Fills the six view fields of a SpecialViewHolder from its row and clears them again on unbind.
 * It works like the course-row binding but covers only the icon, the two tag images, the title,
 * the count text and the divider.
 */
package com.evvifen.student.course.course_list;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvifen.student.R;

public class NavigationCourseListAdapter$SpecialViewHolder_ViewBinding implements Unbinder {
  /**
   * Becomes null after unbind, and the check in unbind relies on that.
   */
  private NavigationCourseListAdapter.SpecialViewHolder target;

  /**
   * Each id must exist in the special row layout, otherwise the required lookup throws with the
   * quoted field name.
   */
  @UiThread
  public NavigationCourseListAdapter$SpecialViewHolder_ViewBinding(
      NavigationCourseListAdapter.SpecialViewHolder target, View source) {
    this.target = target;

    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
    target.ivLeftTag = Utils.findRequiredViewAsType(source, R.id.iv_left_tag, "field 'ivLeftTag'", ImageView.class);
    target.ivRightTag = Utils.findRequiredViewAsType(source, R.id.iv_right_tag, "field 'ivRightTag'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvCountLearn = Utils.findRequiredViewAsType(source, R.id.tv_count_learn, "field 'tvCountLearn'", TextView.class);
    target.line = Utils.findRequiredView(source, R.id.line, "field 'line'");
  }

  /**
   * A second call throws IllegalStateException because target was already cleared.
   */
  @Override
  @CallSuper
  public void unbind() {
    NavigationCourseListAdapter.SpecialViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivIcon = null;
    target.ivLeftTag = null;
    target.ivRightTag = null;
    target.tvTitle = null;
    target.tvCountLearn = null;
    target.line = null;
  }
}

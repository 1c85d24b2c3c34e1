/*
 * Binds the seven view fields of a TrainViewHolder to one train row by resource id and nulls them
 * again in unbind. Its fields are the ones the special-row binding sets, plus the tv_price text
 * view.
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

public class NavigationCourseListAdapter$TrainViewHolder_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind so that a repeated call can be told apart and rejected.
   */
  private NavigationCourseListAdapter.TrainViewHolder target;

  /**
   * Each lookup is required, so the train row layout must contain every id here, including
   * tv_price, or construction throws with the quoted field name.
   */
  @UiThread
  public NavigationCourseListAdapter$TrainViewHolder_ViewBinding(
      NavigationCourseListAdapter.TrainViewHolder target, View source) {
    this.target = target;

    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
    target.ivLeftTag = Utils.findRequiredViewAsType(source, R.id.iv_left_tag, "field 'ivLeftTag'", ImageView.class);
    target.ivRightTag = Utils.findRequiredViewAsType(source, R.id.iv_right_tag, "field 'ivRightTag'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvCountLearn = Utils.findRequiredViewAsType(source, R.id.tv_count_learn, "field 'tvCountLearn'", TextView.class);
    target.line = Utils.findRequiredView(source, R.id.line, "field 'line'");
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
  }

  /**
   * Throws when the bindings were already cleared. Otherwise it drops the holder reference first
   * and then releases each view field.
   */
  @Override
  @CallSuper
  public void unbind() {
    NavigationCourseListAdapter.TrainViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivIcon = null;
    target.ivLeftTag = null;
    target.ivRightTag = null;
    target.tvTitle = null;
    target.tvCountLearn = null;
    target.line = null;
    target.tvPrice = null;
  }
}

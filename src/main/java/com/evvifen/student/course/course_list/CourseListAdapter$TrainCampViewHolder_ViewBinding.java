/*
 * Pairs lookup and clearing for TrainCampViewHolder. The constructor fills the holder's fields
 * from the train-camp card, and unbind nulls them and can run only once per binding.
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

public class CourseListAdapter$TrainCampViewHolder_ViewBinding implements Unbinder {
  private CourseListAdapter.TrainCampViewHolder target;

  @UiThread
  public CourseListAdapter$TrainCampViewHolder_ViewBinding(CourseListAdapter.TrainCampViewHolder target,
      View source) {
    this.target = target;

    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
    target.ivLeftTag = Utils.findRequiredViewAsType(source, R.id.iv_left_tag, "field 'ivLeftTag'", ImageView.class);
    target.ivRightTag = Utils.findRequiredViewAsType(source, R.id.iv_right_tag, "field 'ivRightTag'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    // tvDesc is looked up by the tv_count_learn id, so the train-camp layout must use that id for
    // its description text.
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_count_learn, "field 'tvDesc'", TextView.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
    target.tvSignUp = Utils.findRequiredViewAsType(source, R.id.tv_sign_up, "field 'tvSignUp'", TextView.class);
    // As in the regular card, line is taken as a plain View without a type cast.
    target.line = Utils.findRequiredView(source, R.id.line, "field 'line'");
  }

  @Override
  @CallSuper
  public void unbind() {
    CourseListAdapter.TrainCampViewHolder target = this.target;
    // A null target means unbind already ran, so the holder's fields are not touched a second
    // time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivIcon = null;
    target.ivLeftTag = null;
    target.ivRightTag = null;
    target.tvTitle = null;
    target.tvDesc = null;
    target.tvPrice = null;
    target.tvSignUp = null;
    target.line = null;
  }
}

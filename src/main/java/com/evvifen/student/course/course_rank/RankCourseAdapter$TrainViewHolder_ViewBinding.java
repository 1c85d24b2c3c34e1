/*
 * Binds the training-camp row views of a RankCourseAdapter.TrainViewHolder, the layout the adapter
 * uses for course type 4, and releases them. Each id is looked up under the item view with a type
 * check, and a failure message names the field. unbind nulls every field and clears the target, so
 * it may run only once.
 */
package com.evvifen.student.course.course_rank;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvifen.student.R;

public class RankCourseAdapter$TrainViewHolder_ViewBinding implements Unbinder {
  private RankCourseAdapter.TrainViewHolder target;

  @UiThread
  public RankCourseAdapter$TrainViewHolder_ViewBinding(RankCourseAdapter.TrainViewHolder target,
      View source) {
    this.target = target;

    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
    target.ivLeftTag = Utils.findRequiredViewAsType(source, R.id.iv_left_tag, "field 'ivLeftTag'", ImageView.class);
    target.ivRightTag = Utils.findRequiredViewAsType(source, R.id.iv_right_tag, "field 'ivRightTag'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvCountLearn = Utils.findRequiredViewAsType(source, R.id.tv_count_learn, "field 'tvCountLearn'", TextView.class);
    // The divider is taken as a plain View. It is bound, but the adapter never changes it for this
    // row type.
    target.line = Utils.findRequiredView(source, R.id.line, "field 'line'");
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RankCourseAdapter.TrainViewHolder target = this.target;
    // A second unbind throws, because the first one already set target to null.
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

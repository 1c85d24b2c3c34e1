/*
 * Binds the seven view fields of a CourseSvAdapter.CourseViewHolder to children of its item view,
 * and clears them again. The constructor looks up each id under the source view and checks its
 * class. A lookup fails with the field's name if the id is missing or the view has another class.
 * unbind releases the holder and nulls every field, once per binding.
 */
package com.evvifen.student.lecturer;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvifen.student.R;

public class CourseSvAdapter$CourseViewHolder_ViewBinding implements Unbinder {
  private CourseSvAdapter.CourseViewHolder target;

  @UiThread
  public CourseSvAdapter$CourseViewHolder_ViewBinding(CourseSvAdapter.CourseViewHolder target,
      View source) {
    this.target = target;

    // Every lookup here is required, so the item layout must contain all seven ids with these view
    // classes.
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
    target.ivLeftTag = Utils.findRequiredViewAsType(source, R.id.iv_left_tag, "field 'ivLeftTag'", ImageView.class);
    target.ivRightTag = Utils.findRequiredViewAsType(source, R.id.iv_right_tag, "field 'ivRightTag'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.tvCountLearn = Utils.findRequiredViewAsType(source, R.id.tv_count_learn, "field 'tvCountLearn'", TextView.class);
    target.llAll = Utils.findRequiredViewAsType(source, R.id.ll_all, "field 'llAll'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CourseSvAdapter.CourseViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so a later unbind fails at the check above rather than
    // clearing twice.
    this.target = null;

    // Nulling the fields drops the holder's references to the item's views.
    target.ivIcon = null;
    target.ivLeftTag = null;
    target.ivRightTag = null;
    target.tvTitle = null;
    target.tvTime = null;
    target.tvCountLearn = null;
    target.llAll = null;
  }
}

/*
 * Binds the five view fields of a TeacherAdapter.TeacherViewHolder to children of its item view by
 * resource id, and clears them again later. The constructor finds each id under the source view
 * and checks the view's class. unbind drops the holder and nulls every field, and it may run only
 * once per binding.
 */
package com.evvifen.student.home;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvifen.student.R;
import com.evvifen.student.views.CustomImageView;

public class TeacherAdapter$TeacherViewHolder_ViewBinding implements Unbinder {
  private TeacherAdapter.TeacherViewHolder target;

  @UiThread
  public TeacherAdapter$TeacherViewHolder_ViewBinding(TeacherAdapter.TeacherViewHolder target,
      View source) {
    this.target = target;

    // If an id is missing or the view has another class, the lookup throws an exception that names
    // the field.
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", CustomImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvPosition = Utils.findRequiredViewAsType(source, R.id.tv_position, "field 'tvPosition'", TextView.class);
    target.tvCountLearn = Utils.findRequiredViewAsType(source, R.id.tv_count_learn, "field 'tvCountLearn'", TextView.class);
    target.llRoot = Utils.findRequiredViewAsType(source, R.id.ll_root, "field 'llRoot'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TeacherAdapter.TeacherViewHolder target = this.target;
    // target is nulled before the fields are cleared, so a second unbind finds null here and
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivIcon = null;
    target.tvName = null;
    target.tvPosition = null;
    target.tvCountLearn = null;
    target.llRoot = null;
  }
}

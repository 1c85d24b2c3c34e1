/*
 * Connects the five view fields of a class-list row holder to the views in the row layout, and
 * clears them again on unbind. The constructor looks up each view by id and casts it to its
 * field's type. unbind may run only once: a second call finds no target and throws.
 */
package com.evvifen.student.personal.manageClass;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvifen.student.R;
import com.evvifen.student.views.CornerImageView;

public class ClassListAdapter$ClassViewHolder_ViewBinding implements Unbinder {
  private ClassListAdapter.ClassViewHolder target;

  @UiThread
  public ClassListAdapter$ClassViewHolder_ViewBinding(ClassListAdapter.ClassViewHolder target,
      View source) {
    this.target = target;

    // Each lookup is required. If an id is missing from the row, or the view has another type, it
    // fails with a message naming the field. So the layout must hold all five ids with matching
    // view classes.
    target.ivCourseIg = Utils.findRequiredViewAsType(source, R.id.iv_course_ig, "field 'ivCourseIg'", CornerImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvReplayNum = Utils.findRequiredViewAsType(source, R.id.tv_replay_num, "field 'tvReplayNum'", TextView.class);
    target.tvWaitingReplayNum = Utils.findRequiredViewAsType(source, R.id.tv_waiting_replay_num, "field 'tvWaitingReplayNum'", TextView.class);
    target.llContent = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'llContent'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ClassListAdapter.ClassViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The stored target is cleared before the fields, so a repeat call fails on the null check
    // above rather than touching the holder again.
    this.target = null;

    target.ivCourseIg = null;
    target.tvTitle = null;
    target.tvReplayNum = null;
    target.tvWaitingReplayNum = null;
    target.llContent = null;
  }
}

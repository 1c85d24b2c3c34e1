/*
 * Binds the three views of one NoticeFollowAdapter.MemberCourseViewHolder row to its fields and
 * clears them on unbind. Each lookup is required, so a row layout lacking view_red_dot, tv_content
 * or ll_follow_class throws at bind time, and calling unbind twice throws.
 */
package com.evvifen.student.course.train_home;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvifen.student.R;

public class NoticeFollowAdapter$MemberCourseViewHolder_ViewBinding implements Unbinder {
  private NoticeFollowAdapter.MemberCourseViewHolder target;

  @UiThread
  public NoticeFollowAdapter$MemberCourseViewHolder_ViewBinding(
      NoticeFollowAdapter.MemberCourseViewHolder target, View source) {
    this.target = target;

    // vDot keeps the plain View type, so no cast is needed for it.
    target.vDot = Utils.findRequiredView(source, R.id.view_red_dot, "field 'vDot'");
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
    target.llContent = Utils.findRequiredViewAsType(source, R.id.ll_follow_class, "field 'llContent'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NoticeFollowAdapter.MemberCourseViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vDot = null;
    target.tvContent = null;
    target.llContent = null;
  }
}

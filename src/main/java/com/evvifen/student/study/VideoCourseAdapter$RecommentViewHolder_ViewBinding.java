/*
 * Fills every view field of a RecommentViewHolder by id and type from its row, and unbind nulls
 * each of them again. The adapter's bindRecommendViewHolder and bindPrice write through these
 * fields. The lookup runs inside the holder constructor through ButterKnife.bind, so it is done
 * before the first bind.
 */
package com.evvifen.student.study;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvifen.student.R;
import com.evvifen.student.views.CornerImageView;

public class VideoCourseAdapter$RecommentViewHolder_ViewBinding implements Unbinder {
  private VideoCourseAdapter.RecommentViewHolder target;

  @UiThread
  public VideoCourseAdapter$RecommentViewHolder_ViewBinding(
      VideoCourseAdapter.RecommentViewHolder target, View source) {
    this.target = target;

    // Any view under iv_course that is not a CornerImageView makes this throw
    // IllegalStateException, as does a missing id.
    target.ivCourse = Utils.findRequiredViewAsType(source, R.id.iv_course, "field 'ivCourse'", CornerImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvLecture = Utils.findRequiredViewAsType(source, R.id.tv_lecture, "field 'tvLecture'", TextView.class);
    target.tvCourseNum = Utils.findRequiredViewAsType(source, R.id.tv_course_num, "field 'tvCourseNum'", TextView.class);
    target.tvStudentNum = Utils.findRequiredViewAsType(source, R.id.tv_student_num, "field 'tvStudentNum'", TextView.class);
    target.tvCurrentPrice = Utils.findRequiredViewAsType(source, R.id.tv_current_price, "field 'tvCurrentPrice'", TextView.class);
    target.tvOldPrice = Utils.findRequiredViewAsType(source, R.id.tv_old_price, "field 'tvOldPrice'", TextView.class);
    target.llContent = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'llContent'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoCourseAdapter.RecommentViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes a repeated unbind throw rather than run twice.
    this.target = null;

    target.ivCourse = null;
    target.tvTitle = null;
    target.tvLecture = null;
    target.tvCourseNum = null;
    target.tvStudentNum = null;
    target.tvCurrentPrice = null;
    target.tvOldPrice = null;
    target.llContent = null;
  }
}

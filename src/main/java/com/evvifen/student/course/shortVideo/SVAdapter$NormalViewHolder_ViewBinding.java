/*
 * Connects a SVAdapter.NormalViewHolder to the views of one inflated row, and later disconnects
 * it. The constructor finds each view by id under the given root, casts it to the field's type and
 * stores it on the holder. unbind clears the same fields. ButterKnife.bind in the holder's
 * constructor creates the instance, and unbind may run only once per instance.
 */
package com.evvifen.student.course.shortVideo;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvifen.student.R;

public class SVAdapter$NormalViewHolder_ViewBinding implements Unbinder {
  /**
   * The bound holder. The constructor sets it and unbind resets it to null, and unbind uses it to
   * tell whether the bindings are still live.
   */
  private SVAdapter.NormalViewHolder target;

  @UiThread
  public SVAdapter$NormalViewHolder_ViewBinding(SVAdapter.NormalViewHolder target, View source) {
    this.target = target;

    target.mp_video = Utils.findRequiredViewAsType(source, R.id.mp_video, "field 'mp_video'", MyVideoPlayer.class);
    target.ll_course = Utils.findRequiredViewAsType(source, R.id.ll_course, "field 'll_course'", LinearLayout.class);
    target.ll_teacher = Utils.findRequiredViewAsType(source, R.id.ll_teacher, "field 'll_teacher'", LinearLayout.class);
    target.ll_follow = Utils.findRequiredViewAsType(source, R.id.ll_follow, "field 'll_follow'", LinearLayout.class);
    target.comment_input = Utils.findRequiredViewAsType(source, R.id.comment_input, "field 'comment_input'", TextView.class);
    target.ll_star = Utils.findRequiredViewAsType(source, R.id.ll_star, "field 'll_star'", LinearLayout.class);
    target.ll_comment = Utils.findRequiredViewAsType(source, R.id.ll_comment, "field 'll_comment'", LinearLayout.class);
    target.ll_collect = Utils.findRequiredViewAsType(source, R.id.ll_collect, "field 'll_collect'", LinearLayout.class);
    target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
    target.tvLinkCourse = Utils.findRequiredViewAsType(source, R.id.tv_link_course, "field 'tvLinkCourse'", TextView.class);
    target.ivLecturePortrait = Utils.findRequiredViewAsType(source, R.id.iv_lecturer_header, "field 'ivLecturePortrait'", ImageView.class);
    target.tvLectureName = Utils.findRequiredViewAsType(source, R.id.tv_lecture_name, "field 'tvLectureName'", TextView.class);
    target.tvFollow = Utils.findRequiredViewAsType(source, R.id.tv_follow, "field 'tvFollow'", TextView.class);
    target.ivFollowTag = Utils.findRequiredViewAsType(source, R.id.iv_follow_tag, "field 'ivFollowTag'", ImageView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
    target.tvStarCount = Utils.findRequiredViewAsType(source, R.id.tv_star_count, "field 'tvStarCount'", TextView.class);
    // The comment and collect count labels go into fields named tvCommentTime and tvCollectTime,
    // so these ids must stay in step with the holder's @BindView annotations.
    target.tvCommentTime = Utils.findRequiredViewAsType(source, R.id.tv_comment_count, "field 'tvCommentTime'", TextView.class);
    target.tvCollectTime = Utils.findRequiredViewAsType(source, R.id.tv_collect_count, "field 'tvCollectTime'", TextView.class);
    target.ivStar = Utils.findRequiredViewAsType(source, R.id.iv_star, "field 'ivStar'", ImageView.class);
    target.ivCollect = Utils.findRequiredViewAsType(source, R.id.iv_collect, "field 'ivCollect'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SVAdapter.NormalViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so any later call fails at the check above even though the holder itself is
    // kept locally.
    this.target = null;

    // Nulling every view field leaves the holder with no references to the row's views.
    target.mp_video = null;
    target.ll_course = null;
    target.ll_teacher = null;
    target.ll_follow = null;
    target.comment_input = null;
    target.ll_star = null;
    target.ll_comment = null;
    target.ll_collect = null;
    target.iv_back = null;
    target.tvLinkCourse = null;
    target.ivLecturePortrait = null;
    target.tvLectureName = null;
    target.tvFollow = null;
    target.ivFollowTag = null;
    target.tvContent = null;
    target.tvStarCount = null;
    target.tvCommentTime = null;
    target.tvCollectTime = null;
    target.ivStar = null;
    target.ivCollect = null;
  }
}

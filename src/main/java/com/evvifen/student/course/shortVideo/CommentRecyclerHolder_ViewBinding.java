/*
 * Assigns and clears the annotated view fields of a CommentRecyclerHolder. ButterKnife.bind runs
 * the constructor, which looks up each view id in the row view and casts it to the field's type,
 * so the holder's fields are ready before its own constructor continues. unbind nulls those same
 * fields once and refuses a second call. The fields replyList and displayAdapter are not handled
 * here and keep their values after unbind.
 */
package com.evvifen.student.course.shortVideo;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvifen.student.R;
import com.evvifen.student.views.CircleImageView;
import com.google.android.flexbox.FlexboxLayout;

public class CommentRecyclerHolder_ViewBinding implements Unbinder {
  /**
   * Becomes null in unbind, which is how a second unbind call is detected.
   */
  private CommentRecyclerHolder target;

  @UiThread
  public CommentRecyclerHolder_ViewBinding(CommentRecyclerHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException, naming the quoted field, when the id is
    // not found under source or its view is not of the given class. Any layout mismatch therefore
    // surfaces as soon as the holder is created, not later at bind.
    target.avatar = Utils.findRequiredViewAsType(source, R.id.comment_avatar, "field 'avatar'", CircleImageView.class);
    target.author = Utils.findRequiredViewAsType(source, R.id.comment_author, "field 'author'", TextView.class);
    target.value = Utils.findRequiredViewAsType(source, R.id.tv_expandable_textview, "field 'value'", ExpandableTextView.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.comment_date, "field 'date'", TextView.class);
    target.starCount = Utils.findRequiredViewAsType(source, R.id.comment_star_count, "field 'starCount'", TextView.class);
    target.status = Utils.findRequiredViewAsType(source, R.id.comment_star_status, "field 'status'", ImageView.class);
    target.llStatus = Utils.findRequiredViewAsType(source, R.id.comment_avatar_container, "field 'llStatus'", LinearLayout.class);
    target.moreReply = Utils.findRequiredViewAsType(source, R.id.comment_more_replay, "field 'moreReply'", TextView.class);
    target.llMoreReply = Utils.findRequiredViewAsType(source, R.id.ll_comment_more_replay, "field 'llMoreReply'", LinearLayout.class);
    target.commentItem = Utils.findRequiredViewAsType(source, R.id.comment_item, "field 'commentItem'", LinearLayout.class);
    target.rlFloorList = Utils.findRequiredViewAsType(source, R.id.rl_comment_display, "field 'rlFloorList'", RelativeLayout.class);
    target.flex_tag = Utils.findRequiredViewAsType(source, R.id.flex_sv_comment_tag, "field 'flex_tag'", FlexboxLayout.class);
    target.ivAuthorTag = Utils.findRequiredViewAsType(source, R.id.comment_author_tag, "field 'ivAuthorTag'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommentRecyclerHolder target = this.target;
    // A second unbind on the same binding throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so the binding drops its reference to the holder
    // whatever happens after.
    this.target = null;

    // Only the fields this binding set are nulled; the holder's other state is left as it was.
    target.avatar = null;
    target.author = null;
    target.value = null;
    target.date = null;
    target.starCount = null;
    target.status = null;
    target.llStatus = null;
    target.moreReply = null;
    target.llMoreReply = null;
    target.commentItem = null;
    target.rlFloorList = null;
    target.flex_tag = null;
    target.ivAuthorTag = null;
  }
}

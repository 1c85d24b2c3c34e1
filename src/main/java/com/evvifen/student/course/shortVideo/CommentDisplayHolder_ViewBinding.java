/*
 * Fills the CommentDisplayHolder view fields by looking up each id in the row view and casting it
 * to the declared widget type. unbind reverses this by setting every field back to null. The
 * binding keeps a reference to its target only between construction and unbind, and unbind can
 * succeed only once.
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

public class CommentDisplayHolder_ViewBinding implements Unbinder {
  private CommentDisplayHolder target;

  @UiThread
  public CommentDisplayHolder_ViewBinding(CommentDisplayHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with an error naming the field if the id is missing from the
    // layout or the view has a different type. A layout that does not match the holder therefore
    // fails at bind time.
    target.sValue = Utils.findRequiredViewAsType(source, R.id.comment_display_value, "field 'sValue'", TextView.class);
    target.sAllView = Utils.findRequiredViewAsType(source, R.id.contact_content2, "field 'sAllView'", LinearLayout.class);
    target.tvAuthor = Utils.findRequiredViewAsType(source, R.id.comment_author, "field 'tvAuthor'", TextView.class);
    target.ivCommentTag = Utils.findRequiredViewAsType(source, R.id.comment_author_tag, "field 'ivCommentTag'", ImageView.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.comment_date, "field 'tvDate'", TextView.class);
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.comment_avatar, "field 'ivAvatar'", ImageView.class);
    target.tvStarCount = Utils.findRequiredViewAsType(source, R.id.comment_star_count, "field 'tvStarCount'", TextView.class);
    target.ivStarStatus = Utils.findRequiredViewAsType(source, R.id.comment_star_status, "field 'ivStarStatus'", ImageView.class);
    target.llStarStatus = Utils.findRequiredViewAsType(source, R.id.comment_avatar_container, "field 'llStarStatus'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommentDisplayHolder target = this.target;
    // A second unbind finds target already null and throws, so each binding can be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so the binding no longer keeps the
    // holder alive.
    this.target = null;

    target.sValue = null;
    target.sAllView = null;
    target.tvAuthor = null;
    target.ivCommentTag = null;
    target.tvDate = null;
    target.ivAvatar = null;
    target.tvStarCount = null;
    target.ivStarStatus = null;
    target.llStarStatus = null;
  }
}

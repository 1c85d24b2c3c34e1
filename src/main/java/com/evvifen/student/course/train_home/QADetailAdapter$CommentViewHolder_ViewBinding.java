/*
 * Looks up the five views of a comment row by resource id inside the given root view, casts each
 * to its declared type and stores it in the holder's fields; unbind later nulls those fields so
 * the holder no longer references them. The constructor is marked for the UI thread, and each
 * lookup is a required one, so a missing or mistyped view fails at bind time instead of leaving a
 * null field.
 */
package com.evvifen.student.course.train_home;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvifen.student.R;
import com.evvifen.student.views.htmlTextView.HtmlTextView;

public class QADetailAdapter$CommentViewHolder_ViewBinding implements Unbinder {
  private QADetailAdapter.CommentViewHolder target;

  @UiThread
  public QADetailAdapter$CommentViewHolder_ViewBinding(QADetailAdapter.CommentViewHolder target,
      View source) {
    this.target = target;

    target.ivAuthorAvatar = Utils.findRequiredViewAsType(source, R.id.iv_author_avatar, "field 'ivAuthorAvatar'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.htvContent = Utils.findRequiredViewAsType(source, R.id.htv_content, "field 'htvContent'", HtmlTextView.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", TextView.class);
    target.tvPraise = Utils.findRequiredViewAsType(source, R.id.tv_praise, "field 'tvPraise'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    QADetailAdapter.CommentViewHolder target = this.target;
    // unbind works once: the first call clears target, so any later call lands here and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivAuthorAvatar = null;
    target.tvName = null;
    target.htvContent = null;
    target.tvDate = null;
    target.tvPraise = null;
  }
}

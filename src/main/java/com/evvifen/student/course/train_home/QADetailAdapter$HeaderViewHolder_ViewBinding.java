/*
 * Connects the question header's eight views, including the sort-order radio group and its two
 * buttons, to the holder by required id lookups in the inflated header, and releases them all in
 * unbind. Because each lookup is required, the header layout must contain every one of these ids
 * with a matching view type, or construction fails.
 */
package com.evvifen.student.course.train_home;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvifen.student.R;
import com.evvifen.student.views.htmlTextView.HtmlTextView;

public class QADetailAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
  private QADetailAdapter.HeaderViewHolder target;

  @UiThread
  public QADetailAdapter$HeaderViewHolder_ViewBinding(QADetailAdapter.HeaderViewHolder target,
      View source) {
    // The binder keeps the holder so that unbind can later reach the same fields it fills here.
    this.target = target;

    target.ivAuthorAvatar = Utils.findRequiredViewAsType(source, R.id.iv_author_avatar, "field 'ivAuthorAvatar'", ImageView.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", TextView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.htvContent = Utils.findRequiredViewAsType(source, R.id.htv_content, "field 'htvContent'", HtmlTextView.class);
    target.tvReplayNum = Utils.findRequiredViewAsType(source, R.id.tv_replay_num, "field 'tvReplayNum'", TextView.class);
    target.rbDate = Utils.findRequiredViewAsType(source, R.id.rb_date, "field 'rbDate'", RadioButton.class);
    target.rbPraise = Utils.findRequiredViewAsType(source, R.id.rb_praise, "field 'rbPraise'", RadioButton.class);
    // The group is bound separately from its buttons; the adapter attaches its order listener to
    // the group, not to the buttons.
    target.rgOrder = Utils.findRequiredViewAsType(source, R.id.rg_order, "field 'rgOrder'", RadioGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    QADetailAdapter.HeaderViewHolder target = this.target;
    // Only one unbind is allowed per binder; the null check turns a repeat call into an exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivAuthorAvatar = null;
    target.tvDate = null;
    target.tvName = null;
    target.htvContent = null;
    target.tvReplayNum = null;
    target.rbDate = null;
    target.rbPraise = null;
    target.rgOrder = null;
  }
}

/*
 * Looks up the five row views of a QaListViewHolder by id when constructed and sets them to null
 * in unbind. Each lookup throws if the view is missing or of another type, and a second unbind
 * throws because the target is already cleared.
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

public class QaListAdapter$QaListViewHolder_ViewBinding implements Unbinder {
  private QaListAdapter.QaListViewHolder target;

  /**
   * source is the row's inflated item view, which the holder's constructor passes in when it binds
   * itself.
   */
  @UiThread
  public QaListAdapter$QaListViewHolder_ViewBinding(QaListAdapter.QaListViewHolder target,
      View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvReplayNum = Utils.findRequiredViewAsType(source, R.id.tv_replay_num, "field 'tvReplayNum'", TextView.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", TextView.class);
    target.llContent = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'llContent'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    QaListAdapter.QaListViewHolder target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // target is cleared before the fields, so any later unbind call fails at once.
    this.target = null;

    target.tvTitle = null;
    target.tvName = null;
    target.tvReplayNum = null;
    target.tvDate = null;
    target.llContent = null;
  }
}

/*
 * Connects the six view fields of a content-list row holder to the views in the row layout, and
 * clears them again on unbind. Each view is looked up by id and cast to its field's type. unbind
 * may run only once, since a second call finds no target and throws.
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

public class ContentListAdapter$ContentListViewHolder_ViewBinding implements Unbinder {
  private ContentListAdapter.ContentListViewHolder target;

  @UiThread
  public ContentListAdapter$ContentListViewHolder_ViewBinding(
      ContentListAdapter.ContentListViewHolder target, View source) {
    this.target = target;

    // Each lookup is required. A missing id, or a view of another type, fails with a message
    // naming the field, so the row layout must contain all six ids.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvReplayNum = Utils.findRequiredViewAsType(source, R.id.tv_replay_num, "field 'tvReplayNum'", TextView.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", TextView.class);
    target.tvSource = Utils.findRequiredViewAsType(source, R.id.tv_source, "field 'tvSource'", TextView.class);
    target.llContent = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'llContent'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ContentListAdapter.ContentListViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is nulled before the fields, so a repeat call fails the null check above.
    this.target = null;

    target.tvTitle = null;
    target.tvName = null;
    target.tvReplayNum = null;
    target.tvDate = null;
    target.tvSource = null;
    target.llContent = null;
  }
}

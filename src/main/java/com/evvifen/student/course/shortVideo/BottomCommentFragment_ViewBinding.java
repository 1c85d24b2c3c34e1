/*
 * Binds nine views from a BottomCommentFragment's layout to its fields by id, and clears them
 * again on unbind. Each lookup uses findRequiredViewAsType, which fails with the given field
 * description when the id is missing or the view has another type. The binding keeps the fragment
 * as target until unbind, which nulls every bound field and the target, so a second unbind throws.
 */
package com.evvifen.student.course.shortVideo;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvifen.student.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class BottomCommentFragment_ViewBinding implements Unbinder {
  private BottomCommentFragment target;

  /**
   * Must run on the UI thread, with the fragment's inflated root passed as source.
   */
  @UiThread
  public BottomCommentFragment_ViewBinding(BottomCommentFragment target, View source) {
    this.target = target;

    target.mCommentRecycler = Utils.findRequiredViewAsType(source, R.id.comment_recycler, "field 'mCommentRecycler'", RecyclerView.class);
    target.totalCount = Utils.findRequiredViewAsType(source, R.id.comment_total_count, "field 'totalCount'", TextView.class);
    target.mAddComment = Utils.findRequiredViewAsType(source, R.id.comment_publish_container, "field 'mAddComment'", LinearLayout.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.empty_comment, "field 'mEmptyView'", LinearLayout.class);
    target.mEmptyMessage = Utils.findRequiredViewAsType(source, R.id.empty_message, "field 'mEmptyMessage'", TextView.class);
    target.mEmptyIcon = Utils.findRequiredViewAsType(source, R.id.empty_icon, "field 'mEmptyIcon'", ImageView.class);
    target.mCloseIcon = Utils.findRequiredViewAsType(source, R.id.notice_close, "field 'mCloseIcon'", ImageView.class);
    target.mRefresh = Utils.findRequiredViewAsType(source, R.id.comment_refresh, "field 'mRefresh'", SmartRefreshLayout.class);
    target.mCommentInput = Utils.findRequiredViewAsType(source, R.id.comment_input, "field 'mCommentInput'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BottomCommentFragment target = this.target;
    // target doubles as the bound flag: null means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCommentRecycler = null;
    target.totalCount = null;
    target.mAddComment = null;
    target.mEmptyView = null;
    target.mEmptyMessage = null;
    target.mEmptyIcon = null;
    target.mCloseIcon = null;
    target.mRefresh = null;
    target.mCommentInput = null;
  }
}

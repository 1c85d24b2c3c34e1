/*
 * Looks up the fragment's views by id in the given root and stores each in the matching field of
 * the fragment. Clicks on the comment text view go to the fragment's onClick through a listener
 * that drops rapid repeat clicks. unbind is meant to run once after use: it nulls every field set
 * here and removes the click listener, and a second call throws because the target reference is
 * already cleared.
 */
package com.evvifen.student.course.train_home;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvifen.student.R;
import com.evvifen.student.views.LoadingView;

public class QADetailsFragment_ViewBinding implements Unbinder {
  private QADetailsFragment target;

  /**
   * Kept only so unbind can detach the click listener after the fragment's own field has been
   * nulled.
   */
  private View qaDetailCommentView;

  @UiThread
  public QADetailsFragment_ViewBinding(final QADetailsFragment target, View source) {
    this.target = target;

    View view;
    target.llBottom = Utils.findRequiredViewAsType(source, R.id.ll_bottom, "field 'llBottom'", LinearLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.common_recyclerview, "field 'mRecyclerView'", RecyclerView.class);
    target.mSwiprefreshView = Utils.findRequiredViewAsType(source, R.id.common_swiperefresh, "field 'mSwiprefreshView'", SwipeRefreshLayout.class);
    target.rlContent = Utils.findRequiredViewAsType(source, R.id.rl_content, "field 'rlContent'", RelativeLayout.class);
    target.mLoadingProgressBar = Utils.findRequiredViewAsType(source, R.id.content_loading_view, "field 'mLoadingProgressBar'", ContentLoadingProgressBar.class);
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.LoadingView, "field 'mLoadingView'", LoadingView.class);
    // The view is fetched untyped first so the same instance can get both the typed field and the
    // listener; the description text appears in the exception if the id is missing.
    view = Utils.findRequiredView(source, R.id.qa_detail_comment, "field 'qaDetailComment' and method 'onClick'");
    target.qaDetailComment = Utils.castView(view, R.id.qa_detail_comment, "field 'qaDetailComment'", TextView.class);
    qaDetailCommentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    QADetailsFragment target = this.target;
    // Clearing target first makes a repeated unbind fail at once instead of nulling the fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llBottom = null;
    target.mRecyclerView = null;
    target.mSwiprefreshView = null;
    target.rlContent = null;
    target.mLoadingProgressBar = null;
    target.mLoadingView = null;
    target.qaDetailComment = null;

    qaDetailCommentView.setOnClickListener(null);
    qaDetailCommentView = null;
  }
}

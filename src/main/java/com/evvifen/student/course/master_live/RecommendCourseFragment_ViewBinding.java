/*
 * Binds the four view fields of the recommended-course fragment to views in its inflated layout.
 * The constructor looks each one up by id and assigns it, and unbind sets them back to null. It
 * keeps the fragment only until unbind, so a second unbind fails.
 */
package com.evvifen.student.course.master_live;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvifen.student.R;
import com.evvifen.student.views.LoadingView;

public class RecommendCourseFragment_ViewBinding implements Unbinder {
  private RecommendCourseFragment target;

  @UiThread
  public RecommendCourseFragment_ViewBinding(RecommendCourseFragment target, View source) {
    this.target = target;

    // Each lookup searches the source view for the id and casts it to the given type; the quoted
    // field name is used in the error raised when the view is missing.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.common_recyclerview, "field 'mRecyclerView'", RecyclerView.class);
    target.mSwipeLayout = Utils.findRequiredViewAsType(source, R.id.common_swiperefresh, "field 'mSwipeLayout'", SwipeRefreshLayout.class);
    target.contentLoadingView = Utils.findRequiredViewAsType(source, R.id.content_loading_view, "field 'contentLoadingView'", ContentLoadingProgressBar.class);
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.LoadingView, "field 'mLoadingView'", LoadingView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecommendCourseFragment target = this.target;
    // Clearing the target below makes a second unbind fail here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mSwipeLayout = null;
    target.contentLoadingView = null;
    target.mLoadingView = null;
  }
}

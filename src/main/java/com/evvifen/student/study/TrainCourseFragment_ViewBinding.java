/*
 * Connects TrainCourseFragment's view fields to the views in an inflated layout and later clears
 * them. The constructor looks up each id in the source view and casts it to the field's type,
 * failing if a view is absent or of another type. unbind nulls the same fields and the stored
 * target, so it can succeed only once per binding.
 */
package com.evvifen.student.study;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvifen.student.R;
import com.evvifen.student.views.LoadingView;

/**
 * Holds the target only between construction and unbind; the fragment keeps the instance returned
 * by ButterKnife.bind as its Unbinder.
 */
public class TrainCourseFragment_ViewBinding implements Unbinder {
  private TrainCourseFragment target;

  @UiThread
  public TrainCourseFragment_ViewBinding(TrainCourseFragment target, View source) {
    this.target = target;

    // The quoted field name is used only in the error raised when the view is missing or has the
    // wrong type.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_course, "field 'mRecyclerView'", RecyclerView.class);
    target.mSwipView = Utils.findRequiredViewAsType(source, R.id.srl_refresh, "field 'mSwipView'", SwipeRefreshLayout.class);
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.LoadingView, "field 'mLoadingView'", LoadingView.class);
    target.mLoadingProgressBar = Utils.findRequiredViewAsType(source, R.id.content_loading_view, "field 'mLoadingProgressBar'", ContentLoadingProgressBar.class);
    target.ivArrow = Utils.findRequiredViewAsType(source, R.id.iv_arrow, "field 'ivArrow'", ImageView.class);
    target.ivArrowUp = Utils.findRequiredViewAsType(source, R.id.iv_arrow_up, "field 'ivArrowUp'", ImageView.class);
    target.tvRecentLogUp = Utils.findRequiredViewAsType(source, R.id.tv_recent_log_up, "field 'tvRecentLogUp'", TextView.class);
    target.rlRecentStudyUp = Utils.findRequiredViewAsType(source, R.id.rl_recent_study_up, "field 'rlRecentStudyUp'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TrainCourseFragment target = this.target;
    // A second unbind call fails here instead of silently nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mSwipView = null;
    target.mLoadingView = null;
    target.mLoadingProgressBar = null;
    target.ivArrow = null;
    target.ivArrowUp = null;
    target.tvRecentLogUp = null;
    target.rlRecentStudyUp = null;
  }
}

/*
 * Connects the four views of the Q&A list fragment for ButterKnife. The constructor looks up each
 * required view by id in the inflated root and assigns it to the fragment's field, and unbind
 * clears those fields again. The fragment obtains this through ButterKnife.bind in onCreateView
 * and calls unbind in onDestroyView.
 */
package com.evvifen.student.course.train_home;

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

public class TrainQAListFragment_ViewBinding implements Unbinder {
  private TrainQAListFragment target;

  @UiThread
  public TrainQAListFragment_ViewBinding(TrainQAListFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type; the quoted
    // text names the field in that error.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.common_recyclerview, "field 'mRecyclerView'", RecyclerView.class);
    target.mSwipView = Utils.findRequiredViewAsType(source, R.id.common_swiperefresh, "field 'mSwipView'", SwipeRefreshLayout.class);
    target.mLoadingProgressBar = Utils.findRequiredViewAsType(source, R.id.content_loading_view, "field 'mLoadingProgressBar'", ContentLoadingProgressBar.class);
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.LoadingView, "field 'mLoadingView'", LoadingView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TrainQAListFragment target = this.target;
    // A second unbind throws instead of passing silently, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the fragment's view fields are null, which is why its helpers null-check or catch
    // exceptions.
    target.mRecyclerView = null;
    target.mSwipView = null;
    target.mLoadingProgressBar = null;
    target.mLoadingView = null;
  }
}

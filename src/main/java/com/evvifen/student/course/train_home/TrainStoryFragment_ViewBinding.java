/*
 * Connects the seven views of the story list screen to TrainStoryFragment's fields, and
 * disconnects them. onCreateView gets this binding from ButterKnife.bind and keeps it as unbinder,
 * and onDestroyView calls unbind.
 */
package com.evvifen.student.course.train_home;

import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvifen.student.R;
import com.evvifen.student.views.LoadingView;

public class TrainStoryFragment_ViewBinding implements Unbinder {
  private TrainStoryFragment target;

  @UiThread
  public TrainStoryFragment_ViewBinding(TrainStoryFragment target, View source) {
    this.target = target;

    // Every view is required. A missing id or a view of another type makes the lookup throw while
    // the fragment's view is being created, naming the field in the message.
    target.cbSort = Utils.findRequiredViewAsType(source, R.id.cb_sort, "field 'cbSort'", CheckBox.class);
    target.cbOwn = Utils.findRequiredViewAsType(source, R.id.cb_own, "field 'cbOwn'", CheckBox.class);
    target.flContent = Utils.findRequiredViewAsType(source, R.id.fl_content, "field 'flContent'", FrameLayout.class);
    target.mLoadingProgressBar = Utils.findRequiredViewAsType(source, R.id.content_loading_view, "field 'mLoadingProgressBar'", ContentLoadingProgressBar.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.common_recyclerview, "field 'mRecyclerView'", RecyclerView.class);
    target.mSwipView = Utils.findRequiredViewAsType(source, R.id.common_swiperefresh, "field 'mSwipView'", SwipeRefreshLayout.class);
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.LoadingView, "field 'mLoadingView'", LoadingView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TrainStoryFragment target = this.target;
    // A second unbind throws here because the first one cleared target. Afterwards the fragment's
    // view fields are null, which its try/catch and null checks account for.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cbSort = null;
    target.cbOwn = null;
    target.flContent = null;
    target.mLoadingProgressBar = null;
    target.mRecyclerView = null;
    target.mSwipView = null;
    target.mLoadingView = null;
  }
}

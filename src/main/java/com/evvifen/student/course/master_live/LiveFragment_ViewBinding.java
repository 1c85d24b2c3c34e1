/*
 * Fills LiveFragment's five bound view fields from the inflated layout by id, and nulls them again
 * on unbind. ButterKnife.bind in LiveFragment.onCreateView returns this as the Unbinder, and
 * onDestroyView calls unbind.
 */
package com.evvifen.student.course.master_live;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvifen.student.R;
import com.evvifen.student.views.LoadingView;

public class LiveFragment_ViewBinding implements Unbinder {
  private LiveFragment target;

  @UiThread
  public LiveFragment_ViewBinding(LiveFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or the view has a
    // different type, so layout changes fail at bind time.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'mRecyclerView'", RecyclerView.class);
    target.mSwiprefreshView = Utils.findRequiredViewAsType(source, R.id.srl_refresh, "field 'mSwiprefreshView'", SwipeRefreshLayout.class);
    target.mContentLoading = Utils.findRequiredViewAsType(source, R.id.content_loading_view, "field 'mContentLoading'", ContentLoadingProgressBar.class);
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.LoadingView, "field 'mLoadingView'", LoadingView.class);
    target.llContent = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'llContent'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LiveFragment target = this.target;
    // Clearing target first makes a second unbind throw instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mSwiprefreshView = null;
    target.mContentLoading = null;
    target.mLoadingView = null;
    target.llContent = null;
  }
}

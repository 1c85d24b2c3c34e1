/*
 * Binds and releases the view fields of LiveInteractionFragment. The constructor looks up each id
 * in the inflated view and assigns it to the matching field, and unbind clears them again.
 * Utils.findRequiredViewAsType fails when a view is missing or of another type, naming the field
 * in its message.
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

public class LiveInteractionFragment_ViewBinding implements Unbinder {
  private LiveInteractionFragment fragment;

  @UiThread
  public LiveInteractionFragment_ViewBinding(LiveInteractionFragment fragment, View source) {
    this.fragment = fragment;

    fragment.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.common_recyclerview, "field 'mRecyclerView'", RecyclerView.class);
    fragment.mSwipeLayout = Utils.findRequiredViewAsType(source, R.id.common_swiperefresh, "field 'mSwipeLayout'", SwipeRefreshLayout.class);
    fragment.contentLoadingView = Utils.findRequiredViewAsType(source, R.id.content_loading_view, "field 'contentLoadingView'", ContentLoadingProgressBar.class);
    fragment.mLoadingView = Utils.findRequiredViewAsType(source, R.id.LoadingView, "field 'mLoadingView'", LoadingView.class);
  }

  /**
   * Works once per binding: the fragment reference is dropped before the fields are nulled, so a
   * second call throws, and afterwards the fragment holds no views.
   */
  @Override
  @CallSuper
  public void unbind() {
    LiveInteractionFragment fragment = this.fragment;
    if (fragment == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.fragment = null;

    fragment.mRecyclerView = null;
    fragment.mSwipeLayout = null;
    fragment.contentLoadingView = null;
    fragment.mLoadingView = null;
  }
}

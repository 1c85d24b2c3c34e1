/*
 * Connects VideoCourseFragment to its three bound views. The constructor finds each id in the root
 * view and stores it in the fragment's field, and unbind sets those fields back to null.
 */
package com.evvifen.student.study;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvifen.student.R;
import com.evvifen.student.views.LoadingView;

public class VideoCourseFragment_ViewBinding implements Unbinder {
  private VideoCourseFragment target;

  @UiThread
  public VideoCourseFragment_ViewBinding(VideoCourseFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view has another type, and the
    // field description is put into the error message.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_course, "field 'mRecyclerView'", RecyclerView.class);
    target.mSwipView = Utils.findRequiredViewAsType(source, R.id.srl_refresh, "field 'mSwipView'", SwipeRefreshLayout.class);
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.LoadingView, "field 'mLoadingView'", LoadingView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoCourseFragment target = this.target;
    // unbind works only once. Because target has been cleared, a second call throws. The fragment
    // calls it from onDestroyView.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mSwipView = null;
    target.mLoadingView = null;
  }
}

/*
 * Connects StudyListFragment2's annotated fields to views in the inflated layout and routes clicks
 * on tv_adjust to onViewClicked. The fragment receives it as the Unbinder from ButterKnife.bind
 * and calls unbind in onDestroyView.
 */
package com.evvifen.student.study_list;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvifen.student.R;

public class StudyListFragment2_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses the null to detect a second call.
   */
  private StudyListFragment2 target;

  private View adjustView;

  @UiThread
  public StudyListFragment2_ViewBinding(final StudyListFragment2 fragment, View source) {
    this.target = fragment;

    // Each lookup throws if the id is missing or the view has another type, naming the field in
    // the message.
    fragment.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    fragment.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SwipeRefreshLayout.class);
    fragment.relTitle = Utils.findRequiredViewAsType(source, R.id.rel_title, "field 'relTitle'", RelativeLayout.class);
    fragment.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    View view;
    // tv_adjust is kept in adjustView so unbind can remove its click listener.
    view = Utils.findRequiredView(source, R.id.tv_adjust, "field 'tvAdjust' and method 'onViewClicked'");
    fragment.tvAdjust = Utils.castView(view, R.id.tv_adjust, "field 'tvAdjust'", TextView.class);
    this.adjustView = view;
    // The debouncing listener ignores further clicks until the main thread re-enables it, then
    // forwards the click to the fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        fragment.onViewClicked(view);
      }
    });
    fragment.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StudyListFragment2 target = this.target;
    // A second unbind is an error, not a no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    this.target = null;

    // After this the fragment's view fields are null until a new bind.
    target.recyclerView = null;
    target.refreshLayout = null;
    target.relTitle = null;
    target.tvTitle = null;
    target.tvAdjust = null;
    target.toolbar = null;

    this.adjustView.setOnClickListener(null);
    this.adjustView = null;
  }
}

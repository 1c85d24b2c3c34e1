/*
 * Looks up the course list screen's views by id under a root view and stores them in the
 * activity's fields. Clicks on the back, share, sort, category and filter-container views are all
 * routed to the activity's single onClick. Those five clickable views are also kept here, so
 * unbind can detach their listeners after it nulls every field it set. Each binding can be unbound
 * only once.
 */
package com.evvifen.student.course.course_list;

import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvifen.student.R;
import com.evvifen.student.views.LoadingView;

public class OneCourseActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity until unbind nulls it. A null value marks the binding as already cleared.
   */
  private OneCourseActivity target;

  /**
   * Kept apart from the activity's field so unbind can still reach the view to remove its listener
   * after the field is nulled.
   */
  private View viewBtnBack;

  private View viewBtnShare;

  private View viewCbSort;

  private View viewCbCategory;

  private View viewFilterContainer;

  @UiThread
  public OneCourseActivity_ViewBinding(OneCourseActivity target) {
    // Uses the window's decor view as the root, so the activity's content view must already be set
    // or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OneCourseActivity_ViewBinding(final OneCourseActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent under source. The description string is what
    // appears in that error message.
    view = Utils.findRequiredView(source, R.id.btn_back, "field 'btnBack' and method 'onClick'");
    target.btnBack = Utils.castView(view, R.id.btn_back, "field 'btnBack'", ImageButton.class);
    viewBtnBack = view;
    // Every clickable view forwards the clicked view itself, so the activity's onClick must branch
    // on the view's id. The debouncing listener drops rapid repeat clicks before they reach it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_share, "field 'btnShare' and method 'onClick'");
    target.btnShare = Utils.castView(view, R.id.btn_share, "field 'btnShare'", ImageButton.class);
    viewBtnShare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.cb_sort, "field 'cbSort' and method 'onClick'");
    target.cbSort = Utils.castView(view, R.id.cb_sort, "field 'cbSort'", CheckBox.class);
    viewCbSort = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.cb_category, "field 'cbCategory' and method 'onClick'");
    target.cbCategory = Utils.castView(view, R.id.cb_category, "field 'cbCategory'", CheckBox.class);
    viewCbCategory = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Views without click handling use findRequiredViewAsType, which does the lookup and the type
    // cast in one call. It throws if the view is missing or of another type.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_course, "field 'mRecyclerView'", RecyclerView.class);
    target.mSwipeRefreshView = Utils.findRequiredViewAsType(source, R.id.srl_course, "field 'mSwipeRefreshView'", SwipeRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.filter_container, "field 'mFilterContainer' and method 'onClick'");
    target.mFilterContainer = Utils.castView(view, R.id.filter_container, "field 'mFilterContainer'", FrameLayout.class);
    viewFilterContainer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.LoadingView, "field 'mLoadingView'", LoadingView.class);
    target.flContent = Utils.findRequiredViewAsType(source, R.id.fl_content, "field 'flContent'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OneCourseActivity target = this.target;
    // A second unbind on the same binding fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so the binding counts as released even though the view fields are nulled after
    // it.
    this.target = null;

    // Nulling the activity's fields leaves it holding no references into the view tree after
    // unbinding.
    target.btnBack = null;
    target.btnShare = null;
    target.cbSort = null;
    target.cbCategory = null;
    target.mRecyclerView = null;
    target.mSwipeRefreshView = null;
    target.mFilterContainer = null;
    target.mLoadingView = null;
    target.flContent = null;

    // Listeners are removed so the views no longer call back into the activity once it is unbound.
    viewBtnBack.setOnClickListener(null);
    viewBtnBack = null;
    viewBtnShare.setOnClickListener(null);
    viewBtnShare = null;
    viewCbSort.setOnClickListener(null);
    viewCbSort = null;
    viewCbCategory.setOnClickListener(null);
    viewCbCategory = null;
    viewFilterContainer.setOnClickListener(null);
    viewFilterContainer = null;
  }
}

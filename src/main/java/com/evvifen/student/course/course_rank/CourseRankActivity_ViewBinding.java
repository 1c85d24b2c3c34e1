/*
 * Binds the views of the course ranking screen to fields of a CourseRankActivity and sends clicks
 * on five of them to its onClick method. The constructor finds each view under the given root by
 * id, checks its type and assigns it to the matching target field. Views that take clicks are also
 * kept in this object's own fields. unbind may be called at most once; afterwards the target's
 * view fields are null and the click listeners are removed.
 */
package com.evvifen.student.course.course_rank;

import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.evvifen.student.views.LoadingView;
import com.evvifen.student.views.tab.CustomTabLayout;

public class CourseRankActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled in. unbind sets this to null, which is how a second unbind is
   * detected.
   */
  private CourseRankActivity target;

  /**
   * Kept only so that unbind can clear the click listener set on this view; the other four view
   * fields below serve the same purpose.
   */
  private View toolbarBackImgView;

  private View toolbarSearchImgView;

  private View btnCateView;

  private View btnDateView;

  private View flFilterContainerView;

  @UiThread
  public CourseRankActivity_ViewBinding(CourseRankActivity target) {
    // Uses the window's decor view as the search root, so every id must exist somewhere in the
    // activity's window, and the activity's content must already be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CourseRankActivity_ViewBinding(final CourseRankActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException, naming this description, when the id is
    // absent. A layout that drops a view therefore fails here instead of leaving a null field.
    view = Utils.findRequiredView(source, R.id.toolbar_back_img, "field 'toolbarBackImg' and method 'onClick'");
    // castView throws if the found view is not an ImageView; each clickable view uses the same
    // lookup-then-cast pair.
    target.toolbarBackImg = Utils.castView(view, R.id.toolbar_back_img, "field 'toolbarBackImg'", ImageView.class);
    toolbarBackImgView = view;
    // The debouncing listener drops rapid repeated clicks and passes the clicked view on, so one
    // onClick method handles all five clickable views.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Views that take no clicks are found and type-checked in one call. They are not kept here,
    // since unbind only needs to null the target field.
    target.toolbarSearchText = Utils.findRequiredViewAsType(source, R.id.toolbar_search_text, "field 'toolbarSearchText'", TextView.class);
    target.toolbarArrowIv = Utils.findRequiredViewAsType(source, R.id.toolbar_arrow_iv, "field 'toolbarArrowIv'", ImageView.class);
    target.toolbarTitleContainer = Utils.findRequiredViewAsType(source, R.id.toolbar_title_container, "field 'toolbarTitleContainer'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.toolbar_search_img, "field 'toolbarSearchImg' and method 'onClick'");
    target.toolbarSearchImg = Utils.castView(view, R.id.toolbar_search_img, "field 'toolbarSearchImg'", ImageView.class);
    toolbarSearchImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.toolbarSearchHasTv = Utils.findRequiredViewAsType(source, R.id.toolbar_search_has_tv, "field 'toolbarSearchHasTv'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.btn_cate, "field 'btnCate' and method 'onClick'");
    target.btnCate = Utils.castView(view, R.id.btn_cate, "field 'btnCate'", CheckBox.class);
    btnCateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_date, "field 'btnDate' and method 'onClick'");
    target.btnDate = Utils.castView(view, R.id.btn_date, "field 'btnDate'", CheckBox.class);
    btnDateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.rvCourse = Utils.findRequiredViewAsType(source, R.id.rv_course, "field 'rvCourse'", RecyclerView.class);
    target.srlRefresh = Utils.findRequiredViewAsType(source, R.id.srl_refresh, "field 'srlRefresh'", SwipeRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.fl_filter_container, "field 'flFilterContainer' and method 'onClick'");
    target.flFilterContainer = Utils.castView(view, R.id.fl_filter_container, "field 'flFilterContainer'", FrameLayout.class);
    flFilterContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.loadingViewProgressBar = Utils.findRequiredViewAsType(source, R.id.loading_view_progress_bar, "field 'loadingViewProgressBar'", ImageView.class);
    target.networkErro = Utils.findRequiredViewAsType(source, R.id.network_erro, "field 'networkErro'", TextView.class);
    target.loadingStateBar = Utils.findRequiredViewAsType(source, R.id.loading_state_bar, "field 'loadingStateBar'", RelativeLayout.class);
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.LoadingView, "field 'mLoadingView'", LoadingView.class);
    target.flContent = Utils.findRequiredViewAsType(source, R.id.fl_content, "field 'flContent'", FrameLayout.class);
    target.tabType = Utils.findRequiredViewAsType(source, R.id.tab_type, "field 'tabType'", CustomTabLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CourseRankActivity target = this.target;
    // A second call fails here because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the target's fields stops the activity from holding on to views after unbinding.
    target.toolbarBackImg = null;
    target.toolbarSearchText = null;
    target.toolbarArrowIv = null;
    target.toolbarTitleContainer = null;
    target.toolbarSearchImg = null;
    target.toolbarSearchHasTv = null;
    target.btnCate = null;
    target.btnDate = null;
    target.rvCourse = null;
    target.srlRefresh = null;
    target.flFilterContainer = null;
    target.loadingViewProgressBar = null;
    target.networkErro = null;
    target.loadingStateBar = null;
    target.mLoadingView = null;
    target.flContent = null;
    target.tabType = null;

    // Each listener's anonymous class holds the activity, so removing it breaks the link from the
    // view back to the activity. These fields are non-null because the constructor either sets all
    // five or throws.
    toolbarBackImgView.setOnClickListener(null);
    toolbarBackImgView = null;
    toolbarSearchImgView.setOnClickListener(null);
    toolbarSearchImgView = null;
    btnCateView.setOnClickListener(null);
    btnCateView = null;
    btnDateView.setOnClickListener(null);
    btnDateView = null;
    flFilterContainerView.setOnClickListener(null);
    flFilterContainerView = null;
  }
}

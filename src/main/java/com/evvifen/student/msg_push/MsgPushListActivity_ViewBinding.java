/*
 * Connects the activity's annotated view fields to views in its layout and clears them again. The
 * one-argument constructor searches the window's decor view, and the two-argument one searches any
 * root it is given. Each field is assigned by id and checked against its declared type. unbind
 * nulls every field and the stored target, so calling it a second time throws.
 */
package com.evvifen.student.msg_push;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvifen.student.R;
import com.evvifen.student.views.LoadingView;

public class MsgPushListActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, so null here means the bindings are already released.
   */
  private MsgPushListActivity target;

  @UiThread
  public MsgPushListActivity_ViewBinding(MsgPushListActivity target) {
    // The decor view holds the content set by setContentView, so this must run after the layout is
    // set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MsgPushListActivity_ViewBinding(MsgPushListActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception naming the field when the id is missing or the
    // view has a different type. A layout mismatch therefore shows up at binding time instead of
    // as a later null.
    target.toolbarBackImgCommon = Utils.findRequiredViewAsType(source, R.id.toolbar_back_img_common, "field 'toolbarBackImgCommon'", ImageView.class);
    target.toolbarTitleTextCommon = Utils.findRequiredViewAsType(source, R.id.toolbar_title_text_common, "field 'toolbarTitleTextCommon'", TextView.class);
    target.toolbarRightImgCommon = Utils.findRequiredViewAsType(source, R.id.toolbar_right_img_common, "field 'toolbarRightImgCommon'", ImageView.class);
    target.toolbarRightTvCommon = Utils.findRequiredViewAsType(source, R.id.toolbar_right_tv_common, "field 'toolbarRightTvCommon'", TextView.class);
    target.toolbarCommon = Utils.findRequiredViewAsType(source, R.id.toolbar_common, "field 'toolbarCommon'", Toolbar.class);
    target.commonRecyclerview = Utils.findRequiredViewAsType(source, R.id.common_recyclerview, "field 'commonRecyclerview'", RecyclerView.class);
    target.commonMyRecyclerview = Utils.findRequiredViewAsType(source, R.id.common_my_recyclerview, "field 'commonMyRecyclerview'", RecyclerView.class);
    target.mSwipeView = Utils.findRequiredViewAsType(source, R.id.common_swiperefresh, "field 'mSwipeView'", SwipeRefreshLayout.class);
    target.contentLoadingView = Utils.findRequiredViewAsType(source, R.id.content_loading_view, "field 'contentLoadingView'", ContentLoadingProgressBar.class);
    target.loadingViewProgressBar = Utils.findRequiredViewAsType(source, R.id.loading_view_progress_bar, "field 'loadingViewProgressBar'", ImageView.class);
    target.networkErro = Utils.findRequiredViewAsType(source, R.id.network_erro, "field 'networkErro'", TextView.class);
    target.loadingStateBar = Utils.findRequiredViewAsType(source, R.id.loading_state_bar, "field 'loadingStateBar'", RelativeLayout.class);
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.LoadingView, "field 'mLoadingView'", LoadingView.class);
    target.mSwipeRoot = Utils.findRequiredViewAsType(source, R.id.common_swipe_recycler_root_fl, "field 'mSwipeRoot'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The local copy lets the fields be cleared after this.target has been set to null.
    MsgPushListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Setting every bound field to null means the activity no longer holds references to these
    // views.
    target.toolbarBackImgCommon = null;
    target.toolbarTitleTextCommon = null;
    target.toolbarRightImgCommon = null;
    target.toolbarRightTvCommon = null;
    target.toolbarCommon = null;
    target.commonRecyclerview = null;
    target.commonMyRecyclerview = null;
    target.mSwipeView = null;
    target.contentLoadingView = null;
    target.loadingViewProgressBar = null;
    target.networkErro = null;
    target.loadingStateBar = null;
    target.mLoadingView = null;
    target.mSwipeRoot = null;
  }
}

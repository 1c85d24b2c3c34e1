/*
 * Binds SVActivity's view fields to views in its layout by id, and clears them again in unbind.
 * The one-argument constructor searches the activity window's decor view, while the two-argument
 * one searches any root it is given. Utils.findRequiredViewAsType throws, naming the field, when a
 * view is missing or has the wrong type, so every id below must exist under that root.
 */
package com.evvifen.student.course.shortVideo;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class SVActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null means the bindings are already cleared.
   */
  private SVActivity target;

  @UiThread
  public SVActivity_ViewBinding(SVActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SVActivity_ViewBinding(SVActivity target, View source) {
    this.target = target;

    target.rvPage2 = Utils.findRequiredViewAsType(source, R.id.rv_page2, "field 'rvPage2'", RecyclerView.class);
    target.mSwiprefreshView = Utils.findRequiredViewAsType(source, R.id.common_swiperefresh, "field 'mSwiprefreshView'", SwipeRefreshLayout.class);
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.LoadingView, "field 'mLoadingView'", LoadingView.class);
    target.mLoadingProgressBar = Utils.findRequiredViewAsType(source, R.id.content_loading_view, "field 'mLoadingProgressBar'", ContentLoadingProgressBar.class);
    target.flContent = Utils.findRequiredViewAsType(source, R.id.common_swipe_recycler_root_fl, "field 'flContent'", FrameLayout.class);
    // ll_dialog_study, tv_des1, tv_des2 and iv_jump are the same ids MyVideoPlayer looks up in its
    // own layout; here they fill the activity's fields.
    target.mLlStudyToast = Utils.findRequiredViewAsType(source, R.id.ll_dialog_study, "field 'mLlStudyToast'", LinearLayout.class);
    target.mLlStudyParm = Utils.findRequiredViewAsType(source, R.id.ll_all, "field 'mLlStudyParm'", LinearLayout.class);
    target.mTvDesc1 = Utils.findRequiredViewAsType(source, R.id.tv_des1, "field 'mTvDesc1'", TextView.class);
    target.mTvDesc2 = Utils.findRequiredViewAsType(source, R.id.tv_des2, "field 'mTvDesc2'", TextView.class);
    target.mIvJump = Utils.findRequiredViewAsType(source, R.id.iv_jump, "field 'mIvJump'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SVActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is nulled before the fields, so a second unbind hits the null check above and throws
    // IllegalStateException.
    this.target = null;

    target.rvPage2 = null;
    target.mSwiprefreshView = null;
    target.mLoadingView = null;
    target.mLoadingProgressBar = null;
    target.flContent = null;
    target.mLlStudyToast = null;
    target.mLlStudyParm = null;
    target.mTvDesc1 = null;
    target.mTvDesc2 = null;
    target.mIvJump = null;
  }
}

/*
 * Connects the seven view fields of TrainNewHomeFragment to views in its inflated layout, and
 * clears them again. The constructor looks each view up by id in the given root and casts it to
 * the field's type. The fragment keeps this object as its Unbinder from onCreateView. unbind,
 * called from onDestroyView, nulls every field so the fragment holds no views once its view is
 * destroyed.
 */
package com.evvifen.student.course.train_list;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.widget.ContentLoadingProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvifen.student.R;
import com.evvifen.student.views.LoadingView;
import com.evvifen.student.views.NoSlidingViewPager;
import com.google.android.material.tabs.TabLayout;

public class TrainNewHomeFragment_ViewBinding implements Unbinder {
  private TrainNewHomeFragment target;

  @UiThread
  public TrainNewHomeFragment_ViewBinding(TrainNewHomeFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent from the layout or the view has another type.
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.vp_train_package, "field 'mViewPager'", NoSlidingViewPager.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_train_package, "field 'mTabLayout'", TabLayout.class);
    target.loadingViewProgressBar = Utils.findRequiredViewAsType(source, R.id.loading_view_progress_bar, "field 'loadingViewProgressBar'", ImageView.class);
    target.networkErro = Utils.findRequiredViewAsType(source, R.id.network_erro, "field 'networkErro'", TextView.class);
    target.loadingStateBar = Utils.findRequiredViewAsType(source, R.id.loading_state_bar, "field 'loadingStateBar'", RelativeLayout.class);
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.LoadingView, "field 'mLoadingView'", LoadingView.class);
    target.mLoadingProgressBar = Utils.findRequiredViewAsType(source, R.id.train_loading_view, "field 'mLoadingProgressBar'", ContentLoadingProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TrainNewHomeFragment target = this.target;
    // A second unbind throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
    target.mTabLayout = null;
    target.loadingViewProgressBar = null;
    target.networkErro = null;
    target.loadingStateBar = null;
    target.mLoadingView = null;
    target.mLoadingProgressBar = null;
  }
}

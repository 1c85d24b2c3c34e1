/*
 * Binds the views of a live-course details screen into fields of LiveDetailsActivity, wires five
 * of them to the activity's single onClick handler, and undoes both on unbind. The constructor
 * must run on the UI thread after the activity's layout is in place, because every lookup is
 * required and fails if an ID is absent or of the wrong type. unbind may run only once. It nulls
 * each bound field and detaches the click listeners it installed, using view references it kept
 * for that purpose.
 */
package com.evvifen.student.course.master_live;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvifen.student.R;
import com.evvifen.student.views.DateDownView;
import com.evvifen.student.views.LoadingView;
import com.evvifen.student.views.rollupAds.VerticalBannerView;
import com.evvifen.student.views.tab.CustomTabLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

/**
 * Butter Knife binding for LiveDetailsActivity. Creating it fills the activity's view fields, and
 * calling unbind clears them again.
 */
public class LiveDetailsActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled. unbind sets this to null and uses that null to detect a
   * second call.
   */
  private LiveDetailsActivity target;

  /**
   * Kept only so unbind can remove the click listener. The same view is also stored in
   * target.btnJoinWx, but unbind nulls that field before it reaches the listeners.
   */
  private View btnJoinWxView;

  private View btnBackView;

  private View btnShareView;

  private View llCustomerServiceView;

  private View ivAdCloseView;

  @UiThread
  public LiveDetailsActivity_ViewBinding(LiveDetailsActivity target) {
    // Uses the window's decor view as the search root, so IDs anywhere in the activity's content
    // are found. Calling this before the layout is set would fail the first required lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LiveDetailsActivity_ViewBinding(final LiveDetailsActivity target, View source) {
    this.target = target;

    View view;
    // Each findRequiredViewAsType throws IllegalStateException naming the field when the ID is not
    // in the hierarchy or the view is not of the given class. A layout change that removes or
    // retypes a view therefore fails here instead of leaving a null field.
    target.ivCoverImg = Utils.findRequiredViewAsType(source, R.id.iv_cover_img, "field 'ivCoverImg'", ImageView.class);
    target.rlLiveStatus = Utils.findRequiredViewAsType(source, R.id.rl_live_status, "field 'rlLiveStatus'", RelativeLayout.class);
    target.ivStatusBegin = Utils.findRequiredViewAsType(source, R.id.iv_live_status_begin, "field 'ivStatusBegin'", ImageView.class);
    target.ivStatusPlayback = Utils.findRequiredViewAsType(source, R.id.iv_live_status_playback, "field 'ivStatusPlayback'", ImageView.class);
    target.tvLiveStatus = Utils.findRequiredViewAsType(source, R.id.tv_live_status, "field 'tvLiveStatus'", TextView.class);
    target.tvCountdown = Utils.findRequiredViewAsType(source, R.id.tv_countdown, "field 'tvCountdown'", DateDownView.class);
    target.tvLiveName = Utils.findRequiredViewAsType(source, R.id.tv_live_name, "field 'tvLiveName'", TextView.class);
    target.tvLiveDate = Utils.findRequiredViewAsType(source, R.id.tv_live_date, "field 'tvLiveDate'", TextView.class);
    target.rvLecture = Utils.findRequiredViewAsType(source, R.id.rv_lecture, "field 'rvLecture'", RecyclerView.class);
    // Clickable views are looked up untyped first, so the same View can be cast into the field and
    // also kept for unbinding. The description names the method too, so an error for a missing
    // view points at both bindings.
    view = Utils.findRequiredView(source, R.id.btn_join_wx, "field 'btnJoinWx' and method 'onClick'");
    target.btnJoinWx = Utils.castView(view, R.id.btn_join_wx, "field 'btnJoinWx'", AppCompatButton.class);
    btnJoinWxView = view;
    // The debouncing listener ignores clicks that arrive before the current one has been handled,
    // so a double tap reaches onClick once. Every clickable view shares target.onClick, which must
    // tell them apart by the view it is passed.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_back, "field 'btnBack' and method 'onClick'");
    target.btnBack = Utils.castView(view, R.id.btn_back, "field 'btnBack'", ImageButton.class);
    btnBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_share, "field 'btnShare' and method 'onClick'");
    target.btnShare = Utils.castView(view, R.id.btn_share, "field 'btnShare'", ImageButton.class);
    btnShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mCollapsingToolbarLayout = Utils.findRequiredViewAsType(source, R.id.ctl_toolbar, "field 'mCollapsingToolbarLayout'", CollapsingToolbarLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tlTab = Utils.findRequiredViewAsType(source, R.id.tl_tab, "field 'tlTab'", CustomTabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.vp_live_details, "field 'mViewPager'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.ll_customer_service, "field 'llCustomerService' and method 'onClick'");
    target.llCustomerService = Utils.castView(view, R.id.ll_customer_service, "field 'llCustomerService'", LinearLayout.class);
    llCustomerServiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvReservedNum = Utils.findRequiredViewAsType(source, R.id.tv_reserved_num, "field 'tvReservedNum'", TextView.class);
    target.llReseverNum = Utils.findRequiredViewAsType(source, R.id.ll_resever_num, "field 'llReseverNum'", LinearLayout.class);
    target.btnReserve = Utils.findRequiredViewAsType(source, R.id.btn_reserve, "field 'btnReserve'", AppCompatButton.class);
    target.mAppBar = Utils.findRequiredViewAsType(source, R.id.layout_appbar, "field 'mAppBar'", AppBarLayout.class);
    // divider is bound as a plain View, so no type check applies to it.
    target.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.LoadingView, "field 'mLoadingView'", LoadingView.class);
    target.rlWxGroup = Utils.findRequiredViewAsType(source, R.id.rl_wx_group, "field 'rlWxGroup'", RelativeLayout.class);
    target.viewAds = Utils.findRequiredViewAsType(source, R.id.view_ads, "field 'viewAds'", VerticalBannerView.class);
    target.llRegistered = Utils.findRequiredViewAsType(source, R.id.ll_registered, "field 'llRegistered'", LinearLayout.class);
    // The lookup ID is iv_close while the field is ivAdClose, so the field name and the layout ID
    // can change independently.
    view = Utils.findRequiredView(source, R.id.iv_close, "field 'ivAdClose' and method 'onClick'");
    target.ivAdClose = Utils.castView(view, R.id.iv_close, "field 'ivAdClose'", ImageView.class);
    ivAdCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.rlCoverBg = Utils.findRequiredViewAsType(source, R.id.rl_cover_bg, "field 'rlCoverBg'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LiveDetailsActivity target = this.target;
    // A second unbind throws instead of passing silently, because target was set to null by the
    // first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the binding no longer holds the activity from this point on.
    this.target = null;

    target.ivCoverImg = null;
    target.rlLiveStatus = null;
    target.ivStatusBegin = null;
    target.ivStatusPlayback = null;
    target.tvLiveStatus = null;
    target.tvCountdown = null;
    target.tvLiveName = null;
    target.tvLiveDate = null;
    target.rvLecture = null;
    target.btnJoinWx = null;
    target.btnBack = null;
    target.btnShare = null;
    target.mCollapsingToolbarLayout = null;
    target.toolbar = null;
    target.tlTab = null;
    target.mViewPager = null;
    target.llCustomerService = null;
    target.tvReservedNum = null;
    target.llReseverNum = null;
    target.btnReserve = null;
    target.mAppBar = null;
    target.divider = null;
    target.mLoadingView = null;
    target.rlWxGroup = null;
    target.viewAds = null;
    target.llRegistered = null;
    target.ivAdClose = null;
    target.rlCoverBg = null;

    // Removing the listeners drops the anonymous classes that capture target, so these views no
    // longer keep the activity reachable. The view references are nulled right after.
    btnJoinWxView.setOnClickListener(null);
    btnJoinWxView = null;
    btnBackView.setOnClickListener(null);
    btnBackView = null;
    btnShareView.setOnClickListener(null);
    btnShareView = null;
    llCustomerServiceView.setOnClickListener(null);
    llCustomerServiceView = null;
    ivAdCloseView.setOnClickListener(null);
    ivAdCloseView = null;
  }
}

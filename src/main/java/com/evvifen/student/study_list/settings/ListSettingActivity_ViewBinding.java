/*
 * Fills the activity's four @BindView fields by looking each view up by ID under a root view, by
 * default the window's decor view. Each lookup fails with an exception when the view is missing or
 * of another type. unbind clears those fields and the stored target, so the bindings can be
 * released only once.
 */
package com.evvifen.student.study_list.settings;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvifen.student.R;
import com.evvifen.student.views.MultiStateView;

public class ListSettingActivity_ViewBinding implements Unbinder {
  private ListSettingActivity target;

  @UiThread
  public ListSettingActivity_ViewBinding(ListSettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ListSettingActivity_ViewBinding(ListSettingActivity target, View source) {
    this.target = target;

    target.toolbarRightTvCommon = Utils.findRequiredViewAsType(source, R.id.toolbar_right_tv_common, "field 'toolbarRightTvCommon'", TextView.class);
    target.rvCourse = Utils.findRequiredViewAsType(source, R.id.rv_course, "field 'rvCourse'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SwipeRefreshLayout.class);
    target.mvState = Utils.findRequiredViewAsType(source, R.id.mv_state, "field 'mvState'", MultiStateView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ListSettingActivity target = this.target;
    // A second unbind finds target already null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarRightTvCommon = null;
    target.rvCourse = null;
    target.refreshLayout = null;
    target.mvState = null;
  }
}

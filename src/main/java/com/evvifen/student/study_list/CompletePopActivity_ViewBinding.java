/*
 * Wires CompletePopActivity's annotated fields and its click handler to views in its layout, in
 * the form ButterKnife's processor generates. The constructor looks up each required view by id
 * and stores it in the activity. It also routes clicks on the close icon and the share row to
 * onViewClicked. unbind reverses all of this and may run only once.
 */
package com.evvifen.student.study_list;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvifen.student.R;

public class CompletePopActivity_ViewBinding implements Unbinder {
  private CompletePopActivity target;

  private View closeView;

  private View shareView;

  @UiThread
  public CompletePopActivity_ViewBinding(CompletePopActivity target) {
    // With only the activity given, the window's decor view is the root searched for ids, so the
    // content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CompletePopActivity_ViewBinding(final CompletePopActivity target, View source) {
    this.target = target;

    View view;
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.tvWeek = Utils.findRequiredViewAsType(source, R.id.tv_week, "field 'tvWeek'", TextView.class);
    // The close icon is both a field and a click target. It is found once, cast, and kept in
    // closeView so that unbind can remove its listener.
    view = Utils.findRequiredView(source, R.id.iv_close, "field 'ivClose' and method 'onViewClicked'");
    target.ivClose = Utils.castView(view, R.id.iv_close, "field 'ivClose'", ImageView.class);
    closeView = view;
    // The debouncing listener drops a click that follows another too quickly, so a double tap does
    // not run onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_share, "field 'llShare' and method 'onViewClicked'");
    target.llShare = Utils.castView(view, R.id.ll_share, "field 'llShare'", LinearLayout.class);
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvFinishCount = Utils.findRequiredViewAsType(source, R.id.tv_finishCount, "field 'tvFinishCount'", TextView.class);
    target.tvTip2 = Utils.findRequiredViewAsType(source, R.id.tv_tip2, "field 'tvTip2'", TextView.class);
    target.tvTip1 = Utils.findRequiredViewAsType(source, R.id.tv_tip1, "field 'tvTip1'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CompletePopActivity target = this.target;
    // A second call fails here, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTime = null;
    target.tvWeek = null;
    target.ivClose = null;
    target.llShare = null;
    target.tvFinishCount = null;
    target.tvTip2 = null;
    target.tvTip1 = null;

    // Clearing the listeners drops the anonymous classes' references to the activity along with
    // the views.
    closeView.setOnClickListener(null);
    closeView = null;
    shareView.setOnClickListener(null);
    shareView = null;
  }
}

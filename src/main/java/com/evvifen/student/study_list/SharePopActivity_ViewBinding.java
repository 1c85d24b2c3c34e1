/*
 * Wires the share screen's views. The constructor looks up each bound view in the root and casts
 * it to its field type. It attaches click listeners to the close, WeChat and Moments views, and
 * all of them forward to onViewClicked. The clickable views are kept here so unbind can detach
 * their listeners after clearing the activity's fields.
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
import com.evvifen.student.views.text.VerticalTextView;

public class SharePopActivity_ViewBinding implements Unbinder {
  private SharePopActivity target;

  /**
   * Holds the close view so unbind can still remove its listener after the activity's own
   * reference is cleared.
   */
  private View closeView;

  private View wechatView;

  private View momentsView;

  @UiThread
  public SharePopActivity_ViewBinding(SharePopActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SharePopActivity_ViewBinding(final SharePopActivity target, View source) {
    this.target = target;

    View view;
    // A required lookup throws if the id is absent from the layout, and the description string
    // names the field and the method in that error.
    view = Utils.findRequiredView(source, R.id.iv_close, "field 'ivClose' and method 'onViewClicked'");
    target.ivClose = Utils.castView(view, R.id.iv_close, "field 'ivClose'", ImageView.class);
    closeView = view;
    // The debouncing listener drops a click that comes right after another, so a double tap does
    // not start two shares or finishes.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", VerticalTextView.class);
    target.tvWeek = Utils.findRequiredViewAsType(source, R.id.tv_week, "field 'tvWeek'", TextView.class);
    target.tvNick = Utils.findRequiredViewAsType(source, R.id.tv_nick, "field 'tvNick'", TextView.class);
    target.tvFinishCount = Utils.findRequiredViewAsType(source, R.id.tv_finishCount, "field 'tvFinishCount'", TextView.class);
    target.ivSharebg = Utils.findRequiredViewAsType(source, R.id.iv_sharebg, "field 'ivSharebg'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ll_wechat, "field 'llWechat' and method 'onViewClicked'");
    target.llWechat = Utils.castView(view, R.id.ll_wechat, "field 'llWechat'", LinearLayout.class);
    wechatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_moments, "field 'llMoments' and method 'onViewClicked'");
    target.llMoments = Utils.castView(view, R.id.ll_moments, "field 'llMoments'", LinearLayout.class);
    momentsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SharePopActivity target = this.target;
    // Unbinding twice throws here because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivClose = null;
    target.tvTime = null;
    target.tvWeek = null;
    target.tvNick = null;
    target.tvFinishCount = null;
    target.ivSharebg = null;
    target.llWechat = null;
    target.llMoments = null;

    // The listeners are removed as well, so the views no longer hold the anonymous listeners,
    // which reference the activity.
    closeView.setOnClickListener(null);
    closeView = null;
    wechatView.setOnClickListener(null);
    wechatView = null;
    momentsView.setOnClickListener(null);
    momentsView = null;
  }
}

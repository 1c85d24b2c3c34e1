/*
 * Connects an AgreementWebViewActivity to the views of its layout. The constructor looks up each
 * view by id under a root view and stores it in the activity's fields. It also attaches click
 * listeners to the back, disagree and agree views, and all three forward to the activity's single
 * onClick. The binder keeps those three clickable views so unbind can detach their listeners after
 * the activity's fields are cleared. unbind nulls every field the constructor set and may be
 * called only once per binder.
 */
package com.evvifen.student.personal.account.register;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvifen.student.R;

public class AgreementWebViewActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null afterwards marks the binding as cleared.
   */
  private AgreementWebViewActivity target;

  /**
   * Kept only so unbind can remove the click listener, since the matching activity field is nulled
   * before the listeners are detached.
   */
  private View btnBackView;

  private View tvDisagreeView;

  private View tvAgreeView;

  @UiThread
  public AgreementWebViewActivity_ViewBinding(AgreementWebViewActivity target) {
    // Uses the window's decor view as the root, so ids are searched in the whole activity window;
    // the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AgreementWebViewActivity_ViewBinding(AgreementWebViewActivity target, View source) {
    this.target = target;

    View view;
    // The description names the field and method that need this view, so a lookup failure says
    // what required it; a missing id fails here instead of leaving a null field.
    view = Utils.findRequiredView(source, R.id.btn_back, "field 'btnBack' and method 'onClick'");
    target.btnBack = Utils.castView(view, R.id.btn_back, "field 'btnBack'", ImageView.class);
    btnBackView = view;
    // The debouncing listener drops repeated clicks in quick succession, then passes the clicked
    // view to the activity's onClick, the one method shared by all three clickable views.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.btnSearch = Utils.findRequiredViewAsType(source, R.id.btn_search, "field 'btnSearch'", ImageButton.class);
    target.btnShare = Utils.findRequiredViewAsType(source, R.id.btn_share, "field 'btnShare'", ImageButton.class);
    target.tvEdit = Utils.findRequiredViewAsType(source, R.id.tv_edit, "field 'tvEdit'", TextView.class);
    target.tvFinish = Utils.findRequiredViewAsType(source, R.id.tv_finish, "field 'tvFinish'", TextView.class);
    target.headerRightLl = Utils.findRequiredViewAsType(source, R.id.header_right_ll, "field 'headerRightLl'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_disagree, "field 'tvDisagree' and method 'onClick'");
    target.tvDisagree = Utils.castView(view, R.id.tv_disagree, "field 'tvDisagree'", TextView.class);
    tvDisagreeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_agree, "field 'tvAgree' and method 'onClick'");
    target.tvAgree = Utils.castView(view, R.id.tv_agree, "field 'tvAgree'", TextView.class);
    tvAgreeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.llBottom = Utils.findRequiredViewAsType(source, R.id.ll_bottom, "field 'llBottom'", LinearLayout.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'webView'", WebView.class);
    target.webViewSwipRefresh = Utils.findRequiredViewAsType(source, R.id.web_view_swip_refresh, "field 'webViewSwipRefresh'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AgreementWebViewActivity target = this.target;
    // A second call finds target already null and throws, so each binder can be unbound once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnBack = null;
    target.tvTitle = null;
    target.btnSearch = null;
    target.btnShare = null;
    target.tvEdit = null;
    target.tvFinish = null;
    target.headerRightLl = null;
    target.tvDisagree = null;
    target.tvAgree = null;
    target.llBottom = null;
    target.webView = null;
    target.webViewSwipRefresh = null;

    // Removing the listeners releases the anonymous listeners, which captured target in the
    // constructor.
    btnBackView.setOnClickListener(null);
    btnBackView = null;
    tvDisagreeView.setOnClickListener(null);
    tvDisagreeView = null;
    tvAgreeView.setOnClickListener(null);
    tvAgreeView = null;
  }
}

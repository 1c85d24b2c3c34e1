/*
 * Looks up each view field of TableWebViewActivity by id under a source view, casts it to its
 * declared type and assigns it. It also wires the back button's clicks to the activity's onClick.
 * unbind reverses this by clearing the fields and the listener, and may be called only once.
 */
package com.evvifen.student.course.train_home.train_question_bank.train_exercise;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvifen.student.R;

public class TableWebViewActivity_ViewBinding implements Unbinder {
  private TableWebViewActivity target;

  private View btnBackView;

  @UiThread
  public TableWebViewActivity_ViewBinding(TableWebViewActivity target) {
    // Without an explicit source, lookups search the activity's whole window decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TableWebViewActivity_ViewBinding(final TableWebViewActivity target, View source) {
    this.target = target;

    View view;
    // The description string names the field and method in the exception thrown when the view is
    // absent or of the wrong type.
    view = Utils.findRequiredView(source, R.id.btn_back, "field 'btnBack' and method 'onClick'");
    target.btnBack = Utils.castView(view, R.id.btn_back, "field 'btnBack'", ImageView.class);
    // Kept so that unbind can detach the listener from this exact view.
    btnBackView = view;
    // Debouncing drops repeat clicks that arrive before the previous one has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.btnSearch = Utils.findRequiredViewAsType(source, R.id.btn_search, "field 'btnSearch'", ImageButton.class);
    target.btnShare = Utils.findRequiredViewAsType(source, R.id.btn_share, "field 'btnShare'", ImageButton.class);
    target.tvEdit = Utils.findRequiredViewAsType(source, R.id.tv_edit, "field 'tvEdit'", TextView.class);
    target.tvFinish = Utils.findRequiredViewAsType(source, R.id.tv_finish, "field 'tvFinish'", TextView.class);
    target.headerRightLl = Utils.findRequiredViewAsType(source, R.id.header_right_ll, "field 'headerRightLl'", LinearLayout.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'webView'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TableWebViewActivity target = this.target;
    // A second unbind fails here, since target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnBack = null;
    target.tvTitle = null;
    target.btnSearch = null;
    target.btnShare = null;
    target.tvEdit = null;
    target.tvFinish = null;
    target.headerRightLl = null;
    target.webView = null;

    // Removing the listener releases the anonymous listener's hold on the activity.
    btnBackView.setOnClickListener(null);
    btnBackView = null;
  }
}

/*
 * Binds QADetailsActivity's annotated view fields and its back-button click handler to views in
 * the activity's hierarchy, and clears them again on unbind. The constructor looks up each
 * required view, failing at once if one is missing or of the wrong type, and attaches a click
 * listener that forwards to the activity's onClick. unbind can run once; it nulls the fields and
 * detaches the listener it attached.
 */
package com.evvifen.student.course.train_home;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvifen.student.R;

public class QADetailsActivity_ViewBinding implements Unbinder {
  private QADetailsActivity target;

  private View backBtnView;

  @UiThread
  public QADetailsActivity_ViewBinding(QADetailsActivity target) {
    // With only the activity given, views are searched from the window's decor view, which holds
    // the whole content hierarchy.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public QADetailsActivity_ViewBinding(final QADetailsActivity target, View source) {
    this.target = target;

    View view;
    target.toolbarCommon = Utils.findRequiredViewAsType(source, R.id.toolbar_common, "field 'toolbarCommon'", Toolbar.class);
    target.flContainer = Utils.findRequiredViewAsType(source, R.id.fl_container, "field 'flContainer'", FrameLayout.class);
    // The back view is fetched as a plain View first because it is used twice: cast into the
    // backBtn field and given the click listener.
    view = Utils.findRequiredView(source, R.id.toolbar_back_img_common, "field 'backBtn' and method 'onClick'");
    target.backBtn = Utils.castView(view, R.id.toolbar_back_img_common, "field 'backBtn'", ImageView.class);
    // Kept so unbind can later remove the listener it set here.
    backBtnView = view;
    // ButterKnife's debouncing listener drops further clicks that arrive before the first one is
    // handled, so a quick double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title_text_common, "field 'tvTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    QADetailsActivity target = this.target;
    // A second call throws, because target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarCommon = null;
    target.flContainer = null;
    target.backBtn = null;
    target.tvTitle = null;

    backBtnView.setOnClickListener(null);
    backBtnView = null;
  }
}

/*
 * Binds MyPackageActivity's annotated fields to views in a layout and wires the back icon's click
 * to the activity's onClick. The constructor looks up each required id in the source view, casts
 * it to the field's type and assigns it to the target. unbind nulls those fields and removes the
 * click listener; it works once per binder and throws on a second call.
 */
package com.evvifen.student.study_list.myPackage;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvifen.student.R;
import com.evvifen.student.views.MultiStateView;

public class MyPackageActivity_ViewBinding implements Unbinder {
  private MyPackageActivity target;

  /**
   * Kept so unbind can remove the click listener after the target's own field has been cleared.
   */
  private View toolbarBackImgView;

  @UiThread
  public MyPackageActivity_ViewBinding(MyPackageActivity target) {
    // Looks up views under the window's decor view, so the activity's content view must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyPackageActivity_ViewBinding(final MyPackageActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing; the description names the field and method for the error
    // message.
    view = Utils.findRequiredView(source, R.id.toolbar_back_img_common, "field 'toolbarBackImgCommon' and method 'onClick'");
    target.toolbarBackImgCommon = Utils.castView(view, R.id.toolbar_back_img_common, "field 'toolbarBackImgCommon'", ImageView.class);
    toolbarBackImgView = view;
    // The debouncing listener drops repeated clicks that arrive in quick succession before passing
    // one to the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.toolbarTitleTextCommon = Utils.findRequiredViewAsType(source, R.id.toolbar_title_text_common, "field 'toolbarTitleTextCommon'", TextView.class);
    target.toolbarRightImgCommon = Utils.findRequiredViewAsType(source, R.id.toolbar_right_img_common, "field 'toolbarRightImgCommon'", ImageView.class);
    target.toolbarRightTvCommon = Utils.findRequiredViewAsType(source, R.id.toolbar_right_tv_common, "field 'toolbarRightTvCommon'", TextView.class);
    target.toolbarCommon = Utils.findRequiredViewAsType(source, R.id.toolbar_common, "field 'toolbarCommon'", Toolbar.class);
    target.rvPackage = Utils.findRequiredViewAsType(source, R.id.rv_package, "field 'rvPackage'", RecyclerView.class);
    target.mvState = Utils.findRequiredViewAsType(source, R.id.mv_state, "field 'mvState'", MultiStateView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyPackageActivity target = this.target;
    // A cleared target marks the binder as already unbound, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarBackImgCommon = null;
    target.toolbarTitleTextCommon = null;
    target.toolbarRightImgCommon = null;
    target.toolbarRightTvCommon = null;
    target.toolbarCommon = null;
    target.rvPackage = null;
    target.mvState = null;

    // Removing the listener stops the view from holding the activity through the anonymous
    // listener.
    toolbarBackImgView.setOnClickListener(null);
    toolbarBackImgView = null;
  }
}

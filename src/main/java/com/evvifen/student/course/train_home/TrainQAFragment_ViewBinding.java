/*
 * Connects the views in the train_qa_list layout to TrainQAFragment's fields and routes iv_edit
 * clicks to onClick, and unbind reverses all of it. ButterKnife's findRequiredView calls throw if
 * a view id is missing from the layout, so every field is non-null once the constructor returns.
 * The edit view is kept here as well as on the target, so unbind can clear its click listener
 * after the target's fields are set to null.
 */
package com.evvifen.student.course.train_home;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvifen.student.R;
import com.evvifen.student.views.LoadingView;
import com.google.android.material.tabs.TabLayout;

public class TrainQAFragment_ViewBinding implements Unbinder {
  private TrainQAFragment target;

  private View ivEditView;

  @UiThread
  public TrainQAFragment_ViewBinding(final TrainQAFragment target, View source) {
    this.target = target;

    target.tabQaType = Utils.findRequiredViewAsType(source, R.id.tab_qa_type, "field 'tabQaType'", TabLayout.class);
    target.vpQa = Utils.findRequiredViewAsType(source, R.id.vp_qa, "field 'vpQa'", ViewPager.class);
    View view;
    view = Utils.findRequiredView(source, R.id.iv_edit, "field 'ivEdit' and method 'onClick'");
    target.ivEdit = Utils.castView(view, R.id.iv_edit, "field 'ivEdit'", ImageView.class);
    ivEditView = view;
    // DebouncingOnClickListener drops clicks that come in quick succession, so a rapid double tap
    // opens the editor once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.LoadingView, "field 'mLoadingView'", LoadingView.class);
    target.mLoadingProgressBar = Utils.findRequiredViewAsType(source, R.id.content_loading_view, "field 'mLoadingProgressBar'", ContentLoadingProgressBar.class);
    target.llContent = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'llContent'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TrainQAFragment target = this.target;
    // A second unbind throws, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabQaType = null;
    target.vpQa = null;
    target.ivEdit = null;
    target.mLoadingView = null;
    target.mLoadingProgressBar = null;
    target.llContent = null;

    // Clearing the listener stops a click on a view that outlives the fragment from calling back
    // into it.
    ivEditView.setOnClickListener(null);
    ivEditView = null;
  }
}

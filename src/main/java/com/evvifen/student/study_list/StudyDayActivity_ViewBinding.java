/*
 * Binds the study-time screen's toolbar, list, tip and complete button to the activity's fields.
 * Clicks on the back image and the complete button go to onClick through debouncing listeners.
 * Both clickable views are remembered so unbind can detach their listeners after nulling every
 * field on the activity.
 */
package com.evvifen.student.study_list;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvifen.student.R;

public class StudyDayActivity_ViewBinding implements Unbinder {
  private StudyDayActivity target;

  /**
   * Remembered so unbind can detach the back listener.
   */
  private View backView;

  private View completeView;

  @UiThread
  public StudyDayActivity_ViewBinding(StudyDayActivity target) {
    // Binding with only the activity takes its window's decor view as the root for all lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public StudyDayActivity_ViewBinding(final StudyDayActivity target, View source) {
    this.target = target;

    View view;
    // This lookup both fills the field and registers the click handler. It throws when the id is
    // missing, naming the field and the method in the message.
    view = Utils.findRequiredView(source, R.id.toolbar_back_img_common, "field 'toolbarBackImgCommon' and method 'onClick'");
    target.toolbarBackImgCommon = Utils.castView(view, R.id.toolbar_back_img_common, "field 'toolbarBackImgCommon'", ImageView.class);
    backView = view;
    // Debouncing ignores a click that arrives right after another, so a quick double tap on
    // complete does not call onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.toolbarTitleTextCommon = Utils.findRequiredViewAsType(source, R.id.toolbar_title_text_common, "field 'toolbarTitleTextCommon'", TextView.class);
    target.toolbarRightImgCommon = Utils.findRequiredViewAsType(source, R.id.toolbar_right_img_common, "field 'toolbarRightImgCommon'", ImageView.class);
    target.toolbarRightTvCommon = Utils.findRequiredViewAsType(source, R.id.toolbar_right_tv_common, "field 'toolbarRightTvCommon'", TextView.class);
    target.toolbarCommon = Utils.findRequiredViewAsType(source, R.id.toolbar_common, "field 'toolbarCommon'", Toolbar.class);
    target.rvTime = Utils.findRequiredViewAsType(source, R.id.rv_time, "field 'rvTime'", RecyclerView.class);
    target.tvTip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'tvTip'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_complete, "field 'btnComplete' and method 'onClick'");
    target.btnComplete = Utils.castView(view, R.id.btn_complete, "field 'btnComplete'", AppCompatButton.class);
    completeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    StudyDayActivity target = this.target;
    // A second unbind finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarBackImgCommon = null;
    target.toolbarTitleTextCommon = null;
    target.toolbarRightImgCommon = null;
    target.toolbarRightTvCommon = null;
    target.toolbarCommon = null;
    target.rvTime = null;
    target.tvTip = null;
    target.btnComplete = null;

    // Removing the listeners drops the activity references held by the anonymous classes.
    backView.setOnClickListener(null);
    backView = null;
    completeView.setOnClickListener(null);
    completeView = null;
  }
}

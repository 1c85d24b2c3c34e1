/*
 * Connects a StudyWeeklyActivity to the views of its layout. Each required view is looked up by
 * id, cast to its field type and stored on the activity, and the toolbar back image forwards its
 * clicks to the activity's onClick. unbind undoes all of this and may run only once per binding.
 */
package com.evvifen.student.study_list;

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

public class StudyWeeklyActivity_ViewBinding implements Unbinder {
  private StudyWeeklyActivity target;

  private View backView;

  @UiThread
  public StudyWeeklyActivity_ViewBinding(StudyWeeklyActivity target) {
    // Uses the window's decor view as the search root, so the activity's content must already be
    // set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public StudyWeeklyActivity_ViewBinding(final StudyWeeklyActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the id is absent from the layout; the description string names the field and the
    // method in that error.
    view = Utils.findRequiredView(source, R.id.toolbar_back_img_common, "field 'toolbarBackImgCommon' and method 'onClick'");
    target.toolbarBackImgCommon = Utils.castView(view, R.id.toolbar_back_img_common, "field 'toolbarBackImgCommon'", ImageView.class);
    // Kept separately because unbind nulls the activity fields but still needs this view to remove
    // its click listener.
    backView = view;
    // The debouncing listener drops rapid repeat clicks before forwarding to the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.toolbarTitleTextCommon = Utils.findRequiredViewAsType(source, R.id.toolbar_title_text_common, "field 'toolbarTitleTextCommon'", TextView.class);
    target.toolbarRightImgCommon = Utils.findRequiredViewAsType(source, R.id.toolbar_right_img_common, "field 'toolbarRightImgCommon'", ImageView.class);
    target.toolbarRightTvCommon = Utils.findRequiredViewAsType(source, R.id.toolbar_right_tv_common, "field 'toolbarRightTvCommon'", TextView.class);
    target.toolbarCommon = Utils.findRequiredViewAsType(source, R.id.toolbar_common, "field 'toolbarCommon'", Toolbar.class);
    target.ivQuoteRecommend = Utils.findRequiredViewAsType(source, R.id.iv_quote_recommend, "field 'ivQuoteRecommend'", ImageView.class);
    target.ivCirclePlaceholder = Utils.findRequiredViewAsType(source, R.id.iv_circle_placeholder, "field 'ivCirclePlaceholder'", ImageView.class);
    target.rvWeek = Utils.findRequiredViewAsType(source, R.id.rv_week, "field 'rvWeek'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StudyWeeklyActivity target = this.target;
    // A second call fails here, since the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarBackImgCommon = null;
    target.toolbarTitleTextCommon = null;
    target.toolbarRightImgCommon = null;
    target.toolbarRightTvCommon = null;
    target.toolbarCommon = null;
    target.ivQuoteRecommend = null;
    target.ivCirclePlaceholder = null;
    target.rvWeek = null;

    backView.setOnClickListener(null);
    backView = null;
  }
}

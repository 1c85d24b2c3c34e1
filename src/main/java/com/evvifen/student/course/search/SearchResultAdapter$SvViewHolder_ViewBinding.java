/*
 * Binds the short-video row holder's seven view fields to the views found by id in its row layout,
 * and clears them again. The constructor looks up each id as a required view of the given type and
 * assigns it into the holder. The field name string is used in ButterKnife's error message if a
 * view is absent. unbind drops the holder reference first and then nulls every field.
 */
package com.evvifen.student.course.search;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvifen.student.R;

public class SearchResultAdapter$SvViewHolder_ViewBinding implements Unbinder {
  private SearchResultAdapter.SvViewHolder target;

  @UiThread
  public SearchResultAdapter$SvViewHolder_ViewBinding(SearchResultAdapter.SvViewHolder target,
      View source) {
    this.target = target;

    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
    target.ivLeftTag = Utils.findRequiredViewAsType(source, R.id.iv_left_tag, "field 'ivLeftTag'", ImageView.class);
    target.ivRightTag = Utils.findRequiredViewAsType(source, R.id.iv_right_tag, "field 'ivRightTag'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.tvCountLearn = Utils.findRequiredViewAsType(source, R.id.tv_count_learn, "field 'tvCountLearn'", TextView.class);
    target.tvLecName = Utils.findRequiredViewAsType(source, R.id.tv_lecture_name, "field 'tvLecName'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    SearchResultAdapter.SvViewHolder target = this.target;
    // A second unbind call fails here because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivIcon = null;
    target.ivLeftTag = null;
    target.ivRightTag = null;
    target.tvTitle = null;
    target.tvTime = null;
    target.tvCountLearn = null;
    target.tvLecName = null;
  }
}

/*
 * Connects the seven views of one story row to the fields of TrainStoryAdapter.StoryViewHolder,
 * and later disconnects them. StoryViewHolder's constructor triggers the binding through
 * ButterKnife.bind, and unbind reverses it.
 */
package com.evvifen.student.course.train_home;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvifen.student.R;

public class TrainStoryAdapter$StoryViewHolder_ViewBinding implements Unbinder {
  private TrainStoryAdapter.StoryViewHolder target;

  @UiThread
  public TrainStoryAdapter$StoryViewHolder_ViewBinding(TrainStoryAdapter.StoryViewHolder target,
      View source) {
    this.target = target;

    // Each lookup searches the row view for the id and casts the result. A missing id or a wrong
    // view type makes findRequiredViewAsType throw, with the quoted field name in its message.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", TextView.class);
    target.tvPraise = Utils.findRequiredViewAsType(source, R.id.tv_praise, "field 'tvPraise'", TextView.class);
    target.tvView = Utils.findRequiredViewAsType(source, R.id.tv_view, "field 'tvView'", TextView.class);
    target.llContent = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'llContent'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TrainStoryAdapter.StoryViewHolder target = this.target;
    // target is cleared before the fields, so a second unbind fails fast here instead of nulling
    // the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvContent = null;
    target.tvName = null;
    target.tvDate = null;
    target.tvPraise = null;
    target.tvView = null;
    target.llContent = null;
  }
}

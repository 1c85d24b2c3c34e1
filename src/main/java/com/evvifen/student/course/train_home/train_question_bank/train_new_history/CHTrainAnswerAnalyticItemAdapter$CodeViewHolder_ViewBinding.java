/*
 * Binds a CodeViewHolder by finding the TextView with id tv_content in the row view and storing it
 * on the holder; unbind nulls it again. The lookup throws if the row layout lacks that id or the
 * view there is not a TextView.
 */
package com.evvifen.student.course.train_home.train_question_bank.train_new_history;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvifen.student.R;

public class CHTrainAnswerAnalyticItemAdapter$CodeViewHolder_ViewBinding implements Unbinder {
  private CHTrainAnswerAnalyticItemAdapter.CodeViewHolder target;

  @UiThread
  public CHTrainAnswerAnalyticItemAdapter$CodeViewHolder_ViewBinding(CHTrainAnswerAnalyticItemAdapter.CodeViewHolder target,
      View source) {
    this.target = target;

    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CHTrainAnswerAnalyticItemAdapter.CodeViewHolder target = this.target;
    // A repeated unbind fails here because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvContent = null;
  }
}

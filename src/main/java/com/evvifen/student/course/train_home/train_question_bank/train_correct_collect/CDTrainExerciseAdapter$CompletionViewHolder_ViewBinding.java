/*
 * Connects the views of a CompletionViewHolder row (container, background, title, content, divider
 * and the "look answer" control) to that holder's fields, and nulls them again on unbind. Run the
 * constructor on the UI thread with the inflated row. A second unbind is rejected.
 */
package com.evvifen.student.course.train_home.train_question_bank.train_correct_collect;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvifen.student.R;

public class CDTrainExerciseAdapter$CompletionViewHolder_ViewBinding implements Unbinder {
  private CDTrainExerciseAdapter.CompletionViewHolder target;

  @UiThread
  public CDTrainExerciseAdapter$CompletionViewHolder_ViewBinding(
      CDTrainExerciseAdapter.CompletionViewHolder target, View source) {
    this.target = target;

    // A missing id, or a view of the wrong class, makes the lookup throw with the quoted field
    // name.
    target.llContent = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'llContent'", LinearLayout.class);
    target.tvLookAnswer = Utils.findRequiredViewAsType(source, R.id.tv_look_answer, "field 'tvLookAnswer'", TextView.class);
    target.rlBg = Utils.findRequiredViewAsType(source, R.id.rl_bg, "field 'rlBg'", RelativeLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
    // This lookup only requires that the id exists, because the field is typed as plain View.
    target.vLine = Utils.findRequiredView(source, R.id.vline, "field 'vLine'");
  }

  @Override
  @CallSuper
  public void unbind() {
    CDTrainExerciseAdapter.CompletionViewHolder target = this.target;
    // The first unbind sets target to null, so calling again throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llContent = null;
    target.tvLookAnswer = null;
    target.rlBg = null;
    target.tvTitle = null;
    target.tvContent = null;
    target.vLine = null;
  }
}

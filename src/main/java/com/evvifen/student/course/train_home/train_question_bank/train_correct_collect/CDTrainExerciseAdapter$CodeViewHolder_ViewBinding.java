/*
 * Connects the container, background, title, content, divider and "look answer" views of a
 * CodeViewHolder row to that holder's fields, and clears them when unbound. Build it on the UI
 * thread from the inflated row view. Each instance can be unbound only once.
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

public class CDTrainExerciseAdapter$CodeViewHolder_ViewBinding implements Unbinder {
  private CDTrainExerciseAdapter.CodeViewHolder target;

  @UiThread
  public CDTrainExerciseAdapter$CodeViewHolder_ViewBinding(CDTrainExerciseAdapter.CodeViewHolder target,
      View source) {
    this.target = target;

    // Each typed lookup throws with the quoted field name if the id is missing from the row or its
    // view has another class.
    target.llContent = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'llContent'", LinearLayout.class);
    target.tvLookAnswer = Utils.findRequiredViewAsType(source, R.id.tv_look_answer, "field 'tvLookAnswer'", TextView.class);
    target.rlBg = Utils.findRequiredViewAsType(source, R.id.rl_bg, "field 'rlBg'", RelativeLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
    // The divider field is a plain View, so no type check or cast is applied.
    target.vLine = Utils.findRequiredView(source, R.id.vline, "field 'vLine'");
  }

  @Override
  @CallSuper
  public void unbind() {
    CDTrainExerciseAdapter.CodeViewHolder target = this.target;
    // target is set to null on the first unbind, so any repeat call throws here.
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

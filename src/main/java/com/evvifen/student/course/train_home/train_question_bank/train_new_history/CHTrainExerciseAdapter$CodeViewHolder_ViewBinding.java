/*
 * Connects a CodeViewHolder to its inflated answer row. The constructor finds five views by id
 * under source: the container, the label, the editor, the editor frame and the image list. It
 * writes them into the holder, and unbind releases them. A second unbind is rejected.
 */
package com.evvifen.student.course.train_home.train_question_bank.train_new_history;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvifen.student.R;

public class CHTrainExerciseAdapter$CodeViewHolder_ViewBinding implements Unbinder {
  private CHTrainExerciseAdapter.CodeViewHolder target;

  @UiThread
  public CHTrainExerciseAdapter$CodeViewHolder_ViewBinding(CHTrainExerciseAdapter.CodeViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws when its id is missing or the view's class differs, so the row layout
    // must contain all five ids with these view classes.
    target.llContent = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'llContent'", LinearLayout.class);
    target.compNum = Utils.findRequiredViewAsType(source, R.id.comp_num, "field 'compNum'", TextView.class);
    target.compEditor = Utils.findRequiredViewAsType(source, R.id.comp_editor, "field 'compEditor'", EditText.class);
    target.editRe = Utils.findRequiredViewAsType(source, R.id.edit_re, "field 'editRe'", RelativeLayout.class);
    target.rvImgs = Utils.findRequiredViewAsType(source, R.id.rv_img, "field 'rvImgs'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CHTrainExerciseAdapter.CodeViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes any later unbind call fail at the null check above.
    this.target = null;

    target.llContent = null;
    target.compNum = null;
    target.compEditor = null;
    target.editRe = null;
    target.rvImgs = null;
  }
}

/*
 * Fills the two view fields of a CDListAdapter2.ExerciseViewHolder from its row view and clears
 * them on unbind. It is the same pattern as the BuDing binding, because both holders are inflated
 * from the same row layout; ButterKnife.bind picks this class by the holder's class name.
 */
package com.evvifen.student.course.train_home.train_question_bank.train_correct_collect;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvifen.student.R;

public class CDListAdapter2$ExerciseViewHolder_ViewBinding implements Unbinder {
    private CDListAdapter2.ExerciseViewHolder target;

    @UiThread
    public CDListAdapter2$ExerciseViewHolder_ViewBinding(CDListAdapter2.ExerciseViewHolder target, View source) {
        this.target = target;
        // The row layout must contain both ids with these view classes, or the lookup throws while
        // the holder is created.
        target.rvTrainExerciseItem = Utils.findRequiredViewAsType(source, R.id.rv_train_exercise_item, "field 'rvTrainExerciseItem'", RecyclerView.class);
        target.rlContent = Utils.findRequiredViewAsType(source, R.id.rl_content, "field 'rlContent'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CDListAdapter2.ExerciseViewHolder target = this.target;
        // Each binding can be released once; a repeated unbind throws because the target reference
        // is already gone.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.rvTrainExerciseItem = null;
        target.rlContent = null;
    }
}

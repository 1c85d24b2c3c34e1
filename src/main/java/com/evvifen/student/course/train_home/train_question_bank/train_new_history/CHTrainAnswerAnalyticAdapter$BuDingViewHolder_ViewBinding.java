/*
 * Does for BuDingViewHolder the same as the answer-analytic binding. It finds the same two ids in
 * source, stores them on the holder, and releases them in unbind, which works only once.
 */
package com.evvifen.student.course.train_home.train_question_bank.train_new_history;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvifen.student.R;

public class CHTrainAnswerAnalyticAdapter$BuDingViewHolder_ViewBinding implements Unbinder {
    private CHTrainAnswerAnalyticAdapter.BuDingViewHolder target;

    @UiThread
    public CHTrainAnswerAnalyticAdapter$BuDingViewHolder_ViewBinding(CHTrainAnswerAnalyticAdapter.BuDingViewHolder target, View source) {
        this.target = target;

        // Any row inflated for this holder must contain both ids with these exact view classes, or
        // construction fails with an exception that names the field.
        target.rvTrainExerciseItem = Utils.findRequiredViewAsType(source, R.id.rv_train_exercise_item, "field 'rvTrainExerciseItem'", RecyclerView.class);
        target.rlContent = Utils.findRequiredViewAsType(source, R.id.rl_content, "field 'rlContent'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CHTrainAnswerAnalyticAdapter.BuDingViewHolder target = this.target;
        // Nulling target before touching the holder is what turns a repeated unbind into an
        // exception rather than a no-op.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvTrainExerciseItem = null;
        target.rlContent = null;
    }
}

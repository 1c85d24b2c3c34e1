/*
 * Fills the single tvContent field of a CodeViewHolder from its row view, and clears it again on
 * unbind.
 */
package com.evvifen.student.course.train_home.train_question_bank.train_answer_analytical;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvifen.student.R;

public class TrainAnswerAnalyticItemAdapter$CodeViewHolder_ViewBinding implements Unbinder {
    private TrainAnswerAnalyticItemAdapter.CodeViewHolder target;

    @UiThread
    public TrainAnswerAnalyticItemAdapter$CodeViewHolder_ViewBinding(TrainAnswerAnalyticItemAdapter.CodeViewHolder target, View source) {
        this.target = target;
        // Throws, naming the field, if tv_content is missing or is not a TextView.
        target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        TrainAnswerAnalyticItemAdapter.CodeViewHolder target = this.target;
        // A second unbind finds target already null and throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvContent = null;
    }
}

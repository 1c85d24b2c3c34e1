/*
 * Binds the seven views of a CompletionViewHolder: the outer LinearLayout, a divider held as a
 * plain View, the blank-number label, and the user's and the correct answer texts with their
 * captions. The constructor must run before the adapter writes to these fields. unbind nulls each
 * field and accepts only one call.
 */
package com.evvifen.student.course.train_home.train_question_bank.train_answer_analytical;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvifen.student.R;

public class TrainAnswerAnalyticItemAdapter$CompletionViewHolder_ViewBinding implements Unbinder {
    private TrainAnswerAnalyticItemAdapter.CompletionViewHolder target;

    @UiThread
    public TrainAnswerAnalyticItemAdapter$CompletionViewHolder_ViewBinding(TrainAnswerAnalyticItemAdapter.CompletionViewHolder target, View source) {
        this.target = target;
        target.llCompletion = Utils.findRequiredViewAsType(source, R.id.ll_completion, "field 'llCompletion'", LinearLayout.class);
        // line is fetched without a type check; the adapter only sets its background color, which
        // any View supports.
        target.line = Utils.findRequiredView(source, R.id.line, "field 'line'");
        target.tvNum = Utils.findRequiredViewAsType(source, R.id.tv_num, "field 'tvNum'", TextView.class);
        target.tvYourAnswer = Utils.findRequiredViewAsType(source, R.id.tv_your_answer, "field 'tvYourAnswer'", TextView.class);
        target.tvYour = Utils.findRequiredViewAsType(source, R.id.tv_your, "field 'tvYour'", TextView.class);
        target.tvRightAnswer = Utils.findRequiredViewAsType(source, R.id.tv_right_answer, "field 'tvRightAnswer'", TextView.class);
        target.tvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tvRight'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        TrainAnswerAnalyticItemAdapter.CompletionViewHolder target = this.target;
        // target is nulled before the fields, so a repeated unbind fails at this check.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.llCompletion = null;
        target.line = null;
        target.tvNum = null;
        target.tvYourAnswer = null;
        target.tvYour = null;
        target.tvRightAnswer = null;
        target.tvRight = null;
    }
}

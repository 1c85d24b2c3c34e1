/*
 * Wires the answer-card view holder to its layout. The constructor finds the ll_content and
 * tv_choice views in the item view and stores them in the holder's fields, failing if either is
 * missing or of another type. unbind clears both fields and the stored target, so a second call
 * throws IllegalStateException.
 */
package com.evvifen.student.course.train_home.train_question_bank.train_correct_collect;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvifen.student.R;

public class CDAnswerCardAdapter$AnswerCarViewHolder_ViewBinding implements Unbinder {
    private CDAnswerCardAdapter.AnswerCarViewHolder target;

    @UiThread
    public CDAnswerCardAdapter$AnswerCarViewHolder_ViewBinding(CDAnswerCardAdapter.AnswerCarViewHolder target, View source) {
        this.target = target;

        target.llContent = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'llContent'", LinearLayout.class);
        target.tvChoice = Utils.findRequiredViewAsType(source, R.id.tv_choice, "field 'tvChoice'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CDAnswerCardAdapter.AnswerCarViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.llContent = null;
        target.tvChoice = null;
    }
}

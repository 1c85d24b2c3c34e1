/*
 * Gives a SingleViewHolder its three views from the shared choice layout: the letter badge, the
 * HtmlTextView option body and the RelativeLayout container. unbind drops them again. The adapter
 * uses this holder for the default view type, so questions of unlisted types land here.
 */
package com.evvifen.student.course.train_home.train_question_bank.train_answer_analytical;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvifen.student.R;
import com.evvifen.student.views.htmlTextView.HtmlTextView;

public class TrainAnswerAnalyticItemAdapter$SingleViewHolder_ViewBinding implements Unbinder {
    private TrainAnswerAnalyticItemAdapter.SingleViewHolder target;

    @UiThread
    public TrainAnswerAnalyticItemAdapter$SingleViewHolder_ViewBinding(TrainAnswerAnalyticItemAdapter.SingleViewHolder target, View source) {
        this.target = target;
        // Required lookups throw, naming the field, when the id is absent or the view has a
        // different class.
        target.itemChoice = Utils.findRequiredViewAsType(source, R.id.item_choice, "field 'itemChoice'", TextView.class);
        target.itemChoiceText = Utils.findRequiredViewAsType(source, R.id.item_choice_text, "field 'itemChoiceText'", HtmlTextView.class);
        target.llContent = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'llContent'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        TrainAnswerAnalyticItemAdapter.SingleViewHolder target = this.target;
        // target is cleared first, so any repeated unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.itemChoice = null;
        target.itemChoiceText = null;
        target.llContent = null;
    }
}

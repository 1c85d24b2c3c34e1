/*
 * Lists fill-in-the-blank answers, one row per entry in rightAnswers. Each row is labelled with a
 * one-based blank number and shows the expected answer. When hideYourAnswer is false, it also
 * shows the user's answer at the same index. The two lists are held by reference and read at bind
 * time.
 */
package com.evvifen.student.course.train_home.train_question_bank.train_answer_analytical;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evvifen.student.R;

import java.util.List;

public class TrainAnswerMultiAdapter extends RecyclerView.Adapter<TrainAnswerMultiAdapter.AnswerImgViewHolder> {
    private Context context;
    private List<String> rightAnswers;
    private List<String> yourAnswers;
    private boolean hideYourAnswer;
    private OnImgClickListener listener;

    public TrainAnswerMultiAdapter(Context context, List<String> rightAnswers,
                                   List<String> yourAnswers, boolean judgeRight) {
        this.context = context;
        this.rightAnswers = rightAnswers;
        this.yourAnswers = yourAnswers;
        // The judgeRight argument is stored as hideYourAnswer, so passing true hides the
        // user's-answer section in every row.
        this.hideYourAnswer = judgeRight;
    }

    @Override
    public int getItemCount() {
        // The row count comes from rightAnswers only. A shorter or null yourAnswers list just
        // leaves those rows without a user answer.
        return rightAnswers == null ? 0 : rightAnswers.size();
    }


    public void setOnImgClickListener(OnImgClickListener listener) {
        this.listener = listener;
    }

    /**
     * Does not notify the adapter, so rows already bound keep their visibility until they are
     * bound again.
     */
    public void setHideYourAnswer(boolean hideYourAnswer) {
        this.hideYourAnswer = hideYourAnswer;
    }

    @NonNull
    @Override
    public AnswerImgViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).
                inflate(R.layout.multi_completion_item, parent, false);
        return new AnswerImgViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AnswerImgViewHolder holder, final int position) {
        try {
            // Example with 3 right answers and 2 user answers: position 2 gets the label number 3,
            // the third right answer and an empty user answer, because the size check fails.
            String rightAnswer = rightAnswers.get(position);
            if (!TextUtils.isEmpty(rightAnswer)) {
                holder.tvRightAnswer.setText(rightAnswer);
            }
            holder.tvNum.setText("填空" + (position + 1));
            // The user's answer is cleared first because rows are recycled, and otherwise an
            // earlier row's text would stay when this index has no answer.
            holder.tvYourAnswer.setText("");
            if (yourAnswers != null&&yourAnswers.size()>position) {
                String yourAnswer = yourAnswers.get(position);
                if (!TextUtils.isEmpty(yourAnswer)) {
                    holder.tvYourAnswer.setText(yourAnswer);
                }
            }
            if (hideYourAnswer) {
                holder.llYourAnswer.setVisibility(View.GONE);
            } else {
                holder.llYourAnswer.setVisibility(View.VISIBLE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }


    }


    static class AnswerImgViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.comp_num)
        TextView tvNum;
        @BindView(R.id.your_answer)
        TextView tvYourAnswer;
        @BindView(R.id.right_answer)
        TextView tvRightAnswer;
        @BindView(R.id.ll_your_answer)
        LinearLayout llYourAnswer;

        AnswerImgViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }


    public interface OnImgClickListener {
        void onImgClick(String img);
    }

}

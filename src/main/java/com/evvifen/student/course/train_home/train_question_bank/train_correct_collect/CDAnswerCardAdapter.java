/*
 * Binds an answer card of numbered cells, one per question in the list. For question types 1, 2,
 * 3, 7, 8, 9, 11, 12, 13, and type 10 with answer type 1 to 3, the answer recorded in AnswerManage
 * for that position sets the cell's colour. No recorded answer gives the neutral style, a match
 * gives green and a mismatch gives red. Every other type gets the neutral style for the current
 * day or night theme. Tapping a cell passes its position to the registered listener.
 */
package com.evvifen.student.course.train_home.train_question_bank.train_correct_collect;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.course.train_home.train_question_bank.train_exercise.AnswerManage;
import com.evvifen.student.course.train_home.train_question_bank.train_exercise.DataBean;
import com.evvifen.student.utils.ui.ViewUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

public class CDAnswerCardAdapter extends RecyclerView.Adapter<CDAnswerCardAdapter.AnswerCarViewHolder> {
    private Context context;
    /**
     * The constructor replaces this with the caller's list, not a copy, so changes to that list
     * show after a notify.
     */
    private List<DataBean> items = new ArrayList<>();

    public OnAnswerCardItemClickListener getItemClickListener() {
        return itemClickListener;
    }

    /**
     * May be null; taps are then only reported to analytics.
     */
    private OnAnswerCardItemClickListener itemClickListener;

    public CDAnswerCardAdapter(Context context, List<DataBean> items) {

        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    @NonNull
    @Override
    public AnswerCarViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewtype) {
        View view = LayoutInflater
                .from(context)
                .inflate(R.layout.ce_rv_exam_num_item, viewGroup, false);
        return new AnswerCarViewHolder(view);
    }

    public void setItemClickListener(OnAnswerCardItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onBindViewHolder(@NonNull AnswerCarViewHolder answerCarViewHolder, int i) {
        // Cells show 1-based numbers, so position 0 reads 1.
        answerCarViewHolder.tvChoice.setText("" + (i + 1));
        DataBean item = items.get(i);

        int question_type = item.getQuestion_type();
        int answer_type = item.getAnswer_type();
        // For neutral styling, this theme string is matched against the values night and day.
        String theme = CtoApplication.getInstance().getConfigPrefs().getTheme();

        // True for types outside the checked set, e.g. type 5, or type 10 with answer type 4, and
        // those cells keep the neutral style.
        if (question_type != 1 && question_type != 2 && question_type != 3
                && question_type != 7 && question_type != 8 && question_type != 9
                && question_type != 11 && question_type != 12 && question_type != 13
                && !(question_type == 10 && answer_type == 1) &&
                !(question_type == 10 && answer_type == 2) &&
                !(question_type == 10 && answer_type == 3)) {
            // 恢复默认的颜色

            switch (theme) {
                case "night":
                    answerCarViewHolder.tvChoice.setTextColor(ContextCompat.getColor(context, R.color.color_D2D3D5));
                    answerCarViewHolder.tvChoice.setBackgroundResource(R.drawable.circle_answer_choice_black_night);
                    break;
                case "day":
                    answerCarViewHolder.tvChoice.setTextColor(ContextCompat.getColor(context, R.color.color_555555));
                    answerCarViewHolder.tvChoice.setBackgroundResource(R.drawable.circle_answer_choice_black);
                    break;
            }
        } else {
            // 根据用户的答案选择对应的颜色
            TreeSet<String> userQxsit = AnswerManage.getInstance().getTreeAnswer(i);
            // A null or empty stored answer means the question is unanswered, so the cell stays
            // neutral.
            if (userQxsit == null || userQxsit.size() == 0) {
                // 为空默认样式
                switch (theme) {
                    case "night":
                        answerCarViewHolder.tvChoice.setTextColor(ContextCompat.getColor(context, R.color.color_D2D3D5));
                        answerCarViewHolder.tvChoice.setBackgroundResource(R.drawable.circle_answer_choice_black_night);
                        break;
                    case "day":
                        answerCarViewHolder.tvChoice.setTextColor(ContextCompat.getColor(context, R.color.color_555555));
                        answerCarViewHolder.tvChoice.setBackgroundResource(R.drawable.circle_answer_choice_black);
                        break;
                }

            } else {
                // 不为空 根据答案和记录的答案对比展示对应的颜色
                ViewUtils.setTextColorByTheme(context, answerCarViewHolder.tvChoice, R.color.white, R.color.white);
                // Text is white on both themes once answered, so only the green or red background
                // shows right from wrong.
                boolean answerCorrect = isAnswerCorrect(i, item);
                if (answerCorrect) {
                    ViewUtils.setBackgroundResByTheme(answerCarViewHolder.tvChoice, R.drawable.circle_green_drawable_day, R.drawable.circle_green_drawable);
                } else {
                    ViewUtils.setBackgroundResByTheme(answerCarViewHolder.tvChoice, R.drawable.circle_red_drawable_day, R.drawable.circle_red_drawable);
                }
            }
        }


        // A new listener is set on each bind and captures i, the position at bind time.
        answerCarViewHolder.llContent.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (CDAnswerCardAdapter.this.itemClickListener != null) {
                    CDAnswerCardAdapter.this.itemClickListener.onItemClick(i);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    static class AnswerCarViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ll_content)
        LinearLayout llContent;
        @BindView(R.id.tv_choice)
        TextView tvChoice;

        AnswerCarViewHolder(@NonNull View itemView) {
            super(itemView);
            // Fills llContent and tvChoice through the matching view-binding class.
            ButterKnife.bind(this, itemView);
        }
    }

    public interface OnAnswerCardItemClickListener {
        void onItemClick(int position);
    }

    private boolean hasNonEmptyItem(List<String> answerList) {
        for (String item : answerList) {
            if (!TextUtils.isEmpty(item)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The sorted TreeSet is copied to a list and compared with the expected answers by
     * List.equals, so order and count must match. A user set {B, A} becomes [A, B] and counts as
     * correct only if getAnswer returns exactly [A, B]. Any exception is printed and counts as
     * wrong.
     */
    private boolean isAnswerCorrect(int position, DataBean dataBean) {
        try {
            TreeSet<String> userAnswerTree = AnswerManage.getInstance().getTreeAnswer(position);
            if (userAnswerTree == null || userAnswerTree.size() == 0) {
                return false;
            }
            List<String> userAnswers = new ArrayList<>(userAnswerTree);
            List<String> items = dataBean.getAnswer();
            // A missing or empty expected answer list counts as wrong.
            if (userAnswers.size() == 0 || items == null || items.size() == 0) {
                return false;
            }
            if (userAnswers.equals(items)) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }
}
